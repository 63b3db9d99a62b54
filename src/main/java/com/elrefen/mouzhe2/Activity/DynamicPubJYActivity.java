/*
 * Loads one list of JY articles from the server and opens the chosen one for reading. initView
 * builds the toolbar and a divided vertical RecyclerView whose adapter holds dynamicPubJYList by
 * reference, then sends a GET request through VolleyUtil's sid-only helper. The success callback
 * parses the reply with Gson, appends its result entries to the shared list and refreshes the
 * adapter. Tapping a row takes the entry at that index and starts JyArticleTextActivity with its
 * id and catid.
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
import com.elrefen.mouzhe2.Adapter.DynamicPubJYAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.DynamicPubJY;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicPubJYActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private DynamicPubJYAdapter mDynamicPubJYAdapter;
    /**
     * The adapter and the network callback share this one list instance; the callback only appends
     * to it.
     */
    private List<DynamicPubJY.ResultEntity> dynamicPubJYList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_pub_jy);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Assign the inherited context first, since every view helper created below is given it.
        context = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mDynamicPubJYAdapter = new DynamicPubJYAdapter(context, dynamicPubJYList);
        mRecyclerView.setAdapter(mDynamicPubJYAdapter);

        mDynamicPubJYAdapter.setOnClickListener(new PubJyOnClickListener());

        // Called last in initView, once the adapter exists for the callback to notify.
        getDynamicPubJYList();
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
     * Errors reported through fail or onServerDataError are ignored, so the list simply stays
     * empty.
     */
    private void getDynamicPubJYList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=mysimpview");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    DynamicPubJY dynamic = gson.fromJson(result, DynamicPubJY.class);
                    // Status 1 is the only accepted value; any other status adds nothing but still
                    // reaches the refresh below.
                    if (dynamic.getStatus() == 1) {
                        dynamicPubJYList.addAll(dynamic.result);
                    }
                    // A malformed reply throws inside fromJson, so this refresh is skipped and the
                    // trace is printed instead.
                    mDynamicPubJYAdapter.notifyDataSetChanged();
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

    private class PubJyOnClickListener implements BaseRecyclerAdapter.OnClickListener {

        @Override
        public void onClick(int position) {
            // The row position is used directly as the list index, valid because the adapter
            // renders this same list.
            DynamicPubJY.ResultEntity jyArticle = dynamicPubJYList.get(position);
            Intent intent = new Intent(context, JyArticleTextActivity.class);
            // "artid" and "catid" are the keys JyArticleTextActivity is expected to read.
            intent.putExtra("artid", jyArticle.id);
            intent.putExtra("catid", jyArticle.catid);
            startActivity(intent);
        }
    }
}
