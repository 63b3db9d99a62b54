/*
 * Shows the recent visitors to the logged-in account in a vertical RecyclerView with dividers.
 * initView builds the list and immediately calls getRecentVisitors. That method sends a GET
 * through VolleyUtil.sendOnlyNeedSidGetRequest, and on a reply whose status is 1 it appends the
 * returned entries to mRecentVisitorList, the same list the adapter holds. Network and server
 * errors leave the list as it was.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.RecentVisitorAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.RecentVisitorsList;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentVisitorsActivity extends BaseActivity {

    private Toolbar toolbar_mzq_article;
    private RecyclerView mRecentVisitorRecycleView;
    private RecentVisitorAdapter mRecentVisitorAdapter;
    /**
     * Shared with the adapter and filled only by appending in getRecentVisitors.
     */
    private List<RecentVisitorsList.ResultEntity> mRecentVisitorList = new ArrayList<RecentVisitorsList.ResultEntity>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;

        setContentView(R.layout.activity_recent_visitors);
        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mRecentVisitorRecycleView = (RecyclerView) findViewById(R.id.rv_recent_visitor);

        //设置分割线
        mRecentVisitorRecycleView.addItemDecoration(new RecycleViewDivider(context,LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));

        mRecentVisitorRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mRecentVisitorAdapter = new RecentVisitorAdapter(context, mRecentVisitorList);
        mRecentVisitorRecycleView.setAdapter(mRecentVisitorAdapter);

        // The request is started from initView, so it runs once each time the activity is created.
        getRecentVisitors();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener() {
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
     *请求服务器数据，初始化近期访客的数据
     */
    private void getRecentVisitors() {

        Map<String,String> params = new HashMap<String, String>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=guest");
            // No parameter besides the url entry is added.
            VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
                @Override
                public void success(String result) {
                    Gson gson = new Gson();
                    try{
                        RecentVisitorsList recentVisitorsList = gson.fromJson(result,RecentVisitorsList.class);
                        // Only status 1 counts as success; any other status is ignored without
                        // feedback to the user.
                        if (1==recentVisitorsList.getStatus()){
                            // addAll does not clear first, so entries are appended to whatever the
                            // list already holds.
                            mRecentVisitorList.addAll(recentVisitorsList.result);
                            mRecentVisitorAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(VolleyError error) {

                }

                @Override
                public void onServerDataError() {

                }
            });
    }
}
