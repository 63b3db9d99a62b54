/*
 * Shows a list of recent visitors and lets the user act on each one. The constructor keeps the
 * list it is given, and both the item count and the binding read from that same list. That means
 * changes made to it outside this class are only seen after the adapter is told to refresh.
 * Binding fills the name, company, role, avatar and visit time for the row. It also attaches two
 * click handlers: the add-friend button sends a friend request through addFriend, and tapping the
 * avatar opens that visitor's profile screen.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.RecentVisitorsList;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every row uses the same layout, so no view types are declared here.
 */
public class RecentVisitorAdapter extends BaseRecyclerAdapter {

    private List<RecentVisitorsList.ResultEntity> mRecentVisitorList;
    private LayoutInflater mInflater;

    public RecentVisitorAdapter(Context context,List<RecentVisitorsList.ResultEntity> recentVisitorsList) {
        super(context, recentVisitorsList);

        // Kept as its own field so that binding and getItemCount read the list directly. It is the
        // same list that was handed to the superclass.
        mRecentVisitorList = recentVisitorsList;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (true){
            viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_recent_visitors, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binding runs before this row's own fields are filled in.
        super.onBindViewHolder(holder, position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Captured as final because the click handlers below need the entity for this position
        // when they run later.
        final RecentVisitorsList.ResultEntity visitor = mRecentVisitorList.get(position);

        viewHolder.tvVisitorName.setText(visitor.nickname);
        viewHolder.tvVisitorCompany.setText(visitor.company);
        viewHolder.tvVisitorRelationship.setText(visitor.position);

        // The avatar URL is built from guestid, and the default head image shows while it loads or
        // when it is missing.
        Glide.with(context)
                .load(ImageUtil.getAdavtarUrlById(visitor.guestid))
                .placeholder(R.drawable.head_img_default)
                .into(viewHolder.ivHeadImage);

        // If inputtime is not a number, Long.valueOf throws, the exception is only printed, and
        // the date text is not set by this bind. For example, an inputtime of "1000" becomes
        // 1000000 milliseconds before it is formatted.
        try {
            //inputtime单位为秒，所以需要*1000
            String date = DateUtil.longToString(Long.valueOf(visitor.inputtime) * 1000, "yyyy-MM-dd HH:mm:ss");
            viewHolder.tvVisitorDate.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is attached on every bind, so a reused holder always acts for the row it
        // is currently showing.
        viewHolder.btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend(visitor.guestid);
            }
        });

        viewHolder.ivHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the visitor's guestid under the extra key "uid".
                context.startActivity(new Intent(context, OtherUserDetailActivity.class).putExtra("uid",visitor.guestid));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecentVisitorList.size();
    }


    /**
     * Posts a friend request with fid set to the visitor's guestid and a fixed relation value. A
     * reply with status 1 shows a toast telling the user to wait for the other side to confirm.
     * Any other status shows the server's message field. A reply that is not valid JSON is only
     * printed, and network or server-data failures produce no feedback at all.
     */
    private void addFriend(String friendId) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=User&a=addFriend");
        params.put("fid",friendId);
        params.put("relation","ts");

        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 1){
                        ToastUtils.showToast(context,"请等待对方确认");
                    }else {
                        ToastUtils.showToast(context,jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }



    /**
     * Looks up the row's child views once when the holder is created, so binding does not search
     * the layout again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvVisitorName;
        private final ImageView ivHeadImage;
        private final TextView tvVisitorCompany;
        private final TextView tvVisitorRelationship;
        private final TextView tvVisitorDate;
        private final Button btnAddFriend;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVisitorName = (TextView) itemView.findViewById(R.id.tv_visitor_name);
            ivHeadImage = (ImageView) itemView.findViewById(R.id.iv_visitor_icon);
            tvVisitorCompany = (TextView) itemView.findViewById(R.id.tv_visitor_company);
            tvVisitorRelationship = (TextView) itemView.findViewById(R.id.tv_visitor_relationship);
            tvVisitorDate = (TextView) itemView.findViewById(R.id.tv_visitor_date);
            btnAddFriend = (Button) itemView.findViewById(R.id.btn_add_friend);
        }
    }
}
