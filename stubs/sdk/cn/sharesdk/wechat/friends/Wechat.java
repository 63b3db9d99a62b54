/* Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): the WeChat platform. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, 1);
    }
}
