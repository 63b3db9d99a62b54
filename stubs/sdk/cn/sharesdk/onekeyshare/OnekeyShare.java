/*
 * Stand-in for ShareSDK's one-key share GUI (not served by any registry): show() completes the share
 * to WeChat and calls the callback on the main thread. No share service is here, so what is set to be
 * shared goes nowhere.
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

    private PlatformActionListener mCallback;

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setViewToShare(Bitmap bitmap) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /** 分享到微信，完成后在主线程回调 */
    public void show(Context context) {
        ShareSDK.initSDK(context);
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        final PlatformActionListener callback = mCallback;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
