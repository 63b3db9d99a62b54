/*
 * Fills a RecyclerView for an article screen: an optional header row that shows the article page
 * in a WebView with its author, reward and like/share/comment counters, followed by comment rows.
 * The activity feeds it through addHeader, addData and addAComment, and clearData resets the
 * header, the comment list and the id cache used to drop repeated comments. Header and comment
 * holders share one abstract holder type, and each casts the bean passed to renderView to the type
 * its row expects. Like, follow and comment-share taps update the bound bean and views at once and
 * send a POST whose callbacks do nothing. Reply, article share, reward and page-load events go
 * back to the activity through OnMzqArticleTextHeaderListener.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvelia.waterwave_progress.WaterWaveProgress;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.DashangRankActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.ArticleTextBean;
import com.elrefen.mouzhe2.Bean.ArticleTextContentNetBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean.ResultBean.BehaviorBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean.ResultBean.CashBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean.ResultBean.DiggsBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean.ResultBean.ViewinfoBean;
import com.elrefen.mouzhe2.Bean.WaterWaveNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.CustomContributionToastUtils;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ShareUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.MouzhequanQianghongbao1Dialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The header count is 1 once addHeader has stored a bean and 0 otherwise, and content positions
 * index mzqArticleTextContentList directly.
 */
public class MzqArticleTextAdapter extends HeaderFooterStatusRecyclerViewAdapter<MzqArticleTextAdapter.MzqArticleTextViewHolder> {
	private Context mContext;
	/**
	 * Same object as mContext, held as the activity type because the reward dialog needs its
	 * support fragment manager; the constructor's cast throws ClassCastException for any other
	 * Context.
	 */
	private MzqArticleTextActivity mzqArticleTextActivity;
	private LayoutInflater mLayoutInflater;
	private OnMzqArticleTextHeaderListener mListener;
	/**
	 * Set by addHeader and cleared by clearData; header binding and the reward icon cast it to
	 * MzqArticleTextHeaderNetBean.ResultBean.
	 */
	private ArticleTextBean mMzqArticeTextHeaderBean;
	private List<ArticleTextBean> mzqArticleTextContentList = new ArrayList<ArticleTextBean>();
	/**
	 * Copied from the header in addHeader; commentShare reads the title and url, so they stay null
	 * until a header has been added.
	 */
	private String articleTitle;
	private String description;
	private String articleUrl;
	
	/**
	 * Keys are comment ids already added; removeDuplicateData reads and fills it, and clearData
	 * empties it. The stored value is always 1, only the key matters.
	 */
	private Map<String, Integer> mUniqueCache = new HashMap<String, Integer>();
	private final InputMethodManager imm;
	private final SparseBooleanArray mCollapsedStatus;

	public MzqArticleTextAdapter(Context ctx, OnMzqArticleTextHeaderListener listener) {
		this.mContext = ctx;
		mzqArticleTextActivity = (MzqArticleTextActivity) mContext;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mListener = listener;
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mCollapsedStatus = new SparseBooleanArray();
	}

	/**
	 * Footer rows reuse the holder type with an empty renderView, so binding a footer changes
	 * nothing.
	 */
	@Override
	public MzqArticleTextViewHolder createFooterStatusViewHolder(View footer) {
		return new MzqArticleTextViewHolder(footer) {
			@Override
			public void renderView(ArticleTextBean articleTextBean, int position) {

			}
		};
	}

	@Override
	protected int getHeaderItemCount() {
		return mMzqArticeTextHeaderBean == null ? 0 : 1;
	}

	@Override
	protected int getContentItemCount() {
		return this.mzqArticleTextContentList.size();
	}

	@Override
	protected MzqArticleTextViewHolder onCreateHeaderItemViewHolder(ViewGroup viewGroup, int headerViewType) {
		View view = this.mLayoutInflater.inflate(R.layout.item_mzq_article_text_header, viewGroup, false);
		return new MzqArticleTextHeaderViewHolder(view);
	}

	@Override
	protected MzqArticleTextViewHolder onCreateContentItemViewHolder(ViewGroup viewGroup, int contentViewType) {
		View view = this.mLayoutInflater.inflate(R.layout.item_mzq_article_text_comment, viewGroup, false);
		return new MzqArticleTextContentViewHolder(view);
	}

	@Override
	protected void onBindHeaderItemViewHolder(MzqArticleTextViewHolder headerViewHolder, int position) {
		headerViewHolder.renderView(mMzqArticeTextHeaderBean, position);
	}

	@Override
	protected void onBindContentItemViewHolder(MzqArticleTextViewHolder contentViewHolder, int position) {
		// The list only holds comment beans, which the content holder casts to ResponseBean; any
		// other bean type here throws ClassCastException.
		ArticleTextBean mzqArticleTextContentBean = this.mzqArticleTextContentList.get(position);
		contentViewHolder.renderView(mzqArticleTextContentBean, position);
	}

	/**
	 * Binds one comment: avatar, name, title, text with an optional reply prefix, and like and
	 * share counts. Taps open the commenter's profile, toggle the like, start a reply or share the
	 * comment.
	 */
	public class MzqArticleTextContentViewHolder extends MzqArticleTextViewHolder implements
			View.OnClickListener {
		private ImageView mIvTextCommentUserPic;
		private TextView mTvTextCommentUserName;
		private TextView mTvTextCommentUserTitle;
		private TextView mTvMzqArticleTextCommentContent;
		private TextView mTvMzqArticleTextCommentLike;
		private TextView mTvMzqArticleTextCommentShare;

		private int mPostion;
		/**
		 * The bound bean; like and share change its fields directly, so the new counts survive
		 * when this row is rebound.
		 */
		private ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean;

		public MzqArticleTextContentViewHolder(View itemView) {
			super(itemView);
			mIvTextCommentUserPic = (ImageView) itemView.findViewById(R.id.iv_text_comment_user_pic);
			mTvTextCommentUserName = (TextView) itemView.findViewById(R.id.tv_text_comment_user_name);
			mTvTextCommentUserTitle = (TextView) itemView.findViewById(R.id.tv_text_comment_user_title);
			mTvMzqArticleTextCommentContent = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_content);
			mTvMzqArticleTextCommentShare = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_share);
			mTvMzqArticleTextCommentLike = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_like);
		}

		@Override
		public void renderView(ArticleTextBean articleTextBean, int position) {
			mPostion = position;
			mResponseBean = (ArticleTextContentNetBean.ResultBean.ResponseBean) articleTextBean;
			// The avatar URL is built from user_id; the default head image shows while it loads.
			Glide.with(mContext)
					.load("http://article-app.example/mz/d/file/avatar/000/00/00/" + mResponseBean.user_id + "_90x90.jpg")
					.centerCrop()
					.placeholder(R.drawable.head_img_default)
					.crossFade()
					.into(mIvTextCommentUserPic);
			mIvTextCommentUserPic.setOnClickListener(this);
			mTvTextCommentUserName.setText(mResponseBean.author);
			// A null or "0" parent_user_id marks a top-level comment, which shows its content as
			// plain text.
			if (!"0".equals(mResponseBean.parent_user_id) && mResponseBean.parent_user_id != null) {
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				mTvMzqArticleTextCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
				ssb.append("回复 ");
				// Example: parent_author "Li" and content "ok" give " Li : ok"; the spans cover
				// [0, 3), the leading space and the name, so only the name is drawn at 10dip in
				// the dark colour while " : ok" keeps the view's style.
				SpannableString spanStr = new SpannableString(" " + mResponseBean.parent_author + " : " + mResponseBean.content);
				spanStr.setSpan(new AbsoluteSizeSpan(10, true), 
						0, mResponseBean.parent_author.length() + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spanStr.setSpan(new ForegroundColorSpan(0xff333333), 
						0, mResponseBean.parent_author.length() + 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(spanStr);
				mTvMzqArticleTextCommentContent.setText(ssb);
			} else {
				mTvMzqArticleTextCommentContent.setText(mResponseBean.content);
			}
			mTvTextCommentUserTitle.setText(mResponseBean.usertitle);
			// digup and sharenum are Strings, so setText shows them as text rather than looking
			// them up as resource ids.
			mTvMzqArticleTextCommentLike.setText(mResponseBean.digup);

			// A non-zero self means the signed-in user already liked this comment; the selected
			// state marks it.
			if (mResponseBean.self == 0) {
				mTvMzqArticleTextCommentLike.setSelected(false);
			} else {
				mTvMzqArticleTextCommentLike.setSelected(true);
			}
			
			// The holder itself is the listener and reads mResponseBean at click time, so a
			// recycled row acts on whichever comment is bound now.
			mTvMzqArticleTextCommentContent.setOnClickListener(this);
			mTvMzqArticleTextCommentLike.setOnClickListener(this);
			mTvMzqArticleTextCommentShare.setText(mResponseBean.sharenum);
			mTvMzqArticleTextCommentShare.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_text_comment_user_pic:
				Intent intent = new Intent(mContext, OtherUserDetailActivity.class);
				// The avatar is the commenter's, a reply's included.
				intent.putExtra("uid", mResponseBean.user_id);
				mContext.startActivity(intent);
				break;
			case R.id.tv_mzq_article_text_comment_like:
				commentLike();
				break;
			// A tap on a comment starts a reply unless the commenter is the signed-in user (uid
			// from preferences); the listener gets the comment and true, while the header's
			// comment tap passes null and false.
			case R.id.tv_mzq_article_text_comment_content:
				if(mResponseBean.user_id.equals(PreferenceUtils.getString(mContext, "uid"))){
					ToastUtils.showToast(mContext, "不能评论自己");
					return;
				}
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mListener.onMzqArticleTextHeaderShowOrHideInputMethod(mResponseBean,true);
				break;
			case R.id.tv_mzq_article_text_comment_share:
				commentShare();
				break;
			default:
				break;
			}
		}

		/**
		 * Offline it only shows a toast. Otherwise the share text joins the article title and the
		 * commenter's name, uses the comment as body and the article url as link. After a
		 * completed share the comment id and platform are posted to the server.
		 */
		private void commentShare() {
			boolean networkConnected = VolleyUtil.isNetworkConnected(mContext);
			if(!networkConnected){
				ToastUtils.showToast(mContext, "网络异常");
			}else{
				ShareUtils shareUtils = new ShareUtils();
				shareUtils.showShare(mContext, articleTitle + "--" +mResponseBean.author + "的评论", mResponseBean.content, "http://article-app.example" + articleUrl, new ShareUtils.OnShareCallback() {
					@Override
					public void onComplete(String platForm) {
						Map<String, Object> shareCommentParams = new HashMap<String, Object>();
						shareCommentParams.put("cid", mResponseBean.id);
						shareCommentParams.put("to", platForm);
						shareCommentParams.put("url",  "https://article-app.example/mz/index.php?g=Appapi&m=Action&a=commentshare");
						VolleyUtil.sendOnlyNeedSidPostRequest(mContext, shareCommentParams, new VolleyUtil.IRequestCallback() {
							@Override
							public void success(String result) {
								
							}

							@Override
							public void onServerDataError() {

							}

							@Override
							public void fail(VolleyError error) {

							}
						});
						
						if("0".equals(mResponseBean.sharenum)){
							mResponseBean.sharenum = String.valueOf(Integer.valueOf(mResponseBean.sharenum) + 1);
							mTvMzqArticleTextCommentShare.setText(mResponseBean.sharenum);
						}
						
					}
					@Override
					public void onError(String platForm) {

					}
					@Override
					public void onCancel(String platForm) {

					}
				});
			}
			
		}

		/**
		 * Optimistic toggle: the request is sent, then the local count flips without waiting for a
		 * reply. Example: digup "4", self 0 becomes "5", self 1; a second tap goes back to "4",
		 * self 0. Integer.valueOf throws NumberFormatException if digup is not a whole number.
		 */
		private void commentLike() {
			boolean networkConnected = VolleyUtil.isNetworkConnected(mContext);
			if(!networkConnected){
				ToastUtils.showToast(mContext, "网络异常");
			}else{
				Map<String, Object> commentLikeParams = new HashMap<String, Object>();
				commentLikeParams.put("cid", mResponseBean.id);
				commentLikeParams.put("url", "https://article-app.example/mz/index.php?g=Appapi&m=Action&a=commentdiggs");
				VolleyUtil.sendOnlyNeedSidPostRequest(mContext, commentLikeParams, new VolleyUtil.IRequestCallback() {
					@Override
					public void success(String result) {

					}

					@Override
					public void onServerDataError() {

					}

					@Override
					public void fail(VolleyError error) {

					}
				});
				if(mResponseBean.self == 0){
					mResponseBean.digup = String.valueOf(Integer.valueOf(mResponseBean.digup) + 1);
					mResponseBean.self = 1;
					mTvMzqArticleTextCommentLike.setSelected(true);
				}else{
					mResponseBean.digup = String.valueOf(Integer.valueOf(mResponseBean.digup) - 1);
					mResponseBean.self = 0;
					mTvMzqArticleTextCommentLike.setSelected(false);
				}
				mTvMzqArticleTextCommentLike.setText(mResponseBean.digup);
			}
		}
	}

	/**
	 * Binds the article header: page, author, reward progress, reward entries and counters, and
	 * routes its taps to follow, like, share, comment, reward ranking and profile actions.
	 */
	public class MzqArticleTextHeaderViewHolder extends MzqArticleTextViewHolder implements
			View.OnClickListener {
		private TextView tv_mzq_article_title;
		private TextView tv_mzq_article_author;
		private TextView tv_mzq_article_position;
		private ImageView iv_mzq_article_user_pic;
		private TextView tv_mzq_article_text_time;
		private TextView tv_mzq_article_text_type_desc;
		private WaterWaveProgress waterWaveProgress;
		private TextView tv_mouzhequan_article_text_hongbao;
		private WebView wv_mzq_article;
		private TextView tv_mzq_article_like_author;
		private ImageView iv_mzq_article_text_ds;
		private LinearLayout ll_dashang;
		private TextView tv_dashang_single;
		private TextView tv_dashang_multiple;
		MzqArticleTextHeaderNetBean.ResultBean resultBean;

		private TextView tv_left_desc;
		private TextView tv_article_text_like;
		private TextView tv_article_text_share;
		private TextView tv_article_text_comment;

		public MzqArticleTextHeaderViewHolder(View itemView) {
			super(itemView);
			tv_mzq_article_title = (TextView) itemView.findViewById(R.id.tv_mzq_article_title);
			tv_mzq_article_author = (TextView) itemView.findViewById(R.id.tv_mzq_article_author);
			tv_mzq_article_position = (TextView) itemView.findViewById(R.id.tv_mzq_article_position);
			iv_mzq_article_user_pic = (ImageView) itemView.findViewById(R.id.iv_mzq_article_user_pic);
			tv_mzq_article_text_time = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_time);
			tv_mzq_article_text_type_desc = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_type_desc);
			waterWaveProgress = (WaterWaveProgress) itemView.findViewById(R.id.waterWaveProgress);
			tv_mouzhequan_article_text_hongbao = (TextView) itemView.findViewById(R.id.tv_mouzhequan_article_text_hongbao);
			wv_mzq_article = (WebView) itemView.findViewById(R.id.wv_mzq_article);
			tv_mzq_article_like_author = (TextView) itemView.findViewById(R.id.tv_mzq_article_like_author);
			iv_mzq_article_text_ds = (ImageView) itemView.findViewById(R.id.iv_mzq_article_text_ds);
			tv_left_desc = (TextView) itemView.findViewById(R.id.tv_left_desc);
			tv_article_text_like = (TextView) itemView.findViewById(R.id.tv_article_text_like);
			tv_article_text_share = (TextView) itemView.findViewById(R.id.tv_article_text_share);
			tv_article_text_comment = (TextView) itemView.findViewById(R.id.tv_article_text_comment);
		}

		@Override
		public void renderView(ArticleTextBean articleTextBean, int position) {
			ll_dashang = (LinearLayout) itemView.findViewById(R.id.ll_dashang);
			tv_dashang_single = (TextView) itemView.findViewById(R.id.tv_dashang_single);
			tv_dashang_multiple = (TextView) itemView.findViewById(R.id.tv_dashang_multiple);
			resultBean = (MzqArticleTextHeaderNetBean.ResultBean) articleTextBean;
			wv_mzq_article.requestFocus();
			// content holds a path that is appended to the site host to form the page address.
			wv_mzq_article.loadUrl("http://article-app.example" + resultBean.content);
			wv_mzq_article.getSettings().setJavaScriptEnabled(true);
			wv_mzq_article.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			wv_mzq_article.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			// Returning true from shouldOverrideUrlLoading marks every navigation started by the
			// page as handled, so tapped links inside the article open nothing; onPageFinished
			// tells the activity the article has loaded.
			wv_mzq_article.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mListener.onMzqArticleTextHeaderLoadFinish();
				}
			});
			
			Glide.with(mContext)
					.load("http://article-app.example" + resultBean.userpic)
					.centerCrop()
					.placeholder(R.drawable.head_img_default)
					.crossFade()
					.into(iv_mzq_article_user_pic);
			
			tv_mzq_article_author.setText(resultBean.username);
			final ViewinfoBean viewinfo = resultBean.viewinfo;
			final CashBean cash = resultBean.cash;
			// type "0" shows title, time, type description and reward progress with the reward
			// list hidden; "1" hides the type description and shows up to two reward lines in
			// place of the time when any exist; "2" hides title, progress, follow button, reward
			// icon and reward block. Any other type leaves those views as the last bind left them.
			if("0".equals(resultBean.type)){
				tv_mzq_article_title.setVisibility(View.VISIBLE);
				tv_mzq_article_title.setText(resultBean.title);
				ll_dashang.setVisibility(View.GONE);
				
				waterWaveProgress.setVisibility(View.VISIBLE);
				tv_mouzhequan_article_text_hongbao.setVisibility(View.VISIBLE);
				tv_mzq_article_text_time.setVisibility(View.VISIBLE);
				tv_mzq_article_text_type_desc.setVisibility(View.VISIBLE);
				// inputtime holds seconds, so "1500000000" becomes 1500000000000 ms before
				// formatting; Long.parseLong throws on null or non-numeric text.
				tv_mzq_article_text_time.setText(DateUtil.longToString((Long.parseLong(resultBean.inputtime)) * 1000));
				
				// 是否关注作者click
				tv_mzq_article_like_author.setOnClickListener(this);
				iv_mzq_article_text_ds.setOnClickListener(this);
				
				renderWaterWaveProgress(resultBean, resultBean.type);
				// On the user's own article the follow button is INVISIBLE, keeping its space.
				// favoritepeople null or "0" means not followed and "1" means followed; any other
				// value leaves the previous text.
				if (resultBean.userid.equals(PreferenceUtils.getString(mContext, "uid"))) {
					tv_mzq_article_like_author.setVisibility(View.INVISIBLE);
				} else {
					tv_mzq_article_like_author.setVisibility(View.VISIBLE);
					if ("0".equals(resultBean.favoritepeople) || resultBean.favoritepeople == null) {
						tv_mzq_article_like_author.setText("关注该作者");
						tv_mzq_article_like_author.setTextColor(Color.parseColor("#8d8989"));
					} else if ("1".equals(resultBean.favoritepeople)) {
						tv_mzq_article_like_author.setText("已关注作者");
						tv_mzq_article_like_author.setTextColor(Color.parseColor("#E93E44"));
					}
				}
				
			}else if("1".equals(resultBean.type)){
				tv_mzq_article_text_type_desc.setVisibility(View.GONE);
				tv_mzq_article_title.setVisibility(View.VISIBLE);
				tv_mzq_article_title.setText(resultBean.title);
				
				waterWaveProgress.setVisibility(View.VISIBLE);
				tv_mouzhequan_article_text_hongbao.setVisibility(View.VISIBLE);
				ll_dashang.setVisibility(View.VISIBLE);
				
				// 是否关注作者
				if (resultBean.userid.equals(PreferenceUtils.getString(mContext, "uid"))) {
					tv_mzq_article_like_author.setVisibility(View.INVISIBLE);
				} else {
					tv_mzq_article_like_author.setVisibility(View.VISIBLE);
					if ("0".equals(resultBean.favoritepeople) || resultBean.favoritepeople == null) {
						tv_mzq_article_like_author.setText("关注该作者");
						tv_mzq_article_like_author.setTextColor(Color.parseColor("#8d8989"));
					} else if ("1".equals(resultBean.favoritepeople)) {
						tv_mzq_article_like_author.setText("已关注作者");
						tv_mzq_article_like_author.setTextColor(Color.parseColor("#E93E44"));
					}
				}
				
				ll_dashang.setOnClickListener(this);
				// A null or empty reward list hides the block and shows the time. Otherwise the
				// time is hidden, entry 0 fills the single line with rank 1 and entry 1, if
				// present, the second line with rank 2; further entries are not shown here.
				if(resultBean.cash.response == null || resultBean.cash.response.size() == 0){
					ll_dashang.setVisibility(View.GONE);
					tv_mzq_article_text_time.setVisibility(View.VISIBLE);
					tv_mzq_article_text_time.setText(DateUtil.longToString((Long.parseLong(resultBean.inputtime)) * 1000));
				}else{
					tv_mzq_article_text_time.setVisibility(View.GONE);
					CashBean.ResponseBean cashEntity1 = resultBean.cash.response.get(0);
					SpannableStringBuilder ssb1 = getDashangSSb(cashEntity1, 1);
					tv_dashang_single.setText(ssb1);
					tv_dashang_single.setVisibility(View.VISIBLE);
					tv_dashang_multiple.setVisibility(View.GONE);
					if(resultBean.cash.response.size() >= 2){
						CashBean.ResponseBean cashEntity2 = resultBean.cash.response.get(1);
						SpannableStringBuilder ssb2 = getDashangSSb(cashEntity2, 2);
						tv_dashang_multiple.setText(ssb2);
						tv_dashang_multiple.setVisibility(View.VISIBLE);
					}
			
				}
				
				tv_mzq_article_like_author.setOnClickListener(this);
				iv_mzq_article_text_ds.setOnClickListener(this);
				renderWaterWaveProgress(resultBean, resultBean.type);
				
			}else if("2".equals(resultBean.type)){
				tv_mzq_article_title.setVisibility(View.GONE);
				waterWaveProgress.setVisibility(View.GONE);
				tv_mouzhequan_article_text_hongbao.setVisibility(View.GONE);
				tv_mzq_article_like_author.setVisibility(View.GONE);
				iv_mzq_article_text_ds.setVisibility(View.GONE);
				tv_mzq_article_text_type_desc.setVisibility(View.GONE);
				ll_dashang.setVisibility(View.GONE);
			}
			// An empty or null usertitle shows a placeholder text instead.
			if(!TextUtils.isEmpty(resultBean.usertitle)){
				tv_mzq_article_position.setText(resultBean.usertitle);
			}else{
				tv_mzq_article_position.setText("职位信息待完善");
			}
			tv_left_desc.setText("阅读" + resultBean.viewinfo.views);
			
			// A null behavior leaves the like button's selected state as the previous bind set it.
			if(resultBean.behavior != null){
				if("0".equals(resultBean.behavior.digup)){
					tv_article_text_like.setSelected(false);
				}else{
					tv_article_text_like.setSelected(true);
				}
			}
			// diggs.total is turned into a String so setText shows the number instead of treating
			// it as a resource id.
			tv_article_text_like.setText(String.valueOf(resultBean.diggs.total));
			tv_article_text_like.setOnClickListener(this);
			
			tv_article_text_share.setText(resultBean.sharenum);
			tv_article_text_share.setOnClickListener(this);
			
			tv_article_text_comment.setText(resultBean.comments.cursor.total);
			tv_article_text_comment.setOnClickListener(this);
			
			iv_mzq_article_user_pic.setOnClickListener(this);
		}

		/**
		 * Builds "nickname 打赏 money 元钱,排名第 rank" with the nickname underlined and money and rank
		 * coloured. Example: money "12.50" is formatted to "12.5" and rank 2 gives "... 12.5
		 * 元钱,排名第 2".
		 */
		private SpannableStringBuilder getDashangSSb(CashBean.ResponseBean cashEntity, int rank){
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			SpannableString ssNickname = new SpannableString(cashEntity.nickname);
			ssNickname.setSpan(new UnderlineSpan(), 0, cashEntity.nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(ssNickname);
			ssb.append(" 打赏 ");
			String money = formatter.format(Double.valueOf(cashEntity.money));
			SpannableString ssMoney = new SpannableString(money);
			ssMoney.setSpan(new ForegroundColorSpan(0xFFFA6889), 0, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(ssMoney);
			ssb.append(" 元钱,排名第 ");
			SpannableString ssRank = new SpannableString(String.valueOf(rank));
			ssRank.setSpan(new ForegroundColorSpan(0xFFFA6889), 0, ssRank.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(ssRank);
			return ssb;
		}
		
		/**
		 * The ring colour comes from viewinfo.color and Color.parseColor throws
		 * IllegalArgumentException if it cannot parse it. The view count drives the ring and
		 * thresinfo times 100 the wave. A cash sum "12.8" is truncated to "￥12"; a null sum shows
		 * "￥0". Water and text colours depend on type, and other types keep the previous colours.
		 */
		private void renderWaterWaveProgress(MzqArticleTextHeaderNetBean.ResultBean resultBean, String type) {
			waterWaveProgress.setmRingColor(Color.parseColor(resultBean.viewinfo.color));   //环形颜色
			int views = resultBean.viewinfo.views;
			waterWaveProgress.setProgress(views);    //环形进度
			waterWaveProgress.setWaveProgress(resultBean.thresinfo * 100);   //波浪升高进度
			if(resultBean.cash.sum == null){
				tv_mouzhequan_article_text_hongbao.setText("￥0");
			}else{
				float sum = Float.valueOf(resultBean.cash.sum);
				int sum1 = (int)sum;
				tv_mouzhequan_article_text_hongbao.setText("￥" + sum1);
			}
			if("0".equals(type)){
				tv_mouzhequan_article_text_hongbao.setTextColor(Color.parseColor("#59F80B0B"));
				waterWaveProgress.setWaterColor(0x4D4AB5E7);
			}else if("1".equals(type)){
				waterWaveProgress.setWaterColor(0x994AB5E7);
				tv_mouzhequan_article_text_hongbao.setTextColor(Color.parseColor("#F80B0B"));
			}
			waterWaveProgress.setOnWaterWaveListener(new WaterWaveProgress.OnWaterWaveListener() {
				@Override
				public void onWaterWaveClick() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", resultBean.id);
					params.put("url", "https://article-app.example/mz/index.php?g=Appapi&m=Index&a=sponser");
					// Clicks are blocked while the request is in flight; every answer re-enables
					// them. Offline nothing is sent and no answer comes, so clicks stay on.
					if (VolleyUtil.isNetworkConnected(mContext)) {
						waterWaveProgress.setClickable(false);
					}
					VolleyUtil.sendOnlyNeedSidGetRequest(mContext, params, new VolleyUtil.IRequestCallback() {
						@Override
						public void success(String result) {
							waterWaveProgress.setClickable(true);
							// The dialog reads the parsed bean plus article id, category id and
							// type from the bundle; entrance names the screen it was opened from.
							WaterWaveNetBean bean = JsonParser.parse(result, WaterWaveNetBean.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", bean);
							bundle.putString("articleId", resultBean.id);
							bundle.putString("catId", resultBean.catid);
							bundle.putString("articleType", resultBean.type);
							bundle.putString("entrance", "rob_hongbao_dialog_from_mzq_article_text");
							MouzhequanQianghongbao1Dialog dialog = MouzhequanQianghongbao1Dialog.newInstance(bundle);
							dialog.show(mzqArticleTextActivity.getSupportFragmentManager(), null);
						}

						@Override
						public void onServerDataError() {
							waterWaveProgress.setClickable(true);
						}

						@Override
						public void fail(VolleyError error) {
							waterWaveProgress.setClickable(true);
						}
					});
					
				}
			});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_article_text_comment:// 评论数据点击
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					mListener.onMzqArticleTextHeaderShowOrHideInputMethod(null, false);
					break;
				case R.id.tv_article_text_share:// 文章分享点击
					mListener.onMzqArticleTextHeaderShareArticle();
					break;
				case R.id.tv_article_text_like:// 文章点赞点击
					likeArticle();
					break;
				// The reward block opens the ranking screen for this article id.
				case R.id.ll_dashang:
					intent = new Intent(mContext, DashangRankActivity.class);
					intent.putExtra("artid", resultBean.id);
					mContext.startActivity(intent);
					break;
				case R.id.iv_mzq_article_user_pic:
					// The author avatar opens that author's profile.
					intent = new Intent(mContext, OtherUserDetailActivity.class);
					intent.putExtra("uid", resultBean.userid);
					mContext.startActivity(intent);
					break;
				case R.id.tv_mzq_article_like_author:
					likeAutor();
					break;
				case R.id.iv_mzq_article_text_ds:
					// The listener gets the adapter's header bean, which is the same object this
					// holder bound as resultBean.
					mListener.onMzqArticleTextHeaderDashang((MzqArticleTextHeaderNetBean.ResultBean) MzqArticleTextAdapter.this.mMzqArticeTextHeaderBean);
				default:
					break;
			}
		}
		
		/**
		 * Offline it only shows a toast. Otherwise it posts the author id and flips the local
		 * follow state without waiting for a reply: null or "0" becomes "1" with the followed
		 * text, "1" becomes "0" with the follow text.
		 */
		private void likeAutor() {
			boolean networkConnected = VolleyUtil.isNetworkConnected(mContext);
			if(!networkConnected){
				ToastUtils.showToast(mContext, "网络异常");
			}else{
				Map<String, Object> likePeoParams = new HashMap<String, Object>();
				likePeoParams.put("peoid", resultBean.userid );
				likePeoParams.put("url",  "https://article-app.example/mz/index.php?g=Appapi&m=Favorite&a=favorpeoadd");
				VolleyUtil.sendOnlyNeedSidPostRequest(mContext, likePeoParams, new VolleyUtil.IRequestCallback() {
					@Override
					public void success(String result) {

					}

					@Override
					public void onServerDataError() {

					}

					@Override
					public void fail(VolleyError error) {

					}
				});
				
				if("0".equals(resultBean.favoritepeople) || resultBean.favoritepeople == null){
					tv_mzq_article_like_author.setText("已关注作者");
					tv_mzq_article_like_author.setTextColor(Color.parseColor("#ef6666"));
					resultBean.favoritepeople = "1";
				}else if("1".equals(resultBean.favoritepeople)){
					tv_mzq_article_like_author.setText("关注该作者");
					tv_mzq_article_like_author.setTextColor(Color.parseColor("#8d8989"));
					resultBean.favoritepeople = "0";
				}
			}
			
		}

		/**
		 * Scratch state for likeArticle; intent is reused by onClick for the reward ranking and
		 * profile screens.
		 */
		private BehaviorBean mBehaviorBean;
		private DiggsBean mDiggsBean;
		private List<DiggsBean.ResponseBean> mDiggsResponseBeanList;
		private Intent intent;
		private double contribution;
		
		
		/**
		 * Offline it only shows a toast. Unliking needs a non-empty likers list, otherwise it
		 * shows a toast and changes nothing. Either way the count, selected state and likers list
		 * change locally first, then the same diggs request is posted for like and unlike.
		 */
		private void likeArticle() {
			boolean networkConnected = VolleyUtil.isNetworkConnected(mContext);
			if(!networkConnected){
				ToastUtils.showToast(mContext, "网络异常");
			}else{
				mBehaviorBean = resultBean.behavior;
				mDiggsBean = resultBean.diggs;
				mDiggsResponseBeanList = mDiggsBean.response;
				// A missing behavior counts as not liked. The substitute is written back, so the
				// toggle below is kept for the next tap.
				if(mBehaviorBean == null){
					mBehaviorBean = resultBean.behavior = new BehaviorBean();
					mBehaviorBean.digup = "0";
				}
				// The shown contribution is a tenth of the stored "mlz" value: 3.0 gives 0.3,
				// shown as "0.3"; with nothing stored it is 0 and shows "0".
				contribution = PreferenceUtils.getFloat(mContext, "mlz", 0.0f) * 0.1;
				if("1".equals(mBehaviorBean.digup)){// 已点赞
					if(mDiggsResponseBeanList == null || mDiggsResponseBeanList.size() == 0){
						ToastUtils.showToast(mContext, "数据有异常");
						return;
					}
					tv_article_text_like.setSelected(false);
					mBehaviorBean.digup = "0";
					mDiggsBean.total = mDiggsBean.total - 1;
					tv_article_text_like.setText(String.valueOf(mDiggsBean.total));
					CustomContributionToastUtils.showContribution(mContext, "贡献值 - " + formatter.format(contribution));
					// Only the first liker entry whose userid equals the signed-in uid is removed.
					for (int i = 0; i < mDiggsBean.response.size(); i++) {
						if (PreferenceUtils.getString(mContext, "uid").equals(mDiggsBean.response.get(i).userid)) {
							mDiggsBean.response.remove(i);
							break;
						}
					}
				}else{
					tv_article_text_like.setSelected(true);
					mBehaviorBean.digup = "1";
					mDiggsBean.total = mDiggsBean.total + 1;
					tv_article_text_like.setText(String.valueOf(mDiggsBean.total));
					CustomContributionToastUtils.showContribution(mContext, "贡献值 + " + formatter.format(contribution));
					DiggsBean.ResponseBean responseBean = new DiggsBean.ResponseBean();
					responseBean.userid = PreferenceUtils.getString(mContext, "uid");
					responseBean.nickname = PreferenceUtils.getString(mContext, "nickname");
					// A null likers list is replaced by a new list so the user's entry can be put
					// at index 0.
					if(mDiggsResponseBeanList == null){
						mDiggsBean.response = new ArrayList<DiggsBean.ResponseBean>();
					}
					mDiggsBean.response.add(0, responseBean);
				}
				Map<String, Object> paramsDiggs = new HashMap<String, Object>();
				paramsDiggs.put("artid", resultBean.id);
				paramsDiggs.put("catid", resultBean.catid);
				paramsDiggs.put("url",  "https://article-app.example/mz/index.php?g=Appapi&m=Action&a=diggs");
				VolleyUtil.sendOnlyNeedSidPostRequest(mContext, paramsDiggs, new VolleyUtil.IRequestCallback() {
					@Override
					public void success(String result) {

					}

					@Override
					public void onServerDataError() {

					}

					@Override
					public void fail(VolleyError error) {

					}
				});
			}
		}

	}
	
	/**
	 * Common holder type for header, comment and footer rows; the adapter binds every row through
	 * renderView.
	 */
	public abstract class MzqArticleTextViewHolder extends RecyclerView.ViewHolder {
		protected Toast toast;

		/**
		 * Keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46" and 10.0 gives
		 * "10".
		 */
		protected DecimalFormat formatter = new DecimalFormat("#.##");

		public MzqArticleTextViewHolder(View itemView) {
			super(itemView);
		}

		public abstract void renderView(ArticleTextBean articleTextBean, int position);
	}

	/**
	 * 添加文章头部
	 * 
	 * @param mzqArticeTextHeaderBean
	 */
	public void addHeader(ArticleTextBean mzqArticeTextHeaderBean) {
		// The first header is announced as an insert and later ones as a change, so the
		// RecyclerView's item count stays in step with getHeaderItemCount.
		if (this.mMzqArticeTextHeaderBean == null) {
			this.mMzqArticeTextHeaderBean = mzqArticeTextHeaderBean;
			notifyHeaderItemInserted(0);
		} else {
			this.mMzqArticeTextHeaderBean = mzqArticeTextHeaderBean;
			notifyHeaderItemChanged(0);
		}
		// The cast means any header passed in must be a MzqArticleTextHeaderNetBean.ResultBean.
		MzqArticleTextHeaderNetBean.ResultBean resultBean = (MzqArticleTextHeaderNetBean.ResultBean) this.mMzqArticeTextHeaderBean;
		articleTitle = resultBean.title;
		description = resultBean.description;
		articleUrl = resultBean.url;
	}

	/**
	 * Repeated comments are first removed from the caller's own list. Example: 10 rows shown and 5
	 * arriving, 1 of them already seen, appends 4 rows at positions 10 to 13 and announces the
	 * range (10, 4).
	 */
	public void addData(List<ArticleTextBean> data) {
		removeDuplicateData(data);
		int oldSize = this.mzqArticleTextContentList.size();
		int extraSize = data.size();
		this.mzqArticleTextContentList.addAll(data);
		notifyContentItemRangeInserted(oldSize, extraSize);
	}

	/**
	 * Returns false and changes nothing if the comment id was seen before; otherwise the comment
	 * goes to the top of the list, and the header row is rebound as well.
	 */
	public boolean addAComment(ArticleTextBean articleTextBeanComment) {
		List<ArticleTextBean> dataList = new ArrayList<ArticleTextBean>(1);
		dataList.add(articleTextBeanComment);
		removeDuplicateData(dataList);
		if(dataList.size() == 1){
			mzqArticleTextContentList.add(0, articleTextBeanComment);
			notifyContentItemInserted(0);
			notifyHeaderItemChanged(0);
			return true;
		}
		return false;
	}

	/**
	 * Every item is cast to a comment ResponseBean. Ids repeated inside one batch are dropped too.
	 * After a removal i is decremented so the element that slid into slot i is checked next: [a,
	 * b, a] keeps a and b and removes the last a.
	 */
	private void removeDuplicateData(List<ArticleTextBean> data) {
		for (int i = 0; i < data.size(); i++) {
			ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean = (ArticleTextContentNetBean.ResultBean.ResponseBean) data.get(i);
			if (this.mUniqueCache.containsKey(mResponseBean.id)) {
				data.remove(i);
				i--;
			} else {
				this.mUniqueCache.put(mResponseBean.id, 1);
			}
		}
	}

	/**
	 * Clearing the header bean makes getHeaderItemCount return 0, and the emptied id cache lets
	 * reloaded comments be added again.
	 */
	public void clearData() {
		this.mMzqArticeTextHeaderBean = null;
		this.mzqArticleTextContentList.clear();
		mUniqueCache.clear();
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the screen: reply input (comment bean and true for a reply, null and false
	 * for a new comment), article share, reward with the header bean, and notice that the article
	 * page finished loading.
	 */
	public interface OnMzqArticleTextHeaderListener {
		void onMzqArticleTextHeaderShowOrHideInputMethod(ArticleTextContentNetBean.ResultBean.ResponseBean responseBean, boolean flag);
		void onMzqArticleTextHeaderShareArticle();
		void onMzqArticleTextHeaderDashang(MzqArticleTextHeaderNetBean.ResultBean resultBean);
		void onMzqArticleTextHeaderLoadFinish();
	}


}
