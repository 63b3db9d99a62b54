/*
 * Persists the logged-in user's details as individual preference keys, clears them on logout, and
 * reads them back. setUserProfile writes every key that clearUserProfile resets, and the getters
 * read those keys back with null, or 0.0f for mlz, as the default. The WeChat openId sits under
 * its own key, and clearUserProfile does not reset it.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrefen.mouzhe2.Bean.UserProfile;

/**
 * 用户信息工具类
 */
public class UserProfileUtil {

    /**
     * 存储用户信息
     * @param userProfile
     */
    public static void setUserProfile(Context context, UserProfile userProfile) {
        // The login flag is written first, but every later write still runs, so an exception from
        // the mlz conversion leaves the flag set with only some fields stored.
        PreferenceUtils.setBoolean(context, "isLogined",true);
        PreferenceUtils.setString(context, "nickname", userProfile.nickname);
        PreferenceUtils.setString(context,"uid",userProfile.userid);
        PreferenceUtils.setString(context, "phoneNumber_Login",userProfile.mobile);
        PreferenceUtils.setString(context, "password_Login",userProfile.password);
        // Float.valueOf needs a numeric string: an empty mlz throws NumberFormatException and a
        // null one throws NullPointerException.
        PreferenceUtils.setFloat(context, "mlz", Float.valueOf(userProfile.mlz));
        PreferenceUtils.setString(context,"sid",userProfile.sid);
        PreferenceUtils.setString(context,"company",userProfile.company);
        PreferenceUtils.setString(context,"position",userProfile.position);
        // The two parts are joined with no separator, so a company "A" and a position "B" are
        // stored as "AB".
        PreferenceUtils.setString(context,"usertitle",userProfile.company + userProfile.position);
        PreferenceUtils.setString(context, "logintime",userProfile.loginTime);
        PreferenceUtils.setString(context,"favouriteNum", userProfile.favouriteNum);
        PreferenceUtils.setString(context,"profit", userProfile.profit);
        // A null roleuid, which JsonParser produces for empty or "null" values, is what
        // isVirtualRole later reads as a non-virtual login.
        PreferenceUtils.setString(context,"roleUid", userProfile.roleuid);
        PreferenceUtils.setString(context,"refuid", userProfile.refuid);
    }

    /**
     * 清除用户信息
     * @param context
     */
    public static void clearUserProfile(Context context) {
        // Clears the same keys setUserProfile writes, so the two methods must be kept in step when
        // a field is added.
        PreferenceUtils.setBoolean(context, "isLogined",false);
        PreferenceUtils.setString(context, "nickname", null);
        PreferenceUtils.setString(context,"uid",null);
        PreferenceUtils.setString(context, "phoneNumber_Login",null);
        PreferenceUtils.setString(context, "password_Login",null);
        PreferenceUtils.setFloat(context, "mlz", 0.0f);
        PreferenceUtils.setString(context,"sid",null);
        PreferenceUtils.setString(context,"company",null);
        PreferenceUtils.setString(context,"position",null);
        PreferenceUtils.setString(context,"usertitle",null);
        PreferenceUtils.setString(context, "logintime",null);
        // These two are reset to "0" rather than null, so their getters return "0" after logout
        // instead of falling back to the null default.
        PreferenceUtils.setString(context,"favouriteNum", "0");
        PreferenceUtils.setString(context,"profit", "0");
        PreferenceUtils.setString(context,"roleUid", null);
        PreferenceUtils.setString(context,"refuid", null);
    }

    /**
     * 获取用户信息
     * @param context
     * @return
     */
    public static UserProfile getUserProfile(Context context) {
        // Rebuilds only seven profile fields from preferences, and other UserProfile fields keep
        // their defaults.
        UserProfile userProfile = new UserProfile();
        String sid = PreferenceUtils.getString(context, "sid", null);
        String nickname = PreferenceUtils.getString(context, "nickname", null);
        String uid = PreferenceUtils.getString(context, "uid", null);
        String mobile = PreferenceUtils.getString(context, "phoneNumber_Login", null);
        String company = PreferenceUtils.getString(context, "company", null);
        String position = PreferenceUtils.getString(context, "position", null);
        userProfile.sid = sid;
        userProfile.nickname = nickname;
        // No separate username is stored, so the nickname is used for both fields.
        userProfile.username = nickname;
        userProfile.userid = uid;
        userProfile.mobile = mobile;
        userProfile.company = company;
        userProfile.position = position;
        return userProfile;
    }

    /**
     * 获取收藏数
     * @param context
     * @return
     */
    public static String getFavouriteNum(Context context) {
        return PreferenceUtils.getString(context, "favouriteNum", null);
    }

    /**
     * 获取赏金
     * @param context
     */
    public static String getProfit(Context context) {
        return PreferenceUtils.getString(context, "profit", null);
    }

    /**
     * 获取魔值
     * @param context
     * @return
     */
    public static Float getMlz(Context context) {
        // Returns 0.0f when nothing has been stored and after clearUserProfile.
        return PreferenceUtils.getFloat(context, "mlz", 0.0f);
    }

    /**
     * 获取虚拟角色Uid 非虚拟角色是null
     * @param context
     * @return
     */
    public static String getRoleUid(Context context) {
        return PreferenceUtils.getString(context, "roleUid", null);
    }

    /**
     * 获取用户uid
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        return PreferenceUtils.getString(context, "uid", null);
    }

    /**
     * 获取用户登录手机
     * @param context
     * @return
     */
    public static String getMobile(Context context) {
        return PreferenceUtils.getString(context, "phoneNumber_Login", null);
    }

    public static void setMobile(Context context, String mobile) {
        PreferenceUtils.setString(context, "phoneNumber_Login", mobile);
    }

    /**
     * 根据roleUid判断是否为虚拟角色登录
     * @param context
     * @return
     */
    public static boolean isVirtualRole(Context context) {
        // Both a missing key and an empty string count as a non-virtual login.
        String roleUid = PreferenceUtils.getString(context, "roleUid", null);
        if(TextUtils.isEmpty(roleUid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取用户名
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        return PreferenceUtils.getString(context, "nickname", null);
    }

    /**
     * 设置微信登录openId
     * @param context
     * @param openId
     */
    public static void setWeChatOpenId(Context context, String openId) {
        // Stored apart from the profile keys and left untouched by clearUserProfile.
        PreferenceUtils.setString(context, "openId", openId);
    }

    /**
     * 获取微信登录openId
     * @param context
     * @return
     */
    public static String getWeChatOpenId(Context context) {
        return PreferenceUtils.getString(context, "openId", null);
    }

}
