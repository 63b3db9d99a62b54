/*
 * Report screen for an article. It shows five fixed reasons in a RecyclerView through
 * ReportAdapter. On submit it sends the article and category ids from the intent, the codes of the
 * selected reasons joined together, and the extra text. The adapter is created in initView with
 * the list that initData then fills, followed by notifyDataSetChanged. A reply status of 1 shows
 * success and closes the screen; other statuses show the server's message.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.ReportAdapter;
import com.elrefen.mouzhe2.Bean.ReportArticleNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述: 举报文章, 选择举报原因(可多选)并填写补充说明
 */
public class ReportActivity extends BaseActivity {

    private Toolbar toolbar_report;
    private RecyclerView mRecyclerView;
    private ReportAdapter mReportAdapter;
    private EditText mEditTextContent;
    private String mArticleId;
    private String mCatId;
    // 举报原因, 顺序与 ReportAdapter 中的类型代码 gg|sq|wf|zj|qt 一一对应
    private List<String> mReportDescList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_report);

        toolbar_report = (Toolbar) findViewById(R.id.toolbar_report);
        setSupportActionBar(toolbar_report);
        toolbar_report.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mEditTextContent = (EditText) findViewById(R.id.et_report_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mReportAdapter = new ReportAdapter(context, mReportDescList);
        mRecyclerView.setAdapter(mReportAdapter);
    }

    @Override
    protected void initData() {
        // artid and catid come straight from the intent and are sent unchanged.
        mArticleId = getIntent().getStringExtra("artid");
        mCatId = getIntent().getStringExtra("catid");

        mReportDescList.add("垃圾广告");
        mReportDescList.add("色情低俗");
        mReportDescList.add("违法信息");
        mReportDescList.add("造假欺诈");
        mReportDescList.add("其他");
        mReportAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        toolbar_report.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                List<String> reportTypeList = mReportAdapter.getReportTypeList();
                // The adapter returns the codes of the checked reasons. If nothing is checked,
                // submission stops with a toast.
                if (reportTypeList.isEmpty()) {
                    ToastUtils.showToast(context, "请选择举报原因");
                } else {
                    sendReport(reportTypeList);
                }
                break;
        }
    }

    /**
     * 提交举报, type 为选中原因的代码拼接, 如 "gg|wf|"
     */
    private void sendReport(List<String> reportTypeList) {
        StringBuilder type = new StringBuilder();
        // No separator is added here; each code from the adapter is appended as it is, in list
        // order.
        for (String reportType : reportTypeList) {
            type.append(reportType);
        }
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Action&a=report");
        params.put("artid", mArticleId);
        params.put("catid", mCatId);
        params.put("type", type.toString());
        // The text is trimmed and sent even when empty, because nothing checks it.
        params.put("content", mEditTextContent.getText().toString().trim());

        // Only success and network failure give feedback. Server-data errors and fast-click
        // callbacks do nothing.
        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                // Gson maps the reply to ReportArticleNetBean, and status 1 means the report was
                // accepted.
                ReportArticleNetBean netBean = new Gson().fromJson(result, ReportArticleNetBean.class);
                if (netBean.getStatus() == 1) {
                    ToastUtils.showToast(context, "举报成功");
                    finish();
                } else {
                    ToastUtils.showToast(context, "" + netBean.getMessage());
                }
            }

            @Override
            public void fail(VolleyError error) {
                ToastUtils.showToast(context, "举报失败");
            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void onHandleFastClick() {

            }
        });
    }
}
