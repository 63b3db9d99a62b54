/*
 * Collects an amount and a payment method for the article named by the "artid" and "catid" extras,
 * submits the payment, then posts a comment. The price radio group, the custom-amount text watcher
 * and the payment radio group all write into the shared fields price and mPaymentMethod. The
 * isClear flag stops the watcher's clearCheck from counting as a new radio choice. Pressing pay
 * validates price, then either calls sendDashangRequest directly (PAYMENT_LINGQIAN) or first
 * fetches an order number and runs PayMentUtil (PAYMENT_ALIPAY), whose success callback calls
 * sendDashangRequest. A status-1 reply there sets isDashangSuccess and chains sendCommentRequest,
 * and finish() returns RESULT_OK once that flag is set.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

public class DaShangActivity extends BaseActivity {

    private static final int PAYMENT_ALIPAY = 1;
    private static final int PAYMENT_LINGQIAN = 0;
    private static final int PAYMENT_WECHAT = 2;
    private Toolbar toolbar_mzq_article;
    private RadioGroup mRadioGroupSelectPrice;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton4;
    private RadioButton mRadioButton8;
    private RadioButton mRadioButton16;
    private RadioGroup mRadioGroupSelectPay;
    private RadioButton mRadioButtonLingqian;
    private RadioButton mRadioButtonAliPay;
    private RadioButton mRadioButtonWeChat;
    /**
     * Starts at the int default 0, which equals PAYMENT_LINGQIAN, so pay() takes that path until
     * another payment radio is checked.
     */
    private int mPaymentMethod;
    private EditText mEditTextPrice;
    private EditText mEditTextComment;
    /**
     * Amount sent with both the order and cashin requests. It is "2" after initView,
     * "2.0"/"4.0"/"8.0"/"16.0" from the radios, the raw typed text from the watcher, or "" when
     * the text is emptied while no radio is checked.
     */
    private String price;
    /**
     * True only while afterTextChanged runs clearCheck, so PriceCheckedLintener ignores the
     * callback that clearCheck fires instead of overwriting price and wiping the text.
     */
    private boolean isClear;
    /**
     * Last text seen by PriceTextWatcher; null until the watcher first fires.
     */
    private String inputString;
    private String mArticleId;
    private String mCatId;
    /**
     * Set only after a status-1 cashin reply; finish() reads it to decide the result code.
     */
    boolean isDashangSuccess;
    private static final String TAG = "DaShangActivity";
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Assigned before anything else because the toast and request helpers below all take
        // context.
        context = this;
        setContentView(R.layout.activity_da_shang);

        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //初始化打赏金额选择 radio
        mRadioGroupSelectPrice = (RadioGroup) findViewById(R.id.rg_select_price);
        mRadioButton2 = (RadioButton) findViewById(R.id.rb_2);
        mRadioButton4 = (RadioButton) findViewById(R.id.rb_4);
        mRadioButton8 = (RadioButton) findViewById(R.id.rb_8);
        mRadioButton16 = (RadioButton) findViewById(R.id.rb_16);

        //初始化支付方式选择 radio
        mRadioGroupSelectPay = (RadioGroup) findViewById(R.id.rg_select_pay);
        mRadioButtonLingqian = (RadioButton) findViewById(R.id.rb_pay_lingqian);
        mRadioButtonAliPay = (RadioButton) findViewById(R.id.rb_pay_alipay);
        mRadioButtonWeChat = (RadioButton) findViewById(R.id.rb_pay_wechat);

        //初始化自定义价格 editText
        mEditTextPrice = (EditText) findViewById(R.id.et_price);

        //评论
        mEditTextComment = (EditText) findViewById(R.id.et_comment);

        // Gives pay() an amount before any price radio or text change fires, so pressing pay right
        // away sends "2".
        price = "2";
    }

    @Override
    protected void initData() {
        // Both ids are forwarded unchanged to the cashin and comment requests.
        mArticleId = getIntent().getExtras().getString("artid");
        mCatId = getIntent().getExtras().getString("catid");
    }

    @Override
    protected void initListener() {
        //打赏金额选择监听
        mRadioGroupSelectPrice.setOnCheckedChangeListener(new PriceCheckedLintener());
        //支付方式选择监听
        mRadioGroupSelectPay.setOnCheckedChangeListener(new PaymentMethodCheckedLintener());
        //输入金额监听
        mEditTextPrice.addTextChangedListener(new PriceTextWatcher());
        //结算打赏
        findViewById(R.id.btn_pay).setOnClickListener(this);
        //工具条返回监听
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay://支付
                pay();
                break;
            default:
                break;
        }
    }

    //打赏金额选择监听
    private class PriceCheckedLintener implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Example: pick 4, so price is "4.0"; type "5", so the watcher sets isClear,
            // clearCheck calls here with -1 and is skipped, and price becomes "5"; pick 8, so
            // price is "8.0" and the typed text is cleared.
            if(!isClear) {//避免自定义金额导致的radioButton check状态变化
                if (checkedId == mRadioButton2.getId()) {
                    price = "2.0";
                    mRadioButton2.setChecked(true);
                } else if (checkedId == mRadioButton4.getId()) {
                    price = "4.0";
                    mRadioButton4.setChecked(true);
                } else if (checkedId == mRadioButton8.getId()) {
                    price = "8.0";
                    mRadioButton8.setChecked(true);
                } else if (checkedId == mRadioButton16.getId()) {
                    price = "16.0";
                    mRadioButton16.setChecked(true);
                }
                // Clearing the text re-enters afterTextChanged with an empty string; a radio is
                // now checked, so the price just set is kept.
                if(!TextUtils.isEmpty(inputString)){
                    mEditTextPrice.setText("");
                }
            }
        }
    }

    //自定义打赏金额监听
    private class PriceTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typed text is stored unvalidated; format and range are checked only in pay().
            inputString = s.toString();
            if(!TextUtils.isEmpty(inputString)){
                // Raised before clearCheck so the synchronous radio callback sees it.
                isClear = true;
                mRadioGroupSelectPrice.clearCheck();
                price = inputString;
            }else if(TextUtils.isEmpty(inputString)){
                // Only when no radio is checked (the user deleted their own input) does price go
                // empty, making pay() ask for an amount; if a radio choice caused the clear, its
                // price stays.
                if(mRadioGroupSelectPrice.getCheckedRadioButtonId() == -1){
                    price = "";
                }
            }
            // Reset after clearCheck has returned, so later radio taps are handled normally.
            isClear = false;
        }
    }

    //打赏支付方式监听
    private class PaymentMethodCheckedLintener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Records which method pay() and the order callback switch on.
            if (checkedId == mRadioButtonLingqian.getId()) {
                mPaymentMethod = PAYMENT_LINGQIAN;
                mRadioButtonLingqian.setChecked(true);
            } else if (checkedId == mRadioButtonAliPay.getId()) {
                mPaymentMethod = PAYMENT_ALIPAY;
                mRadioButtonAliPay.setChecked(true);
            } else if (checkedId == mRadioButtonWeChat.getId()) {
                mPaymentMethod = PAYMENT_WECHAT;
                mRadioButtonWeChat.setChecked(true);
            }
        }
    }

    //结算支付方法
    private void pay() {
        // Checks run in order: non-empty, then format via FormatChecks.isPrice, then range via
        // checkPrice, each with its own toast on failure.
        Logger.i(TAG,"price--->" + price);
        if(!TextUtils.isEmpty(price)){
            if (FormatChecks.isPrice(price)) {//判断格式
                if(FormatChecks.checkPrice(price)){
                    switch(mPaymentMethod){
                        case PAYMENT_LINGQIAN:
                            // PAYMENT_LINGQIAN goes straight to cashin with no order step.
                            sendDashangRequest();
                            break;
                        case PAYMENT_ALIPAY:
                            // PAYMENT_ALIPAY first obtains an order number, and cashin only
                            // follows a successful payment.
                            getOrderNum();
                            break;
                    }

                }else{
                    ToastUtils.showToast(context, "金额不能大于100元且不能小于0.1元");
                }
            }else{
                ToastUtils.showToast(context, "输入的金额格式错误");
            }
        }else{
            ToastUtils.showToast(context, "请选择金额");
        }

    }

    private void getOrderNum() {
        // Posts price as total_fee. On status 1 the "result" field is taken as the order number;
        // any other status, including a missing one, since optInt yields 0, shows the server's
        // message.
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://mz-api.example/mz/index.php?g=Alipay&m=Index&a=createorder");
        params.put("total_fee", price);
        params.put("subject", "ds");
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Logger.i(TAG,"result--->" + result);
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if(status == 1){
                            String orderNum = jsonObject.optString("result");
                            // Reads mPaymentMethod at reply time, so a radio change made while the
                            // request is in flight decides the branch.
                            switch (mPaymentMethod){
                                case PAYMENT_LINGQIAN:
                                    ToastUtils.showToast(context,"零钱支付");
                                    break;
                                case PAYMENT_ALIPAY:
                                    aliPayment(orderNum);
                                    break;
                            }
                        }else{
                            String mag = jsonObject.optString("message");
                            ToastUtils.showToast(context,""+mag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    /**
     * 支付宝支付，成功后发送打赏请求
     */
    private void aliPayment(String orderNum) {
        // Only success() moves on to cashin; error() and waiting() leave the screen open with
        // isDashangSuccess false.
        PayMentUtil paymentUtil = new PayMentUtil();
        Map<String, String> params = paymentUtil.getParamsMap();
        params.put("subject", "打赏文章");
        params.put("body", "打赏喜欢的文章");
        params.put("price", price);
        params.put("orderNum", orderNum);
        paymentUtil.pay(this, params, new PayMentUtil.Callback() {
            @Override
            public void success() {
                sendDashangRequest();
            }

            @Override
            public void error() {

            }

            @Override
            public void waiting() {

            }
        });
    }

    public void sendDashangRequest() {
        // Posts the article ids, price as money and type "ds". The fast-click-handling variant is
        // used, and its onHandleFastClick does nothing here.
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://mz-api.example/mz/index.php?g=Appapi&m=Cash&a=cashin");
        params.put("artid", mArticleId);
        params.put("catid", mCatId);
        params.put("money", price);
        //type=ds 表示打赏
        params.put("type","ds");

        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                Logger.i(TAG,"sendDashangRequest result--->"+result);
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if(status == 1){
                            //发送打赏成功后打赏已完成，再把打赏的评论提交
                            isDashangSuccess = true;
                            String commit = mEditTextComment.getText().toString().trim();
                            if (!TextUtils.isEmpty(commit) && !"".equals(commit.trim())) {
                                sendCommentRequest(commit);
                            }else{
                                // An empty or blank comment is replaced by a fixed default text,
                                // so a comment is always posted after a successful cashin.
                                sendCommentRequest("好文章值得赞赏");
                            }
                        }else{
                            String mag = jsonObject.optString("message");
                            ToastUtils.showToast(context,"" + mag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {
                // Leaves isDashangSuccess false, so backing out afterwards returns no OK result.
                ToastUtils.showToast(context,"打赏失败请重试");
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
     * Posts a top-level comment (parent "0"). The payment has already succeeded, so every callback
     * that reaches a reply reports success and finishes, adding the server message or a failure
     * note when the comment itself did not go through.
     */
    public void sendCommentRequest(String commit) {

        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://mz-api.example/mz/index.php?g=Appapi&m=Comments&a=add");
        params.put("artid", mArticleId);
        params.put("catid", mCatId);
        params.put("parent", "0");
        params.put("content", commit);
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Logger.i(TAG,"sendCommentRequest result--->" + result);
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if(status == 1){
                            ToastUtils.showToast(context,"打赏成功");
                            finish();
                        }else {
                            String mag = jsonObject.optString("message");
                            ToastUtils.showToast(context, "打赏成功," + mag);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {
                //打赏已完成，只是评论没有提交
                ToastUtils.showToast(context,"打赏成功,评论发送失败");
                finish();
            }

            @Override
            public void onServerDataError() {
                Log.i("zq","onServerDataError....");
                ToastUtils.showToast(context,"打赏成功,评论发送失败");
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Without a successful cashin the activity result is left at the Android default,
        // RESULT_CANCELED; the toolbar back button also ends here.
        if(isDashangSuccess) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
