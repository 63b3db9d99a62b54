/*
 * Static typed get and set wrappers over the app's default SharedPreferences, so every Context
 * reaches the same store. Setters use apply, which updates memory at once and writes to disk in
 * the background, so a read right after a set already sees the new value.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @描述: 偏好设置工具类, 存在默认的SharedPreferences中
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null here.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A key saved with a different type makes these getters throw ClassCastException, so each key
     * must keep one type.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 清空所有偏好设置
     */
    public static void clearPreference(SharedPreferences preferences) {
        // Clears whichever preferences object is passed in, removing all of its keys.
        preferences.edit().clear().apply();
    }
}
