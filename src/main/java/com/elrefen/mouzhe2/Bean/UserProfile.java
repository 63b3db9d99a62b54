/*
 * Holds one user's profile in two shapes: the nested result.profile, and a flat set of top-level
 * string fields. DBHelper.insertUserProfile copies only some flat fields into table_user_profile:
 * userid, nickname, userpic, sex, company, position, industry, direction, responsibility, address,
 * birthday, birthplace, mobile and email. The other flat fields, such as password and
 * favouriteNum, are never written by the shown database code. Every value is a String, counts
 * included.
 */
package com.elrefen.mouzhe2.Bean;

public class UserProfile extends BaseNetBean {

    /**
     * The nested copy is kept apart from the flat fields, and DBHelper reads none of it. Values
     * that exist in both places are not kept in step by anything in this class.
     */
    public ResultEntity result;

    // 平铺的用户信息, 由JsonParser.parserUserProfile填写, 存在本地
    public String username;
    public String nickname;
    public String sex;
    public String sid;
    public String company;
    public String position;
    public String industry;
    public String direction;
    public String responsibility;
    public String address;
    public String birthday;
    public String birthplace;
    public String email;
    public String mobile;
    public String mzid;
    public String rolename;
    public String userid;
    public String mlz;
    public String loginTime;
    public String roletag2;
    public String roleid;
    public String roleuid;
    public String refuid;
    public String password;
    public String favouriteNum;
    public String profit;
    public String userpic;

    /**
     * Mirrors the nesting result → profile, so the profile fields are reached as result.profile.x
     * and may be null when result or profile is absent.
     */
    public static class ResultEntity {

        public ProfileEntity profile;

        public static class ProfileEntity {

            public String userid;
            public String username;
            public String mzid;
            public String userpic;
            public String email;
            public String openid;
            public String sex;
            public String vip;
            public String nickname;
            public String company;
            public String position;
            public String responsibility;
            public String birthday;
            public String birthplace;
            public String address;
            public String lastdate;
            public String lastip;
            public String regdate;
            public String regip;
            public String islock;
            public String groupid;
            public String modelid;
            public String mobile;
            public String checked;
            public String roleid;
            public String attention;
            public String praise;
            public String share;
            public String message;
            public String point;
            public String loginnum;
            public String overduedate;
            public String roletag1;
            public String roletag2;
            public String roletag3;
            public String roletag4;
            public String roletag5;
        }
    }
}
