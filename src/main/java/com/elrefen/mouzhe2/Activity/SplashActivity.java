/*
 * Splash screen that picks the next screen from stored login data while staying visible for at
 * least 2000 ms. initView records the start time, reads the isLogined flag and creates the storage
 * directories. onStart loads chat groups and conversations on a background thread when the chat
 * client reports a login, then chooses LoginActivity or MainActivity from the stored login time,
 * phone number and password. goActivity delays navigation through mHandler until 2000 ms have
 * passed since the start time, and onStop cancels any navigation still pending.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.chat.EMClient;
import com.elrefen.mouzhe2.EM.DemoHelper;
import com.elrefen.mouzhe2.Utils.ConstantUtils;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import java.io.File;

/**
 * @描述: 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Read in initView from the "isLogined" preference, which defaults to false.
     */
    private boolean isLogined;
    /**
     * Set in initView. goActivity measures the elapsed display time from this value.
     */
    private long start;
    //每次跳转页面先延迟定义的时间
    private final int sleepTime = 2000;
    //延迟跳转, 不阻塞主线程
    private Handler mHandler = new Handler();

    // 登录时间加上6天等价于过期时间
    private long EXPIRE_BASE = 24 * 3600 * 1000 * 6;
    // 12小时
    private long BEFORE_NOW = 12 * 3600 * 1000;

    /**
     * The decision runs in onStart rather than onCreate, so returning to the screen re-evaluates
     * it and posts the navigation again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (DemoHelper.getInstance().isLoggedIn()) {
                    // auto login mode, load all groups and conversations in background
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    // Both loads run on this worker thread at background priority, keeping them
                    // off the main thread.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                }
            }
        });
        thread.start();
        // isLogined and start must already be set by initView when this runs.
        if (isLogined) {
            String logintime = PreferenceUtils.getString(this, "logintime");
            // 登录过期时间
            if (TextUtils.isEmpty(logintime) || !isNumeric(logintime.trim()) || TextUtils.isEmpty(PreferenceUtils.getString(SplashActivity.this, "phoneNumber_Login")) || TextUtils.isEmpty(PreferenceUtils.getString(SplashActivity.this, "password_Login"))) {
                goActivity(LoginActivity.class);
            } else {
                // The stored login time is multiplied by 1000, which treats it as seconds.
                // EXPIRE_BASE is 518,400,000 ms (6 days), which still fits in the int arithmetic
                // used. Example: login time 1000 gives an expiry of 1,000,000 + 518,400,000 =
                // 519,400,000 ms.
                long expiredate = Long.valueOf(logintime) * 1000 + EXPIRE_BASE;
                // 当前时间
                long curTime = System.currentTimeMillis();
                if (curTime < expiredate) {
                    // Example: login time 1000 gives a limit of 1,000,000 - 43,200,000 ms. A clock
                    // reading more than 12 hours before the login time also goes to login.
                    if (curTime < Long.valueOf(logintime) * 1000 - BEFORE_NOW) {
                        goActivity(LoginActivity.class);
                    } else {
                        goActivity(MainActivity.class);
                    }
                } else {
                    goActivity(LoginActivity.class);
                }
            }
        } else {
            goActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //离开闪屏页时取消还没到时间的跳转, 回到闪屏页时onStart重新跳转
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param cls 需要跳转的activity
     * @描述： (需要保证闪屏页显示时间一定的情况) 跳转后关闭闪屏页
     */
    private void goActivity(final Class<? extends BaseActivity> cls) {
        //计算已经过去的时间
        long distance = System.currentTimeMillis() - start;
        //如果已经超过预定设定的页面显示时间sleepTime直接跳转页面
        if (distance >= sleepTime) {
            navigateActivity(cls);
            finish();
        } else {
            //剩下的时间过后再跳转，主线程不等待
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateActivity(cls);
                    finish();
                }
            }, sleepTime - distance);
        }
    }

    /**
     * @描述： 创建文件夹
     */
    private void createSDCardDirectory() {
        // Directories are created only when PATH_SDCARD is non-empty. The root uses mkdirs to
        // create missing parents, while the subfolders use mkdir and depend on the root existing.
        // Results are not checked.
        if (!TextUtils.isEmpty(ConstantUtils.PATH_SDCARD)) {
            File rootPath = new File(ConstantUtils.PATH_ROOT);
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }

            File downloadPath = new File(ConstantUtils.PATH_DOWNLOAD);
            if (!downloadPath.exists()) {
                downloadPath.mkdir();
            }

            File imagePath = new File(ConstantUtils.PATH_IMAGE);
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The translucent status bar flag is applied only on KITKAT and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS), (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        }
        createSDCardDirectory();
        // Recorded after the directories are created, so directory creation time does not count
        // toward the 2000 ms.
        start = System.currentTimeMillis();
        isLogined = PreferenceUtils.getBoolean(getApplicationContext(), "isLogined", false);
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
    /**
     * @描述： 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // Scans from the last character to the first and stops at the first non-digit. Example:
        // "123" returns true, "1a" returns false on 'a', and "" returns true at once.
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }
}
