/*
 * Shows a list of experiences below one fixed header row whose add area is clickable. Position 0
 * is always the header, and any position p above 0 shows list entry p - 1. getItemCount is
 * therefore the list size plus one, and an empty list still shows the header. getItemViewType
 * picks the type from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills an experience row or wires the header; taps go out through this class's
 * own listener interfaces.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;

import java.util.List;

/**
 * Description:趣味的经历(RecyclerView)
 */
public class ExprienceFunnyAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_ITEM = 0;//ITEM正常
    private static final int TYPE_HEADER = 1;//添加经历的图标布局
    private final List<Experience> mFunnyExperienceList;
    private final LayoutInflater mInflater;
    /**
     * Keeps the type last returned by getItemViewType.
     */
    private int currentViewType = TYPE_ITEM;
    /**
     * Set through setItemClickListener. The header's add area calls it with -1, and it must be set
     * before that area is tapped because there is no null check.
     */
    private ItemClickListener listener;

    /**
     * 点击监听器
     */
    public interface ItemClickListener {
        /**
         * 点击的监听事件
         *
         * @param position 当前的位置
         */
        void onClickListener(int position);
    }


    /**
     * Receives list indexes, not adapter positions, and is also called without a null check.
     */
    private ItemLongClickListener longListener;


    public interface ItemLongClickListener {
        void onLoneClickListener(int position);
    }


    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener longListener) {
        this.longListener = longListener;
    }

    public ExprienceFunnyAdapter(Context context, List<Experience> mFunnyExperienceList) {
        super(context,mFunnyExperienceList);
        this.mFunnyExperienceList = mFunnyExperienceList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header uses item_layout_funny_footer. Each of the two types maps to one layout, and
        // any other value leaves holder null.
        switch (viewType) {
            case TYPE_ITEM:
                ItemViewHolder itemViewHolder = null;
                if (itemViewHolder == null)
                    itemViewHolder = new ItemViewHolder(mInflater.inflate(R.layout.item_experience, parent, false));
                holder = itemViewHolder;
                break;
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = null;
                if (headerViewHolder == null)
                    headerViewHolder = new HeaderViewHolder(mInflater.inflate(R.layout.item_layout_funny_footer, parent, false));
                holder = headerViewHolder;
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                // Shifts past the header, so adapter position 3 reads list index 2.
                final Experience funnyExperience = mFunnyExperienceList.get(position - 1);
                viewHolder.tvUnitName.setText(funnyExperience.getUnitName());
                viewHolder.tvTime.setText(funnyExperience.getTime());
                viewHolder.tvDuty.setText(funnyExperience.getDuty());
                viewHolder.tvTitle.setText(funnyExperience.getTitle());
                viewHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Reports the same shifted index, captured at bind time, and returns false
                        // so the long press is not consumed.
                        longListener.onLoneClickListener(position - 1);
                        return false;
                    }
                });
                break;
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.addExpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is never a list index, which lets the receiver tell the add action
                        // apart from a tapped item.
                        listener.onClickListener(-1);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; e.g. 4 experiences give 5 rows.
        return mFunnyExperienceList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            currentViewType = TYPE_HEADER;

        } else {
            currentViewType = TYPE_ITEM;
        }
        return currentViewType;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvUnitName;
        private final TextView tvTime;
        private final TextView tvDuty;
        private final TextView tvTitle;
        private final RelativeLayout rlRoot;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tvUnitName = (TextView) itemView.findViewById(R.id.tv_unit_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDuty = (TextView) itemView.findViewById(R.id.tv_duty);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout addExpLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addExpLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add_exp);
        }
    }

}
