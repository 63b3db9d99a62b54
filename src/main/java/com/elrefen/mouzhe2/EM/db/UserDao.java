/*
 * Holds the users table and column names and forwards contact reads and writes to the
 * DemoDBManager singleton, so one can be created wherever a context is at hand. The constructor
 * ignores its context, and no state lives here.
 */
package com.elrefen.mouzhe2.EM.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * @描述: 聊天联系人的读写
 */
public class UserDao {
    public static final String TABLE_NAME = "users";
    /**
     * These names are shared with DemoDBManager's row mapping: COLUMN_NAME_ID stores
     * EaseUser.getUsername and COLUMN_NAME_USER_ID stores getId.
     */
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_USER_ID = "userid";
    public static final String COLUMN_NAME_COMPANY = "company";

    public UserDao(Context context) {
    }

    /**
     * 保存好友列表，替换原有的联系人
     */
    public void saveContactList(List<EaseUser> contactList) {
        DemoDBManager.getInstance().saveContactList(contactList);
    }

    /**
     * 获取联系人，以环信用户名为键
     */
    public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
    }

    /**
     * 按环信用户名获取联系人，没有时返回null
     */
    public EaseUser getContact(String userName) {
        return DemoDBManager.getInstance().getContact(userName);
    }
}
