/*
 * Sends an article saved locally as JSON under "save_article" to the URL passed in the "url"
 * intent extra. If nothing is saved, it sends an empty title and content with catid "32" instead.
 * The button's meaning depends on isEditMode: it first sends the article, and after a status-1
 * response it reads "编辑完成" and finishes the screen on the next tap. Results are reported with
 * toasts.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.Map;

/**
 * @描述: Web版编辑文章
 */
public class WebEditArticleActivity extends BaseActivity {

    private Toolbar toolbar_mzq_article;
    private String mUrl;
    private Button mButtonWebEdit;
    /**
     * Stays false until a send succeeds. After that the button finishes the screen instead of
     * sending again.
     */
    private boolean isEditMode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // context is not declared in this class, so it comes from BaseActivity. It is set first so
        // preference reads and request callbacks can use it.
        context = this;
        // A missing extra leaves this null, and that null is what sendArticle puts under "url".
        mUrl = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_web_edit_article);
        mButtonWebEdit = (Button) findViewById(R.id.btn_web_edit);
        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mButtonWebEdit.setOnClickListener(this);
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_web_edit:
                // After a successful send, the next tap closes the screen without sending again.
                if(isEditMode) {
                    finish();
                } else{
                    sendArticle2Web();
                }
                break;
        }
    }
    /*
     * 编辑界面保存的文章
     */
    private void sendArticle2Web() {
        // With no saved article, a fresh parameter map from VolleyUtil is filled with empty
        // fields.
        String articleJson = PreferenceUtils.getString(context, "save_article");
        Map<String, Object> params;
        if (TextUtils.isEmpty(articleJson)) {
            params = VolleyUtil.getParamsMap();
            params.put("catid", "32");
            params.put("title", "");
            params.put("content", "");
            sendArticle(params);
        } else {
            try {
                Gson gson = new Gson();
                // Gson reads the saved JSON into a generic map, where JSON numbers become Double
                // values. Malformed JSON throws, the exception is caught and printed, and nothing
                // is sent and no toast is shown.
                params = gson.fromJson(articleJson, new TypeToken<Map<String, Object>>() {
                }.getType());
                sendArticle(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendArticle(Map<String, Object> params){
        // url is added last, so it replaces any "url" key that came from the saved article.
        params.put("url", mUrl);
        // Uses the fast-click-aware POST. onHandleFastClick is empty, so a blocked repeat tap has
        // no visible effect.
        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean response = gson.fromJson(result, BaseNetBean.class);
                // Only status 1 switches to edit mode. Any other status shows the server message,
                // and "" + null would show the text "null".
                if (response.getStatus() == 1) {
                    isEditMode = true;
                    mButtonWebEdit.setText("编辑完成");

                    ToastUtils.showToast(context, "发送成功");
                } else {
                    ToastUtils.showToast(context, "" + response.getMessage());
                }
            }

            @Override
            public void fail(VolleyError error) {
                // isEditMode stays false after a failure, so the next tap sends again.
                ToastUtils.showToast(context, "发送失败");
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
