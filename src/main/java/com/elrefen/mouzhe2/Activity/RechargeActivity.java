/*
 * Lets the user top up their account: an amount typed into et_price is checked, turned into a
 * server order, then paid through PayMentUtil. Pressing pay validates the text, hides the keyboard
 * and calls getOrderNum, which posts the amount. A reply with status 1 carries the order number,
 * which payment hands to PayMentUtil.pay together with the same amount. The price field is the
 * shared state: onClick sets it and both later steps read it, so it must be set before getOrderNum
 * runs.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PayMentUtil;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    /**
     * Log tag for the order reply.
     */
    private static final String TAG = "RechargeActivity";
    private RechargeActivity context;
    private EditText mEditTextPrice;
    /**
     * Trimmed text of the amount field; it is written on each valid pay click and read by both
     * getOrderNum and payment.
     */
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);

        mEditTextPrice = (EditText) findViewById(R.id.et_price);
        // Focus is given to the field here so that showSoftKeyboard in onResume targets the amount
        // field.
        mEditTextPrice.requestFocus();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the keyboard is shown again whenever the
        // screen returns.
        showSoftKeyboard(mEditTextPrice);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                price = mEditTextPrice.getText().toString().trim();
                // Format is checked before range; the range message names 0.01 to 100 as the
                // allowed amount.
                if (!FormatChecks.isPrice(price)) {
                    ToastUtils.showToast(context, "输入的金额格式错误");
                } else if (!FormatChecks.checkPrice(price)) {
                    ToastUtils.showToast(context, "金额不能大于100元且不能小于0.01元");
                } else {
                    // The keyboard is hidden before the order request goes out.
                    hideSoftKeyboard();
                    //得到服务端的订单号
                    getOrderNum();
                }
                break;
        }
    }

    /**
     * 得到服务端的订单号
     */
    private void getOrderNum() {
        Map<String, Object> params = VolleyUtil.getParamsMap();
        // total_fee is the validated amount as text; subject is sent as the literal "cz".
        params.put("url", "https://api.example/mz/index.php?g=Alipay&m=Index&a=createorder");
        params.put("total_fee", price);
        params.put("subject", "cz");

        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {

            @Override
            public void success(String result) {
                Logger.i(TAG, "result--->" + result);
                // An empty reply is dropped without any message.
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when status is missing or not a number, which takes the
                        // else branch.
                        int status = jsonObject.optInt("status");

                        if (status == 1) {
                            // On status 1 the result field is read as the order number; optString
                            // gives an empty string if it is absent, and that is still passed on.
                            String orderNum = jsonObject.optString("result");
                            payment(orderNum);
                        } else {
                            String message = jsonObject.optString("message");
                            ToastUtils.showToast(context, "" + message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Network and server errors end silently, leaving the amount field as entered.
            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });

    }

    /**
     * 支付
     *
     * @param orderNum
     */
    private void payment(String orderNum) {

        PayMentUtil paymentUtil = new PayMentUtil();
        Map<String, String> params = paymentUtil.getParamsMap();
        params.put("subject", "账号充值");
        params.put("body", "谋者APP个人账号充值");
        // The same price string validated in onClick is reused, so the amount paid matches the
        // total_fee sent when creating the order.
        params.put("price", price);
        params.put("orderNum", orderNum);

        paymentUtil.pay(context, params, new PayMentUtil.Callback() {
            @Override
            public void success() {
                // Only success closes the screen; error and waiting leave it open with a toast.
                ToastUtils.showToast(context, "success");
                finish(); //关闭界面
            }

            @Override
            public void error() {
                ToastUtils.showToast(context, "error");
            }

            @Override
            public void waiting() {
                ToastUtils.showToast(context, "waiting");
            }
        });
    }

    // 显示软键盘
    private void showSoftKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    // 隐藏软键盘
    protected void hideSoftKeyboard() {

        // 判断当前是否已经隐藏，避免重复调用输入法
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view holds focus, and then there is no window token
            // to hide the keyboard from.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
            }
        }

    }

    private void toggleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

}
