/* Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): hands out the platforms the app signs in with. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

    private static Context sContext;
    private static final HashMap<String, Platform> sPlatforms = new HashMap<>();

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }

    /** 按名称取平台，同一名称总是同一个对象 */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                // Names other than QQ, Wechat and SinaWeibo give null here, while ShareSDK itself
                // supports many more platforms.
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** 统计事件，这里不上报 */
    public static void logDemoEvent(int event, Platform platform) {
    }
}
