/*
 * Shows the service agreement by loading a bundled HTML asset into a WebView under a fixed toolbar
 * title, leaving the other BaseActivity overrides empty.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elrefen.mouzhe2.R;

public class RegistAgreementActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitle("谋者服务协议");

        setContentView(R.layout.activity_regist_agreement);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/contract.htm");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
