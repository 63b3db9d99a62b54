/*
 * Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): a sign-in platform.
 * showUser signs in on a worker thread with an identity made from the platform and this install
 * ("<platform name>_<install id>", the install id kept in the app's preferences), then calls the listener.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    /** 获取用户信息 */
    public static final int ACTION_USER_INFOR = 8;

    private static final long EXPIRES_IN = 7200 * 1000L;

    private final String mName;
    private final int mId;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(String name, int id) {
        mName = name;
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** 授权并获取当前用户的信息（app 只传 null） */
    public void showUser(final String account) {
        final PlatformActionListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String installId = getInstallId(ShareSDK.getContext());
                mDb.userId = mName + "_" + installId;
                mDb.userName = mName + "用户" + installId.substring(0, 6);
                mDb.userIcon = null;
                mDb.userGender = null;
                mDb.token = UUID.randomUUID().toString().replace("-", "");
                mDb.expiresTime = System.currentTimeMillis() + EXPIRES_IN;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        }).start();
    }

    private static synchronized String getInstallId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
