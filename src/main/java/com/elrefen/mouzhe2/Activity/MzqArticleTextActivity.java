/*
 * Displays one article as a header row followed by pages of its comments in a pull-to-refresh
 * RecyclerView, and lets the user post comments or replies, share, bookmark, report and reward the
 * article. onStart calls onRefresh until a comment page has arrived; onRefresh clears the adapter
 * and requests the header, and the adapter's header-finished callback requests a comment page and
 * installs the scroll listener that pages further through onLoadMore. The fields loading, mPage
 * and noMore keep refresh and paging from overlapping and track how far the comments go.
 * mHeaderResultBean is edited in place after a comment or share, redrawn through the adapter, and
 * written to preferences when the screen is left from one of two entrances.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Adapter.MzqArticleTextAdapter;
import com.elrefen.mouzhe2.Bean.ArticleTextBean;
import com.elrefen.mouzhe2.Bean.ArticleTextContentNetBean;
import com.elrefen.mouzhe2.Bean.CollectionArticleNetBean;
import com.elrefen.mouzhe2.Bean.CommentResultNetBean;
import com.elrefen.mouzhe2.Bean.MzqArticleTextHeaderNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.CustomContributionToastUtils;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ShareUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.View.KeyboardListenerRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the comment page responses itself through success, fail and onServerDataError; the
 * header, comment posting, bookmark and share requests use their own anonymous callbacks, and the
 * header's callback forwards its failures into these.
 */
public class MzqArticleTextActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback {
    private Intent mIntent;
    private Toolbar toolbar_mzq_article_text;
    private String mArticleId;
    private String mCatId;
    private RecyclerView rv;
    private MzqArticleTextAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager llm;
    /**
     * Position of the last visible row, refreshed on each scroll event by the listener that is set
     * up once the header finishes.
     */
    private int lastVisibleItem;
    /**
     * 1-based page of comments last requested; onRefresh resets it to 1, onLoadMore raises it
     * before a request, and fail steps it back for pages above 1.
     */
    private int mPage = 1;
    /**
     * Comments asked for per page; a page holding fewer than this many is taken as the last one,
     * so the footer is hidden.
     */
    private int mPageSize = 5;
    /**
     * True while a refresh or comment page request is in flight; onRefresh and onLoadMore both do
     * nothing while it is set, and success or fail clear it.
     */
    private boolean loading = false;
    private RelativeLayout rl_comment;
    private List<ArticleTextContentNetBean.ResultBean.ResponseBean> list;
    /**
     * Counts comment pages that came back empty since the last refresh; once it reaches 2,
     * onLoadMore stops asking for more.
     */
    private int noMore = 0;
    public EditText et_comment;
    private InputMethodManager imm;
    /**
     * Comment that a reply targets, set from the adapter's callback; sendComment reads it only
     * while mIsCommentComment is true.
     */
    private ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean;
    private boolean mIsCommentComment;
    /**
     * Set by the first comment page response, so that onStart does not reload when the activity
     * comes back into view.
     */
    private boolean dataLoaded = false;

    private String entrance;
    /**
     * Article header from the last successful header request; while it is null, sharing does
     * nothing, posted comments skip the header counters, and handleBack hands nothing back.
     */
    private MzqArticleTextHeaderNetBean.ResultBean mHeaderResultBean;
    private TextView tv_send_comment;
    private KeyboardListenerRelativeLayout rl_mzq_article_text;
    /**
     * Set when opened from the all-comments entrance, so that the first page of comments scrolls
     * past the header; cleared after that one use.
     */
    private boolean isNeedScrollComment;
    /**
     * Reused buffer for one page of comments: cleared and refilled in success before being passed
     * to the adapter.
     */
    private List<ArticleTextBean> mzqArticleTextContentList = new ArrayList<ArticleTextBean>();
    /**
     * Formats contribution bonuses with at most two decimals and no trailing zeros, e.g. 7.0
     * becomes 7 and 1.25 stays 1.25.
     */
    private DecimalFormat formatter = new DecimalFormat("#.##");
    /**
     * Last bonus shown, computed from the stored mlz value times 0.7 for a first comment or 0.2
     * for a first share.
     */
    double contribution;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mzq_article_text);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        toolbar_mzq_article_text = (Toolbar) findViewById(R.id.toolbar_mzq_article_text);

        setSupportActionBar(toolbar_mzq_article_text);
        toolbar_mzq_article_text.setNavigationIcon(R.drawable.ic_navigation);
        toolbar_mzq_article_text.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rl_mzq_article_text = (KeyboardListenerRelativeLayout) findViewById(R.id.rl_mzq_article_text);
        rv = (RecyclerView) findViewById(R.id.rv);
        // The adapter reports header events back through this listener: header loaded, open the
        // input for a comment or reply, share, and reward.
        adapter = new MzqArticleTextAdapter(this, new MzqArticleTextAdapter.OnMzqArticleTextHeaderListener() {
            @Override
            public void onMzqArticleTextHeaderLoadFinish() {
                // Loads the page held in mPage, which onRefresh has just reset to 1.
                requestContent();
                // Scroll-driven paging is attached here, after the first comment request has gone
                // out, so onLoadMore cannot be reached by scrolling before the header is in place.
                rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleItem = llm.findLastVisibleItemPosition();
                        int totalItemCount = llm.getItemCount();
                        // Loads more when the last visible row is within two of the end while
                        // scrolling down, e.g. with 12 rows, reaching index 10 calls onLoadMore;
                        // scrolls with dy of zero or less never do.
                        if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                            onLoadMore();
                        }
                    }
                });
            }

            @Override
            public void onMzqArticleTextHeaderShowOrHideInputMethod(ArticleTextContentNetBean.ResultBean.ResponseBean bean, final boolean isCommentComment) {
                // Stores the reply target and mode for sendComment to build the parent id from;
                // the keyboard hide listener later resets the mode to a plain comment.
                mResponseBean = bean;
                mIsCommentComment = isCommentComment;
                if (mIsCommentComment) {
                    // In reply mode the hint names the author being answered; otherwise it shows
                    // the plain comment prompt.
                    et_comment.setHint("回复" + mResponseBean.author);
                } else {
                    et_comment.setHint("请输入评论");
                }
                et_comment.requestFocus();
            }

            @Override
            public void onMzqArticleTextHeaderShareArticle() {
                shareArticle();
            }

            @Override
            public void onMzqArticleTextHeaderDashang(MzqArticleTextHeaderNetBean.ResultBean bean) {
                Intent startIntent = new Intent(MzqArticleTextActivity.this, DaShangActivity.class);
                startIntent.putExtra("artid", bean.id);
                startIntent.putExtra("catid", bean.catid);
                // Request code 6 is matched in onActivityResult, where a RESULT_OK from the reward
                // screen reloads the article.
                startActivityForResult(startIntent, 6);
            }
        });
        // llm is kept in a field because the scroll listener reads positions from it; on the next
        // line change animations are switched off so that rebinding a row after addHeader or
        // addAComment does not cross-fade it.
        llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh calls onRefresh on this activity, the same method that onStart and a
        // completed reward use.
        swipeRefreshLayout.setOnRefreshListener(this);
        rl_comment = (RelativeLayout) findViewById(R.id.include_mzq_article_text_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);

        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
    }

    @Override
    protected void initData() {
        // Reads the article and category ids sent with every request here, plus the entrance tag
        // that controls the initial scroll and what handleBack hands back.
        mIntent = getIntent();
        if (mIntent != null) {
            mArticleId = mIntent.getStringExtra("artid");
            mCatId = mIntent.getStringExtra("catid");

            entrance = mIntent.getStringExtra("entrance");
            if ("mzq_article_text_entrance_from_mzq_list_all_comment".equals(entrance)) {
                isNeedScrollComment = true;
            }
        }
    }

    @Override
    protected void initListener() {
        toolbar_mzq_article_text.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleBack runs before finish so any result is set before the activity closes.
                handleBack();
                finish();
            }
        });
        // The activity itself is the click listener; onClick routes the send button to
        // sendComment.
        tv_send_comment.setOnClickListener(this);
        rl_mzq_article_text.setKeyBordStateListener(new KeyboardListenerRelativeLayout.OnKeyBordStateListener() {
            @Override
            public void onHideKeyboard() {
                et_comment.setHint("请输入评论");
                mIsCommentComment = false;
            }

            @Override
            public void onShowKeyboard() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_comment:
                sendComment(v);
                break;
        }
    }

    /**
     * Validates the input, sends it as a new comment or a reply, and on success inserts it locally
     * into both the comment list and the header's data instead of reloading. The input is cleared
     * before the request and refilled from the captured text if the request fails.
     */
    private void sendComment(final View v) {
        final String comment = et_comment.getText().toString().trim();

        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast(this, "评论内容不能为空");
        } else if (comment.length() > 250) {
            // Over 250 characters the toast reports the excess, e.g. 260 characters reports 10.
            ToastUtils.showToast(this, "评论最多250字,您已超过" + (comment.length() - 250) + "个字");
        } else if (!VolleyUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络异常");
        } else {
            // The reply target is captured now in a final local so the success callback still
            // attaches the right parent even if another comment is selected while the request is
            // pending.
            final ArticleTextContentNetBean.ResultBean.ResponseBean parent = mIsCommentComment ? mResponseBean : null;
            et_comment.setText("");
            et_comment.setHint("");
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            Map<String, Object> mapCommentParams = new HashMap<>();
            mapCommentParams.put("artid", mArticleId);
            mapCommentParams.put("catid", mCatId);
            mapCommentParams.put("content", comment);
            // Top-level comments are sent with parent 0; replies carry the id of the comment being
            // answered.
            if (mIsCommentComment) {
                mapCommentParams.put("parent", mResponseBean.id);
            } else {
                mapCommentParams.put("parent", "0");
            }
            mapCommentParams.put("url", "https://portal.example/mz/index.php?g=Appapi&m=Comments&a=add");
            VolleyUtil.sendOnlyNeedSidPostRequest(this, mapCommentParams, new VolleyUtil.IRequestCallback() {
                @Override
                public void success(String result) {
                    // The response supplies only the new comment id; the rest of the row is built
                    // from the user's stored profile and the sent text, with share and like counts
                    // starting at zero.
                    CommentResultNetBean commentResultNetBean = JsonParser.parse(result, CommentResultNetBean.class);
                    ArticleTextContentNetBean.ResultBean.ResponseBean bean = new ArticleTextContentNetBean.ResultBean.ResponseBean();
                    bean.author = PreferenceUtils.getString(MzqArticleTextActivity.this, "nickname");
                    bean.user_id = PreferenceUtils.getString(MzqArticleTextActivity.this, "uid");
                    bean.usertitle = PreferenceUtils.getString(MzqArticleTextActivity.this, "usertitle");
                    bean.content = comment;
                    bean.sharenum = "0";
                    bean.digup = "0";
                    bean.self = 0;
                    bean.id = commentResultNetBean.result.cmtid;
                    // For a reply, the parent's author, user id and comment id are copied so the
                    // row can show whom it answers.
                    if (parent != null) {
                        bean.parent_author = parent.author;
                        bean.parent_user_id = parent.user_id;
                        bean.parent = parent.id;
                    }
                    // the header's counts, once the header has loaded
                    if (mHeaderResultBean != null) {
                        // A missing behavior block is created so the counters below can be
                        // written.
                        if (mHeaderResultBean.behavior == null) {
                            mHeaderResultBean.behavior = new MzqArticleTextHeaderNetBean.ResultBean.BehaviorBean();
                        }
                        String commentCount = mHeaderResultBean.behavior.comment;
                        // first comment by this user earns a contribution bonus
                        if ("0".equals(commentCount) || commentCount == null) {
                            float mlz = PreferenceUtils.getFloat(MzqArticleTextActivity.this, "mlz", 0);
                            // The bonus is 70% of the stored mlz value, e.g. mlz 10 shows 7.
                            contribution = mlz * 0.7;
                            CustomContributionToastUtils.showContribution(MzqArticleTextActivity.this, "贡献值 + " + formatter.format(contribution));
                        }
                        // Raises this user's comment count on the header, treating a missing count
                        // as zero, so a later comment in the same session earns no bonus.
                        mHeaderResultBean.behavior.comment = String.valueOf(commentCount == null ? 1 : Integer.valueOf(commentCount) + 1);
                        // The article's total comment count rises by one as well.
                        mHeaderResultBean.comments.cursor.total = String.valueOf(Integer.valueOf(mHeaderResultBean.comments.cursor.total) + 1);
                        if (mHeaderResultBean.comments.response == null || "".equals(mHeaderResultBean.comments.response)) {
                            mHeaderResultBean.comments.response = new ArrayList<MzqArticleTextHeaderNetBean.ResultBean.CommentsBean.ResponseBean>();
                        }
                        // The new comment is written to JSON and read back as the header's own
                        // comment type, converting between the two bean classes, then put at the
                        // front of the header's comment list.
                        String strComment = JsonParser.convertString(bean);
                        MzqArticleTextHeaderNetBean.ResultBean.CommentsBean.ResponseBean headerComment = JsonParser.parse(strComment, MzqArticleTextHeaderNetBean.ResultBean.CommentsBean.ResponseBean.class);
                        mHeaderResultBean.comments.response.add(0, headerComment);
                    }
                    // When the adapter reports the comment was added, the list scrolls to position
                    // 1, just below the header row.
                    if (adapter.addAComment(bean)) {
                        rv.smoothScrollToPosition(1);
                    }
                    // Reply mode ends after a successful post.
                    mIsCommentComment = false;
                }

                @Override
                public void fail(VolleyError error) {
                    // nothing was saved: the comment goes back into the input
                    et_comment.setText(comment);
                }

                @Override
                public void onServerDataError() {
                    // A server data error is handled like a failed request: the text goes back
                    // into the input.
                    et_comment.setText(comment);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first show and on each return to the foreground; the reload stops
        // happening once a comment page has been received.
        if (!dataLoaded) {
            onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is in flight, so a pull cannot reset mPage under a pending page
        // load.
        if (!loading) {
            if (!VolleyUtil.isNetworkConnected(this)) {
                ToastUtils.showToast(this, "当前网络不可用");
                // Offline, the spinner is stopped and nothing is cleared, so the current rows stay
                // visible.
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
            } else {
                // The adapter is emptied and the header requested; comments follow once the
                // adapter reports the header as loaded.
                adapter.clearData();
                requestHeader();
                noMore = 0;
                loading = true;
                mPage = 1;
                adapter.setFooterLoading();
                // Pull-to-refresh stays disabled until success or fail turns it back on.
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Asks for page mPage of the article's comments; the response lands in this activity's
     * success, fail or onServerDataError.
     */
    private void requestContent() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://portal.example/mz/index.php?g=Appapi&m=Comments&a=getcomments");
        params.put("page", String.valueOf(mPage));
        params.put("size", String.valueOf(mPageSize));
        params.put("id", mArticleId);
        params.put("catid", mCatId);
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, this);
        if (!VolleyUtil.isNetworkConnected(this)) {
            fail(null); // 没有网络时请求不会回调
        }
    }

    /**
     * Fetches the article header; on status 1 it is stored in mHeaderResultBean and given to the
     * adapter, while failures go through the same fail path as comment pages, clearing loading and
     * the swipe state.
     */
    private void requestHeader() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mArticleId);
        params.put("catid", mCatId);
        params.put("url", "https://portal.example/mz/index.php?g=Appapi&m=Index&a=shows");
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                MzqArticleTextHeaderNetBean netHeaderBean = JsonParser.parse(result, MzqArticleTextHeaderNetBean.class);
                if (netHeaderBean.getStatus() == 1) {
                    mHeaderResultBean = netHeaderBean.result;
                    adapter.addHeader(mHeaderResultBean);
                    // Scrolls back to the top so the freshly added header is visible.
                    rv.smoothScrollToPosition(0);
                }
            }

            @Override
            public void fail(VolleyError error) {
                MzqArticleTextActivity.this.fail(error);
            }

            @Override
            public void onServerDataError() {
                MzqArticleTextActivity.this.onServerDataError();
            }
        });

    }

    @Override
    public void success(String result) {
        dataLoaded = true;
        ArticleTextContentNetBean articleTextContentNetBean = JsonParser.parse(result, ArticleTextContentNetBean.class);
        // A fail state only shows the server's message; any result present is still processed
        // below.
        if ("fail".equals(articleTextContentNetBean.getState())) {
            ToastUtils.showToast(this, articleTextContentNetBean.getMessage());
        }
        if (articleTextContentNetBean.result != null) {
            list = articleTextContentNetBean.result.response;
            mzqArticleTextContentList.clear();
            if (list != null) {
                mzqArticleTextContentList.addAll(list);
                // The one-time jump past the header happens with the first page whose list is not
                // null.
                if (isNeedScrollComment) {
                    rv.scrollToPosition(1);
                    isNeedScrollComment = false;
                }
            }
            if (mzqArticleTextContentList == null || mzqArticleTextContentList.isEmpty()) {
                if (mPage == 1) {

                } else {

                }
                // An empty page increments noMore and hides the footer; after two such pages
                // onLoadMore stops requesting.
                noMore++;
                if (mPage == 1) {
                    adapter.hideFooter();
                } else {
                    adapter.hideFooter();
                }
            } else {
                adapter.addData(mzqArticleTextContentList);
                // A short page ends paging visually, e.g. 3 comments with mPageSize 5 hides the
                // footer, while a full page of 5 leaves the normal footer for the next scroll.
                if (mzqArticleTextContentList.size() < mPageSize) {
                    adapter.hideFooter();
                } else {
                    adapter.setFooterNormal();
                }
            }
            // Page 1 is the one onRefresh starts, so in success only that page stops the refresh
            // spinner.
            if (mPage == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(true);
            loading = false;
        } else {
            // A response with no result is treated as a failure.
            fail(null);
        }
    }

    @Override
    public void fail(VolleyError error) {
        // Shared failure path for the header, comment pages, server data errors and missing
        // results; clearing loading lets refresh and paging run again.
        loading = false;
        // a failed later page is given back, so the next scroll asks for it again
        if (mPage > 1) {
            mPage--;
        }
        // After any failure the footer returns to its normal state and pull-to-refresh is
        // re-enabled.
        adapter.setFooterNormal();
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onServerDataError() {
        fail(null);
    }

    public void onLoadMore() {
        // Nothing happens once noMore reaches 2 or while another request is running.
        if (noMore >= 2) {

        } else {
            if (loading) {

            } else {
                loading = true;
                // mPage is raised before requestContent reads it.
                mPage++;
                adapter.setFooterLoading();
                swipeRefreshLayout.setEnabled(false);
                requestContent();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article_text_overflow, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options menu offers share, bookmark and report; the method returns true for every
        // item.
        switch (item.getItemId()) {
            case R.id.menu_article_text_share:
                shareArticle();
                break;
            case R.id.menu_article_text_collection:
                Map<String, Object> collectionArticleMap = new HashMap<>();
                collectionArticleMap.put("artid", mArticleId);
                collectionArticleMap.put("catid", mCatId);
                collectionArticleMap.put("url", "https://portal.example/mz/index.php?g=Appapi&m=Favorite&a=favoriteadd");
                // Bookmarks the article; failures and server data errors are ignored and show
                // nothing.
                VolleyUtil.sendOnlyNeedSidPostRequest(this, collectionArticleMap, new VolleyUtil.IRequestCallback() {
                    @Override
                    public void success(String result) {
                        CollectionArticleNetBean bean = JsonParser.parse(result, CollectionArticleNetBean.class);
                        // The server's already-bookmarked message is shown as it is; any other
                        // parsed response is reported as a successful bookmark.
                        if ("该信息已经收藏过了！".equals(bean.getMessage())) {
                            ToastUtils.showToast(MzqArticleTextActivity.this, bean.getMessage());
                        } else {
                            ToastUtils.showToast(MzqArticleTextActivity.this, "收藏成功");
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                    }

                    @Override
                    public void onServerDataError() {

                    }
                });
                break;
            case R.id.menu_article_text_report:
                // The report screen gets the same article and category ids.
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("artid", mArticleId);
                intent.putExtra("catid", mCatId);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Opens the share sheet with the header's title, description and a page link built from the
     * header's url, and on completion records the share and updates the header locally.
     */
    private void shareArticle() {
        // nothing to share until the header has loaded
        if (mHeaderResultBean == null) {
            return;
        }
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.showShare(MzqArticleTextActivity.this, mHeaderResultBean.title, mHeaderResultBean.description, "http://portal.example" + mHeaderResultBean.url, new ShareUtils.OnShareCallback() {
            @Override
            public void onComplete(String sharePlatform) {
                // The network is checked after the share sheet finishes; offline, only a toast is
                // shown and nothing is recorded.
                if (!VolleyUtil.isNetworkConnected(MzqArticleTextActivity.this)) {
                    ToastUtils.showToast(MzqArticleTextActivity.this, "网络异常");
                } else {

                    ToastUtils.showToast(MzqArticleTextActivity.this, "分享成功");
                    Map<String, Object> paramsDiggs = new HashMap<String, Object>();
                    paramsDiggs.put("artid", mHeaderResultBean.id);
                    paramsDiggs.put("catid", mHeaderResultBean.catid);
                    paramsDiggs.put("sid", PreferenceUtils.getString(MzqArticleTextActivity.this, "sid"));
                    paramsDiggs.put("url", "https://portal.example/mz/index.php?g=Appapi&m=Action&a=share");
                    paramsDiggs.put("to", sharePlatform);
                    // The share is reported to the server together with the platform name; the
                    // response is not used.
                    VolleyUtil.sendOnlyNeedSidPostRequest(MzqArticleTextActivity.this, paramsDiggs, new VolleyUtil.IRequestCallback() {
                        @Override
                        public void success(String result) {

                        }

                        @Override
                        public void fail(VolleyError error) {

                        }

                        @Override
                        public void onServerDataError() {

                        }
                    });
                    // first share by this user earns a contribution bonus
                    if (mHeaderResultBean.behavior == null || "0".equals(mHeaderResultBean.behavior.share)) {
                        float mlz = PreferenceUtils.getFloat(MzqArticleTextActivity.this, "mlz", 0);
                        // The share bonus is 20% of mlz, e.g. mlz 10 shows 2.
                        contribution = mlz * 0.2;
                        CustomContributionToastUtils.showContribution(MzqArticleTextActivity.this, "贡献值 + " + formatter.format(contribution));
                    }

                    // sharenum is kept as a string, so it is parsed, raised by one and written
                    // back.
                    mHeaderResultBean.sharenum = String.valueOf(Integer.valueOf(mHeaderResultBean.sharenum) + 1);

                    // Each sharer's user id is written to the log.
                    if (mHeaderResultBean.share.response != null) {
                        for (MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean share : mHeaderResultBean.share.response) {
                            Log.i("zq", "share..userid..." + share.userid);
                        }
                    }
                    // The current user is put at the front of the sharer list, except that when
                    // the first entry already carries this user id nothing is added, so sharing
                    // twice in a row does not list the user twice.
                    if (mHeaderResultBean.share.response != null && !"".equals(mHeaderResultBean.share.response)) {
                        if (mHeaderResultBean.share.response.size() == 0) {
                            MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean resultResponse = new MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean();
                            resultResponse.userid = PreferenceUtils.getString(MzqArticleTextActivity.this, "uid");
                            resultResponse.nickname = PreferenceUtils.getString(MzqArticleTextActivity.this, "nickname");
                            mHeaderResultBean.share.response.add(0, resultResponse);
                        } else if (mHeaderResultBean.share.response.size() >= 0) {
                            MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean resultResponse = new MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean();
                            resultResponse.userid = PreferenceUtils.getString(MzqArticleTextActivity.this, "uid");
                            resultResponse.nickname = PreferenceUtils.getString(MzqArticleTextActivity.this, "nickname");
                            if (!mHeaderResultBean.share.response.get(0).userid.equals(resultResponse.userid)) {
                                mHeaderResultBean.share.response.add(0, resultResponse);
                            }
                        }
                    } else {
                        // With no sharer list a new one is made holding just the current user.
                        mHeaderResultBean.share.response = new ArrayList<MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean>();
                        MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean resultResponse = new MzqArticleTextHeaderNetBean.ResultBean.ShareBean.ResponseBean();
                        resultResponse.userid = PreferenceUtils.getString(MzqArticleTextActivity.this, "uid");
                        resultResponse.nickname = PreferenceUtils.getString(MzqArticleTextActivity.this, "nickname");
                        mHeaderResultBean.share.response.add(0, resultResponse);
                    }
                    // The edited header is handed back to the adapter to redraw.
                    adapter.addHeader(mHeaderResultBean);
                }
            }

            @Override
            public void onCancel(String sharePlatform) {
            }

            @Override
            public void onError(String sharePlatform) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
        super.onBackPressed();
    }

    private void handleBack() {
        // the feed's item is handed back only once the header has loaded
        if (mHeaderResultBean != null && ("mzq_article_text_entrance_from_mzq_list_all_comment".equals(entrance) || "mzq_article_text_entrance_from_mzq_content".equals(entrance))) {
            // The header, with any counts and sharers changed on this screen, is stored as JSON
            // under mzq_list_item_bean before RESULT_OK is set.
            PreferenceUtils.setString(MzqArticleTextActivity.this, "mzq_list_item_bean", JsonParser.convertString(mHeaderResultBean));
            MzqArticleTextActivity.this.setResult(RESULT_OK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; request code 6 comes from the reward screen started
        // in the header listener.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // returned from the DaShang (reward) screen
                case 6:
                    // A completed reward reloads header and comments from page 1, unless a request
                    // is already in flight.
                    onRefresh();
                    break;
                default:
                    break;
            }
        }

    }
}
