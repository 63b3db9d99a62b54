/*
 * Keeps chat contacts in the users table of the database opened by DbOpenHelper, through one
 * lazily created instance. Every public method is synchronized on that instance, so reads and
 * writes from different threads run one at a time. toValues and fromCursor map an EaseUser to and
 * from a row using the same five columns, so a field added to one must be added to the other.
 * saveContactList rewrites the whole table in one transaction, while saveContact writes a single
 * row with replace.
 */
package com.elrefen.mouzhe2.EM.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrefen.mouzhe2.App;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 聊天联系人数据库管理
 */
public class DemoDBManager {

    /**
     * Created by the first getInstance call and never reset afterwards.
     */
    private static DemoDBManager dbMgr = null;
    private DbOpenHelper dbHelper;

    private DemoDBManager() {
        // The helper is built from the application context, not a caller's context, which is why
        // getInstance takes no argument.
        dbHelper = DbOpenHelper.getInstance(App.getAppContext());
    }

    /**
     * synchronized so two threads calling at the same moment cannot both see null and build two
     * managers.
     */
    public static synchronized DemoDBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new DemoDBManager();
        }
        return dbMgr;
    }

    /**
     * 保存好友列表，替换原有的联系人
     */
    public synchronized void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all inserts commit together: if anything throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, leaving the old contacts in place. An empty
        // list leaves the table empty.
        db.beginTransaction();
        try {
            db.delete(UserDao.TABLE_NAME, null, null);
            for (EaseUser user : contactList) {
                db.replace(UserDao.TABLE_NAME, null, toValues(user));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存一个联系人，已有同名联系人时替换
     */
    public synchronized void saveContact(EaseUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.replace(UserDao.TABLE_NAME, null, toValues(user));
    }

    /**
     * 获取联系人，以环信用户名为键
     */
    public synchronized Map<String, EaseUser> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, EaseUser> users = new HashMap<>();
        // Selects every column, because fromCursor looks each one up by name.
        Cursor cursor = db.rawQuery("select * from " + UserDao.TABLE_NAME, null);
        while (cursor.moveToNext()) {
            EaseUser user = fromCursor(cursor);
            // Keyed by username, so if two rows shared a username the row read later would win.
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /**
     * 按环信用户名获取联系人，没有时返回null
     */
    public synchronized EaseUser getContact(String userName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        EaseUser user = null;
        Cursor cursor = db.rawQuery("select * from " + UserDao.TABLE_NAME + " where "
                + UserDao.COLUMN_NAME_ID + " = ?", new String[]{userName});
        // No match gives null. Only the first matching row is read.
        if (cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }
        cursor.close();
        return user;
    }

    private ContentValues toValues(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
        values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
        values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(UserDao.COLUMN_NAME_USER_ID, user.getId());
        values.put(UserDao.COLUMN_NAME_COMPANY, user.getCompany());
        return values;
    }

    private EaseUser fromCursor(Cursor cursor) {
        EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID)));
        user.setNick(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICK)));
        user.setAvatar(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR)));
        user.setId(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_USER_ID)));
        user.setCompany(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_COMPANY)));
        return user;
    }
}
