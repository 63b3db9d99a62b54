/*
 * Opens the local SQLite database file "mouzhe" at schema version 1. When the file is first
 * created, it runs the three CREATE TABLE statements from DBConstant. DBHelper owns one of these
 * helpers and asks it for a database on each operation.
 */
package com.elrefen.mouzhe2.DB;

import static com.elrefen.mouzhe2.DB.DBConstant.CREATE_TABLE_ARTICLE_DYNAMIC;
import static com.elrefen.mouzhe2.DB.DBConstant.CREATE_TABLE_USER_EXPERIENCE;
import static com.elrefen.mouzhe2.DB.DBConstant.CREATE_TABLE_USER_PROFILE;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME="mouzhe";
    private final static int DATABASE_VERSION=1;

    public DBOpenHelper(Context context) {
        // Uses the default cursor factory. The file is only created or opened on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This runs only for a fresh database file, so changing these statements does not alter
        // tables that already exist on a device.
        sqLiteDatabase.execSQL(CREATE_TABLE_USER_PROFILE);
        sqLiteDatabase.execSQL(CREATE_TABLE_USER_EXPERIENCE);
        sqLiteDatabase.execSQL(CREATE_TABLE_ARTICLE_DYNAMIC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
