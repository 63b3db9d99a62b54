/*
 * Defines the names of the three local tables and the CREATE TABLE statements that
 * DBOpenHelper.onCreate runs once. Each table has an autoincrement integer id, which the queries
 * sort by to put the newest row first. Every other column is declared VARCHAR(20), which SQLite
 * treats as text affinity and does not enforce as a length, so longer strings are stored whole and
 * ints become text.
 */
package com.elrefen.mouzhe2.DB;

/**
 * Holds only constants, so DBHelper and DBOpenHelper share one set of table names and statements.
 */
public class DBConstant {
    /**
     * Column names differ from UserProfile fields, for example job holds position and hometown
     * holds birthplace. DBHelper.insertUserProfile does this mapping.
     */
    public static final String TABLE_USER_PROFILE="table_user_profile";
    /**
     * Rows are matched by dataId for update and delete, not by the id column.
     */
    public static final String TABLE_USER_EXPERIENCE="table_user_experience";
    /**
     * Rows are read and deleted by catId or articleId. The count columns such as digup and share
     * are stored as text.
     */
    public static final String TABLE_ARTICLE_DYNAMIC="table_article_dynamic";
    //创建用户表
    public static final String CREATE_TABLE_USER_PROFILE ="CREATE TABLE "+TABLE_USER_PROFILE+"" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "userId VARCHAR(20), " +
            "userName VARCHAR(20), " +
            "headImgUrl VARCHAR(20), " +
            "sex VARCHAR(20), " +
            "company VARCHAR(20), " +
            "job VARCHAR(20), " +
            "industry VARCHAR(20), " +
            "direction VARCHAR(20), " +
            "duty VARCHAR(20), " +
            "workPlace VARCHAR(20), " +
            "birthday VARCHAR(20), " +
            "hometown VARCHAR(20), " +
            "phoneNum VARCHAR(20), " +
            "email VARCHAR(20))";

    //创建用户经验表
    public static final String CREATE_TABLE_USER_EXPERIENCE ="CREATE TABLE "+TABLE_USER_EXPERIENCE+"" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "userId VARCHAR(20), " +
            "unitName VARCHAR(20), " +
            "type VARCHAR(20), " +
            "dataId VARCHAR(20), " +
            "title VARCHAR(20), " +
            "time VARCHAR(20), " +
            "duty VARCHAR(20), " +
            "role VARCHAR(20))";

    //创建文章动态表(点赞，转发，评论，获得点数)
    public static final String CREATE_TABLE_ARTICLE_DYNAMIC ="CREATE TABLE "+TABLE_ARTICLE_DYNAMIC+"" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "userId VARCHAR(20), " +
            "articleId VARCHAR(20), " +
            "catId VARCHAR(20), " +
            "title VARCHAR(20), " +
            "digup VARCHAR(20), " +
            "share VARCHAR(20), " +
            "comment VARCHAR(20), " +
            "cashin VARCHAR(20), " +
            "inputTime VARCHAR(20), " +
            "actionType VARCHAR(20), " +
            "actionTime VARCHAR(20), " +
            "userName VARCHAR(20), " +
            "company VARCHAR(20), " +
            "position VARCHAR(20), " +
            "label VARCHAR(20), " +
            "parentUser VARCHAR(20), " +
            "parentUserId VARCHAR(20))";
}
