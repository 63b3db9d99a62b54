/*
 * Stand-in for ShareSDK's one-key share GUI (not served by any registry): keeps what is to be shared;
 * show() completes the share to WeChat and calls the callback on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {

    /** 分享 */
    private static final int ACTION_SHARE = 9;

    private final HashMap<String, Object> mParams = new HashMap<>();
    private PlatformActionListener mCallback;

    public void setDialogMode() {
        mParams.put("dialogMode", true);
    }

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setViewToShare(Bitmap bitmap) {
        mParams.put("viewToShare", bitmap);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setComment(String comment) {
        mParams.put("comment", comment);
    }

    public void setSite(String site) {
        mParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        mParams.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        mParams.put("venueDescription", venueDescription);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /** 分享到微信，完成后在主线程回调 */
    public void show(Context context) {
        ShareSDK.initSDK(context);
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        final PlatformActionListener callback = mCallback;
        final HashMap<String, Object> res = new HashMap<>(mParams);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(platform, ACTION_SHARE, res);
                }
            }
        });
    }
}
