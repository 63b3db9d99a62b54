/*
 * Stores the application context and a fresh activity list in onCreate, then initializes xUtils.
 * Both static getters return null before onCreate runs. exit finishes every listed activity and
 * then empties the list.
 */
package com.elrefen.mouzhe2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 应用入口, 保存全局Context和当前打开的Activity
 */
public class App extends Application {

    private static Context mContext;
    /**
     * 当前打开的Activity, BaseActivity在onCreate中加入, 在onDestroy中移除
     */
    private static List<Activity> mActivityList;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Created here, so getList and exit need onCreate to have run first.
        mActivityList = new ArrayList<>();
        //xUtils初始化
        x.Ext.init(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static List<Activity> getList() {
        return mActivityList;
    }

    /**
     * @描述: 关闭所有打开的Activity
     */
    public static void exit() {
        for (Activity activity : mActivityList) {
            // finish only schedules destruction, so the list is not changed during this loop;
            // clear empties it afterwards.
            activity.finish();
        }
        mActivityList.clear();
    }
}
