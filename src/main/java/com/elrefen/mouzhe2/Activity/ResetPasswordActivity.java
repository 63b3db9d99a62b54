package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 找回密码: 手机号 + 短信验证码 设置新密码
 */
public class ResetPasswordActivity extends BaseActivity {

    private Toolbar toolbar_reset_password;
    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private EditText mEditTextPassword;
    private EditText mEditTextPasswordConfirm;
    private Button mButtonGetCode;
    private CountDownTimer mCountDownTimer;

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
        mEditTextCode = (EditText) findViewById(R.id.et_code);
        mEditTextPassword = (EditText) findViewById(R.id.et_password);
        mEditTextPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        mButtonGetCode = (Button) findViewById(R.id.btn_get_code);
    }

    @Override
    protected void initData() {
        // 60秒后才能再次获取验证码
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mButtonGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                mButtonGetCode.setEnabled(true);
                mButtonGetCode.setText("获取验证码");
            }
        };
    }

    @Override
    protected void initListener() {
        mButtonGetCode.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        toolbar_reset_password.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        String phone = mEditTextPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_get_code:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, "手机号不能为空");
                } else if (!FormatChecks.isMobileNO(phone)) {
                    ToastUtils.showToast(context, "手机号格式错误");
                } else {
                    sendCodeRequest(phone);
                }
                break;
            case R.id.btn_reset:
                String code = mEditTextCode.getText().toString().trim();
                String password = mEditTextPassword.getText().toString().trim();
                String passwordConfirm = mEditTextPasswordConfirm.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, "手机号不能为空");
                } else if (!FormatChecks.isMobileNO(phone)) {
                    ToastUtils.showToast(context, "手机号格式错误");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(context, "验证码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, "密码不能为空");
                } else if (!FormatChecks.isPassword(password)) {
                    ToastUtils.showToast(context, "密码格式错误");
                } else if (!password.equals(passwordConfirm)) {
                    ToastUtils.showToast(context, "两次输入的密码不一致");
                } else {
                    sendResetRequest(phone, code, password);
                }
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendCodeRequest(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("url", "http://api.example/mz/index.php?g=Appapi&m=Public&a=sendcode");
        params.put("mobile", phone);
        VolleyUtil.sendOnlyNeedHandleFastClickGetRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                BaseNetBean netBean = new Gson().fromJson(result, BaseNetBean.class);
                if (netBean.getStatus() == 1) {
                    ToastUtils.showToast(context, "验证码已发送");
                    mButtonGetCode.setEnabled(false);
                    mCountDownTimer.start();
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

    /**
     * 重置密码
     */
    private void sendResetRequest(String phone, String code, String password) {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "http://api.example/mz/index.php?g=Appapi&m=Public&a=resetpassword");
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", password);
        VolleyUtil.sendOnlyNeedHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                BaseNetBean netBean = new Gson().fromJson(result, BaseNetBean.class);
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
