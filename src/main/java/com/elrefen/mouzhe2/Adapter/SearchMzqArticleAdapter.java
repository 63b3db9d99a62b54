/*
 * Shows article search results as a RecyclerView list with no header rows, on top of
 * HeaderFooterStatusRecyclerViewAdapter, which calls back here for row counts, view holders and
 * bindings. Callers drive the data: clearData empties the list before a new search, addData
 * appends each page and reports only the inserted range, and deleteItemById drops one row by
 * article id. Each bind hands one SearchMzqArticleBean to the row holder, which fills its views,
 * loads the avatar through Glide and passes clicks to the OnItemClickListener given to the
 * constructor.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Bean.SearchMzqArticleBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMzqArticleAdapter extends HeaderFooterStatusRecyclerViewAdapter<SearchMzqArticleAdapter.SearchMzqContentViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing data for content rows; content position n is always mList.get(n), so every change to
     * this list must be followed by a matching notify call.
     */
    private List<SearchMzqArticleBean> mList = new ArrayList();
    private OnItemClickListener mListener;

    public SearchMzqArticleAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
    }

    /**
     * The footer view is wrapped in the same holder class as content rows because the adapter is
     * typed to that single holder class.
     */
    @Override
    public SearchMzqContentViewHolder createFooterStatusViewHolder(View footerView) {
        return new SearchMzqContentViewHolder(footerView);
    }

    /**
     * Reports no header rows, which is why the header create and bind methods below return null
     * and do nothing.
     */
    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mList.size();
    }

    @Override
    protected SearchMzqContentViewHolder
    onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected SearchMzqContentViewHolder
    onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View view = mInflater.inflate(R.layout.item_search_mzq_content, parent, false);
        return new SearchMzqContentViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(SearchMzqContentViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(SearchMzqContentViewHolder contentViewHolder, int position) {
        // position here is content-relative, so it indexes mList directly.
        SearchMzqArticleBean artciclBean = mList.get(position);
        contentViewHolder.renderView(artciclBean);
    }

    /**
     * Refreshes the whole list, because a clear removes every row at once and has no single range
     * to report.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last row: with 10 rows and a page of 5, start is 10 and len is 5,
     * so content positions 10 to 14 are announced as inserted. An empty page gives len 0.
     */
    public void addData(List<SearchMzqArticleBean> dataList) {
        int start = mList.size();
        int len = dataList.size();
        mList.addAll(dataList);
        notifyContentItemRangeInserted(start, len);
    }

    /**
     * Linear scan by id that removes only the first matching article, so a duplicate id later in
     * the list stays.
     */
    public void deleteItemById(String id) {
        SearchMzqArticleBean entity = null;
        for (int i = 0; i < mList.size(); i++) {

            entity = mList.get(i);

            // Calling equals on the argument lets an entity with a null id simply not match, while
            // a null argument throws.
            if (id.equals(entity.id)) {
                mList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SearchMzqArticleBean bean);
    }

    /**
     * Row holder that keeps the bound bean so a click can report it.
     */
    public class SearchMzqContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mItemView;
        private final ImageView iv_search_mzq_user_pic;
        private final View positionDivider;
        private final TextView tv_search_mzq_article_title;
        private final TextView tv_search_mzq_nickname;
        private final TextView tv_search_mzq_position;
        private final TextView tv_search_mzq_article_content;
        private final TextView tv_search_mzq_jy_comment;
        private final TextView tv_search_mzq_jy_share;
        private final TextView tv_search_mzq_jy_like;

        /**
         * Replaced on every bind, so after recycling onClick reports the article now shown rather
         * than one bound earlier.
         */
        SearchMzqArticleBean mBean;

        public SearchMzqContentViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            iv_search_mzq_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_mzq_user_pic);
            positionDivider = (View) itemView.findViewById(R.id.view1);
            tv_search_mzq_article_title = (TextView) itemView.findViewById(R.id.tv_search_mzq_article_title);
            tv_search_mzq_nickname = (TextView) itemView.findViewById(R.id.tv_search_mzq_nickname);
            tv_search_mzq_position = (TextView) itemView.findViewById(R.id.tv_search_mzq_position);
            tv_search_mzq_article_content = (TextView) itemView.findViewById(R.id.tv_search_mzq_article_content);
            tv_search_mzq_jy_comment = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_comment);
            tv_search_mzq_jy_share = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_share);
            tv_search_mzq_jy_like = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_like);

        }

        /**
         * Binds one article row. positionDivider is hidden when usertitle is null or only whitespace.
         */
        public void renderView(SearchMzqArticleBean bean) {
            mBean = bean;
            if (bean.usertitle == null || "".equals(bean.usertitle.trim())) {
                positionDivider.setVisibility(View.GONE);
            } else {
                positionDivider.setVisibility(View.VISIBLE);
            }
            // The bean's userpic path is appended to a fixed base address; the default head image
            // shows until Glide finishes loading.
            Glide.with(mContext).load("http://app-host.example" + bean.userpic).centerCrop()
                    .placeholder(R.drawable.head_img_default).crossFade().into(iv_search_mzq_user_pic);
            tv_search_mzq_article_title.setText(bean.title);
            tv_search_mzq_nickname.setText(bean.nickname);
            tv_search_mzq_position.setText(bean.usertitle);
            tv_search_mzq_article_content.setText(bean.description);
            tv_search_mzq_jy_share.setText(bean.sharenum);
            tv_search_mzq_jy_like.setText(bean.digup);
            tv_search_mzq_jy_comment.setText(bean.cmtnum);
            // Set again on each bind; the holder itself is the click listener, so the target stays
            // the same.
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Hands the currently bound article to the listener from the constructor.
            mListener.onItemClick(mBean);

        }
    }
}
