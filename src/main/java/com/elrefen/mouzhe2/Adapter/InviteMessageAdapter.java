/*
 * Shows NewMessage.ResultEntity entries in a RecyclerView. onCreateViewHolder inflates
 * item_invite_msg into a ViewHolder. onBindViewHolder fills the title and detail text, forwards
 * row taps with the bound position to the listener, and loads an avatar image for the entry's id.
 * The listener and context used there are not declared in this class, so they come from
 * BaseRecyclerAdapter, and the listener must be set before a row is tapped.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.NewMessage;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ImageUtil;

import java.util.List;

public class InviteMessageAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    private final List<NewMessage.ResultEntity> msgList;


    public InviteMessageAdapter(Context context, List<NewMessage.ResultEntity> list) {
        super(context,list);
        this.msgList = list;
        mInflater = LayoutInflater.from(context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(holder == null) {
            holder = new ViewHolder(mInflater.inflate(R.layout.item_invite_msg,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Position indexes msgList directly, since this adapter has no header rows.
        NewMessage.ResultEntity message = msgList.get(position);
        viewHolder.tvMsgTitle.setText(message.title);
        viewHolder.tvMsgDetail.setText(message.content);
        //设置点击监听
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });

        // Glide shows head_img_default while the image from the URL built by
        // ImageUtil.getAdavtarUrlById is loading, then puts the result into the row's ImageView.
        Glide.with(this.context).load(ImageUtil.getAdavtarUrlById(message.id)).placeholder(R.drawable.head_img_default).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    /**
     * Caches the row views; mLayout is the row root that takes the click listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMsgTitle;
        private final TextView tvMsgDetail;
        private final RelativeLayout mLayout;
        private final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_msg_icon);
            tvMsgTitle = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tvMsgDetail = (TextView) itemView.findViewById(R.id.tv_msg_detail);
        }
    }
}
