/*
 * Signs a user in either with a phone number and password posted to the server, or through QQ,
 * WeChat or Weibo via ShareSDK. For phone login, onClick runs checkParams, which fills mLoginPhone
 * and mLoginPsd, then shows the progress bar and calls sendLoginRequest. Its success callback
 * passes the body to loginResult, which saves the session to preferences and opens MainActivity.
 * The ShareSDK callbacks do no UI work themselves; each wraps its outcome in a Message and hands
 * it to UIHandler, which delivers it to handleMessage. The window is made fullscreen in onStart
 * and flagged not-fullscreen before each move to another screen.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and reused for toasts and the Volley request, so it is
     * valid for the activity's whole life.
     */
    private Context context;
    private EditText mEtLoginPhone;
    private EditText mEtLoginPsd;
    /**
     * Written only by checkParams; sendLoginRequest and loginResult read these, so validation must
     * run before the request is sent.
     */
    private String mLoginPhone;
    private String mLoginPsd;
    private ProgressBar mPbLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Initialised here, before any ShareSDK.getPlatform lookup in onClick.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The two inputs and the progress bar are cached here for checkParams and the request
        // callbacks.
        setContentView(R.layout.activity_login);
        mEtLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtLoginPsd = (EditText) findViewById(R.id.et_login_password);
        mPbLogin = (ProgressBar) findViewById(R.id.pb_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);//登录
        findViewById(R.id.btn_login_forgetpassword).setOnClickListener(this);//找回密码
        findViewById(R.id.btn_login_regist).setOnClickListener(this);//注册
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_weichat).setOnClickListener(this);
        findViewById(R.id.iv_weibo).setOnClickListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on every start, so it also runs when coming back from the register or reset
        // screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // The bar is shown only when validation passes; each of the request's four
                // callbacks hides it again.
                if (checkParams()){
                    mPbLogin.setVisibility(View.VISIBLE);
                    sendLoginRequest();
                }
                break;
            case R.id.iv_qq:
                // showUser(null) asks the platform for the current user's profile; the outcome
                // comes back through the PlatformActionListener methods below, because this
                // activity is set as the listener just before.
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.showUser(null);
                break;
            case R.id.iv_weichat:
                Platform weiChat = ShareSDK.getPlatform(Wechat.NAME);
                weiChat.setPlatformActionListener(this);
                weiChat.showUser(null);
                break;
            case R.id.iv_weibo:
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.showUser(null);
                break;
            case R.id.btn_login_forgetpassword:
                //去恢复页面
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                navigateActivity(ResetPasswordActivity.class);
                break;
            case R.id.btn_login_regist:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                navigateActivity(RegistActivity.class);
                break;
            default:
                break;


        }
    }
    /**
     * 发送登录请求
     */
    private void sendLoginRequest() {
        // The target address goes into the same map as the form fields, under the "url" key.
        final Map<String, Object> params= VolleyUtil.getParamsMap();
        params.put("url", "https://server.example/mz/index.php?g=Appapi&m=Public&a=login");
        params.put("loginName",mLoginPhone);
        params.put("password",mLoginPsd);
        // All four outcomes hide the progress bar, so it never stays visible after a request ends.
        VolleyUtil.sendOnlyNeedHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String s) {
                // loginResult runs first; if it finishes the activity, the bar is still hidden
                // after it.
                loginResult(s);
                mPbLogin.setVisibility(View.GONE);
            }

            @Override
            public void fail(VolleyError volleyError) {
                // Network failures show only the generic net_error string; the error itself is not
                // shown.
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
                mPbLogin.setVisibility(View.GONE);
            }

            @Override
            public void onServerDataError() {
                mPbLogin.setVisibility(View.GONE);
            }

            @Override
            public void onHandleFastClick() {
                mPbLogin.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 登录结果
     */
    private void loginResult(String result){
        // The response carries the session id, so its body is not logged
        Logger.i(TAG,"loginResult--->received");
        // A null or empty body is ignored: nothing is shown and nothing is stored.
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new  JSONObject(result);
                // optInt gives 0 when "status" is absent, so such a reply takes the failure
                // branch; {"status":0,"message":"x"} toasts "x".
                int status = jsonObject.optInt("status");
                if(status==1){//登录成功
                    // getJSONObject throws JSONException when "result" is missing; that is caught
                    // below before any preference is written.
                    JSONObject jsonResult = jsonObject.getJSONObject("result");//获取result里的内容
                    String sid = jsonResult.optString("sid");
                    String mlz = jsonResult.optString("mlz");
                    //可以存到本地
                    PreferenceUtils.setBoolean(getApplicationContext(), "isLogined", true);
                    PreferenceUtils.setString(getApplicationContext(),"nickname",jsonResult.optString("nickname"));
                    PreferenceUtils.setString(getApplicationContext(), "uid", jsonResult.optString("uid"));
                    PreferenceUtils.setString(getApplicationContext(),"phoneNumber_Login",mLoginPhone);
                    PreferenceUtils.setString(getApplicationContext(),"password_Login",mLoginPsd);
                    // mlz arrives as a string and is stored as a float, for example "12.5" becomes
                    // 12.5f.
                    PreferenceUtils.setFloat(getApplicationContext(), "mlz", Float.valueOf(mlz));
                    PreferenceUtils.setString(getApplicationContext(),"sid",sid);
                    PreferenceUtils.setString(getApplicationContext(), "company", jsonResult.optString("company"));
                    PreferenceUtils.setString(getApplicationContext(), "usertitle", jsonResult.optString("usertitle"));
                    PreferenceUtils.setString(getApplicationContext(), "logintime", jsonResult.optString("logintime"));

                    //去主页面
                    navigateActivity(MainActivity.class);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    // Finishing after MainActivity starts removes the login screen from the back
                    // stack, so back from the main screen does not return here.
                    finish();
                }else{//登录失败
                    String message = jsonObject.optString("message");
                    // optString gives "" when "message" is absent, so the toast can be blank.
                    Toast.makeText(context,""+message,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证输入框
     */
    private boolean checkParams() {
        boolean result = false;
        // Inputs are trimmed, so a field holding only spaces counts as empty.
        mLoginPhone = mEtLoginPhone.getText().toString().trim();
        mLoginPsd = mEtLoginPsd.getText().toString().trim();
        // Checks run in order and only the first failure is shown; a phone of "  " gives the
        // empty-phone toast and returns false.
        if(TextUtils.isEmpty(mLoginPhone)) {
            Toast.makeText(context,"手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(!FormatChecks.isMobileNO(mLoginPhone)) {
            Toast.makeText(context,"手机号格式错误", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mLoginPsd)){
            Toast.makeText(context,"密码不能为空", Toast.LENGTH_SHORT).show();

        } else if (!FormatChecks.isPassword(mLoginPsd)) {
            Toast.makeText(context,"密码格式错误", Toast.LENGTH_SHORT).show();
        } else {
            result=true;
        }
        return result;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Message layout shared by the three callbacks: what is 2, arg1 is 1 for complete, 2 for
        // error and 3 for cancel, arg2 is the action, obj is the Platform.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // These profile fields are read from the platform's local store and are only logged here.
        String userId = platform.getDb().getUserId(); //获取用户的id
        String userName = platform.getDb().getUserName();//获取用户名称
        String userIcon = platform.getDb().getUserIcon();   //获取用户头像
        String userGender = platform.getDb().getUserGender();//获取用户的性别

        Logger.i(TAG,"userId--->"+userId+"  userName--->"+userName+"  userPsd--->"+userIcon+"  userGender--->"+userGender);
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = action;
        // On error obj carries the Throwable, not the Platform; handleMessage's error case never
        // casts obj, so the two match.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatch is on arg1, the outcome code; what is the same for every message.
        switch (msg.arg1) {
            case 1:
                Logger.i(TAG,"成功");
                // On success the Platform is handed to
                // RegistActivity.sendThirdPlatforLoginRequest, which carries on the server-side
                // login for that account.
                RegistActivity.sendThirdPlatforLoginRequest(this, (Platform) msg.obj);
                break;
            case 2:
                Logger.i(TAG,"失败");
                // Errors show one fixed toast; the Throwable in obj is not shown.
                Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Logger.i(TAG,"取消");
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.i(TAG,"onBackPressed");
        // After the default back handling closes this screen, App.exit is also called.
        App.exit();
    }
}
