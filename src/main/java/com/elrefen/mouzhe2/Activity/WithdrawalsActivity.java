/*
 * Lets the user withdraw part of an account balance to WeChat, after checking the amount entered
 * against the balance passed in the starting Intent. A click on the button validates the amount,
 * then starts a WeChat login through ShareSDK with this activity as listener. Each ShareSDK
 * callback is turned into a Message whose arg1 tags the outcome (1 complete, 2 error, 3 cancel)
 * and is handed to UIHandler, which passes it to handleMessage. Only a completed login leads to
 * withdrawals(), which posts the openid, type and amount with Volley. The button stays unclickable
 * from a valid click until a login error, a cancel or a failed request re-enables it; a successful
 * request ends in a dialog that closes the activity.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.android.volley.util.OnParserListener;
import com.android.volley.util.ResponseData;
import com.android.volley.util.VolleyUtils;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.DeleteHint;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    private static final String TAG = WithdrawalsActivity.class.getSimpleName();

    private EditText mEditTextPrice;
    private Button mButtonWithDrawals;
    private String mBalance;
    private String mWithdrawalsPrice;
    /**
     * WeChat user id of the logged-in account, set in onComplete just before message 1 is sent, so
     * withdrawals() reads a value from the same login.
     */
    private String openId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawals);
        setToolbarTitle(R.string.title_withdrawals);
        context = this;
        mEditTextPrice = (EditText) findViewById(R.id.et_price);
        mButtonWithDrawals = (Button) findViewById(R.id.btn_withdrawals);
    }

    @Override
    protected void initData() {
        // The balance arrives as a string extra and is kept as text; it is parsed to float only
        // when the button is clicked.
        mBalance = getIntent().getExtras().getString("balance");
        SpannableString ss = new SpannableString("可提现最大金额" + mBalance + "元");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        // The 14dp span covers the whole hint, so the balance shown in the empty field is drawn at
        // a fixed size.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditTextPrice.setHint(new SpannedString(ss));
    }

    @Override
    protected void initListener() {
        mButtonWithDrawals.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.hideSoftInput(context, mEditTextPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdrawals:
                // Stored in a field because withdrawals() sends this same text as "money" later,
                // after the login round trip.
                mWithdrawalsPrice = mEditTextPrice.getText().toString().trim();
                if (TextUtils.isEmpty(mWithdrawalsPrice)) {
                    ToastUtils.show(context, "提现金额不能为空");
                    return;
                }
                float priceFloat;
                try {
                    // A lone "." or other non-numeric text throws here, and the method returns
                    // before any login starts.
                    priceFloat = Float.valueOf(mWithdrawalsPrice);
                } catch (NumberFormatException e) {
                    //不是数字(如单独的小数点)
                    ToastUtils.show(context, "提现金额错误");
                    return;
                }
                float mBalanceFloat = Float.valueOf(mBalance);
                // With a balance of "50.00", an input of "20" passes and starts the login, while
                // "0", "-5" or "60" only show the error toast.
                if (priceFloat > 0 && priceFloat <= mBalanceFloat) {
                    // Blocks repeated clicks while the login and request run; every failure path
                    // below calls setClickable(true) again.
                    mButtonWithDrawals.setClickable(false);
                    ShareSDK.initSDK(this);
                    Platform weiChat = ShareSDK.getPlatform(Wechat.NAME);
                    weiChat.setPlatformActionListener(this);
                    // Passing null asks for the logged-in user's own info; the result comes back
                    // through onComplete, onError or onCancel.
                    weiChat.showUser(null);
                } else {
                    ToastUtils.show(context, "提现金额错误");
                }
                break;
            default:
                break;
        }
    }

    private void withdrawals() {
        Map<String, String> params = VolleyUtils.getParams();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Cash&a=withdraw");
        params.put("openid", openId);
        params.put("type", "wechatpay");
        params.put("money", mWithdrawalsPrice);
        // onParserResult turns the raw JSON into a ResponseData, which is then passed to onSuccess
        // or onError.
        VolleyUtils.sendPostRequest(context, params, new OnParserListener<ResponseData, ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                final DeleteHint dialog = new DeleteHint();
                dialog.setSingleButton();
                // The dialog cannot be cancelled, so leaving it means pressing its single button,
                // which dismisses it and finishes the activity.
                dialog.setCancelable(false);
                dialog.setTitle("申请成功，3个工作日内到账");
                dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object data) {
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.i(TAG, error.getMessage());
                // The button is re-enabled so the user can retry; the error message is only
                // logged, not shown.
                mButtonWithDrawals.setClickable(true);
            }

            @Override
            public ResponseData onParserResult(String json) {
                ResponseData responseData = JsonParser.parserResponseData(json);
                responseData.setResponseHeader(true);
                return responseData;
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        // Cancel only re-enables the button in handleMessage, with no toast.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Read from the platform's stored data before the message is sent, so handleMessage case 1
        // already sees the id.
        openId = platform.getDb().getUserId();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        // Unlike the other two callbacks, obj holds the Throwable rather than the platform;
        // handleMessage does not read obj.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The arg1 tags set in the three ShareSDK callbacks choose the branch: 1 sends the
        // request, 2 and 3 undo the click lock.
        switch (msg.arg1) {
            case 1:
                withdrawals();
                break;
            case 2:
                mButtonWithDrawals.setClickable(true);
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                mButtonWithDrawals.setClickable(true);
                break;
            default:
                break;
        }
        return false;
    }
}
