/*
 * Shows a pull-to-refresh RecyclerView list fetched by a GET request for the article passed as
 * "artid". The activity is its own refresh listener and request callback: onStart, onRefresh and
 * onClick all call accessNet. accessNet uses isLoading to allow one request at a time and shows
 * the adapter footer while it runs. Both success and fail stop the spinner, hide the footer and
 * reset isLoading; success also replaces the adapter data with the parsed response list.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Adapter.DashangRankAdapter;
import com.elrefen.mouzhe2.Bean.DsRankNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打赏排名页面
 */

public class DashangRankActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback{

    private RecyclerView mRvDashangRank;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DashangRankAdapter mAdapter;
    private String mArticleId;
    /**
     * Guards accessNet so overlapping triggers (onStart plus a pull) send one request; only
     * success or fail clears it.
     */
    private boolean isLoading = false;
    private Toolbar mToolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dashang_rank);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_dashang_rank);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);

        //生成菜单按钮
        mToolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRvDashangRank = (RecyclerView) findViewById(R.id.rv_dashang_rank);

        //下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Created here because accessNet, first run from onStart, calls the adapter's footer
        // methods.
        mAdapter = new DashangRankAdapter(this);
        mRvDashangRank.setLayoutManager(new LinearLayoutManager(this));
        mRvDashangRank.setAdapter(mAdapter);


    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent mArticleId stays null, and accessNet then shows a toast instead of
        // requesting.
        if(intent==null){
            ToastUtils.showToast(this,"文章 id 异常");
        }else {
            mArticleId = intent.getStringExtra("artid");
        }
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashangRankActivity.this.finish();
            }
        });
    }

    /**
     * Empty fallback passed to the adapter when the reply has no response list.
     */
    private List<DsRankNetBean.ResultBean.ResponseBean> daShangList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        accessNet();
    }

    @Override
    public void onRefresh() {
        accessNet();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the activity becomes visible, including on return from another screen.
        accessNet();
    }

    //查询打赏排名，artid 传文章的id
    private void accessNet(){
        if(!isLoading){
            if(mArticleId != null){
                isLoading = true;
                mAdapter.setFooterLoading();
                // The "url" entry carries the endpoint; artid is sent alongside it.
                Map<String,String> params = new HashMap<>();
                params.put("artid",mArticleId);
                params.put("url","https://mz-api.example/mz/index.php?g=Appapi&m=Cash&a=cashquery&artid=37");
                VolleyUtil.sendOnlyNeedSidGetRequest(this, params,this);
                if (!VolleyUtil.isNetworkConnected(this)) {
                    fail(null); // 没有网络时请求不会回调
                }
            }else{
                ToastUtils.showToast(this,"用户id异常");
            }
        }
    }

    @Override
    public void success(String result) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            }
        //隐藏 adapter foot View
        mAdapter.hideFooter();
        isLoading = false;
        //先清除旧数据
        mAdapter.clearData();

        DsRankNetBean netBean = JsonParser.parse(result,DsRankNetBean.class);
        DsRankNetBean.ResultBean resultBean = netBean.result;

        if(resultBean==null){
            ToastUtils.showToast(this,"用户数据异常");
        }else {
            //response 为空时使用空列表
            if(resultBean.response == null){
                // A null response becomes the empty list, so the adapter receives an empty list
                // instead of null.
                resultBean.response = daShangList;
            }
            mAdapter.addData(resultBean.response);
        }

    }

    @Override
    public void fail(VolleyError error) {
        //请求失败也结束加载状态，之后的刷新才能再次请求
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.hideFooter();
        isLoading = false;
    }

    @Override
    public void onServerDataError() {
        // A malformed server reply resets loading state the same way a network failure does.
        fail(null);
    }
}
