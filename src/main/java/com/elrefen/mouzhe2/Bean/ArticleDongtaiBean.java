/*
 * Holds one article activity entry for display, exposed through plain getters and setters. It
 * carries a numeric kind, a type code, a title, content, a time, a picture and a money text.
 */
package com.elrefen.mouzhe2.Bean;

import android.graphics.Bitmap;

public class ArticleDongtaiBean {

	int type;// 1顶2分享
	String dongtai_type;// 类型(ds,rt)
	String dongtai_title;// 标题
	String dongtai_content;// 内容
	String dongtai_time;// 时间
	/**
	 * A decoded Bitmap held in memory, which stays alive for as long as the entry is referenced.
	 */
	Bitmap dongtai_pic;// 图片
	/**
	 * Money is stored as ready-made text, so any number formatting has to happen before it is set.
	 */
	String tv_dongtai_money;

	public String getTv_dongtai_money() {
		return tv_dongtai_money;
	}

	public void setTv_dongtai_money(String tv_dongtai_money) {
		this.tv_dongtai_money = tv_dongtai_money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDongtai_type() {
		return dongtai_type;
	}

	public void setDongtai_type(String dongtai_type) {
		this.dongtai_type = dongtai_type;
	}

	public String getDongtai_title() {
		return dongtai_title;
	}

	public void setDongtai_title(String dongtai_title) {
		this.dongtai_title = dongtai_title;
	}

	public String getDongtai_content() {
		return dongtai_content;
	}

	public void setDongtai_content(String dongtai_content) {
		this.dongtai_content = dongtai_content;
	}

	public String getDongtai_time() {
		return dongtai_time;
	}

	public void setDongtai_time(String dongtai_time) {
		this.dongtai_time = dongtai_time;
	}

	public Bitmap getDongtai_pic() {
		return dongtai_pic;
	}

	public void setDongtai_pic(Bitmap dongtai_pic) {
		this.dongtai_pic = dongtai_pic;
	}

}
