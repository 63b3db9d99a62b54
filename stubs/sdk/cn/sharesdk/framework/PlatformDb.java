/* Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): the signed-in identity of a platform. */
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;
    String userIcon;
    String userGender;
    String token;
    long expiresTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m"、"f"，未知时为 null */
    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    /** 授权过期的时间（毫秒） */
    public long getExpiresTime() {
        return expiresTime;
    }
}
