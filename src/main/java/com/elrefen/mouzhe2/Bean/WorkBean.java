/*
 * Plain holder for one work entry: six text fields, a decoded Bitmap icon and an int type, each
 * reached through its own getter and setter. Nothing is checked or converted on the way in or out,
 * so null and any int value are stored as given.
 */
package com.elrefen.mouzhe2.Bean;

import android.graphics.Bitmap;

public class WorkBean {
    private String tv_work_name;
    private String tv_work_position;
    private String tv_work_time;
    private String tv_work_description;
    private String tv_work_tag;
    private String tv_work_title;
    /**
     * Holds the Bitmap itself, so its pixels stay in memory for as long as this bean is
     * referenced.
     */
    private Bitmap icon;
    /**
     * This is 0 until setType is called. Nothing in this class limits which values are allowed.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTv_work_title() {
        return tv_work_title;
    }

    public void setTv_work_title(String tv_work_title) {
        this.tv_work_title = tv_work_title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTv_work_name() {
        return tv_work_name;
    }

    public void setTv_work_name(String tv_work_name) {
        this.tv_work_name = tv_work_name;
    }

    public String getTv_work_position() {
        return tv_work_position;
    }

    public void setTv_work_position(String tv_work_position) {
        this.tv_work_position = tv_work_position;
    }

    public String getTv_work_time() {
        return tv_work_time;
    }

    public void setTv_work_time(String tv_work_time) {
        this.tv_work_time = tv_work_time;
    }

    public String getTv_work_description() {
        return tv_work_description;
    }

    public void setTv_work_description(String tv_work_description) {
        this.tv_work_description = tv_work_description;
    }

    public String getTv_work_tag() {
        return tv_work_tag;
    }

    public void setTv_work_tag(String tv_work_tag) {
        this.tv_work_tag = tv_work_tag;
    }
}
