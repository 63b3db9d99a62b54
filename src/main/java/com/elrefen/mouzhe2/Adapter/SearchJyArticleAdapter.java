/*
 * Shows article search results as RecyclerView rows, each with an avatar, a nickname, an optional
 * title, a text snippet and share, like and comment counts, and opens the article screen when a
 * row is tapped. The base adapter asks this class for item counts and view holders, and this class
 * reports no header items and one content item per entry in mList. Callers empty the list with
 * clearData and add pages of results with addData, which appends them and signals only the
 * inserted range. Each holder keeps the bean it last rendered so that its click handler can pass
 * that bean's id and catid on.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Bean.BaseSearchBean;
import com.elrefen.mouzhe2.Bean.SearchJyArticleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 茉约列表适配器
 */
public class SearchJyArticleAdapter 
			extends HeaderFooterStatusRecyclerViewAdapter<SearchJyArticleAdapter.SearchJyContentViewHolder> {

	/**
	 * Used for inflating rows, loading images and starting the article activity; the inner holders
	 * read it from the enclosing adapter.
	 */
	private Context mContext;

	/**
	 * Backing list, created empty and never replaced; the positions passed to content binding are
	 * used directly as indexes into it.
	 */
	private List<SearchJyArticleBean> mList = new ArrayList<>();

	private LayoutInflater mInflater;

	public SearchJyArticleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	

	/**
	 * The footer status row reuses the content holder type but is built from the given view alone,
	 * with no bean rendered into it.
	 */
	@Override
	public SearchJyContentViewHolder createFooterStatusViewHolder(View footerView) {
		return new SearchJyContentViewHolder(footerView);
	}

	@Override
	protected int getHeaderItemCount() {
		// With zero header items, the header create and bind hooks below just return null or do
		// nothing.
		return 0;
	}

	@Override
	protected int getContentItemCount() {
		return mList.size();
	}

	@Override
	protected SearchJyContentViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		return null;
	}

	@Override
	protected SearchJyContentViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {

		View view = null;

		// Passing false for attachToRoot uses the parent only for layout params, because
		// RecyclerView attaches the row itself.
		view = mInflater.inflate(R.layout.item_search_jy_content, parent, false);
		return new SearchJyContentViewHolder(view);

	}

	@Override
	protected void onBindHeaderItemViewHolder(SearchJyContentViewHolder headerViewHolder, int position) {

	}

	@Override
	protected void onBindContentItemViewHolder(SearchJyContentViewHolder contentViewHolder, int position) {
		SearchJyArticleBean artciclBean = mList.get(position);
		contentViewHolder.renderView(artciclBean);
	}

	/**
	 * 清空数据源
	 */
	public void clearData() {
		// A full data-set notification is used because every row goes at once.
		mList.clear();
		notifyDataSetChanged();
	}

	// 加载更多数据
	public void addData(List<SearchJyArticleBean> dataList) {

		// 获取原始数据源大小
		int start = mList.size();
		// 获取拓展数据源大小
		int len = dataList.size();
		// 拓展数据源
		mList.addAll(dataList);
		// 添加拓展数据源后，刷新数据
		notifyContentItemRangeInserted(start, len);
	}

	/**
	 * 自定义茉约列表视图持有者
	 */
	public class SearchJyContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * Replaced on each renderView and read by onClick, so a recycled row opens the article it
		 * currently shows.
		 */
		private SearchJyArticleBean mJyBean;

		private View mItemView;
		private ImageView iv_search_jy_user_pic;
		private View positionDivider;
		private TextView tv_search_jy_nickname;
		private TextView tv_search_jy_position;
		private TextView tv_search_jy_article_content;
		private TextView tv_search_mzq_jy_comment;
		private TextView tv_search_mzq_jy_share;
		private TextView tv_search_mzq_jy_like;

		public SearchJyContentViewHolder(View itemView) {
			super(itemView);
			mItemView = itemView;
			iv_search_jy_user_pic = (ImageView) itemView.findViewById(R.id.iv_search_jy_user_pic);
			// Divider placed beside the title text and shown only when a title exists.
			positionDivider = itemView.findViewById(R.id.view1);
			tv_search_jy_nickname = (TextView) itemView.findViewById(R.id.tv_search_jy_nickname);
			tv_search_jy_position = (TextView) itemView.findViewById(R.id.tv_search_jy_position);
			tv_search_jy_article_content = (TextView) itemView.findViewById(R.id.tv_search_jy_article_content);
			tv_search_mzq_jy_comment = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_comment);
			tv_search_mzq_jy_share = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_share);
			tv_search_mzq_jy_like = (TextView) itemView.findViewById(R.id.tv_search_mzq_jy_like);
		}

		public void renderView(BaseSearchBean baseSearchBean) {

			// The cast throws ClassCastException for any other BaseSearchBean subtype; this
			// adapter only passes SearchJyArticleBean.
			mJyBean = (SearchJyArticleBean) baseSearchBean;

			// A title that is null, empty or whitespace, such as "  ", hides the divider.
			if (mJyBean.usertitle == null || "".equals(mJyBean.usertitle.trim())) {
				positionDivider.setVisibility(View.GONE);
			} else {
				positionDivider.setVisibility(View.VISIBLE);
			}

			// The avatar path is appended to a fixed host, and the placeholder stays visible until
			// loading finishes.
			Glide.with(mContext)
					// 加载地址
					.load("http://media-host.example" + mJyBean.userpic)
					// 图片处理方式自适应为CENTER_CROP
					.centerCrop()
					// 未加载完成以前的占位符
					.placeholder(R.drawable.head_img_default)
					// 交叉消退动画
					.crossFade()
					// 要显示到的图片视图
					.into(iv_search_jy_user_pic);

			tv_search_jy_nickname.setText(mJyBean.nickname);
			tv_search_jy_position.setText(mJyBean.usertitle);
			// description must be non-null. It is trimmed and each "&nbsp;" entity is removed
			// before display.
			tv_search_jy_article_content.setText(mJyBean.description.trim().replace("&nbsp;", ""));
			tv_search_mzq_jy_share.setText(mJyBean.sharenum);
			tv_search_mzq_jy_like.setText(mJyBean.digup);
			tv_search_mzq_jy_comment.setText(mJyBean.cmtnum);

			// The holder itself is the click listener, and it is set again on each bind.
			mItemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			// An explicit intent sends the bean's id under "artid" and its catid under "catid".
			Intent intent = new Intent();
			intent.setClass(mContext, JyArticleTextActivity.class);
			intent.putExtra("artid", mJyBean.id);
			intent.putExtra("catid", mJyBean.catid);
			mContext.startActivity(intent);

		}

	}

	
}
