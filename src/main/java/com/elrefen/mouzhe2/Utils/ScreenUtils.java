/*
 * Caches the screen width read from an Activity and converts dp to pixels.
 */
package com.elrefen.mouzhe2.Utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * @描述: 屏幕工具类
 */
public class ScreenUtils {

    private static int mScreenW;

    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenW = metrics.widthPixels;
    }

    /**
     * 屏幕宽度(px), 需先调用initScreen
     */
    public static int getScreenW() {
        // Stays 0 until initScreen has run.
        return mScreenW;
    }

    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 rather
        // than the truncated 4.
        return (int) (dp * density + 0.5f);
    }
}
