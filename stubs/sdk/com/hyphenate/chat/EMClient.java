/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

/**
 * The chat client. One instance per process holds the whole service in memory: every user's
 * contacts, groups and conversations. One user at a time is logged in; the managers act for that
 * user. All state is guarded by this instance's lock, since the app calls in from worker threads.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Logs the user in. The app server registers the chat accounts, so any non-empty user name
     * and password are accepted. The callback runs on the calling thread.
     */
    public void login(String userName, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(userName)) {
                code = EMError.INVALID_USER_NAME;
                error = "Invalid user name";
            } else if (TextUtils.isEmpty(password)) {
                code = EMError.INVALID_PASSWORD;
                error = "Invalid password";
            } else if (currentUser != null) {
                code = EMError.USER_ALREADY_LOGIN;
                error = "User is already login";
            } else {
                currentUser = userName;
            }
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    /**
     * Logs the current user out; the user's data stays with the service.
     *
     * @return 0 (success)
     */
    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * @return the logged-in user's name, or an empty string when nobody is logged in
     */
    public synchronized String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    /**
     * @return the logged-in user's name, or null; for the managers, called under this lock
     */
    String loggedInUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
