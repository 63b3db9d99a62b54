/*
 * Drives phone-number registration and third-party sign-in. As the user types, any 11-character
 * entry that passes FormatChecks.isMobileNO triggers a server lookup whose answer sets isCanNext
 * and isRegisted. The next button then either advances at once or reruns that lookup with a flag
 * to advance on success. The QQ, WeChat and Weibo icons ask ShareSDK for the user's profile, and
 * its callbacks are forwarded through UIHandler to handleMessage. handleMessage posts that profile
 * to the login endpoint and, on success, stores the user and opens MainActivity. A touch outside
 * the focused EditText hides the soft keyboard.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.android.volley.util.OnParserListener;
import com.android.volley.util.ResponseData;
import com.android.volley.util.VolleyUtil;
import com.android.volley.util.VolleyUtils;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.UserProfile;
import com.elrefen.mouzhe2.DB.DBHelper;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.UserProfileUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    private EditText et_regist_phone;
    private ImageView iv_regist_clear_phone;
    private Button btn_next;
    private TextView tv_regist_agreement;
    /**
     * Raw text of the phone field, refreshed on every edit. It stays null until the first edit,
     * which is why the next button tests for null before anything else.
     */
    private String strPhone;
    /**
     * Set true only by a lookup whose reply did not report the number as taken. Any length other
     * than 11, or the clear icon, resets it to false.
     */
    private boolean isCanNext;      //是否可以显示下一步
    private ImageView iv_qq;
    private ImageView iv_weibo;
    private ImageView iv_weichat;
    /**
     * True after the server reported the number as existing. The next button can then show the
     * message again without a new request until the length changes or the field is cleared.
     */
    private boolean isRegisted;   //是否已被注册

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // Must run before any ShareSDK.getPlatform call made from the sign-in icons in onClick.
        ShareSDK.initSDK(this);

        setToolbarTitle(R.string.title_regist);

        setContentView(R.layout.activity_regist);

        et_regist_phone = (EditText) findViewById(R.id.et_regist_phone);
        iv_regist_clear_phone = (ImageView) findViewById(R.id.iv_regist_clear_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_regist_agreement = (TextView) findViewById(R.id.tv_regist_agreement);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_weichat = (ImageView) findViewById(R.id.iv_weichat);
        iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
    }

    @Override
    protected void initData() {
        //获取角色列表
        getRoleList();
    }

    /**
     * Fetches the role list once at start-up and caches the raw response under the preference key
     * RLOE_JSON. A failed request writes nothing, so any value cached earlier stays as it was.
     */
    private void getRoleList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=roletaginfo");

        VolleyUtil.sendOnlyNeedHandleFastClickGetRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void onHandleFastClick() {

            }

            @Override
            public void success(String result) {
                PreferenceUtils.setString(context, "RLOE_JSON", result);
            }

            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    @Override
    protected void initListener() {
        et_regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length drives the state: anything other than 11 clears both flags, so a
                // partly typed number can never advance. A full-length number that passes the
                // format check gets a silent lookup (isGoNext false), which only updates the flags
                // and the stored number without opening the next screen.
                strPhone = s.toString();
                if (strPhone.trim().length() != 11) {
                    isCanNext = false;
                    isRegisted = false;
                } else if (FormatChecks.isMobileNO(strPhone)) {
                    sendValidatePhoneRequest(false);
                }
            }
        });

        btn_next.setOnClickListener(this);
        iv_regist_clear_phone.setOnClickListener(this);
        tv_regist_agreement.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weichat.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq:
                //开启QQ授权登录
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // The listener is set before showUser so the result comes back to this activity.
                // showUser with null asks for the signing-in user's own profile, which reports
                // through onComplete as ACTION_USER_INFOR.
                qq.setPlatformActionListener(this);
                qq.showUser(null);
                break;
            case R.id.iv_weichat:
                //开启微信授权登录
                Platform weiChat = ShareSDK.getPlatform(Wechat.NAME);
                weiChat.setPlatformActionListener(this);
                weiChat.showUser(null);
                break;
            case R.id.iv_weibo:
                //开启微博授权登录
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.showUser(null);
                break;
            case R.id.iv_regist_clear_phone:
                // Clearing also fires afterTextChanged with an empty string, which resets the same
                // flags. The explicit reset keeps this case correct on its own.
                et_regist_phone.getText().clear();
                isCanNext = false;
                isRegisted = false;
                break;
            case R.id.btn_next:
                // A lookup already succeeded for the current number, so no second request is sent.
                if (isCanNext) {      //验证手机号已经通过,直接跳转到下一步
                    startActivity(RegistSetPwdActivity.class);
                } else {
                    // The checks run in this order so that a null strPhone never reaches
                    // isMobileNO. A well-formed number not yet known to be taken gets a lookup
                    // with isGoNext true, so a free number advances without a second tap. For
                    // example, 11 digits typed but rejected by the server leaves isRegisted true,
                    // and the last branch only repeats the message.
                    if (strPhone == null || "".equals(strPhone.trim())) {
                        ToastUtils.show(this, "请输入您要注册的手机号码");
                    } else if (!FormatChecks.isMobileNO(strPhone)) {
                        ToastUtils.show(this, "手机号码格式不正确,请重新输入");
                    } else if (!isRegisted) {
                        sendValidatePhoneRequest(true);
                    } else {
                        ToastUtils.show(this, "该号码已被注册");
                    }
                }
                break;
            case R.id.tv_regist_agreement:
                startActivity(RegistAgreementActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取该手机号码有没有被注册过
     */
    private void sendValidatePhoneRequest(final boolean isGoNext) {
        // strPhone is read when the request is built. isGoNext decides whether a free number also
        // opens RegistSetPwdActivity or only updates the flags.
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=isRegistered");
        params.put("mobile", strPhone);

        VolleyUtil.sendOnlyNeedHandleFastClickGetRequest(this, params, new VolleyUtil.IRequestHandleFastClickCallBack() {

            @Override
            public void onHandleFastClick() {

            }

            @Override
            public void success(String result) {
                BaseNetBean baseNetBean = JsonParser.parse(result, BaseNetBean.class);
                // Detection relies on an exact match of the reply message. Any other message is
                // treated as the number being free.
                if ("手机号码已存在".equals(baseNetBean.getMessage())) {
                    isCanNext = false;
                    isRegisted = true;
                    ToastUtils.show(RegistActivity.this, "该号码已被注册");
                } else {
                    isCanNext = true;
                    isRegisted = false;

                    //存储该手机号
                    PreferenceUtils.setString(RegistActivity.this, "mobilePhone", strPhone);
                    if (isGoNext) {
                        startActivity(RegistSetPwdActivity.class);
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


    /****************************************
     * 分享授权返回的信息
     *****************************************/

    /**
     * 取消授权的回调
     *
     * @param platform
     * @param action
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = Message.obtain();
        msg.what = MSG_AUTH_CANCEL;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 执行授权,获取用户信息
     *
     * @param platform Platform 对象
     * @param action   行为，是一个 int 常量。目前支持： Platform.ACTION_AUTHORIZING 授权 Platform.ACTION_GETTING_FRIEND_LIST 获取好友列表
     *                 Platform.ACTION_FOLLOWING_USER 关注用户 Platform.ACTION_SENDING_DIRECT_MESSAGE 发私信 Platform.ACTION_TIMELINE 获取用户最新的状态
     *                 Platform.ACTION_USER_INFOR 获取用户信息 Platform.ACTION_SHARE 分享
     * @param res      请求返回的结果，是一个 HashMap<String,Object> 对象，其中值根据不同平台而有所不同。
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        //8: 获取用户信息
        if (action == Platform.ACTION_USER_INFOR) {
            // Only the user-info action is forwarded. The platform travels in obj, which
            // handleMessage casts back, and the action travels in arg2.
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_COMPLETE;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    /**
     * 获取自动行为异常信息
     *
     * @param platform Platform 对象
     * @param action   行为，是一个 int 常量。目前支持： Platform.ACTION_AUTHORIZING 授权 Platform.ACTION_GETTING_FRIEND_LIST 获取好友列表
     *                 Platform.ACTION_FOLLOWING_USER 关注用户 Platform.ACTION_SENDING_DIRECT_MESSAGE 发私信 Platform.ACTION_TIMELINE 获取用户最新的状态
     *                 Platform.ACTION_USER_INFOR 获取用户信息 Platform.ACTION_SHARE 分享
     * @param t        错误信息 Throwable 对象
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = Message.obtain();
        msg.what = MSG_AUTH_ERROR;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }


    /**
     * What codes shared between the ShareSDK callbacks and handleMessage. Only MSG_AUTH_COMPLETE
     * has a case there.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    /**
     * 该方法用于在子线程中通过message通知给主线程
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE:
                //发出第三方登录的网络请求
                Platform platform = (Platform) msg.obj;
                // Runs on the handler's thread rather than inside the SDK callback, so the request
                // and any later UI work start from there.
                sendThirdPlatforLoginRequest(this, platform);
                break;
        }
        return false;
    }

    /**
     * 第三方平台登陆(注册页和登录页共用)
     */
    static void sendThirdPlatforLoginRequest(final BaseActivity activity, Platform platform) {
        // Starts from the shared parameter map from VolleyUtils, then adds the endpoint and the
        // platform's identity fields.
        Map<String, String> params = VolleyUtils.getParams();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=login");

        //平台id: 1 微信, 3 新浪微博, 4 QQ
        if (platform.getId() == 1) {
            params.put("connect_app", "wechat");
        } else if (platform.getId() == 3) {
            params.put("connect_app", "sina_weibo");
        } else if (platform.getId() == 4) {
            params.put("connect_app", "qq");
        }
        // Openid, expiry and access token come from the platform's stored authorization data,
        // which exists once showUser has completed.
        params.put("connect_openid", platform.getDb().getUserId());
        params.put("connect_expires", platform.getDb().getExpiresTime() + "");
        params.put("access_token", platform.getDb().getToken());

        String sex = platform.getDb().getUserGender();
        // Gender is mapped to the server's codes: null becomes "0", "m" becomes "1" and "f"
        // becomes "2". Any other value is sent unchanged.
        if (sex == null) {
            sex = "0";
        } else if ("m".equals(sex)) {
            sex = "1";
        } else if ("f".equals(sex)) {
            sex = "2";
        }
        params.put("sex", sex);

        params.put("nickname", platform.getDb().getUserName());

        // onParserResult turns the raw JSON into a ResponseData through JsonParser. onSuccess
        // receives the UserProfile, and a failure only shows the error text in a toast.
        VolleyUtils.sendPostRequest(activity, params, new OnParserListener<ResponseData, UserProfile>() {

            @Override
            public void onSuccess(UserProfile userProfile) {
                handleLoginSuccess(activity, userProfile);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(activity, error.getMessage());
            }

            @Override
            public ResponseData onParserResult(String json) {
                return JsonParser.parserUserProfile(json);
            }
        });
    }

    /**
     * 处理登录成功事件
     */
    private static void handleLoginSuccess(BaseActivity activity, UserProfile userProfile) {
        //保存UserProfile
        UserProfileUtil.setUserProfile(activity, userProfile);
        //获取该用户的头像
        userProfile.userpic = ImageUtil.getAdavtarUrlById(userProfile.userid);
        //保存用户信息到本地
        DBHelper.getInstance().insertUserProfile(userProfile);

        // By this point the profile has been stored through UserProfileUtil and inserted into the
        // database with its avatar URL. MainActivity is started before App.exit() runs, so the new
        // screen is requested first.
        activity.startActivity(MainActivity.class);
        //finish当前界面
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        App.exit();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. super is always called, so the touch still reaches
        // the views whether or not the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen rectangle. The comparisons are strict: for a field at left 40 with width 600, x =
     * 40 or x = 640 counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // With no focused view there is no token, so nothing is asked of the input method manager.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
