package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

/**
 * @描述: 扫一扫, 读取二维码内容
 * MODE = 100(通讯录加好友): 二维码内容为用户id, 打开该用户的资料页;
 * 其他(编辑文章): 二维码内容为网页编辑地址, 打开网页编辑
 */
public class CaptureActivity extends BaseActivity {

    // 通讯录扫码加好友
    private static final int MODE_ADD_FRIEND = 100;

    private Toolbar toolbar_capture;
    private EditText mEditTextResult;
    private int mMode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_capture);
        mMode = getIntent().getIntExtra("MODE", 0);

        toolbar_capture = (Toolbar) findViewById(R.id.toolbar_capture);
        setSupportActionBar(toolbar_capture);
        toolbar_capture.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mEditTextResult = (EditText) findViewById(R.id.et_scan_result);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        toolbar_capture.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                handleResult(mEditTextResult.getText().toString().trim());
                break;
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(context, "请输入二维码内容");
            return;
        }
        Intent intent;
        if (mMode == MODE_ADD_FRIEND) {
            intent = new Intent(context, OtherUserDetailActivity.class);
            intent.putExtra("uid", result);
        } else {
            if (!URLUtil.isNetworkUrl(result)) {
                ToastUtils.showToast(context, "无法识别的二维码");
                return;
            }
            intent = new Intent(context, WebEditArticleActivity.class);
            intent.putExtra("url", result);
        }
        startActivity(intent);
        finish();
    }
}
