/*
 * Lists SystemNotification items, one item_system_notification row each. Binding sets the row's
 * name text from the item at that position. Counting and binding both read the list given to the
 * constructor, which is also handed to BaseRecyclerAdapter.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.SystemNotification;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class SystemNotificationAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    private final List<SystemNotification> mSystemNotificationList;

    public SystemNotificationAdapter(Context context, List<SystemNotification> systemNotificationList) {
        super(context, systemNotificationList);
        mSystemNotificationList = systemNotificationList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_system_notification, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class's per-row binding runs before this row's text is set.
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The index is safe while getItemCount reads this same list and changes to it are notified
        // to the adapter.
        SystemNotification systemNotification = mSystemNotificationList.get(position);
        viewHolder.tvNotifName.setText(systemNotification.getName());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and then binding is never called.
        return mSystemNotificationList.size();
    }

    /**
     * Looks up the row's text views once per holder, so each bind only sets text and does no view
     * lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNotifName;
        private final TextView tvContent;
        private final TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNotifName = (TextView) itemView.findViewById(R.id.tv_notif_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_notif_content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_notif_date);
        }
    }
}
