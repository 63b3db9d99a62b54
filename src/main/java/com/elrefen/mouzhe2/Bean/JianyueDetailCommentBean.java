/*
 * Holds one comment entry for display: a position, author, content, send and like counts, all as
 * strings, plus an icon bitmap. Each field is read and written through plain getters and setters
 * that store exactly what they get, null included, with no checks.
 */
package com.elrefen.mouzhe2.Bean;

import android.graphics.Bitmap;

public class JianyueDetailCommentBean{
    /**
     * Kept as a string rather than a number, so callers must parse it before using it as an index.
     */
    private String jianyuecomment_position;

    public String getJianyuecomment_position() {
        return jianyuecomment_position;
    }

    public void setJianyuecomment_position(String jianyuecomment_position) {
        this.jianyuecomment_position = jianyuecomment_position;
    }

    public Bitmap getJianyuecomment_icon() {
        return jianyuecomment_icon;
    }

    public void setJianyuecomment_icon(Bitmap jianyuecomment_icon) {
        this.jianyuecomment_icon = jianyuecomment_icon;
    }

    /**
     * The setter keeps the caller's Bitmap object itself, so recycling that bitmap elsewhere also
     * affects this bean.
     */
    private Bitmap jianyuecomment_icon;
    private String jianyuecomment_author;
    private String jianyuecomment_content;
    /**
     * Counts are strings, so comparing them as text puts "12" before "9"; parse them before
     * sorting or adding.
     */
    private String jianyuecomment_sendNumber;
    private String jianyuecomment_likeNumber;

    public String getJianyuecomment_author() {
        return jianyuecomment_author;
    }

    public void setJianyuecomment_author(String jianyuecomment_author) {
        this.jianyuecomment_author = jianyuecomment_author;
    }

    public String getJianyuecomment_content() {
        return jianyuecomment_content;
    }

    public void setJianyuecomment_content(String jianyuecomment_content) {
        this.jianyuecomment_content = jianyuecomment_content;
    }

    public String getJianyuecomment_sendNumber() {
        return jianyuecomment_sendNumber;
    }

    public void setJianyuecomment_sendNumber(String jianyuecomment_sendNumber) {
        this.jianyuecomment_sendNumber = jianyuecomment_sendNumber;
    }

    public String getJianyuecomment_likeNumber() {
        return jianyuecomment_likeNumber;
    }

    public void setJianyuecomment_likeNumber(String jianyuecomment_likeNumber) {
        this.jianyuecomment_likeNumber = jianyuecomment_likeNumber;
    }

    /**
     * Prints only author, content and the two counts; position and icon are left out, so two beans
     * differing only there print alike.
     */
    @Override
    public String toString() {
        return "JianyueDetailCommentBean{" +
                "jianyuecomment_author='" + jianyuecomment_author + '\'' +
                ", jianyuecomment_content='" + jianyuecomment_content + '\'' +
                ", jianyuecomment_sendNumber='" + jianyuecomment_sendNumber + '\'' +
                ", jianyuecomment_likeNumber='" + jianyuecomment_likeNumber + '\'' +
                '}';
    }
}
