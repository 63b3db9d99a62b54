/*
 * Reads and writes the three local tables from DBConstant: user profile, experience and
 * article-dynamic rows. Callers normally use getInstance, which builds one shared instance on the
 * application context. Each public method opens the database, runs one insert, update, delete or
 * query, and closes it before returning, so no cursor outlives a call. Bean fields are mapped to
 * columns by hand in each method, and some names change, for example nickname goes to userName.
 */
package com.elrefen.mouzhe2.DB;

import static com.elrefen.mouzhe2.DB.DBConstant.TABLE_ARTICLE_DYNAMIC;
import static com.elrefen.mouzhe2.DB.DBConstant.TABLE_USER_EXPERIENCE;
import static com.elrefen.mouzhe2.DB.DBConstant.TABLE_USER_PROFILE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.ArticleDynamicNotify;
import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.Bean.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    private static DBHelper mInstance;
    /**
     * The open helper creates the tables the first time the file is opened. getWritableDB and
     * getReadableDB ask it for the database again on every call.
     */
    private DBOpenHelper mHelper;
    private Context context;
    /**
     * The constructor is public, so besides the shared instance from getInstance, callers can
     * create more instances, each with its own DBOpenHelper.
     */
    public DBHelper(Context context){
        this.context=context;
        mHelper=new DBOpenHelper(context);
    }

    /**
     * synchronized, so two threads calling at once cannot each build an instance. The shared
     * instance always uses App.getAppContext().
     */
    public static synchronized DBHelper getInstance(){
        if(mInstance==null){
            mInstance=new DBHelper(App.getAppContext());
        }
        return mInstance;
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

    //保存用户信息(平铺的UserProfile), 同一用户只留一条
    public long insertUserProfile(UserProfile userProfile){
        // Columns come from the flat fields, not from result.profile. Several names change on the
        // way in: responsibility to duty, address to workPlace, birthplace to hometown, mobile to
        // phoneNum.
        ContentValues cv=new ContentValues();
        cv.put("userId",userProfile.userid);
        cv.put("userName",userProfile.nickname);
        cv.put("headImgUrl",userProfile.userpic);
        cv.put("sex",userProfile.sex);
        cv.put("company",userProfile.company);
        cv.put("job",userProfile.position);
        cv.put("industry",userProfile.industry);
        cv.put("direction",userProfile.direction);
        cv.put("duty",userProfile.responsibility);
        cv.put("workPlace",userProfile.address);
        cv.put("birthday",userProfile.birthday);
        cv.put("hometown",userProfile.birthplace);
        cv.put("phoneNum",userProfile.mobile);
        cv.put("email",userProfile.email);

        SQLiteDatabase db=getWritableDB();
        // Deleting the same userId before inserting keeps at most one row per user. A null userid
        // becomes the text "null" here, which does not match rows whose userId is NULL, so those
        // rows stay.
        db.delete(TABLE_USER_PROFILE,"userId=?",new String[]{String.valueOf(userProfile.userid)});
        // Returns the new row id, or -1 if the insert fails. The delete and the insert run without
        // a transaction, so a failed insert leaves the user with no row.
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
        // type is stored as an int, but the column has text affinity, so 3 is saved as "3".
        // queryExperience reads it back as 3 with getInt.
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
        // The nullColumnHack "userId" only matters when cv is empty, and here it always has eight
        // keys. Returns the row id, or -1 on failure.
        long row=db.insert(TABLE_USER_EXPERIENCE,"userId",cv);
        db.close();
        return row;
    }

    //更改一个经验
    public int updataExperience(Experience experience){
        // Every column, dataId included, is rewritten with the bean's values.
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
        String whereClause="dataId=?";
        String[] whereArgs={experience.getDataId()};
        // Matches on dataId, so each row sharing that dataId gets the same values. Returns the
        // number of rows changed, which is 0 when none match.
        int row=db.update(TABLE_USER_EXPERIENCE,cv,whereClause,whereArgs);
        db.close();
        return row;
    }

    //查询所有
    public ArrayList<Experience> queryExperience(String userId){
        ArrayList<Experience> exprienceList=new ArrayList<Experience>();
        SQLiteDatabase db=getReadableDB();
        // No selection is given, so every row in the table is read, and "id DESC" puts the most
        // recently inserted row first.
        Cursor cursor=db.query(TABLE_USER_EXPERIENCE,null,null,
                null,null,null,"id DESC");
        while (cursor.moveToNext()){
            Experience exprience=new Experience();
            // Each name looked up here is a column in CREATE_TABLE_USER_EXPERIENCE, so
            // getColumnIndex finds it.
            exprience.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            exprience.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
            // getInt turns the stored text back into a number, so "3" becomes 3.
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

    //查询某一分类的文章动态, 最新的在前
    public List<ArticleDynamicNotify> queryArticleDynamicList(Context context, String catId){
        List<ArticleDynamicNotify> list=new ArrayList<ArticleDynamicNotify>();
        SQLiteDatabase db=getReadableDB();
        // catId is bound as an argument and not joined into the SQL. A null catId makes the
        // binding throw IllegalArgumentException.
        Cursor cursor=db.query(TABLE_ARTICLE_DYNAMIC,null,"catId=?",
                new String[]{catId},null,null,"id DESC");
        while (cursor.moveToNext()){
            ArticleDynamicNotify notify=new ArticleDynamicNotify();
            // Every column is read as a String, including the counts digup, share, comment and
            // cashin.
            notify.userId=cursor.getString(cursor.getColumnIndex("userId"));
            notify.articleId=cursor.getString(cursor.getColumnIndex("articleId"));
            notify.catId=cursor.getString(cursor.getColumnIndex("catId"));
            notify.title=cursor.getString(cursor.getColumnIndex("title"));
            notify.digup=cursor.getString(cursor.getColumnIndex("digup"));
            notify.share=cursor.getString(cursor.getColumnIndex("share"));
            notify.comment=cursor.getString(cursor.getColumnIndex("comment"));
            notify.cashin=cursor.getString(cursor.getColumnIndex("cashin"));
            notify.inputTime=cursor.getString(cursor.getColumnIndex("inputTime"));
            notify.actionType=cursor.getString(cursor.getColumnIndex("actionType"));
            notify.actionTime=cursor.getString(cursor.getColumnIndex("actionTime"));
            notify.userName=cursor.getString(cursor.getColumnIndex("userName"));
            notify.company=cursor.getString(cursor.getColumnIndex("company"));
            notify.position=cursor.getString(cursor.getColumnIndex("position"));
            notify.label=cursor.getString(cursor.getColumnIndex("label"));
            notify.parentUser=cursor.getString(cursor.getColumnIndex("parentUser"));
            notify.parentUserId=cursor.getString(cursor.getColumnIndex("parentUserId"));
            list.add(notify);
        }
        cursor.close();
        db.close();
        return list;
    }

    //删除某一分类的文章动态
    public int deleteArticleDynamicByCatId(String catId){
        SQLiteDatabase db=getWritableDB();
        // Returns the number of rows removed, which is 0 when no row has that catId.
        int row=db.delete(TABLE_ARTICLE_DYNAMIC,"catId=?",new String[]{catId});
        db.close();
        return row;
    }

    //删除某篇文章的动态
    public int deleteArticleDynamicByArtId(String articleId){
        SQLiteDatabase db=getWritableDB();
        // Removes every row for the article, whatever its catId, and returns how many rows went.
        int row=db.delete(TABLE_ARTICLE_DYNAMIC,"articleId=?",new String[]{articleId});
        db.close();
        return row;
    }

    //通过id删除某个经验
    public int deleteExperience(String dataId){
        SQLiteDatabase db=getWritableDB();
        String whereClause="dataId=?";
        String[] whereArgs={dataId};
        // Deletes all experience rows with this dataId. For example, two rows sharing dataId "7"
        // both go, and the method returns 2.
        int row=db.delete(TABLE_USER_EXPERIENCE,whereClause,whereArgs);
        db.close();
        return row;
    }
}
