/*
 * Same fields as SearchJyArticleBean, all strings, but a separate type, so a list of one cannot
 * hold the other.
 */
package com.elrefen.mouzhe2.Bean;

public class SearchMzqArticleBean extends BaseSearchBean {


    public String usertitle;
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


}
