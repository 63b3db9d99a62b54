/*
 * Shows a paged list of articles with pull-to-refresh and load-more on scroll, and acts as its own
 * Volley callback. The adapter is built once in onCreate and the inflated view is cached in mView,
 * so both outlive view recreation; onActivityCreated fetches data until a success has been seen.
 * onRefresh and onLoadMore set mPage and call accessNet, and success or fail then update the
 * adapter's data and footer. isLoading keeps refresh and load-more from overlapping, and noMore
 * counts empty pages to stop further load-more.
 */
package com.elrefen.mouzhe2.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.MouzhequanAdapter;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.ArticleListBean;
import com.elrefen.mouzhe2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback {

    private MouzhequanAdapter mMouzhequanAdapter;
    private RecyclerView mRvMouzhequan;
    private View mView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isLoading = false;
    /**
     * Counts empty responses since the last refresh; onLoadMore stops once it reaches 2, and
     * onRefresh resets it to 0.
     */
    private int noMore = 0;//连续无数据的次数

    private int mPage = 1;//加载页
    private int mPageSize = 5;//每页显示个数
    List<ArticleListBean.ResultEntity> articleList;
    /**
     * Set on the first success, so a recreated view that reuses the cached mView does not fetch
     * again.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both click callbacks are empty, so taps on comment buttons or article bodies do nothing
        // here.
        mMouzhequanAdapter = new MouzhequanAdapter(this, new MouzhequanAdapter.OnMouzhequanListClickListener() {        //创建adapter

            /**
             * 查看全部评论按钮
             */
            @Override
            public void onLookAllCommentsClick(ArticleListBean.ResultEntity resultEntity,
                    int position) {
            }

            /**
             * 文章正文点击事件
             */
            @Override
            public void onArticleContentClick(ArticleListBean.ResultEntity resultEntity,
                    int position) {
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once and reused. On later calls it is first detached from its old
        // parent, because a view that already has a parent cannot be added to a new container.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mouzhequan, container, false);
            initView();    //初始化view
        } else {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup && parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mView);
            }

        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        super.onActivityCreated(savedInstanceState);
        if(!dataLoaded){
            accessNet();
        }

    }

    private void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        mRvMouzhequan = (RecyclerView) mView.findViewById(R.id.rv_mouzhequan);                 //初始化recyclerView

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRvMouzhequan.setLayoutManager(llm);                        //设置布局管理器
        mRvMouzhequan.setItemAnimator(new DefaultItemAnimator());   //设置动画效果
        mRvMouzhequan.setHasFixedSize(true);
        mRvMouzhequan.setAdapter(mMouzhequanAdapter);
        mRvMouzhequan.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItem = llm.findLastVisibleItemPosition();
                int totalItemCount = llm.getItemCount();
                // Loads more only while scrolling down with the last visible item in the final two
                // positions; for example, with 10 items, reaching index 8 triggers it.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    onLoadMore();
                }
            }
        });


    }

    /**
     * 加载更多loadmore操作
     */
    public void onLoadMore() {
        // The page is advanced only when a request will actually be sent, so a blocked call leaves
        // mPage unchanged.
        if (isLoading || noMore >= 2) {
            return;
        } else {
            isLoading = true;
            mPage = mPage + 1;
            accessNet();
        }
    }


    /**
     * 下拉刷新refresh操作
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            //正在加载更多时不刷新, 收起下拉刷新的圈
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            // A refresh restarts from page 1 and re-enables load-more by clearing the empty-page
            // count; success then clears the old rows.
            noMore = 0;
            isLoading = true;
            mPage = 1;
            accessNet();
        }
    }

    @Override
    public void success(String result) {
        dataLoaded = true;
        // Page 1 means a refresh or the first load, so the old rows are dropped before the new
        // ones are added.
        if (mPage == 1) {
            mMouzhequanAdapter.clearData();
        }
        ArticleListBean articleListBean = getArticleListData(result);
        articleList = articleListBean.getResult();
        if (articleList == null || articleList.isEmpty()) {
            noMore = noMore + 1;
            mMouzhequanAdapter.hideFooter();
        } else {
            mMouzhequanAdapter.addData(articleList);
            // A short page is taken as the last one. With mPageSize 5, a response of 3 items hides
            // the footer, while 5 items leave a normal footer for the next load.
            if (articleList.size() < mPageSize) {
                mMouzhequanAdapter.hideFooter();
            } else {
                mMouzhequanAdapter.setFooterNormal();
            }
        }
        if (mPage == 1) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;
    }

    /**
     * Releases isLoading and resets the footer so that a later scroll or refresh can try again;
     * the refresh spinner is stopped only for page 1.
     */
    @Override
    public void fail(VolleyError error) {
        if (mPage == 1) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;
        mMouzhequanAdapter.setFooterNormal();
    }

    @Override
    public void onServerDataError() {
    }

    /**
     * 联网
     */

    private void accessNet() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Index&a=lists");
        params.put("page", String.valueOf(mPage));
        params.put("size", String.valueOf(mPageSize));
        // page and size are sent as strings alongside the url, and the footer switches to loading
        // right after the request is handed to VolleyUtil.
        VolleyUtil.sendOnlyNeedSidGetRequest(App.getAppContext(), params, this);
        mMouzhequanAdapter.setFooterLoading();
    }

    /**
     * 数据解析
     */

    private ArticleListBean getArticleListData(String s) {
        Gson gson = new Gson();
        // Gson maps the whole response body onto ArticleListBean; success then reads its result
        // list, which may be null.
        return gson.fromJson(s, ArticleListBean.class);
    }
}
