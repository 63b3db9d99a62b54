/*
 * Data holder for one entry whose counts are kept as Strings, alongside author fields, an
 * attachment list and a nested JianyueBehaviorBean.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class JianyueBean {

    public String id;
    public String catid;
    public String digup;
    public String sharenum;
    public String description;
    public String userid;
    public String views;
    public String url;
    public String title;
    public String nametype;
    public String cmtnum;
    /**
     * Carries its own digup next to this class's digup field, and the two are independent values.
     */
    public JianyueBehaviorBean behavior;
    public String username;
    public String inputtime;
    public String updatetime;
    public String usertitle;
    /**
     * Not initialised here, so it is null unless a caller sets it.
     */
    public List<String> att;

}
