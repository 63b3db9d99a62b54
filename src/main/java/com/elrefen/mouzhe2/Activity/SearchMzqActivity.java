/*
 * Shows search results for the "mzq" category of the server response for a keyword from the
 * launching intent, and repeats the search as the search box text changes. It sends the same
 * request as the jy search screen but with modelid "1", tags every item with searchType 0 and
 * contentType 1, and shows the items through a new SearchAllAdapter. Pressing cancel or back also
 * finishes any SearchAllActivity held in the App activity list.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.Adapter.SearchAllAdapter;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.BaseSearchBean;
import com.elrefen.mouzhe2.Bean.SearchResultAllBean;
import com.elrefen.mouzhe2.Bean.SearchResultBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 搜索谋者基界面
 */
public class SearchMzqActivity extends BaseActivity {

    /**
     * Gets a new SearchAllAdapter on each successful response. Its background turns light grey as
     * soon as any response is handled.
     */
    private RecyclerView rv_search_mzq;
    private TextView tv_search_cancle;
    /**
     * Comes from the "keyword" extra and is used only for the first request. Typed searches read
     * the box text.
     */
    private String mKeyword;
    private EditText et_search_content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_mzq);
        rv_search_mzq = (RecyclerView) findViewById(R.id.rv_search_mzq);
        // The layout manager is attached now, because the adapter only arrives later in a network
        // callback.
        rv_search_mzq.setLayoutManager(new LinearLayoutManager(this));
        tv_search_cancle = (TextView) findViewById(R.id.tv_search_cancle);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
    }

    @Override
    protected void initData() {
        // A null or empty extra means no first request, and the list stays blank until the user
        // types.
        mKeyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(mKeyword)) {
            Map<String, String> map = new HashMap<>();
            map.put("q", mKeyword);
            map.put("url", "https://api-host.example/mz/index.php?g=Appapi&m=Search&a=index");
            map.put("modelid", "1");
            VolleyUtil.sendOnlyNeedSidGetRequest(this, map, new VolleyUtil.IRequestCallback() {
                @Override
                public void success(String result) {
                    // The grey background is applied before parsing, so it shows even when the mzq
                    // part is absent.
                    rv_search_mzq.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    SearchResultAllBean resutlAllbean = JsonParser.parse(result, SearchResultAllBean.class);
                    SearchResultBean resultBean = resutlAllbean.result;
                    // If this check fails no adapter is set, so whatever an earlier search
                    // displayed remains.
                    if (resultBean.mzq != null && resultBean.mzq.content != null) { // 没有结果时可能为 null
                        List<BaseSearchBean> list = new ArrayList<BaseSearchBean>();
                        // The parsed beans themselves are modified, and the list then references
                        // those same objects.
                        for (BaseSearchBean bean : resultBean.mzq.content) {
                            bean.searchType = 0;
                            bean.contentType = 1;
                        }
                        list.addAll(resultBean.mzq.content);
                        // The new adapter replaces all rows rather than adding to them.
                        rv_search_mzq.setAdapter(new SearchAllAdapter(SearchMzqActivity.this, list));
                    }
                }

                // Failures and server data errors leave the screen as it is, with no message to
                // the user.
                @Override
                public void fail(VolleyError error) {
                }

                @Override
                public void onServerDataError() {
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Clicks go to this activity's onClick, which switches on the view id.
        tv_search_cancle.setOnClickListener(this);
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change triggers its own request immediately. Typing "xy" sends
                // one request for "x" and another for "xy".
                String keyword = s.toString();
                // An empty box sends no request, and the previous results stay.
                if (!TextUtils.isEmpty(keyword)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("q", keyword);
                    map.put("url", "https://api-host.example/mz/index.php?g=Appapi&m=Search&a=index");
                    map.put("modelid", "1");
                    VolleyUtil.sendOnlyNeedSidGetRequest(SearchMzqActivity.this, map, new VolleyUtil.IRequestCallback() {
                        @Override
                        public void success(String result) {
                            // Example: if the "x" response arrives after the box already reads
                            // "xy", the strings differ and that response is discarded.
                            if (!keyword.equals(et_search_content.getText().toString())) {
                                return; // 搜索框里已是别的词: 先发后到的结果不显示
                            }
                            rv_search_mzq.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            SearchResultAllBean resutlAllbean = JsonParser.parse(result, SearchResultAllBean.class);
                            SearchResultBean resultBean = resutlAllbean.result;
                            if (resultBean.mzq != null && resultBean.mzq.content != null) {
                                List<BaseSearchBean> list = new ArrayList<BaseSearchBean>();
                                for (BaseSearchBean bean : resultBean.mzq.content) {
                                    bean.searchType = 0;
                                    bean.contentType = 1;
                                }
                                list.addAll(resultBean.mzq.content);
                                rv_search_mzq.setAdapter(new SearchAllAdapter(SearchMzqActivity.this, list));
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
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel view is the only case handled here.
            case R.id.tv_search_cancle:
                // exit is called before finish so the underlying SearchAllActivity is closed as
                // well.
                exit();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and exit then finishes any SearchAllActivity instances.
        super.onBackPressed();
        exit();
    }

    private void exit() {
        List<Activity> list = App.getList();
        for (Activity activity : list) {
            // Activities are matched on the string "SearchAllActivity" against their simple class
            // name.
            if ("SearchAllActivity".equals(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }
}
