/*
 * Unrelated static helpers: mapping an app user id to a chat username, converting dp to px,
 * reading the app version name, computing MD5 hex digests, hiding the soft keyboard, and checking
 * an apk file.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @描述: 工具类
 */
public class Tools {

    /**
     * 用户id转成环信用户名
     */
    public static String convertId(String userId) {
        // Adds the "mz_" prefix, so id 1001 becomes "mz_1001".
        return "mz_" + userId;
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel like ScreenUtils.dp2px, but uses the given context's density
        // instead of the system resources.
        return (int) (dp * scale + 0.5f);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string if the app's own package cannot be found.
            return "";
        }
    }

    /**
     * MD5, 32位小写
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255 so %02x always prints two digits;
                // byte -1 becomes "ff". The 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Gives an empty string if MD5 or UTF-8 is unavailable.
            return "";
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window; flags 0 hides
        // the keyboard unconditionally.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否为完整可安装的apk文件
     */
    public static boolean isAvailableApk(Context context, String apkPath) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, for
        // example a partly downloaded apk.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return info != null;
    }
}
