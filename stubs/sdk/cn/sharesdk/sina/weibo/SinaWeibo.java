/* Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): the Sina Weibo platform. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, 3);
    }
}
