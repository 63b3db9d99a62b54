/*
 * Shows one article with its paged comment list, a comment box and menu actions. The flow starts
 * in onStart: if no comment page has loaded yet, onRefresh clears the adapter and requests the
 * article header. The adapter's header-loaded callback then requests the first comment page and
 * attaches a scroll listener that loads further pages. Comment pages come back to this activity's
 * own success and fail methods, where the loading flag, mPage and noMore keep refresh and
 * load-more from overlapping. Posting a comment, favoriting and sharing each use their own
 * callbacks and update the cached header locally, and leaving the screen stores that header for
 * the caller.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Adapter.JyArticleTextAdapter;
import com.elrefen.mouzhe2.Bean.ArticleTextBean;
import com.elrefen.mouzhe2.Bean.ArticleTextContentNetBean;
import com.elrefen.mouzhe2.Bean.CollectionArticleNetBean;
import com.elrefen.mouzhe2.Bean.CommentResultNetBean;
import com.elrefen.mouzhe2.Bean.JyArticleTextHeaderNetBean;
import com.elrefen.mouzhe2.R;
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
 * The activity is the request callback only for comment-page requests; the header request, comment
 * post, favorite and share requests each pass their own anonymous callback.
 */
public class JyArticleTextActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback {
    private Intent mIntent;
    private String mArticleId;
    private String mCatId;

    private Toolbar toolbar_jy_article_text;
    private RecyclerView rv;
    private JyArticleTextAdapter adapter;
    private LinearLayoutManager llm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KeyboardListenerRelativeLayout rl_jy_article_text;

    private int lastVisibleItem;
    /**
     * One-based comment page number. It is incremented before a load-more request, and fail rolls
     * it back when a page after the first fails.
     */
    private int mPage = 1;
    private int mPageSize = 5;
    /**
     * Keeps page requests from overlapping. It is set when a refresh or load-more starts and
     * cleared by success (when a result is present) and by fail.
     */
    private boolean loading = false;
    /**
     * Counts empty comment-page responses since the last refresh. onLoadMore stops paging once it
     * reaches 2, and onRefresh resets it to 0.
     */
    private int noMore = 0;
    /**
     * Set by the first comment-page success. onStart refreshes only while it is false, so coming
     * back to this screen does not reload the list.
     */
    private boolean dataLoaded = false;

    private EditText et_comment;
    private TextView tv_send_comment;

    /**
     * Scratch list reused for each page: success clears it, refills it from the response, and
     * hands it to the adapter.
     */
    private List<ArticleTextBean> jyArticleTextContentList = new ArrayList<>();
    /**
     * Header from the latest header response; it stays null until that arrives. Sharing, back
     * handling and comment-counter updates all skip their header work while it is null.
     */
    private JyArticleTextHeaderNetBean.ResultBean mHeaderResultBean;
    private List<ArticleTextContentNetBean.ResultBean.ResponseBean> list;
    private DecimalFormat formatter = new DecimalFormat("#.##");
    private InputMethodManager imm;
    /**
     * Reply target and reply flag, both set by the adapter's input callback. The flag is cleared
     * when the keyboard hides or a post succeeds, so a stale target is not reused.
     */
    private ArticleTextContentNetBean.ResultBean.ResponseBean mResponseBean;
    private boolean mIsReplyComment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jy_article_text);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        toolbar_jy_article_text = (Toolbar) findViewById(R.id.toolbar_jy_article_text);
        setSupportActionBar(toolbar_jy_article_text);
        toolbar_jy_article_text.setNavigationIcon(R.drawable.ic_navigation);
        toolbar_jy_article_text.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rv = (RecyclerView) findViewById(R.id.rv);
        rl_jy_article_text = (KeyboardListenerRelativeLayout) findViewById(R.id.rl_jy_article_text);

        adapter = new JyArticleTextAdapter(JyArticleTextActivity.this, new JyArticleTextAdapter.OnJyArticleTextHeaderListener() {
            @Override
            public void onJyArticleTextHeaderLoadFinish() {
                // Comments are requested only after the header has been added, so the first page
                // lands below it. Scroll paging is also installed only from this point.
                requestContent();
                rv.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleItem = llm.findLastVisibleItemPosition();
                        int totalItemCount = llm.getItemCount();
                        // Loads more when scrolling down and the last visible position is one of
                        // the last two items the layout manager counts. For example, with 12
                        // items, positions 10 and 11 qualify.
                        if ((lastVisibleItem >= totalItemCount - 2) && dy > 0) {
                            Log.i("zq", "onScrolled...");
                            onLoadMore();
                        }
                    }

                });
            }

            @Override
            public void onJyArticleTextHeaderShowOrHideInputMethod(ArticleTextContentNetBean.ResultBean.ResponseBean responseBean, boolean commentComment) {
                mResponseBean = responseBean;
                mIsReplyComment = commentComment;
                // Reply mode puts the target author's name in the hint, otherwise the generic
                // prompt is shown; focus goes to the box either way.
                if(mIsReplyComment){
                    et_comment.setHint("回复"+mResponseBean.author);
                } else {
                    et_comment.setHint("请输入评论");
                }
                et_comment.requestFocus();
            }

            @Override
            public void onJyArticleTextHeaderShareArticle() {
                shareArticle();
            }
        });
        llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);   //解除局部刷新时的闪烁问题
        rv.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);

    }

    @Override
    protected void initData() {
        // Article and category ids come from the "artid" and "catid" extras. They stay null if
        // absent and are sent unchanged in every request below.
        mIntent = getIntent();
        if(mIntent != null){
            mArticleId = mIntent.getStringExtra("artid");
            mCatId = mIntent.getStringExtra("catid");
        }
    }

    @Override
    protected void initListener() {
        toolbar_jy_article_text.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleBack runs before finish so that the stored header and RESULT_OK reach the
                // caller.
                handleBack();
                finish();
            }
        });
        // Clicks are routed to onClick below, which only handles the send button.
        tv_send_comment.setOnClickListener(this);
        rl_jy_article_text.setKeyBordStateListener(new KeyboardListenerRelativeLayout.OnKeyBordStateListener() {
            @Override
            public void onShowKeyboard() {
            }

            @Override
            public void onHideKeyboard() {
                // Hiding the keyboard drops reply mode, so the next comment is top-level unless a
                // reply target is chosen again.
                et_comment.setHint("请输入评论");
                mIsReplyComment = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_comment:
                sendComment(v);
                break;
        }
    }

    private void sendComment(View v) {
        Log.i("zq", "send...comment....");
        final String comment = et_comment.getText().toString().trim();
        // Checks run in order: an empty trimmed text, then no network, each with a toast. The
        // input is cleared only after both checks pass.
        if(TextUtils.isEmpty(comment)){
            ToastUtils.showToast(this, "评论内容不能为空");
        } else if(!VolleyUtil.isNetworkConnected(this)){
            ToastUtils.showToast(this, "网络异常");
        } else {
            // Captured before the asynchronous post because mResponseBean and mIsReplyComment can
            // change while waiting; the callbacks use this final copy.
            final ArticleTextContentNetBean.ResultBean.ResponseBean parent = mIsReplyComment ? mResponseBean : null;
            // The box is cleared right away; both failure callbacks put the captured text back.
            et_comment.setText("");
            et_comment.setHint("");
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            Map<String, Object> mapCommentParams = new HashMap<String, Object>();
            mapCommentParams.put("artid", mArticleId);
            mapCommentParams.put("catid", mCatId);
            mapCommentParams.put("content", comment);
            // A top-level comment sends parent "0"; a reply sends the target comment's id.
            if(parent != null){
                mapCommentParams.put("parent", parent.id);
            } else {
                mapCommentParams.put("parent", "0");
            }
            mapCommentParams.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Comments&a=add");
            VolleyUtil.sendOnlyNeedSidPostRequest(JyArticleTextActivity.this, mapCommentParams, new VolleyUtil.IRequestCallback() {
                @Override
                public void success(String result) {
                    CommentResultNetBean commentResultNetBean = JsonParser.parse(result, CommentResultNetBean.class);
                    // Builds the new comment locally from the returned cmtid and the nickname, uid
                    // and usertitle stored in preferences, with zero counters. It can then be
                    // shown without reloading the list.
                    ArticleTextContentNetBean.ResultBean.ResponseBean responseBean = new ArticleTextContentNetBean.ResultBean.ResponseBean();
                    responseBean.id = commentResultNetBean.result.cmtid;
                    responseBean.author = PreferenceUtils.getString(JyArticleTextActivity.this, "nickname");
                    responseBean.user_id = (PreferenceUtils.getString(JyArticleTextActivity.this, "uid"));
                    responseBean.usertitle = (PreferenceUtils.getString(JyArticleTextActivity.this, "usertitle"));
                    responseBean.content = comment;
                    responseBean.sharenum = "0";
                    responseBean.digup = "0";
                    responseBean.self = 0;
                    if(parent != null){
                        responseBean.parent_author = parent.author;
                        responseBean.parent_user_id = parent.user_id;
                    }

                    if(mHeaderResultBean != null){ // 文章头还没有加载时只添加评论
                        // Each counter is a decimal string bumped by one, e.g. "7" becomes "8". A
                        // missing behavior object is created with comment "1".
                        if(mHeaderResultBean.behavior != null){
                            String commentCount = mHeaderResultBean.behavior.comment;
                            mHeaderResultBean.behavior.comment = String.valueOf(Integer.valueOf(commentCount)+1);
                        } else {
                            JyArticleTextHeaderNetBean.ResultBean.BehaviorBean behavior = new JyArticleTextHeaderNetBean.ResultBean.BehaviorBean();
                            behavior.comment = "1";
                            mHeaderResultBean.behavior = behavior;
                        }
                        mHeaderResultBean.comments.cursor.total = String.valueOf(Integer.valueOf(mHeaderResultBean.comments.cursor.total)+1);
                        mHeaderResultBean.cmtnum = String.valueOf(Integer.valueOf(mHeaderResultBean.cmtnum)+1);
                    }
                    // Scrolls to position 1, just below the header, only when the adapter reports
                    // that the comment was added.
                    if(adapter.addAComment(responseBean)){
                        rv.smoothScrollToPosition(1);
                    }
                    mIsReplyComment = false;

                }

                @Override
                public void fail(VolleyError error) {
                    Log.i("zq", "error..."+error);
                    et_comment.setText(comment); // 发送失败, 评论内容还给用户
                    ToastUtils.showToast(JyArticleTextActivity.this, "评论失败");
                }

                @Override
                public void onServerDataError() {
                    et_comment.setText(comment);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; refreshing repeats here until a comment
        // page has succeeded.
        if(!dataLoaded){
            onRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Ignored while a page request is running. Otherwise it clears the list, requests the
        // header (comments follow from the header callback), resets paging to page 1 and noMore to
        // 0, shows the loading footer, and disables pull-to-refresh until success or fail.
        if (!loading) {
            adapter.clearData();
            requestHeader();
            noMore = 0;
            loading = true;
            mPage = 1;
            adapter.setFooterLoading();
            swipeRefreshLayout.setEnabled(false);
            if(!VolleyUtil.isNetworkConnected(this)){
                // With mPage at 1, fail only stops the spinner and resets loading, the footer and
                // pull-to-refresh.
                fail(null); // 没有网络时请求不会回调
            }
        }
    }


    /**
     * Requests comment page mPage with mPageSize items; the response arrives in this activity's
     * success, fail or onServerDataError.
     */
    private void requestContent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Comments&a=getcomments");
        params.put("page", String.valueOf(mPage));
        params.put("size", String.valueOf(mPageSize));
        params.put("id", mArticleId);
        params.put("catid", mCatId);
        Log.i("zq", "mPage..."+mPage);
        Log.i("zq", "mPageSize..."+mPageSize);
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, this);
        if(!VolleyUtil.isNetworkConnected(this)){
            fail(null); // 没有网络时请求不会回调
        }
    }

    private void requestHeader() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mArticleId);
        params.put("catid", mCatId);
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Simpview&a=shows");
        // Header success stores and shows the header and scrolls to the top. Header failures go to
        // the activity's fail, which on page 1 only resets the refresh state.
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                JyArticleTextHeaderNetBean netHeaderBean = JsonParser.parse(result, JyArticleTextHeaderNetBean.class);
                mHeaderResultBean = netHeaderBean.result;
                adapter.addHeader(mHeaderResultBean);
                rv.smoothScrollToPosition(0);
            }

            @Override
            public void fail(VolleyError error) {
                JyArticleTextActivity.this.fail(error);
            }

            @Override
            public void onServerDataError() {
                JyArticleTextActivity.this.fail(null);
                adapter.hideFooter();
            }
        });
    }

    @Override
    public void success(String result) {
        // Set even when the response state is "fail", so onStart will not refresh again.
        dataLoaded = true;
        ArticleTextContentNetBean articleTextContentNetBean = JsonParser.parse(result, ArticleTextContentNetBean.class);
        // A "fail" state shows the server message as a toast and goes on with an empty result.
        // That case counts toward noMore instead of going through fail.
        if("fail".equals(articleTextContentNetBean.getState())){
            ToastUtils.showToast(JyArticleTextActivity.this, articleTextContentNetBean.getMessage());
            articleTextContentNetBean.result = new ArticleTextContentNetBean.ResultBean(); // 如"没有更多数据了": 按没有评论处理
        }
        if(articleTextContentNetBean.result != null){
            list = articleTextContentNetBean.result.response;
            jyArticleTextContentList.clear();
            if(list != null){
                jyArticleTextContentList.addAll(list);
            }
            if(jyArticleTextContentList == null || jyArticleTextContentList.isEmpty()){
                if(mPage == 1){
                }
                // Each empty page adds to noMore and hides the footer on any page.
                noMore++;
                if(mPage == 1){
                    adapter.hideFooter();
                } else {
                    adapter.hideFooter();
                }
            } else {
                adapter.addData(jyArticleTextContentList);
                // A page shorter than mPageSize marks the end, so the footer is hidden; a full
                // page, e.g. 5 of 5, keeps the footer ready. A short page does not add to noMore.
                if(jyArticleTextContentList.size() < mPageSize){
                    adapter.hideFooter();
                } else {
                    adapter.setFooterNormal();
                }
            }
            // Only a first-page load needs to stop the pull-to-refresh spinner.
            if(mPage == 1){
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(true);
            loading = false;
        }

    }

    @Override
    public void fail(VolleyError error) {
        // On page 1 only the spinner stops. On a later page mPage is rolled back: a failed load of
        // page 3 leaves mPage at 2, so the next load-more asks for page 3 again.
        if(mPage == 1){
            swipeRefreshLayout.setRefreshing(false);
        } else {
            mPage -= 1; // 没有加载成功的页下次重新加载
        }
        loading = false;
        // The footer returns to normal and pull-to-refresh is re-enabled after any failure.
        adapter.setFooterNormal();
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onServerDataError() {
        // Server data errors on comment pages take the same path as network failures.
        fail(null);
    }

    public void onLoadMore() {
        // 上拉加载
        if (noMore < 2 && !loading) {
            loading = true;
            mPage += 1;
            adapter.setFooterLoading();
            swipeRefreshLayout.setEnabled(false);
            requestContent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article_text_overflow, menu);
        return true; //返回true才会显示，false不显示
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        return super.onMenuOpened(featureId, menu);
    }

    //Menu的菜单项选中时被调用
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_article_text_share:
                shareArticle();
                break;
            case R.id.menu_article_text_collection:
                // Favorite request for this article. Success shows either the server's "already
                // favorited" message or a success toast; failures are silent.
                Map<String, Object> collectionArticleMap = new HashMap<String, Object>();
                collectionArticleMap.put("artid", mArticleId);
                collectionArticleMap.put("catid", mCatId);
                collectionArticleMap.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Favorite&a=favoriteadd");
                VolleyUtil.sendOnlyNeedSidPostRequest(JyArticleTextActivity.this, collectionArticleMap, new VolleyUtil.IRequestCallback() {
                    @Override
                    public void success(String result) {
                        CollectionArticleNetBean bean = JsonParser.parse(result, CollectionArticleNetBean.class);
                        if("该信息已经收藏过了！".equals(bean.getMessage())){
                            ToastUtils.showToast(JyArticleTextActivity.this, bean.getMessage());
                        } else {
                            ToastUtils.showToast(JyArticleTextActivity.this, "收藏成功");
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
                // The report screen receives the same article and category ids.
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("artid", mArticleId);
                intent.putExtra("catid", mCatId);
                startActivity(intent);
                break;
        }
        //默认为true 处理事件
        return true;
    }

    private void shareArticle() {
        if(mHeaderResultBean == null){ // 文章还没有加载, 没有可分享的内容
            return;
        }
        // 分享
        ShareUtils shareUtils = new ShareUtils();
        // Shares the header description with an empty title and a link built from the header's
        // relative url.
        shareUtils.showShare(this, "", mHeaderResultBean.description, "http://app-server.example" + mHeaderResultBean.url, new ShareUtils.OnShareCallback() {
            @Override
            public void onComplete(String sharePlatform) {
                // Success is shown only when the device is online. The share is then reported with
                // the header ids, the stored sid and the platform, without waiting for a result.
                if (!VolleyUtil.isNetworkConnected(JyArticleTextActivity.this)) {
                    ToastUtils.showToast(JyArticleTextActivity.this, "网络异常");
                } else {
                    ToastUtils.showToast(JyArticleTextActivity.this, "分享成功");
                    //上传分享数据
                    Map<String, Object> paramsDiggs = new HashMap<String, Object>();
                    paramsDiggs.put("artid", mHeaderResultBean.id);
                    paramsDiggs.put("catid", mHeaderResultBean.catid);
                    paramsDiggs.put("sid", PreferenceUtils.getString(JyArticleTextActivity.this, "sid"));
                    paramsDiggs.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Action&a=share");
                    paramsDiggs.put("to", sharePlatform);
                    VolleyUtil.sendOnlyNeedSidPostRequest(JyArticleTextActivity.this, paramsDiggs, new VolleyUtil.IRequestCallback() {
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
                    // The share count is bumped locally, e.g. "4" becomes "5", and the header is
                    // re-added so the new count is shown.
                    mHeaderResultBean.sharenum = String.valueOf(Integer.valueOf(mHeaderResultBean.sharenum)+1);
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
        // handleBack runs before super, which finishes the activity, so the result is set while it
        // can still be delivered.
        handleBack();
        super.onBackPressed();
    }

    private void handleBack() {
        if(mHeaderResultBean != null){ // 文章没有加载时列表项不变
            // Saves the header as JSON, including locally bumped counts, under
            // "jy_list_item_bean". RESULT_OK tells the caller to read it; without a header no
            // result is set.
            PreferenceUtils.setString(this, "jy_list_item_bean", JsonParser.convertString(mHeaderResultBean));
            setResult(RESULT_OK);
        }
    }

}
