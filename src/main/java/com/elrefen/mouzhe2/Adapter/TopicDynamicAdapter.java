/*
 * Lists TopicDynamic items, one item_topic_dynamic_content row each. Binding puts the item's title
 * into the row's title view by position. The list passed to the constructor drives both the row
 * count and binding, and it is also handed to BaseRecyclerAdapter.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.TopicDynamic;
import com.elrefen.mouzhe2.R;

import java.util.List;

public class TopicDynamicAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mInflater;
    private final List<TopicDynamic> mTopicDynamicsList;

    public TopicDynamicAdapter(Context context, List<TopicDynamic> topicDynamicsList) {
        super(context, topicDynamicsList);
        mTopicDynamicsList = topicDynamicsList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_topic_dynamic_content, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        // The base class's per-row binding runs before the title is set.
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The index is safe while getItemCount reads this same list and changes to it are notified
        // to the adapter.
        TopicDynamic topicDynamic = mTopicDynamicsList.get(position);
        viewHolder.tvTitle.setText(topicDynamic.getTitle());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and then binding is never called.
        return mTopicDynamicsList.size();
    }

    /**
     * Looks up the five views of the row once per holder, so a recycled holder reuses them on each
     * bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvContent;
        private final TextView tvQuality;
        private final TextView tvFollow;
        private final TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_topic_dynamic_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_topic_dynamic_content);
            tvQuality = (TextView) itemView.findViewById(R.id.tv_topic_quality);
            tvFollow = (TextView) itemView.findViewById(R.id.tv_topic_follow);
            tvDate = (TextView) itemView.findViewById(R.id.tv_topic_date);
        }
    }
}
