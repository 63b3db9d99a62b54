/*
 * Shows a feed that mixes two row kinds, message rows and red-packet article rows. Each row's kind
 * comes from its entity's type field: 0 is a message and 1 is a red packet. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder switches on the holder's own view type.
 * Tapping a red-packet row sends a GET request for that packet. The reply is parsed into a bean
 * and passed, along with the article's ids, to a dialog for grabbing the packet. The context
 * passed in must be a FragmentActivity, because the constructor casts it and the dialog is shown
 * through its fragment manager.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Bean.RedPacket;
import com.elrefen.mouzhe2.Bean.WaterWaveNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.dialog.MouzhequanQianghongbao1Dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketAdapter extends BaseRecyclerAdapter {

    /**
     * These values must match the type field in RedPacket.ResultEntity, because getItemViewType
     * returns that field unchanged.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_RED_PACKET = 1;
    private List<RedPacket.ResultEntity> mRedPacketlist;
    private FragmentActivity mContext;
    /**
     * Set by getItemViewType for the position last asked about, which need not be the one being
     * bound; onBindViewHolder switches on the holder's own view type.
     */
    private int currViewType;

    public RedPacketAdapter(Context context,List<RedPacket.ResultEntity> redPacketlist) {
        super(context,redPacketlist);
        mContext = (FragmentActivity) context;
        mRedPacketlist = redPacketlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case TYPE_MESSAGE:
                if (!true){

                }else {
                    viewHolder = new MessageViewHolder(mInflater.inflate(R.layout.item_red_packet_msg,parent,false));
                }
                break;
            case TYPE_RED_PACKET:
                if (!true){

                }else {
                    viewHolder = new ArticleViewHolder(mInflater.inflate(R.layout.item_red_packet_article,parent,false));
                }
                break;
            // Any type other than 0 or 1 is handed to the superclass to create its holder.
            default:viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binding runs first. Holders of any other type get nothing beyond that.
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()){
            case TYPE_MESSAGE:
                MessageViewHolder msgHolder = (MessageViewHolder) holder;
                // The message row gets a click listener that does nothing.
                msgHolder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case TYPE_RED_PACKET:
                final ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
                final RedPacket.ResultEntity resultEntity = mRedPacketlist.get(position);
                String content = resultEntity.content;
                // Keeps only the text after the first "】". If that character is missing, indexOf
                // returns -1 and the whole content is kept. For example, "【红包】 Spring sale"
                // becomes "[Spring sale]".
                String contents = content.substring(content.indexOf("】") + 1);
                articleHolder.redPacketTitle.setText("[" + contents.trim() + "]");
                articleHolder.redPacketLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read when the row is tapped and used later in the success callback, to
                        // fill in the article id, category id and type for the dialog.
                        final RedPacket.ResultEntity.ValueEntity value = resultEntity.value;
                        Map<String, String> params = new HashMap<String, String>();
                        // The packet id and the endpoint are both sent as parameters of the GET
                        // request.
                        params.put("id",resultEntity.id);
                        params.put("url","https://api.example/mz/index.php?g=Appapi&m=Index&a=sponser");
                        // Blocks repeat taps while the request runs. Every answer makes the row
                        // clickable again; offline nothing is sent and no answer comes.
                        if (VolleyUtil.isNetworkConnected(mContext)) {
                            articleHolder.redPacketLayout.setClickable(false);
                        }
                        VolleyUtil.sendOnlyNeedSidGetRequest(mContext, params, new VolleyUtil.IRequestCallback() {
                            @Override
                            public void success(String result) {
                                articleHolder.redPacketLayout.setClickable(true);
                                // The whole parsed reply goes into the bundle as a Serializable
                                // under "bean", together with the article fields and a fixed
                                // entrance tag that the dialog receives.
                                WaterWaveNetBean bean = JsonParser.parse(result, WaterWaveNetBean.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean",bean);
                                bundle.putString("articleId", value.artid);
                                bundle.putString("catId", value.catid);
                                bundle.putString("articleType", value.type);
                                bundle.putString("entrance", "rob_hongbao_dialog_from_mzq_list");
                                MouzhequanQianghongbao1Dialog dialog = MouzhequanQianghongbao1Dialog.newInstance(bundle);

                                // The dialog is shown with a null tag through the activity's
                                // support fragment manager.
                                dialog.show(mContext.getSupportFragmentManager(), null);
                            }

                            @Override
                            public void fail(VolleyError error) {
                                articleHolder.redPacketLayout.setClickable(true);
                            }

                            @Override
                            public void onServerDataError() {
                                articleHolder.redPacketLayout.setClickable(true);
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the view type that RecyclerView later passes to
        // onCreateViewHolder and stores on the holder.
        currViewType = mRedPacketlist.get(position).type;
        return currViewType;
    }

    /**
     * Holds only the message text view. Its text is not set by this adapter.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder{

        private final TextView message;

        public MessageViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }

    /**
     * Holds the tappable container and the title text view of a red-packet row.
     */
    private class ArticleViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout redPacketLayout;
        private final TextView redPacketTitle;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            redPacketLayout = (RelativeLayout) itemView.findViewById(R.id.rl_red_packet_layout);
            redPacketTitle = (TextView) itemView.findViewById(R.id.tv_article_title);
        }
    }
}
