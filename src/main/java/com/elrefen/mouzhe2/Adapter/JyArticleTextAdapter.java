/*
 * Shows one article and its comments in a RecyclerView: an optional header row with the article,
 * then one row per comment, with row positions mapped by HeaderFooterStatusRecyclerViewAdapter.
 * The host sets the header through addHeader, appends pages of comments through addData, and puts
 * a newly posted comment at the top through addAComment. Both comment paths filter by comment id
 * through a shared cache, and clearData empties the header, the list and the cache together. The
 * header holder loads the article body into a WebView and reports back through the listener. Like
 * taps on either row kind send a request and change the shown count at once, without waiting for
 * the reply.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Activity.DaShangActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Bean.ArticleTextBean;
import com.elrefen.mouzhe2.Bean.ArticleTextContentNetBean;
import com.elrefen.mouzhe2.Bean.JyArticleTextHeaderNetBean;
import com.elrefen.mouzhe2.Bean.LikeUserNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.DateUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both holder kinds are inner classes, so they read the adapter's context, input method manager,
 * listener and collapsed-state map directly.
 */
public class JyArticleTextAdapter extends HeaderFooterStatusRecyclerViewAdapter<JyArticleTextAdapter.JyArticleTextViewHolder> {
    /**
     * Both holders use this to toggle the soft keyboard before they tell the listener about a
     * comment or reply action.
     */
    private final InputMethodManager imm;
    /**
     * Handed to ExpandableTextView together with the content position, so each comment's expanded
     * or collapsed state is kept by position across view recycling.
     */
    private final SparseBooleanArray mCollapsedStatus;
    /**
     * A null value means there is no header row, and getHeaderItemCount then reports 0.
     */
    private ArticleTextBean mJyArticeTextHeaderBean;
    /**
     * Newest posted comments go in at index 0, while pages from addData are appended at the end.
     */
    private List<ArticleTextBean> jyArticleTextContentList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnJyArticleTextHeaderListener mListener;
    String text;
    private String description;
    private String articleUrl;
    private String articleTitle;
    /**
     * Holds the ids of comments already accepted. The value is always 1 and only the keys matter.
     * clearData empties it, so a reload can accept the same ids again.
     */
    private Map<String, Integer> mUniqueCache = new HashMap<>();

    /**
     * The listener must not be null, because both holders call it without a check.
     */
    public JyArticleTextAdapter(Context context, OnJyArticleTextHeaderListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public JyArticleTextViewHolder createFooterStatusViewHolder(View v) {
        // The footer holder's renderView is empty, so no article or comment data is ever written
        // into the footer view.
        return new JyArticleTextViewHolder(v) {
            @Override
            public void renderView(ArticleTextBean mBean, int position) {}
        };
    }

    @Override
    protected int getHeaderItemCount() {
        return mJyArticeTextHeaderBean == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return jyArticleTextContentList.size();
    }

    @Override
    protected JyArticleTextViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        View v = mLayoutInflater.inflate(R.layout.item_jy_article_text_header, parent, false);
        return new JyArticleTextHeaderViewHolder(v);
    }

    @Override
    protected JyArticleTextViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View v = mLayoutInflater.inflate(R.layout.item_mzq_article_text_comment, parent, false);
        return new JyArticleTextContentViewHolder(v);
    }

    @Override
    protected void onBindHeaderItemViewHolder(JyArticleTextViewHolder headerViewHolder, int headerPosition) {
        // The header holder ignores the position argument and reads only the bean.
        headerViewHolder.renderView(mJyArticeTextHeaderBean, headerPosition);
    }

    @Override
    protected void onBindContentItemViewHolder(JyArticleTextViewHolder contentViewHolder, int contentPosition) {
        // contentPosition indexes the comment list directly, with the header row already left out
        // of the count.
        ArticleTextBean mzqArticleTextContentBean = jyArticleTextContentList.get(contentPosition);
        contentViewHolder.renderView(mzqArticleTextContentBean, contentPosition);
    }

    /**
     * Changes the caller's list in place. Duplicates are dropped before the list is appended. For
     * example, if A and B are already cached and the list is [B, C], the list becomes [C], oldSize
     * is 2, and the range (2, 1) is notified.
     */
    public void addData(List<ArticleTextBean> dataList) {
        // Removing duplicates before dataSize is read keeps the notified range equal to the number
        // of rows actually added.
        removeDuplicateData(dataList);
        int oldSize = jyArticleTextContentList.size();
        int dataSize = dataList.size();
        jyArticleTextContentList.addAll(dataList);
        notifyContentItemRangeInserted(oldSize, dataSize);
    }

    /**
     * Every element must be a comment ResponseBean, or the cast throws. Each id is cached as soon
     * as it is seen, so repeats inside the same list are dropped too: [X, X] becomes [X].
     */
    private void removeDuplicateData(List<ArticleTextBean> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean = (ArticleTextContentNetBean.ResultBean.ResponseBean) dataList.get(i);
            if (mUniqueCache.containsKey(mResponseBean.id)) {
                dataList.remove(i);
                // Stepping back after a removal makes the loop check the element that has shifted
                // into index i.
                i--;
            } else {
                mUniqueCache.put(mResponseBean.id, 1);
            }
        }
    }

    public void clearData() {
        mJyArticeTextHeaderBean = null;
        jyArticleTextContentList.clear();
        mUniqueCache.clear();
        // A full refresh is used because the header row and every comment row go away at once.
        notifyDataSetChanged();
    }

    /**
     * The first call inserts the header row. Later calls replace the bean and rebind the existing
     * row. The bean must be a JyArticleTextHeaderNetBean.ResultBean, because it is cast further
     * down.
     */
    public void addHeader(ArticleTextBean mJyArticeTextHeaderBean) {
        if (this.mJyArticeTextHeaderBean == null) {
            this.mJyArticeTextHeaderBean = mJyArticeTextHeaderBean;
            notifyHeaderItemInserted(0);
        } else {
            this.mJyArticeTextHeaderBean = mJyArticeTextHeaderBean;
            notifyHeaderItemChanged(0);
        }
        JyArticleTextHeaderNetBean.ResultBean mResultBean = (JyArticleTextHeaderNetBean.ResultBean) this.mJyArticeTextHeaderBean;
        description = mResultBean.description;
        articleUrl = mResultBean.url;
    }

    /**
     * Runs the single comment through the same duplicate filter. A comment whose id is already
     * shown returns false and changes nothing. A new one goes in at the top and returns true.
     */
    public boolean addAComment(ArticleTextBean mResponseBean) {
        boolean isAddSucceed = false;
        List<ArticleTextBean> responseBeanList = new ArrayList<>(1);
        responseBeanList.add(mResponseBean);
        removeDuplicateData(responseBeanList);
        // A size of 1 means the filter kept the comment, so its id has now been cached.
        if (responseBeanList.size() == 1) {
            jyArticleTextContentList.add(0, mResponseBean);
            notifyContentItemInserted(0);
            // Rebinding the header makes it render again from its bean. That reloads the WebView
            // and sets the comment count from comments.cursor.total.
            notifyHeaderItemChanged(0);
            isAddSucceed = true;
        }
        return isAddSucceed;
    }

    /**
     * A reply to a comment passes that comment and true. The header's own comment button passes
     * null and false.
     */
    public interface OnJyArticleTextHeaderListener {
        void onJyArticleTextHeaderShowOrHideInputMethod(ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean, boolean isShow);
        void onJyArticleTextHeaderLoadFinish();
        void onJyArticleTextHeaderShareArticle();
    }

    /**
     * Lets the adapter bind header, comment and footer rows through one renderView call. Each
     * subclass casts the bean to its own concrete type.
     */
    public abstract class JyArticleTextViewHolder extends RecyclerView.ViewHolder {
        protected Toast toast;
        /**
         * 设置数字的格式控制显示样式，最多保留两位小数。
         */
        protected DecimalFormat formatter = new DecimalFormat("#.##");

        public JyArticleTextViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 将数据填充至视图
         */
        public abstract void renderView(ArticleTextBean mArticleTextBean, int position);
    }

    /**
     * Keeps the bound comment in mResponseBean, so the click handlers act on whichever comment the
     * recycled view shows at the moment.
     */
    public class JyArticleTextContentViewHolder extends JyArticleTextViewHolder implements View.OnClickListener {
        private ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean;
        private ImageView mIvTextCommentUserPic;
        private TextView mTvTextCommentUserName;
        private TextView mTvTextCommentUserTitle;
        private ExpandableTextView mExpandTextView;
        private TextView mExpandableText;
        private TextView mTvMzqArticleTextCommentShare;
        private TextView mTvMzqArticleTextCommentLike;
        private TextView mTvMzqArticleTextCommentContent;

        public JyArticleTextContentViewHolder(View itemView) {
            super(itemView);
            mIvTextCommentUserPic = (ImageView) itemView.findViewById(R.id.iv_text_comment_user_pic);
            mTvTextCommentUserName = (TextView) itemView.findViewById(R.id.tv_text_comment_user_name);
            mTvTextCommentUserTitle = (TextView) itemView.findViewById(R.id.tv_text_comment_user_title);
            mExpandTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            mExpandableText = (TextView) itemView.findViewById(R.id.expandable_text);
            mTvMzqArticleTextCommentShare = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_share);
            mTvMzqArticleTextCommentLike = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_like);
            mTvMzqArticleTextCommentContent = (TextView) itemView.findViewById(R.id.tv_mzq_article_text_comment_content);
        }

        /**
         * 将评论数据填充至视图
         */
        @Override
        public void renderView(ArticleTextBean mArticleTextBean, int position) {
            mResponseBean = (ArticleTextContentNetBean.ResultBean.ResponseBean) mArticleTextBean;

            // The avatar URL is built from the commenter's user_id plus a fixed size suffix. The
            // placeholder shows until the image arrives.
            Glide.with(mContext)
                    .load("http://app-server.example/mz/d/file/avatar/000/00/00/" + mResponseBean.user_id + "_90x90.jpg")
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(mIvTextCommentUserPic);
            mIvTextCommentUserPic.setOnClickListener(this);
            mTvTextCommentUserName.setText(mResponseBean.author);
            mTvTextCommentUserTitle.setText(mResponseBean.usertitle);
            mExpandTextView.setText(mResponseBean.content, mCollapsedStatus, position);
            mExpandableText.setOnClickListener(this);
            mTvMzqArticleTextCommentLike.setText(mResponseBean.digup);
            // A self value of 0 means the current user has not liked the comment, and the selected
            // state sets how the like button looks.
            if (mResponseBean.self == 0) {
                mTvMzqArticleTextCommentLike.setSelected(false);
            } else {
                mTvMzqArticleTextCommentLike.setSelected(true);
            }
            mTvMzqArticleTextCommentLike.setOnClickListener(this);
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            mTvMzqArticleTextCommentShare.setVisibility(View.INVISIBLE); // 隐藏分享功能
            mTvMzqArticleTextCommentContent.setOnClickListener(this);

            // A reply is a comment whose parent_user_id is neither null nor "0". parent_author
            // must then be non-null, because its length is read.
            if (!"0".equals(mResponseBean.parent_user_id) && mResponseBean.parent_user_id != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                mTvMzqArticleTextCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
                ssb.append("回复 ");
                // With parent_author "Li" and content "ok", the text becomes "回复  Li : ok". Both
                // spans cover indices 0 to 3 of spanStr, that is " Li": the leading space and the
                // name, shown at 10dp in dark grey.
                SpannableString spanStr = new SpannableString(" " + mResponseBean.parent_author + " : " + mResponseBean.content);
                spanStr.setSpan(new AbsoluteSizeSpan(10, true), 0, mResponseBean.parent_author.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(0xFF333333), 0, mResponseBean.parent_author.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanStr);
                mTvMzqArticleTextCommentContent.setText(ssb);
            } else {
                // The text is set on every bind, so a recycled holder never keeps an earlier
                // comment's reply text.
                mTvMzqArticleTextCommentContent.setText(mResponseBean.content);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_text_comment_user_pic:
                    Intent intent = new Intent(mContext, OtherUserDetailActivity.class);
                    intent.putExtra("uid", mResponseBean.user_id); // 头像是评论者本人的, 回复也一样
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_mzq_article_text_comment_like:
                    commentLike();
                    break;
                case R.id.tv_mzq_article_text_comment_content:
                    // The commenter's id is compared with the uid saved in preferences. For the
                    // user's own comment the method shows a toast and returns before the keyboard
                    // is toggled.
                    if (mResponseBean.user_id.equals(PreferenceUtils.getString(mContext, "uid"))) {
                        ToastUtils.showToast(mContext, "不能评论自己");
                        return;
                    }
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换输入法
                    // Passes the comment so the host knows which comment the reply is aimed at.
                    mListener.onJyArticleTextHeaderShowOrHideInputMethod(mResponseBean, true);
                    break;
            }
        }

        /**
         * 喜欢或取消喜欢此条评论，发送网络请求
         */
        private void commentLike() {
            // Only the network state is checked here. The request is sent and the count changes
            // locally at once. The callbacks ignore the reply, so the number shown is always the
            // local one.
            if (!VolleyUtil.isNetworkConnected(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
            } else {
                Map<String, Object> params = new HashMap<>();
                // The target url travels in the same map as the comment id "cid".
                params.put("cid", mResponseBean.id);
                params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Action&a=commentdiggs");
                VolleyUtil.sendOnlyNeedSidPostRequest(mContext, params, new VolleyUtil.IRequestCallback() {

                    @Override
                    public void success(String response) {}

                    @Override
                    public void fail(VolleyError error) {}

                    @Override
                    public void onServerDataError() {}
                });
                // Toggles the like on the bean itself. For example, digup "5" with self 0 becomes
                // "6" with self 1, and the reverse tap brings it back to "5" with self 0.
                // Integer.valueOf throws if digup is not an integer string.
                if (mResponseBean.self == 0) { // 喜欢
                    mResponseBean.digup = String.valueOf(Integer.valueOf(mResponseBean.digup) + 1);
                    mResponseBean.self = 1;
                    mTvMzqArticleTextCommentLike.setSelected(true);
                } else { // 取消喜欢
                    mResponseBean.digup = String.valueOf(Integer.valueOf(mResponseBean.digup) - 1);
                    mResponseBean.self = 0;
                    mTvMzqArticleTextCommentLike.setSelected(false);
                }
                // The bean has been changed, so a later rebind of this row shows the same count.
                mTvMzqArticleTextCommentLike.setText(mResponseBean.digup);
                mTvMzqArticleTextCommentLike.setText(mResponseBean.digup);
            }
        }
    }

    /**
     * Binds the article itself: its body in a WebView, an author block chosen by nametype, the
     * read count, and the like, share and comment counts. resultBean keeps the bound article for
     * the click handlers.
     */
    public class JyArticleTextHeaderViewHolder extends JyArticleTextViewHolder implements View.OnClickListener {
        private double contribution;
        private List<JyArticleTextHeaderNetBean.ResultBean.DiggsBean.ResponseBean> mDiggsResponseBeanList;
        private JyArticleTextHeaderNetBean.ResultBean.BehaviorBean mBehaviorBean;
        private Intent intent;
        private ImageView ivJyArticleUserPic;
        private TextView tvJyArticleAuthor;
        private TextView tvJyArticleAuthorTitle;
        private TextView tvYyArticleTextTime;
        private WebView wvJyArticleText;
        private TextView tvJyArticleLikeAuthor;
        private TextView tvLeftDesc;
        private TextView tvArticleTextComment;
        private TextView tvArticleTextShare;
        private TextView tvArticleTextLike;
        JyArticleTextHeaderNetBean.ResultBean resultBean;
        public JyArticleTextHeaderViewHolder(View itemView) {
            super(itemView);
            ivJyArticleUserPic = (ImageView) itemView.findViewById(R.id.iv_jy_article_user_pic);
            tvJyArticleAuthor = (TextView) itemView.findViewById(R.id.tv_jy_article_author);
            tvJyArticleAuthorTitle = (TextView) itemView.findViewById(R.id.tv_jy_article_author_title);
            tvYyArticleTextTime = (TextView) itemView.findViewById(R.id.tv_jy_article_text_time);
            wvJyArticleText = (WebView) itemView.findViewById(R.id.wv_jy_article_text);
            tvJyArticleLikeAuthor = (TextView) itemView.findViewById(R.id.tv_jy_article_like_author);
            tvLeftDesc = (TextView) itemView.findViewById(R.id.tv_left_desc);
            tvArticleTextComment = (TextView) itemView.findViewById(R.id.tv_article_text_comment);
            tvArticleTextShare = (TextView) itemView.findViewById(R.id.tv_article_text_share);
            tvArticleTextLike = (TextView) itemView.findViewById(R.id.tv_article_text_like);
        }

        @Override
        public void renderView(ArticleTextBean mArticleTextBean, int position) {
            // The bean must be a JyArticleTextHeaderNetBean.ResultBean.
            resultBean = (JyArticleTextHeaderNetBean.ResultBean) mArticleTextBean;

            wvJyArticleText.requestFocus();
            // resultBean.content is a path that is appended to the server host to form the page
            // address.
            wvJyArticleText.loadUrl("http://app-server.example" + resultBean.content);

            wvJyArticleText.getSettings().setJavaScriptEnabled(true);

            // Every header rebind, including the one addAComment triggers, loads the page again,
            // so onPageFinished and the listener's load-finished callback can run more than once.
            wvJyArticleText.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true with no other handling means link taps inside the article
                    // open nothing.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    mListener.onJyArticleTextHeaderLoadFinish();
                }
            });

            // Unlike a comment avatar, this URL adds no size suffix after userid.
            Glide.with(mContext)
                    .load("http://app-server.example/mz/d/file/avatar/000/00/00/" + resultBean.userid)
                    .centerCrop()
                    .placeholder(R.drawable.head_img_default)
                    .crossFade()
                    .into(ivJyArticleUserPic);

            // nametype "0" shows the name and the title, with placeholder text when the title is
            // empty. "1" shows only the name. "2" puts the title, or the placeholder, in the
            // author slot and hides the title view. Any other value leaves these views as they
            // were.
            if ("0".equals(resultBean.nametype)) {
                tvJyArticleAuthor.setText(resultBean.username);

                if (!TextUtils.isEmpty(resultBean.usertitle)) {
                    tvJyArticleAuthorTitle.setText(resultBean.usertitle);
                } else {
                    tvJyArticleAuthorTitle.setText("职位信息待完善");
                }

                // inputtime is read as seconds and multiplied by 1000 into milliseconds, so
                // "1500000000" becomes 1500000000000. Long.parseLong throws on null or non-numeric
                // text.
                tvYyArticleTextTime.setText(DateUtil.longToString(Long.parseLong(resultBean.inputtime)*1000L));
            } else if ("1".equals(resultBean.nametype)) {
                tvJyArticleAuthorTitle.setVisibility(View.GONE);
                tvJyArticleAuthor.setText(resultBean.username);
                tvYyArticleTextTime.setText(DateUtil.longToString(Long.parseLong(resultBean.inputtime)*1000L));
            } else if ("2".equals(resultBean.nametype)) {
                tvJyArticleAuthorTitle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(resultBean.usertitle)) {
                    tvJyArticleAuthor.setText(resultBean.usertitle);
                } else {
                    tvJyArticleAuthor.setText("职位信息待完善");
                }
                tvYyArticleTextTime.setText(DateUtil.longToString(Long.parseLong(resultBean.inputtime)*1000L));
            }

            tvLeftDesc.setText("阅读 " + resultBean.views);

            tvJyArticleLikeAuthor.setOnClickListener(this);

            // behavior holds the current user's own state. Treating it as null, or its digup as
            // null or "0", all mean the article is not liked.
            if (resultBean.behavior != null) {
                if ("0".equals(resultBean.behavior.digup) || resultBean.behavior.digup == null) { // 用户还没有喜欢过该文章
                    tvArticleTextLike.setSelected(false);
                } else { // 用户已经喜欢过该文章
                    tvArticleTextLike.setSelected(true);
                }
            } else {
                tvArticleTextLike.setSelected(false);
            }
            tvArticleTextLike.setText(String.valueOf(resultBean.digup));
            tvArticleTextLike.setOnClickListener(this);

            tvArticleTextShare.setText(resultBean.sharenum);
            tvArticleTextShare.setOnClickListener(this);

            // comments and its cursor must both be non-null for the total to be read.
            tvArticleTextComment.setText(resultBean.comments.cursor.total);
            tvArticleTextComment.setOnClickListener(this);

            ivJyArticleUserPic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_article_text_comment:
                    // Toggles the keyboard for a comment on the article, so the listener gets no
                    // comment and false.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换输入法
                    mListener.onJyArticleTextHeaderShowOrHideInputMethod(null, false);
                    break;
                case R.id.tv_article_text_share:
                    mListener.onJyArticleTextHeaderShareArticle();
                    break;
                case R.id.tv_article_text_like:
                    likeArticle();
                    break;
                case R.id.iv_jy_article_user_pic:
                    intent = new Intent(mContext, OtherUserDetailActivity.class);
                    intent.putExtra("uid", resultBean.userid);
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_jy_article_like_author:
                    likeAutor();
                    break;
                case R.id.tv_jy_article_text_ds:
                    intent = new Intent(mContext, DaShangActivity.class);
                    // Passes the article id and category id to the next screen under the keys
                    // "artId" and "catId".
                    intent.putExtra("artId", resultBean.id);
                    intent.putExtra("catId", resultBean.catid);
                    mContext.startActivity(intent);
                    break;
            }
        }

        /**
         * 关注作者
         */
        private void likeAutor() {
            // Follows the article's author. The reply's message text decides which toast is shown.
            // Failures show nothing, because those callbacks are empty.
            if (!VolleyUtil.isNetworkConnected(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("peoid", resultBean.userid);
                params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Favorite&a=favorpeoadd");
                VolleyUtil.sendOnlyNeedSidPostRequest(mContext, params, new VolleyUtil.IRequestCallback() {

                    @Override
                    public void success(String response) {
                        LikeUserNetBean mLikePeopleNetBean = JsonParser.parse(response, LikeUserNetBean.class);
                        String message = mLikePeopleNetBean.getMessage();
                        // This message, returned when the user is already followed, is compared as
                        // an exact string.
                        if ("已收藏过该用户".equals(message)) {
                            ToastUtils.showToast(mContext, "已关注过该用户");
                        } else {
                            ToastUtils.showToast(mContext, "关注成功");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {}

                    @Override
                    public void onServerDataError() {}
                });
            }
        }

        /**
         * 喜欢或取消喜欢文章
         */
        private void likeArticle() {
            // Flips the article like locally first and then sends the request. The same endpoint
            // and the same parameters are used for both like and unlike.
            if (!VolleyUtil.isNetworkConnected(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
            } else {
                mBehaviorBean = resultBean.behavior;
                // Creates a behavior with digup "0" when the server sent none, and attaches it to
                // the bean, so the next tap and later rebinds see the new state.
                if (mBehaviorBean == null) {
                    mBehaviorBean = new JyArticleTextHeaderNetBean.ResultBean.BehaviorBean();
                    mBehaviorBean.digup = "0";
                    resultBean.behavior = mBehaviorBean;
                }

                // "1" means liked. For example, a total of "10" with behavior "1" becomes "9" with
                // behavior "0". Integer.valueOf throws if the total is not an integer string.
                if ("1".equals(mBehaviorBean.digup)) {
                    tvArticleTextLike.setSelected(false);
                    mBehaviorBean.digup = "0";
                    resultBean.digup = String.valueOf(Integer.valueOf(resultBean.digup) - 1);
                    tvArticleTextLike.setText(String.valueOf(resultBean.digup));
                } else {
                    tvArticleTextLike.setSelected(true);
                    mBehaviorBean.digup = "1";
                    resultBean.digup = String.valueOf(Integer.valueOf(resultBean.digup) + 1);
                    tvArticleTextLike.setText(String.valueOf(resultBean.digup));
                }

                // The article is identified by its id and category id, and the url goes in the
                // same map as these fields.
                Map<String, Object> paramsDiggs = new HashMap<>();
                paramsDiggs.put("artid", resultBean.id);
                paramsDiggs.put("catid", resultBean.catid);
                paramsDiggs.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Action&a=diggs");

                VolleyUtil.sendOnlyNeedSidPostRequest(mContext, paramsDiggs, new VolleyUtil.IRequestCallback() {

                    @Override
                    public void success(String response) {}

                    @Override
                    public void fail(VolleyError error) {}

                    @Override
                    public void onServerDataError() {}
                });
            }
        }
    }
}
