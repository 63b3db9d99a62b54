/*
 * Holds one content item's title, text, counters and timestamps as strings, and builds itself from
 * a JSON string with Gson.
 */
package com.elrefen.mouzhe2.Bean;

import com.google.gson.Gson;

public class MainBean {
    public String title;
    public String description;

    @Override
    public String toString() {
        return "MainBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", digup='" + digup + '\'' +
                ", monthviews='" + monthviews + '\'' +
                ", views='" + views + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    public String content;
    public String digup;
    public String monthviews;
    public String views;
    public String updatetime;
    public String id;

    /**
     * Creates a new Gson on each call and maps JSON keys onto fields of the same name; malformed
     * JSON throws JsonSyntaxException, and null input returns null.
     */
    public static MainBean getData(String responseinfo) {
        Gson gson =new Gson();
        return gson.fromJson(responseinfo,MainBean.class);
    }
}
