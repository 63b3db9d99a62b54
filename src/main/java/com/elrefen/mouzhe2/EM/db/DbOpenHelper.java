/*
 * Singleton SQLite helper for the chat contacts database, built at version 1. On first open it
 * creates one table whose name and columns come from UserDao constants.
 */
package com.elrefen.mouzhe2.EM.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @描述: 聊天联系人数据库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "em_contacts.db";
    /**
     * One shared helper. It is built from the application context, so it never holds on to a
     * caller's Activity.
     */
    private static DbOpenHelper instance;

    /**
     * The id column is the primary key, so a second row with the same id conflicts.
     */
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
            + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
            + UserDao.COLUMN_NAME_USER_ID + " TEXT, "
            + UserDao.COLUMN_NAME_COMPANY + " TEXT);";

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * helper.
     */
    public synchronized static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
