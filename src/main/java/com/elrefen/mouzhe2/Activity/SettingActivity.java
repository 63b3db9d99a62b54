/*
 * Settings screen with a toolbar back arrow and one handled button, btn_clear_cache, which calls
 * the logout request. Only a response with status 1 clears local state: the "index" preference is
 * reset, the default shared preferences are cleared, the EMClient chat session is logged out,
 * LoginActivity is opened and this screen finishes. An empty response, any other status, a network
 * failure or a server data error leaves the user on this screen with no feedback.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 设置界面
 */
public class SettingActivity extends BaseActivity {

    private Toolbar toolbar_mzq_article;
    /**
     * Assigned in onCreate and used by the logout request and its callback for preferences.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context stays null until this line, so nothing run inside super.onCreate may rely on it.
        context = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // below, or that call would return null.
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
        findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        // The navigation arrow only closes this screen. It does not log out.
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
            // The btn_clear_cache button runs logout, not a cache-only clear.
            case R.id.btn_clear_cache:
                logout();
                break;
        }
    }

    /**
     * @描述： 登出接口
     */
    private void logout() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the url entry is sent. Session handling is left to sendOnlyNeedSidGetRequest.
        params.put("url", "https://api-host.example/mz/index.php?g=Appapi&m=Public&a=logout");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                // An empty body is ignored. A body with any status other than 1 also changes
                // nothing.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                    if (baseNetBean.getStatus() == 1) {
                        // 清除上次首页标识
                        PreferenceUtils.setInt(context, "index", 0);
                        // Clears every entry in the app's default SharedPreferences, so this runs
                        // after "index" has been set.
                        PreferenceUtils.clearPreference(PreferenceManager.getDefaultSharedPreferences(context));
                        // 登出环信
                        EMClient.getInstance().logout(true);
                        // The login screen is opened before this screen finishes.
                        navigateActivity(LoginActivity.class);
                        finish();
                    }
                }
            }

            // Logout failures are silent, and the user stays logged in locally.
            @Override
            public void fail(VolleyError error) {
            }

            @Override
            public void onServerDataError() {
            }
        });
    }
}
