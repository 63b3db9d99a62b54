/*
 * Mutable record of one activity event that pairs an article's fields with the acting user's
 * profile. The fields are public and never set here, so any of them stays null until a caller
 * assigns it. toString prints every field and can be used to log a partly filled object.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * 文章状态更新 (点赞，转发，评论，获得点数)
 */

public class ArticleDynamicNotify {

    public String userId;
    public String articleId;
    public String catId;
    public String title;
    /**
     * Counters such as this one are Strings, so callers must parse them and handle null or
     * non-numeric text themselves.
     */
    public String digup;
    public String share;
    public String comment;
    public String cashin;
    public String inputTime;
    public String actionType;
    public String actionTime;

    /**
     * The fields from here down describe a user, not the article.
     */
    public String userName;
    public String company;
    public String position;
    public String label;
    public String parentUser;
    public String parentUserId;
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, so this
        // works on objects that are only partly filled.
        return "ArticleDynamicNotify{" +
                "userId='" + userId + '\'' +
                ", articleId='" + articleId + '\'' +
                ", catId='" + catId + '\'' +
                ", title='" + title + '\'' +
                ", digup='" + digup + '\'' +
                ", share='" + share + '\'' +
                ", comment='" + comment + '\'' +
                ", cashin='" + cashin + '\'' +
                ", inputTime='" + inputTime + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionTime='" + actionTime + '\'' +
                ", userName='" + userName + '\'' +
                ", company='" + company + '\'' +
                ", position='" + position + '\'' +
                ", label='" + label + '\'' +
                ", parentUser='" + parentUser + '\'' +
                ", parentUserId='" + parentUserId + '\'' +
                '}';
    }
}
