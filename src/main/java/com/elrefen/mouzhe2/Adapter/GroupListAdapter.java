/*
 * Shows chat groups in a RecyclerView row by row, each displaying the group name, and opens
 * ChatActivity for a group when its row is tapped. onCreateViewHolder inflates a row and wraps it
 * in GroupViewHolder, then onBindViewHolder fills that holder from the list entry at its position.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter {
    /**
     * Same list reference handed to the base constructor, so the adapter position indexes directly
     * into it.
     */
    private final List<EMGroup> groupList;

    public GroupListAdapter(Context context, List<EMGroup> list) {
        super(context,list);
        groupList = list;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Final so the click listener can capture it; each bind replaces the listener, so a
        // recycled row opens the group bound last.
        final EMGroup group = groupList.get(position);
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.groupName.setText(group.getGroupName());
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // The group's name and id travel under the userName and userId extra keys.
                intent.putExtra("userName", group.getGroupName());
                intent.putExtra("userId", group.getGroupId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the view itself while parent still supplies
        // layout parameters.
        View view = mInflater.inflate(R.layout.item_group_list, parent, false);
        return new GroupViewHolder(view);
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView groupIcon ;
        private TextView groupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            rootLayout =(RelativeLayout) itemView.findViewById(R.id.root_layout);
            groupIcon = (ImageView) itemView.findViewById(R.id.iv_group_icon);
            groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
