/*
 * A lazily created singleton. It answers chat questions by delegating to the Hyphenate EMClient
 * and to UserDao. It also keeps a notifier, created on first use, that is bound to the application
 * context, and tracks open activities with the most recent first. Login state and group list come
 * from EMClient; the contact map comes from UserDao.
 */
package com.elrefen.mouzhe2.EM;

import android.app.Activity;

import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.EM.db.UserDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述: 环信帮助类，提供登录状态、新消息通知、联系人和群组
 */
public class DemoHelper {

    private static DemoHelper instance = null;
    private EaseNotifier notifier;
    /**
     * 打开着的界面，最近的在最前
     */
    private List<Activity> activityList = new ArrayList<>();

    private DemoHelper() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 记录回到前台的界面，去掉已销毁的界面
     */
    public void pushActivity(Activity activity) {
        // Walking backwards lets remove(i) run without shifting elements not yet visited.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (activityList.get(i).isDestroyed()) {
                activityList.remove(i);
            }
        }
        // Removing and then adding at index 0 keeps each activity once; pushing B onto [A, B]
        // gives [B, A].
        activityList.remove(activity);
        activityList.add(0, activity);
    }

    /**
     * 新消息通知器
     */
    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            // Built with the application context, so the notifier holds no reference to an
            // activity.
            notifier = new EaseNotifier(App.getAppContext());
        }
        return notifier;
    }

    /**
     * 是否登录过聊天服务器
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 本地保存的联系人，以环信用户名为键
     */
    public Map<String, EaseUser> getContactList() {
        // Creates a new UserDao on every call.
        return new UserDao(App.getAppContext()).getContactList();
    }

    /**
     * 当前用户所在的群组
     */
    public List<EMGroup> getGroupList() {
        return EMClient.getInstance().groupManager().getAllGroups();
    }
}
