/*
 * Shows a list of articles loaded once from the server and opens the tapped one. initView sets up
 * the toolbar and a vertically divided RecyclerView whose adapter shares dynamicParMzqList, then
 * starts a GET request through VolleyUtil's sid-only helper. On success the JSON is parsed with
 * Gson, its entries are appended to that shared list, and the adapter is told to redraw. A row tap
 * reads the entry at that position in the same list and passes its id and catid to
 * MzqArticleTextActivity.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.DynamicParMzqAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.DynamicParMzq;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我参与的文章列表
 */
public class DynamicParMzqActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private DynamicParMzqAdapter mDynamicParMzqAdapter;
    /**
     * The adapter is handed this same list object, so rows appended here show up after
     * notifyDataSetChanged without a new adapter.
     */
    private List<DynamicParMzq.ResultEntity> dynamicParMzqList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_par_mzq);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // context is inherited from the base class and must be assigned before the divider, layout
        // manager and adapter below are built with it.
        context = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mDynamicParMzqAdapter = new DynamicParMzqAdapter(context, dynamicParMzqList);
        mRecyclerView.setAdapter(mDynamicParMzqAdapter);

        mDynamicParMzqAdapter.setOnClickListener(new ParMzqOnClickListener());

        // The request starts only after the adapter is attached, so the success callback always
        // has an adapter to notify.
        getDynamicParMzqList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
     * fail and onServerDataError are empty, so a network or server error leaves the list as it was
     * with no message.
     */
    private void getDynamicParMzqList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=mypaticiarticle");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    DynamicParMzq dynamicParMzq = gson.fromJson(result, DynamicParMzq.class);
                    // Only status 1 counts as success; new entries are added after whatever the
                    // list already holds rather than replacing it.
                    if (dynamicParMzq.getStatus() == 1) {
                        dynamicParMzqList.addAll(dynamicParMzq.result);
                    }
                    // Runs for any status that parsed, while a Gson parse exception skips it and
                    // is only printed.
                    mDynamicParMzqAdapter.notifyDataSetChanged();
                } catch (Exception e) {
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

    private class ParMzqOnClickListener implements BaseRecyclerAdapter.OnClickListener {

        @Override
        public void onClick(int position) {
            // position indexes the list the adapter was built on, so row order and list order
            // always match.
            DynamicParMzq.ResultEntity article = dynamicParMzqList.get(position);
            Intent intent = new Intent(context, MzqArticleTextActivity.class);
            // The extras are keyed "artid" and "catid", and the opened screen must read the same
            // keys.
            intent.putExtra("artid", article.id);
            intent.putExtra("catid", article.catid);
            startActivity(intent);
        }
    }
}
