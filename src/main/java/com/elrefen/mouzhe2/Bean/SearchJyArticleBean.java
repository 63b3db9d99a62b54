/*
 * An article search hit carrying id, title, description, url, author fields, thumbnail, category
 * and counters. Every field is a string, so counters need parsing.
 */
package com.elrefen.mouzhe2.Bean;

public class SearchJyArticleBean extends BaseSearchBean {
    public String id;
    public String title;
    public String description;
    public String url;
    public String userid;
    public String nickname;
    public String userpic;
    public String updatetime;
    public String thumb;
    public String catid;
    public String cmtnum;
    public String digup;
    public String sharenum;
    public String usertitle;

}
