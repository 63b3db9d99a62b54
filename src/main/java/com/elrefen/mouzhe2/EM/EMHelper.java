/*
 * A lazily created singleton that logs into the Hyphenate chat server with a converted user id and
 * loads groups and conversations once the login succeeds.
 */
package com.elrefen.mouzhe2.EM;

import android.content.Context;

import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.Tools;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * @描述: 环信登录
 */
public class EMHelper {

    private static final String TAG = "EMHelper";
    private static EMHelper instance = null;

    private EMHelper() {
    }

    public synchronized static EMHelper getInstance() {
        if (instance == null) {
            instance = new EMHelper();
        }
        return instance;
    }

    /**
     * 用谋者的用户id和密码登录环信，成功后加载群组和会话
     */
    public void loginEM(Context context, String uid, String password) {
        // The uid goes through Tools.convertId before use as the chat username. login is
        // asynchronous, so this method returns before either callback runs.
        EMClient.getInstance().login(Tools.convertId(uid), password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loads the stored groups and conversations into memory so later group and
                // conversation lookups can find them.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.i(TAG, "登录聊天服务器成功");
            }

            @Override
            public void onError(int code, String error) {
                // A failure is only logged; the caller gets no result or callback.
                Logger.e(TAG, "登录聊天服务器失败: " + code + " " + error);
            }
        });
    }
}
