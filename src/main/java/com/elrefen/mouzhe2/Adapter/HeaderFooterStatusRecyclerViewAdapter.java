/*
 * Splits RecyclerView's single position space into three sections by moving each section's view
 * types into its own numeric range. Creation and binding are then routed back to subclass hooks
 * with positions and types relative to the section. The footer row always exists; its look comes
 * from a status field that setFooterLoading, setFooterNormal and hideFooter change and
 * showFooterStatus applies to the last bound footer view. Subclasses should use the notify helpers
 * so content positions are shifted by the header count.
 */
package com.elrefen.mouzhe2.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 带头部条目、内容条目和底部加载状态条目的RecyclerView适配器.
 * 条目顺序: 头部(getHeaderItemCount个) + 内容(getContentItemCount个) + 1个底部状态条目.
 * 子类的position都是相对于各自分区的位置.
 */
public abstract class HeaderFooterStatusRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Subclass view types from 0 to 49999 keep the header range (from 100000) and the content
     * range (from 200000) on their own sides of the 150000 midpoint used in onCreateViewHolder.
     */
    private static final int HEADER_VIEW_TYPE_OFFSET = 100000;
    private static final int CONTENT_VIEW_TYPE_OFFSET = 200000;
    private static final int FOOTER_STATUS_VIEW_TYPE = 300000;

    /**
     * 底部状态: 上拉加载更多
     */
    private static final int FOOTER_STATUS_NORMAL = 0;
    /**
     * 底部状态: 正在加载
     */
    private static final int FOOTER_STATUS_LOADING = 1;
    /**
     * 底部状态: 隐藏(没有更多数据)
     */
    private static final int FOOTER_STATUS_HIDDEN = 2;

    /**
     * Starting hidden means the footer shows nothing until a setter picks a status.
     */
    private int mFooterStatus = FOOTER_STATUS_HIDDEN;
    /**
     * 最近一次绑定的底部状态View
     */
    private View mFooterView;

    /**
     * 用基类创建的底部状态View生成ViewHolder
     */
    public abstract VH createFooterStatusViewHolder(View footerView);

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract VH onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract VH onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindHeaderItemViewHolder(VH headerViewHolder, int position);

    protected abstract void onBindContentItemViewHolder(VH contentViewHolder, int position);

    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    protected int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so no headers and no content still give a count of 1.
        return getHeaderItemCount() + getContentItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int headerItemCount = getHeaderItemCount();
        if (position < headerItemCount) {
            // With 2 headers and 5 content items, positions 0 and 1 are headers, 2 to 6 are
            // content 0 to 4, and 7 is the footer.
            return HEADER_VIEW_TYPE_OFFSET + getHeaderItemViewType(position);
        }
        if (position < headerItemCount + getContentItemCount()) {
            return CONTENT_VIEW_TYPE_OFFSET + getContentItemViewType(position - headerItemCount);
        }
        return FOOTER_STATUS_VIEW_TYPE;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_STATUS_VIEW_TYPE) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_status, parent, false);
            return createFooterStatusViewHolder(footerView);
        }
        // The midpoint 150000 separates the ranges; 100003 becomes header type 3 and 200001
        // becomes content type 1.
        if (viewType < (HEADER_VIEW_TYPE_OFFSET + CONTENT_VIEW_TYPE_OFFSET) / 2) {
            return onCreateHeaderItemViewHolder(parent, viewType - HEADER_VIEW_TYPE_OFFSET);
        }
        return onCreateContentItemViewHolder(parent, viewType - CONTENT_VIEW_TYPE_OFFSET);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int headerItemCount = getHeaderItemCount();
        if (position < headerItemCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headerItemCount + getContentItemCount()) {
            onBindContentItemViewHolder(holder, position - headerItemCount);
        } else {
            // Only the most recently bound footer view is kept, and the status setters change that
            // view directly.
            mFooterView = holder.itemView;
            showFooterStatus();
        }
    }

    public void setFooterLoading() {
        mFooterStatus = FOOTER_STATUS_LOADING;
        showFooterStatus();
    }

    public void setFooterNormal() {
        mFooterStatus = FOOTER_STATUS_NORMAL;
        showFooterStatus();
    }

    public void hideFooter() {
        mFooterStatus = FOOTER_STATUS_HIDDEN;
        showFooterStatus();
    }

    /**
     * @描述: 把当前状态显示到底部View上(直接改View, 滑动回调中调用也安全)
     */
    private void showFooterStatus() {
        // A status set before the footer is first bound is only stored; onBindViewHolder applies
        // it later.
        if (mFooterView == null) {
            return;
        }
        // item_footer_status must contain these three ids.
        View layout = mFooterView.findViewById(R.id.layout_footer_status);
        View progressBar = mFooterView.findViewById(R.id.pb_footer_status);
        TextView textView = (TextView) mFooterView.findViewById(R.id.tv_footer_status);
        if (mFooterStatus == FOOTER_STATUS_HIDDEN) {
            layout.setVisibility(View.GONE);
        } else if (mFooterStatus == FOOTER_STATUS_LOADING) {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("正在加载...");
        } else {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setText("上拉加载更多");
        }
    }

    /**
     * Header positions equal adapter positions, so no offset is added.
     */
    public void notifyHeaderItemInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyHeaderItemChanged(int position) {
        notifyItemChanged(position);
    }

    public void notifyContentItemInserted(int position) {
        // Content position 0 maps to adapter position getHeaderItemCount().
        notifyItemInserted(getHeaderItemCount() + position);
    }

    public void notifyContentItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + position);
    }

    public void notifyContentItemRangeInserted(int positionStart, int itemCount) {
        // Only the start is shifted by the header count; the count passes through unchanged.
        notifyItemRangeInserted(getHeaderItemCount() + positionStart, itemCount);
    }
}
