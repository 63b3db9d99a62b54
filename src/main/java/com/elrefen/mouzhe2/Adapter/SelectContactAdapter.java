/*
 * Shows Friend contacts to choose from, one item_select_contact row each. A tap anywhere on the
 * row's root layout reports that row's position to the listener inherited from
 * BaseRecyclerAdapter. The list is kept here for the item count and is also handed to the base
 * constructor.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class SelectContactAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference, so getItemCount follows any change the caller makes to the list.
     */
    private final List<Friend> list;

    public SelectContactAdapter(Context context, List<Friend> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectContactViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new SelectContactViewHolder(mInflater.inflate(R.layout.item_select_contact, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       final SelectContactViewHolder viewHolder = (SelectContactViewHolder) holder;
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reports the position from bind time, not one looked up at the moment of the tap.
               listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the constructor's list, so every position passed to binding
        // lies in 0..size-1.
        return list.size();
    }

    private class SelectContactViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutRoot;
        private final ImageView avatar;

        public SelectContactViewHolder(View itemView) {
            super(itemView);
            // layout_root must be a RelativeLayout in the layout, or this cast throws.
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
        }
    }
}
