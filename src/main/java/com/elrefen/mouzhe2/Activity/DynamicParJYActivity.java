/*
 * Loads a list from a GET request while the view is built and shows it in a RecyclerView. The
 * adapter is given dynamicParJYList, and the request callback appends to that list and calls
 * notifyDataSetChanged. Tapping a row uses its position as an index into the same list and opens
 * JyArticleTextActivity with that entry's id and catid as the "artid" and "catid" extras.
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
import com.elrefen.mouzhe2.Adapter.DynamicParJYAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.DynamicParJY;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicParJYActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private DynamicParJYAdapter mDynamicParJYAdapter;
    /**
     * Filled only by the one request in getDynamicParJYList and never cleared; the click listener
     * indexes into it.
     */
    private List<DynamicParJY.ResultEntity> dynamicParJYList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_par_jy);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set before the divider, layout manager, adapter and request, all of which take context.
        context = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mDynamicParJYAdapter = new DynamicParJYAdapter(context, dynamicParJYList);
        mRecyclerView.setAdapter(mDynamicParJYAdapter);
        mDynamicParJYAdapter.setOnClickListener(new ParJyOnClickListener());
        // The load starts from initView, so it runs once per activity creation rather than on each
        // return to the screen.
        getDynamicParJYList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicParJYActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getDynamicParJYList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://mz-api.example/mz/index.php?g=Appapi&m=Me&a=mypaticisimpview");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                // Entries are appended only when status is 1; the adapter is notified either way.
                Gson gson = new Gson();
                try {
                    DynamicParJY dynamicParJY = gson.fromJson(result, DynamicParJY.class);
                    if(dynamicParJY.getStatus() == 1){
                        dynamicParJYList.addAll(dynamicParJY.result);
                    }
                    mDynamicParJYAdapter.notifyDataSetChanged();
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

    private class ParJyOnClickListener implements BaseRecyclerAdapter.OnClickListener{

        @Override
        public void onClick(int position) {
            // The row position indexes dynamicParJYList directly, so the adapter rows must follow
            // that list's order.
            DynamicParJY.ResultEntity jyArticle = dynamicParJYList.get(position);
            Intent intent = new Intent(context, JyArticleTextActivity.class);
            intent.putExtra("artid", jyArticle.id);
            intent.putExtra("catid", jyArticle.catid);
            startActivity(intent);
        }
    }
}
