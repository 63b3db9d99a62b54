/*
 * Lists articles through the header/footer/status base adapter with no header rows. Content comes
 * from articleList, which addData grows one page at a time and clearData empties. Every holder,
 * including the footer's, keeps a reference back to this adapter, and content binding hands each
 * article and its content position to the holder's renderView.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.Bean.ArticleListBean;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.List;

public class DemoAdapter extends HeaderFooterStatusRecyclerViewAdapter<DemoAdapter.MouzhequanViewHolder> {

    /**
     * Held from construction; its callback takes no arguments, so it carries no item position.
     */
    private OnMouzhequanClickListener mListener;


    private LayoutInflater mLayoutInflater;

    /**
     * Starts empty; only addData and clearData change it.
     */
    private List<ArticleListBean.ResultEntity> articleList = new ArrayList<>();


    public DemoAdapter(Context context, OnMouzhequanClickListener listener) {
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);

    }


    @Override
    public MouzhequanViewHolder createFooterStatusViewHolder(View footerView) {

        // The footer gets the same holder class and adapter reference as a content row.
        return new MouzhequanViewHolder(footerView, this);
    }


    @Override
    protected int getHeaderItemCount() {
        return 0;
    }


    @Override
    protected MouzhequanViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected MouzhequanViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = mLayoutInflater.inflate(R.layout.item_articlelist, parent, false);
        return new MouzhequanViewHolder(view, this);
    }

    @Override
    protected void onBindHeaderItemViewHolder(MouzhequanViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(MouzhequanViewHolder contentViewHolder, int position) {

        // Position counts content rows only, since it indexes articleList directly.
        ArticleListBean.ResultEntity article = articleList.get(position);
        contentViewHolder.renderView(article, position);

    }

    @Override
    protected int getContentItemCount() {

        return articleList.size();
    }


    public void clearData() {

        articleList.clear();
        // Clearing notifies the whole data set rather than a removed range.
        this.notifyDataSetChanged();
    }

    /**
     * 刷新加载更多
     *
     * @param dataList
     */
    public void addData(List<ArticleListBean.ResultEntity> dataList) {

        // The start index is taken before addAll, so the notified range covers exactly the new
        // page; for example, 10 rows plus 5 report 5 insertions at 10.
        int start = articleList.size();
        int len = dataList.size();
        articleList.addAll(dataList);
        this.notifyContentItemRangeInserted(start, len);
    }


    public interface OnMouzhequanClickListener {
        void onItemClick();

    }


    public static class MouzhequanViewHolder extends RecyclerView.ViewHolder {
        private DemoAdapter mAdapter;


        public MouzhequanViewHolder(View itemView, DemoAdapter mouzhequanAdapter) {
            super(itemView);
            // Stored before initItemView runs, so per-item setup can already reach the adapter.
            this.mAdapter = mouzhequanAdapter;
            initItemView(itemView);

        }


        private void initItemView(View itemView) {

        }

        public void renderView(ArticleListBean.ResultEntity article, int position) {

        }


    }


}
