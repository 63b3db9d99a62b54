/*
 * Shows a paged list of the users who grabbed red packets for one article, with pull-to-refresh
 * and load-on-scroll. The activity is its own request callback, so the first load, refreshes and
 * load-more all share success and fail. Which page a reply belongs to is read from mPage when the
 * reply arrives. isLoading blocks overlapping load-more requests. noMore counts empty replies and
 * stops paging after two of them. Page 1 replies clear the adapter and set the "N red packets,
 * total M yuan" header; later pages append.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Adapter.MzHongbaoOtherFriendAdapater;
import com.elrefen.mouzhe2.Bean.MzHongbaoOtherFriendRobhongbaoReportLogNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//其他朋友抢到的红包列表
public class MzHongbaoOtherFriendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback {

    private Toolbar mToolbarMzHongbaoOtherFriend;
    private TextView mTvMzHongbaoOtherFriendRobMoney;
    //下拉刷新控件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvMzHongbaoOtherFriend;
    private TextView mTvMzHongbaoOtherFriendHongbaoInfo;
    private String articleId;
    private String catId;
    private String money;
    /**
     * Owns the rows and the footer state; this class only calls clear, add and footer methods on
     * it.
     */
    private MzHongbaoOtherFriendAdapater adapter;
    //默认第一页数据
    private int mPage = 1;
    //默认每页显示5条数据
    private int mPageSize = 5;
    /**
     * 是否处于加载状态
     * true 正在加载更多数据
     * false 已加载完所有数据或未处于加载状态
     */
    private boolean loading = false;
    //返回空数据的次数
    private int noMore = 0;
    //是否加载过数据
    private boolean dataLoaded = false;
    /**
     * 是否处于加载更多的网络请求状态
     * true 正在加载更多数据
     * false 已加载完所有数据或未处于加载状态
     */
    private boolean isLoading = false;

    /**
     * Replaced in success by each reply's user list, so it holds only the most recent page, never
     * the full list.
     */
    private List<MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean.UsersBean> list = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mz_hongbao_other_friend);
        mToolbarMzHongbaoOtherFriend = (Toolbar) findViewById(R.id.toolbar_mz_hongbao_other_friend);
        setSupportActionBar(mToolbarMzHongbaoOtherFriend);
        //设置左上角导航图标
        mToolbarMzHongbaoOtherFriend.setNavigationIcon(R.drawable.ic_navigation);
        //添加右上角图标
        mToolbarMzHongbaoOtherFriend.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));
        //不显示标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置导航图标要显示
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //红包金额
        mTvMzHongbaoOtherFriendRobMoney = (TextView) findViewById(R.id.tv_mz_hongbao_other_friend_rob_money);
        //多少个红包
        mTvMzHongbaoOtherFriendHongbaoInfo = (TextView) findViewById(R.id.tv_mz_hongbao_other_friend_hongbao_info);
        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        //设置进度条的颜色主题，最多能设置四种,加载颜色是循环播放的，只要没有完成刷新就会一直循环
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R
                        .color.holo_orange_light, android.R.color.holo_red_light);
        //设置下拉刷新监听器
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //红包listView
        mRvMzHongbaoOtherFriend = (RecyclerView) findViewById(R.id.rv_mz_hongbao_other_friend);
        adapter = new MzHongbaoOtherFriendAdapater(this);
        // Declared final so the scroll listener can query visible positions from it.
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        mRvMzHongbaoOtherFriend.setLayoutManager(llm);
        mRvMzHongbaoOtherFriend.setAdapter(adapter);
        mRvMzHongbaoOtherFriend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 12 items and the last visible at position 10, 10 >= 12 - 2
                // triggers a load, but only when dy > 0, that is, while scrolling down.
                int lastVisibleItem = llm.findLastVisibleItemPosition();
                int totalItemCount = llm.getItemCount();
                //在最后两个item时才上拉加载，并且必须是上拉才能加载
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    onLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            money = intent.getStringExtra("money");
            articleId = intent.getStringExtra("articleId");
            catId = intent.getStringExtra("catId");
            // Same rule as on the previous screen: null or empty money shows the grey sold-out
            // text instead of an amount.
            if (!"".equals(money) && null != money) {
                mTvMzHongbaoOtherFriendRobMoney.setVisibility(View.VISIBLE);
                mTvMzHongbaoOtherFriendRobMoney.setText(money+"元");
            }else{
                mTvMzHongbaoOtherFriendRobMoney.setTextColor(Color.parseColor("#D9D9D9"));
                mTvMzHongbaoOtherFriendRobMoney.setText("手慢啦,红包已被抢完");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dataLoaded becomes true only in success, so every onStart retries the first page until
        // one reply is handled. After that, returning to the screen does not reload.
        if (!dataLoaded){
            accessNet();
        }
    }
    @Override
    protected void initListener() {
        //处理左上角返回键监听事件
        mToolbarMzHongbaoOtherFriend.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets paging to page 1 and clears the empty-reply count, so load-more can run again
        // after two empty replies.
        if (!loading) {
            noMore = 0;
            isLoading = true;
            mPage = 1;
            accessNet();
        }
    }

    /**
     * 上啦加载更多
     */
    public void onLoadMore() {
        //如果没有正在加载更多的网络请求
        if (!isLoading) {
            //空数据次数未达到上限时才继续加载
            if (noMore < 2) {
                // The page is advanced before the request and moved back in fail if the request
                // does not succeed.
                isLoading = true;
                mPage++;
                accessNet();
            }
        }
    }

    @Override
    public void success(String result) {
        MzHongbaoOtherFriendRobhongbaoReportLogNetBean netBean = JsonParser.parse(result, MzHongbaoOtherFriendRobhongbaoReportLogNetBean.class);
        MzHongbaoOtherFriendRobhongbaoReportLogNetBean.ResultBean resultBean = netBean.result;
        // Set before the null check, so even an empty reply stops onStart from reloading.
        dataLoaded = true;
        if (resultBean != null) {
            list = resultBean.users;
            // 默认是第一页则移除以后的数据 清除缓存 重新添加
            if (mPage == 1) {
                adapter.clearData();
                // The header uses total_num and total_money from the first page only; later pages
                // do not update it.
                mTvMzHongbaoOtherFriendHongbaoInfo.setText(resultBean.total_num+"个红包共"+resultBean.total_money+"元");
            }
            if (list != null && !list.isEmpty()) {
                adapter.addData(list);
                // 如果服务器返回的数据小于每页条数 则说明没有更多数据可以加载。
                if (list.size() < mPageSize) {
                    // Example: page 2 returning 3 users hides the footer because 3 < 5. Exactly 5
                    // users keeps the normal footer, so the next scroll requests page 3.
                    adapter.hideFooter();
                } else {
                    adapter.setFooterNormal();
                }
            } else {
                // mPage stays on the empty page, and the next load-more asks for the one after.
                // After two empty replies noMore reaches 2 and onLoadMore stops sending.
                ++noMore;
                adapter.hideFooter();
            }
        } else {
            ++noMore;
            adapter.hideFooter();
        }
        // Only a page-1 request can have started the refresh spinner, so only its reply stops it.
        if (mPage == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Cleared only after the adapter has been updated, so a scroll event in between cannot
        // start another load-more.
        isLoading = false;
    }

    @Override
    public void fail(VolleyError error) {
        // A failed first page just stops the spinner. A failed later page steps mPage back, so the
        // next scroll asks for the same page again, for example 3 back to 2 and then 3 again.
        if (mPage == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            //加载更多失败，页码回退，下次重新加载这一页
            mPage--;
        }
        adapter.setFooterNormal();
        isLoading = false;
    }

    @Override
    public void onServerDataError() {
        // A server data error is handled exactly like a network failure, with a null error.
        fail(null);
    }

    /**
     * 访问网络
     */
    private void accessNet() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Redpack&a=queryrplog");
        // mPage and mPageSize are sent as strings, so the page requested is whatever mPage holds
        // at the time of this call.
        params.put("page", String.valueOf(mPage));
        params.put("size", String.valueOf(mPageSize));
        params.put("artid", articleId);
        params.put("catid", catId);
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, this);
        // The footer shows loading right after sending; success or fail then switches it to hidden
        // or normal.
        adapter.setFooterLoading();
        if (!VolleyUtil.isNetworkConnected(this)) {
            fail(null); // 没有网络时请求不会回调
        }
    }
}
