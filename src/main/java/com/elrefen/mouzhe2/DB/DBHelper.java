package com.elrefen.mouzhe2.DB;

import static com.elrefen.mouzhe2.DB.DBConstant.TABLE_USER_EXPERIENCE;
import static com.elrefen.mouzhe2.DB.DBConstant.TABLE_USER_PROFILE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.Bean.UserProfile;

import java.util.ArrayList;

/**
 * Each public method opens the database, does one operation and closes it, so no connection stays
 * open between calls.
 */
public class DBHelper {
    private DBOpenHelper mHelper;
    private Context context;
    public DBHelper(Context context){
        this.context=context;
        mHelper=new DBOpenHelper(context);
    }
    private SQLiteDatabase getWritableDB(){
        return mHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDB(){
        return mHelper.getReadableDatabase();
    }

    //向user_profile中插入一个用户
    public long insertUserInfo(UserProfile userProfile){
        ContentValues cv=new ContentValues();

        SQLiteDatabase db=getWritableDB();
        long row=db.insert(TABLE_USER_PROFILE,"userId",cv);
        db.close();
        return row;
    }

    public int updataUserProfile(UserProfile userProfile){
        ContentValues cv=new ContentValues();

        SQLiteDatabase db=getWritableDB();
        db.close();
        return 1;
    }

    public UserProfile queryUserProfile(String userId){
        SQLiteDatabase db=getReadableDB();
        Cursor cursor=db.query(TABLE_USER_PROFILE,null,null,
                null,null,null,"id DESC");
        UserProfile userProfile=new UserProfile();
        while (cursor.moveToNext()){

        }
        cursor.close();
        db.close();
        return userProfile;
    }

    //插入一个经验
    public long insertExperience(Experience experience){
        ContentValues cv=new ContentValues();
        cv.put("userId",experience.getUserId());
        cv.put("unitName",experience.getUnitName());
        cv.put("type",experience.getType());
        cv.put("dataId",experience.getDataId());
        cv.put("title",experience.getTitle());
        cv.put("time",experience.getTime());
        cv.put("duty",experience.getDuty());
        cv.put("role",experience.getRole());

        SQLiteDatabase db=getWritableDB();
        // userId is the null-column hack: were cv empty, SQLite would insert a row with userId
        // NULL instead of failing. Returns the new row id, or -1 on error.
        long row=db.insert(TABLE_USER_EXPERIENCE,"userId",cv);
        db.close();
        return row;
    }

    //更改一个经验
    public int updataExperience(Experience experience){
        ContentValues cv=new ContentValues();
        cv.put("userId",experience.getUserId());
        cv.put("unitName",experience.getUnitName());
        cv.put("type",experience.getType());
        cv.put("dataId",experience.getDataId());
        cv.put("title",experience.getTitle());
        cv.put("time",experience.getTime());
        cv.put("duty",experience.getDuty());
        cv.put("role",experience.getRole());

        SQLiteDatabase db=getWritableDB();
        // Matches on dataId, not the id key, so every row sharing that dataId is overwritten.
        // Returns the number of rows changed, 0 when none match.
        String whereClause="dataId=?";
        String[] whereArgs={experience.getDataId()};
        int row=db.update(TABLE_USER_EXPERIENCE,cv,whereClause,whereArgs);
        db.close();
        return row;
    }

    //查询所有
    public ArrayList<Experience> queryExperience(String userId){
        ArrayList<Experience> exprienceList=new ArrayList<Experience>();
        SQLiteDatabase db=getReadableDB();
        // No selection is passed, so every row comes back, highest id first. The list is empty,
        // never null, when the table has no rows.
        Cursor cursor=db.query(TABLE_USER_EXPERIENCE,null,null,
                null,null,null,"id DESC");
        while (cursor.moveToNext()){
            Experience exprience=new Experience();
            exprience.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            exprience.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
            // The column is declared VARCHAR; getInt converts numeric text, and non-numeric text
            // reads as 0.
            exprience.setType(cursor.getInt(cursor.getColumnIndex("type")));
            exprience.setDataId(cursor.getString(cursor.getColumnIndex("dataId")));
            exprience.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            exprience.setTime(cursor.getString(cursor.getColumnIndex("time")));
            exprience.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            exprience.setRole(cursor.getString(cursor.getColumnIndex("role")));

            exprienceList.add(exprience);
        }
        cursor.close();
        db.close();
        return exprienceList;

    }

    //通过id删除某个经验
    public int deleteExperience(String dataId){
        SQLiteDatabase db=getWritableDB();
        String whereClause="dataId=?";
        String[] whereArgs={dataId};
        // Removes every row with this dataId; returns how many went, 0 when none match.
        int row=db.delete(TABLE_USER_EXPERIENCE,whereClause,whereArgs);
        db.close();
        return row;
    }
}
