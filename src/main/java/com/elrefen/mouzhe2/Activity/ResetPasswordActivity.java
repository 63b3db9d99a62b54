/*
 * Password reset screen. The user enters a phone number and a new password twice, onClick
 * validates them, and sendResetRequest posts mobile and password to the reset endpoint. The reply
 * is parsed with Gson into BaseNetBean. Status 1 shows that the password was reset and closes the
 * screen; any other status shows the server's message. A network failure shows the shared
 * net_error string.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.Map;

/**
 * @描述: 找回密码: 手机号 + 新密码
 */
public class ResetPasswordActivity extends BaseActivity {

    private Toolbar toolbar_reset_password;
    private EditText mEditTextPhone;
    private EditText mEditTextPassword;
    private EditText mEditTextPasswordConfirm;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_reset_password);

        toolbar_reset_password = (Toolbar) findViewById(R.id.toolbar_reset_password);
        setSupportActionBar(toolbar_reset_password);
        toolbar_reset_password.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mEditTextPhone = (EditText) findViewById(R.id.et_phone);
        mEditTextPassword = (EditText) findViewById(R.id.et_password);
        mEditTextPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_reset).setOnClickListener(this);
        toolbar_reset_password.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // All three inputs are trimmed, so leading and trailing spaces are neither
                // validated nor sent.
                String phone = mEditTextPhone.getText().toString().trim();
                String password = mEditTextPassword.getText().toString().trim();
                String passwordConfirm = mEditTextPasswordConfirm.getText().toString().trim();
                // Checks stop at the first failure and show it in a toast, in this order: empty
                // phone, phone format, empty password, password format, then mismatch. Only input
                // that passes all five reaches the request.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, "手机号不能为空");
                } else if (!FormatChecks.isMobileNO(phone)) {
                    ToastUtils.showToast(context, "手机号格式错误");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, "密码不能为空");
                } else if (!FormatChecks.isPassword(password)) {
                    ToastUtils.showToast(context, "密码格式错误");
                } else if (!password.equals(passwordConfirm)) {
                    ToastUtils.showToast(context, "两次输入的密码不一致");
                } else {
                    sendResetRequest(phone, password);
                }
                break;
        }
    }

    /**
     * 重置密码
     */
    private void sendResetRequest(String phone, String password) {
        // The url key goes in the same map as the form fields, as in the other requests built from
        // getParamsMap.
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=resetpassword");
        params.put("mobile", phone);
        params.put("password", password);
        VolleyUtil.sendOnlyNeedHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                BaseNetBean netBean = new Gson().fromJson(result, BaseNetBean.class);
                // Status 1 is success. For other statuses, the "" + prefix below turns a null
                // message into the text "null" rather than throwing.
                if (netBean.getStatus() == 1) {
                    ToastUtils.showToast(context, "密码已重置，请重新登录");
                    finish();
                } else {
                    ToastUtils.showToast(context, "" + netBean.getMessage());
                }
            }

            @Override
            public void fail(VolleyError error) {
                ToastUtils.showToast(context, getString(R.string.net_error));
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
