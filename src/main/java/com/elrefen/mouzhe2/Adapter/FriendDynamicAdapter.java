/*
 * Shows a list of FriendDynamic entries in a RecyclerView, one row per entry in the list given to
 * the constructor. onCreateViewHolder inflates item_friend_dynamic and wraps it in a ViewHolder
 * that finds its text views once. onBindViewHolder then sets the name of the entry at the same
 * position. The adapter keeps the caller's list itself rather than a copy, so changes to that list
 * affect both getItemCount and binding.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.FriendDynamic;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class FriendDynamicAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    private final List<FriendDynamic> mFriendDynamicList;

    public FriendDynamicAdapter(Context context, List<FriendDynamic> list) {
        super(context, list);
        this.mFriendDynamicList = list;
        mInflater = LayoutInflater.from(context);
        
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(holder == null) {
            holder = new ViewHolder(mInflater.inflate(R.layout.item_friend_dynamic,parent,false));
          }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // Position indexes the list directly, with no header offset. getItemCount returns the list
        // size, so positions stay within 0 to size-1.
        FriendDynamic friendDynamic = mFriendDynamicList.get(position);
        viewHolder.tvFriendName.setText(friendDynamic.getName());
    }

    @Override
    public int getItemCount() {
        return mFriendDynamicList.size();
    }

    /**
     * Caches the row's text views, found by id when the row is inflated, so binding doesn't search
     * the view tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvFriendName;
        private final TextView tvContent;
        private final TextView tvQuality;
        private final TextView tvFollow;
        private final TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFriendName = (TextView) itemView.findViewById(R.id.tv_friend_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvQuality = (TextView) itemView.findViewById(R.id.tv_quality);
            tvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
