/*
 * Shows one mixed search-result list in a RecyclerView. The list holds three groups (searchType 0,
 * 1 and 2), and each group has a header row, content rows and a footer row, told apart by
 * contentType. getItemViewType folds each pair into a view type from 0 to 8, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the row's bean to that
 * holder's renderView. Content holders fill in text, load the user picture with Glide and make the
 * row clickable. A click opens an article or a user page; for the two article groups, it goes to
 * the listener instead when one was given. Footer clicks open that group's own search screen with
 * the stored keyword.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Activity.SearchFriendActivity;
import com.elrefen.mouzhe2.Activity.SearchJyActivity;
import com.elrefen.mouzhe2.Activity.SearchMzqActivity;
import com.elrefen.mouzhe2.Bean.BaseSearchBean;
import com.elrefen.mouzhe2.Bean.SearchFriendBean;
import com.elrefen.mouzhe2.Bean.SearchJyArticleBean;
import com.elrefen.mouzhe2.Bean.SearchMzqArticleBean;
import com.elrefen.mouzhe2.R;

import java.util.List;

/**
 * Every holder is an inner, non-static class, so it reads mContext, mKeyword and mListener of the
 * adapter that created it. mList is the caller's own list, not a copy, so outside changes show
 * once the adapter is notified.
 */
public class SearchAllAdapter extends RecyclerView.Adapter<SearchAllAdapter.BaseSearhViewHolder>{

    private Context mContext;
    private List<BaseSearchBean> mList;
    private LayoutInflater mInflater;
    /**
     * Search text that all three footer clicks pass on, unchanged, as the "keyword" extra. It
     * stays null when the adapter is built with the two-argument constructor.
     */
    private String mKeyword;
    /**
     * When set, clicks on searchType 0 and 1 content rows go here instead of starting an activity;
     * friend rows and footers never consult it.
     */
    private OnSearchDetailClickListener mListener;

    /**
     * Lets the host handle article taps itself; each callback receives the bean last bound to the
     * tapped row.
     */
    public interface OnSearchDetailClickListener {
        void onSearchMzqArticleClick(SearchMzqArticleBean mzqArticleBean);
        void onSearchJyArticleClick(SearchJyArticleBean jyArticleBean);
    }

    /**
     * Chains to the three-argument constructor for context, inflater, list and keyword, then adds
     * the listener.
     */
    public SearchAllAdapter(Context context, List<BaseSearchBean> list, String keyword, OnSearchDetailClickListener listener) {
        this(context, list, keyword);
        mListener = listener;
    }

    public SearchAllAdapter(Context context, List<BaseSearchBean> list, String keyword) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mKeyword = keyword;
    }

    /**
     * Leaves both mKeyword and mListener null, so article clicks start activities and footer
     * clicks pass a null keyword.
     */
    public SearchAllAdapter(Context context, List<BaseSearchBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public BaseSearhViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseSearhViewHolder viewHolder = null;
        View view;
        if (viewType == 0) { // 00
            view = mInflater.inflate(R.layout.item_search_mzq_header, parent, false);
            viewHolder = new SearchMzqHeaderViewHolder(view);
        } else if (viewType == 1) { // 01
            view = mInflater.inflate(R.layout.item_search_mzq_content, parent, false);
            viewHolder = new SearchMzqContentViewHolder(view);
        } else if (viewType == 2) { // 02
            view = mInflater.inflate(R.layout.item_search_mzq_footer, parent, false);
            viewHolder = new SearchMzqFooterViewHolder(view);
        } else if (viewType == 3) { // 10
            view = mInflater.inflate(R.layout.item_search_jy_header, parent, false);
            // The jy header layout gets a header holder whose renderView does nothing, so the row
            // shows the layout exactly as inflated.
            viewHolder = new SearchMzqHeaderViewHolder(view);
        } else if (viewType == 4) { // 11
            view = mInflater.inflate(R.layout.item_search_jy_content, parent, false);
            viewHolder = new SearchJyContentViewHolder(view);
        } else if (viewType == 5) { // 12
            view = mInflater.inflate(R.layout.item_search_jy_footer, parent, false);
            viewHolder = new SearchJyFooterViewHolder(view);
        } else if (viewType == 6) { // 20
            view = mInflater.inflate(R.layout.item_search_friend_header, parent, false);
            viewHolder = new SearchFriendHeaderViewHolder(view);
        } else if (viewType == 7) { // 21
            view = mInflater.inflate(R.layout.item_search_friend_content, parent, false);
            viewHolder = new SearchFriendContentViewHolder(view);
        } else if (viewType == 8) { // 22
            view = mInflater.inflate(R.layout.item_search_friend_footer, parent, false);
            viewHolder = new SearchFriendFooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseSearhViewHolder holder, int position) {
        // The holder was built for the view type getItemViewType gave this same position, so each
        // renderView cast expects the bean kind that matches the row.
        BaseSearchBean baseSearchBean = mList.get(position);
        holder.renderView(baseSearchBean);
    }

    @Override
    public int getItemCount() {
        // Header and footer rows are entries of mList too, so the count includes them: one group
        // with two results takes four rows.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns searchType*3 + contentType for searchType 0 to 2 and contentType 0 to 2. For
        // example, searchType 1 with contentType 2 gives 3 + 2 = 5. Any other value of either
        // field falls through to -1.
        BaseSearchBean bean = mList.get(position);
        if (bean.searchType == 0) { // 0 = mzq ---------------
            if (bean.contentType == 0) { // 0 = header --------
                return 0;//searchType=0&&contentType=0
            } else if (bean.contentType == 1) { // 01
                return 1;//searchType=0&&contentType=1
            } else if (bean.contentType == 2) { // 02
                return 2;//searchType=0&&contentType=2
            }
        } else if (bean.searchType == 1) { // 1 = jy ---------------
            if (bean.contentType == 0) { // 0 = header --------
                return 3;//searchType=1&&contentType=0
            } else if (bean.contentType == 1) { // 11
                return 4;//searchType=1&&contentType=1
            } else if (bean.contentType == 2) { // 12
                return 5;//searchType=1&&contentType=2
            }
        } else if (bean.searchType == 2) { // 2 = friend ---------------
            if (bean.contentType == 0) { // 0 = header --------
                return 6;//searchType=2&&contentType=0
            } else if (bean.contentType == 1) { // 21
                return 7;//searchType=2&&contentType=1
            } else if (bean.contentType == 2) { // 22
                return 8;//searchType=2&&contentType=2
            }
        }
        return -1;
    }

    //头
    public class SearchMzqHeaderViewHolder extends BaseSearhViewHolder{
        private TextView mzqHeaderTextView;

        public SearchMzqHeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Header rows carry nothing to bind, so the bean is ignored.
         */
        @Override
        public void renderView(BaseSearchBean bean) {

        }
    }

    // 内容
    public class SearchMzqContentViewHolder extends BaseSearhViewHolder implements View.OnClickListener {

        private final ImageView iv_search_mzq_user_pic;
        private final TextView tv_search_mzq_article_title;
        private final TextView tv_search_mzq_nickname;
        private final TextView tv_search_mzq_position;
        private final TextView tv_search_mzq_article_content;
        private final TextView tv_search_mzq_jy_comment;
        private final TextView tv_search_mzq_jy_share;
        private final TextView tv_search_mzq_jy_like;
        private final View mItemView;
        /**
         * Kept so onClick can read the bean last bound to this holder.
         */
        SearchMzqArticleBean mMzqBean;

        public SearchMzqContentViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            iv_search_mzq_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_mzq_user_pic);
            tv_search_mzq_article_title = (TextView) itemView.findViewById(R.id.tv_search_mzq_article_title);
            tv_search_mzq_nickname = (TextView) itemView.findViewById(R.id.tv_search_mzq_nickname);
            tv_search_mzq_position = (TextView) itemView.findViewById(R.id.tv_search_mzq_position);
            tv_search_mzq_article_content = (TextView) itemView.findViewById(R.id.tv_search_mzq_article_content);
            tv_search_mzq_jy_comment = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_comment);
            tv_search_mzq_jy_share = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_share);
            tv_search_mzq_jy_like = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_like);
        }

        @Override
        public void renderView(BaseSearchBean bean) {
            // Throws ClassCastException unless every searchType 0 content row holds a
            // SearchMzqArticleBean.
            mMzqBean = (SearchMzqArticleBean) bean;

            // userpic is appended to a fixed media host to form the image address. The default
            // head image shows until the load finishes, and a new into() call on the same view
            // replaces the earlier request.
            Glide.with(mContext).load("http://media.example" + mMzqBean.userpic)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(iv_search_mzq_user_pic);

            tv_search_mzq_article_title.setText(mMzqBean.title);

            tv_search_mzq_nickname.setText(mMzqBean.nickname);
            tv_search_mzq_position.setText(mMzqBean.usertitle);
            tv_search_mzq_article_content.setText(mMzqBean.description);

            tv_search_mzq_jy_share.setText(mMzqBean.sharenum);
            tv_search_mzq_jy_like.setText(mMzqBean.digup);
            tv_search_mzq_jy_comment.setText(mMzqBean.cmtnum);

            // The click listener is set only here, after mMzqBean is assigned, so onClick cannot
            // run before a bean is bound.
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //searchType = 0, contentType = 1
            if (mListener != null) {
                mListener.onSearchMzqArticleClick(mMzqBean);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, MzqArticleTextActivity.class);
            intent.putExtra("artid", mMzqBean.id);
            intent.putExtra("catid", mMzqBean.catid);
            mContext.startActivity(intent);
        }
    }

    // 尾
    public class SearchMzqFooterViewHolder extends BaseSearhViewHolder implements View.OnClickListener {

        private final View mItemView;
        SearchMzqArticleBean mMzqBean;

        public SearchMzqFooterViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;
        }

        @Override
        public void renderView(BaseSearchBean bean) {
            mMzqBean = (SearchMzqArticleBean) bean;
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //跳转到更多结果界面
            Intent intent = new Intent(mContext, SearchMzqActivity.class);
            intent.putExtra("keyword", mKeyword);
            mContext.startActivity(intent);
        }
    }

    // 头
    public class SearchJyHeaderViewHolder extends BaseSearhViewHolder{

        public SearchJyHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void renderView(BaseSearchBean baseSearchBean) {

        }
    }

    // 内容
    public class SearchJyContentViewHolder extends BaseSearhViewHolder implements View.OnClickListener {

        private ImageView iv_search_jy_user_pic;
        private TextView tv_search_jy_nickname;
        private TextView tv_search_jy_position;
        private TextView tv_search_jy_article_content;
        /**
         * The count views use the same ids as the mzq content layout, so the jy content layout
         * must declare those ids too, or these lookups give null.
         */
        private TextView tv_search_mzq_jy_comment;
        private TextView tv_search_mzq_jy_share;
        private TextView tv_search_mzq_jy_like;
        private SearchJyArticleBean mJyBean;
        private View mItemView;

        public SearchJyContentViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            iv_search_jy_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_jy_user_pic);
            tv_search_jy_nickname = (TextView) itemView.findViewById(R.id.tv_search_jy_nickname);
            tv_search_jy_position = (TextView) itemView.findViewById(R.id.tv_search_jy_position);
            tv_search_jy_article_content = (TextView) itemView.findViewById(R.id.tv_search_jy_article_content);
            tv_search_mzq_jy_comment = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_comment);
            tv_search_mzq_jy_share = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_share);
            tv_search_mzq_jy_like = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_like);
        }

        @Override
        public void renderView(BaseSearchBean bean) {
            // Logs the bound bean under the tag "zq" on every bind.
            Log.i("zq","bean...."+bean);
            // Every searchType 1 content row must hold a SearchJyArticleBean, or this cast throws.
            mJyBean = (SearchJyArticleBean) bean;

            // The picture address is built the same way as for mzq rows; the default head image
            // shows until the load finishes.
            Glide.with(mContext).load("http://media.example" + mJyBean.userpic)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(iv_search_jy_user_pic);

            tv_search_jy_nickname.setText(mJyBean.nickname);
            tv_search_jy_position.setText(mJyBean.usertitle);
            tv_search_jy_article_content.setText(mJyBean.description);

            tv_search_mzq_jy_share.setText(mJyBean.sharenum);
            tv_search_mzq_jy_like.setText(mJyBean.digup);
            tv_search_mzq_jy_comment.setText(mJyBean.cmtnum);

            // The listener is attached after mJyBean is set, so a click always sees a bound bean.
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //searchType = 1, contentType = 1
            if (mListener != null) {
                mListener.onSearchJyArticleClick(mJyBean);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, JyArticleTextActivity.class);
            intent.putExtra("artid", mJyBean.id);
            intent.putExtra("catid", mJyBean.catid);
            mContext.startActivity(intent);
        }
    }

    // 尾
    public class SearchJyFooterViewHolder extends BaseSearhViewHolder implements View.OnClickListener {
        private final View mItemView;
        private SearchJyArticleBean mJyBean;

        public SearchJyFooterViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        @Override
        public void renderView(BaseSearchBean baseSearchBean) {
            // Even though onClick ignores the bean, the jy footer row must still carry a
            // SearchJyArticleBean for this cast.
            mJyBean = (SearchJyArticleBean) baseSearchBean;
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //跳转到更多结果界面
            Intent intent = new Intent();
            intent.setClass(mContext, SearchJyActivity.class);
            intent.putExtra("keyword", mKeyword);
            mContext.startActivity(intent);
        }
    }

    // 头
    public class SearchFriendHeaderViewHolder extends BaseSearhViewHolder{
        public SearchFriendHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void renderView(BaseSearchBean bean) {

        }
    }

    // 内容
    public class SearchFriendContentViewHolder extends BaseSearhViewHolder implements View.OnClickListener {

        private final ImageView iv_search_friend_user_pic;
        private final TextView tv_search_friend_nickname;
        private final TextView tv_search_friend_position;
        private View mItemView;
        private SearchFriendBean mFriendBean;

        public SearchFriendContentViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            iv_search_friend_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_friend_user_pic);
            tv_search_friend_nickname = (TextView) itemView.findViewById(R.id.tv_search_friend_nickname);
            tv_search_friend_position = (TextView) itemView.findViewById(R.id.tv_search_friend_position);
        }

        @Override
        public void renderView(BaseSearchBean bean) {
            mFriendBean = (SearchFriendBean) bean;
            Glide.with(mContext).load("http://media.example" + mFriendBean.userpic)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(iv_search_friend_user_pic);

            tv_search_friend_nickname.setText(mFriendBean.nickname);
            tv_search_friend_position.setText(mFriendBean.usertitle);
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //searchType = 2, contentType = 1
            //跳转用户详情页
            Intent intent = new Intent(mContext,OtherUserDetailActivity.class);
            intent.putExtra("uid",mFriendBean.userid);
            mContext.startActivity(intent);
        }
    }

    // 尾
    public class SearchFriendFooterViewHolder extends BaseSearhViewHolder implements View.OnClickListener {

        private final View mItemView;

        public SearchFriendFooterViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView;
        }

        @Override
        public void renderView(BaseSearchBean bean) {
            mItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //跳转到更多结果界面
            Intent intent = new Intent();
            intent.setClass(mContext, SearchFriendActivity.class);
            intent.putExtra("keyword", mKeyword);
            mContext.startActivity(intent);
        }
    }

    /**
     * The single abstract renderView lets onBindViewHolder bind every row kind with one call and
     * no type switch.
     */
    public abstract class BaseSearhViewHolder extends RecyclerView.ViewHolder {

        public BaseSearhViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void renderView(BaseSearchBean bean);
    }
}
