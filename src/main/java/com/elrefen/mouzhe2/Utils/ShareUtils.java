/*
 * Opens the ShareSDK one-key share dialog with a title, text, link and an image given either as a
 * URL or as a bitmap. Each show call stores the caller's callback in a static field and then
 * registers this instance as the platform listener. Completion, cancel and error events from the
 * SDK arrive at the listener methods, which forward only the platform name to the stored callback.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareUtils implements PlatformActionListener{

    private final static String TAG = "ShareUtils";

    /**
     * Static, so it is shared by every ShareUtils instance. Whichever show call ran last decides
     * which callback receives the results of any share.
     */
    private static OnShareCallback mCallback;

    public interface OnShareCallback{
        void onComplete(String name);
        void onCancel(String name);
        void onError(String name);
    }

    public ShareUtils(){

    }

    /**
     *
     * @param context
     * @param title         标题
     * @param description   描述
     * @param titleUrl      跳转的url
     * @param iconUrl       icon的url
     */
    public void showShareUrl(Context context, String title, String description, String titleUrl, String iconUrl, OnShareCallback callback) {
        // Stored before the dialog opens so it is already in place when the SDK reports a result.
        mCallback = callback;

        // 初始化SDK
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(titleUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(description);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(iconUrl);
        // url在微信、Facebook等平台中使用
        oks.setUrl(titleUrl);
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例应用");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://site.example/");
        // venueName是在Foursquare分享的地点名称
        oks.setVenueName("示例应用");
        // venueDescription是在Foursquare分享的地点描述
        oks.setVenueDescription("This is a beautiful place!");

        // Routes the SDK's result events to the three listener methods at the end of this class.
        oks.setCallback(this);
        // 启动分享GUI
        oks.show(context);
    }


    /**
     * 展示ShareSDK的一键分享, 使用默认的分享图片
     */
    public void showShare(Context context, String title, String description, String titleUrl, OnShareCallback callback) {
        // Passing a null bitmap makes the full overload fall back to the default share image URL.
        showShare(context, title, description, titleUrl, null, callback);
    }

    /**
     * 展示ShareSDK的一键分享
     * @param context  
     * @param title         标题
     * @param description   描述
     * @param titleUrl      跳转的url
     * @param bitmap        icon的bitmap
     */
    public void showShare(Context context, String title, String description, String titleUrl, Bitmap bitmap, OnShareCallback callback) {
        mCallback = callback;

        // 初始化SDK
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(titleUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(description);
        // 没有bitmap时使用默认的分享图片
        if (bitmap == null) {
            oks.setImageUrl("http://www.site.example/mz/d/file/avatar/000/00/00/share_logo.jpg");
        } else {
            // The bitmap is shared as the image itself, so no image URL is set in this branch.
            oks.setViewToShare(bitmap);
        }

        // url在微信、Facebook等平台中使用
        oks.setUrl(titleUrl);
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例应用");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://site.example/");
        // venueName是在Foursquare分享的地点名称
        oks.setVenueName("示例应用");
        // venueDescription是在Foursquare分享的地点描述
        oks.setVenueDescription("This is a beautiful place!");

        oks.setCallback(this);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Each listener method drops the action code and any result map and passes only the platform
     * name on.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        mCallback.onCancel(platform.getName());
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        mCallback.onComplete(platform.getName());
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        mCallback.onError(platform.getName());
    }

}
