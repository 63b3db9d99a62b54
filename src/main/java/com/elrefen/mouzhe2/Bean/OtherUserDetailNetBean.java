/*
 * Models another user's detail response: a profile, lists of work, fun, education and interest
 * entries, and two flags. Every nested entry type extends BaseOtherUserDetailBean, so mixed
 * entries can be held through that base type.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class OtherUserDetailNetBean extends BaseNetBean {



    public ResultBean result;

    public static class ResultBean {

        public ProfileBean profile;

        public List<WorkexpBean> workexp;

        /**
         * isfriend is a string while isfavorpeo is an int, so the two flags are tested in
         * different ways.
         */
        public String isfriend;

        public int isfavorpeo;

        public List<FunexpBean> funexp;

        public List<EduexpBean> eduexp;

        /**
         * The interest list holds HobbyexpBean entries; the field name and the element type name
         * differ.
         */
        public List<HobbyexpBean> interest;


        /**
         * Profile values are all strings, including point, so numeric use needs parsing.
         */
        public static class ProfileBean extends BaseOtherUserDetailBean {
            public String userid;
            public String mobile;
            public String email;
            public String nickname;
            public String sex;
            public String userpic;
            public String company;
            public String position;
            public String mzid;

            public String companyid;
            public String responsibility;

            public String point;

        }

        /**
         * Holds company logo, profile and comment strings together with an id and userid.
         */
        public static class AnonymousBean extends BaseOtherUserDetailBean {

            public String id;
            public String userid;
            public String companyLogo;
            public String companyProfile;
            public String companyComment;
        }

        /**
         * period, type and level are strings, so ordering entries by them compares text.
         */
        public static class WorkexpBean extends BaseOtherUserDetailBean {

            public String userid;
            public String companyname;
            public String type;
            public String period;
            public String description;
            public String identity;
            public String level;
            public String id;
            public String companyid;
        }

        public static class FunexpBean extends BaseOtherUserDetailBean {

            public String userid;
            public String title;
            public String date;
            public String inputtime;
            /**
             * keywords is an Object, not a String, so its runtime type depends on how the payload
             * is mapped, and callers must check it before casting.
             */
            public Object keywords;
            public String type;
            public String content;
            public String id;
        }

        /**
         * Education entries carry schoolid and roleid as strings alongside the display fields.
         */
        public static class EduexpBean extends BaseOtherUserDetailBean {

            public String userid;
            public String period;
            public String description;
            public String schoolid;
            public String schoolname;
            public String major;
            public String dt;
            public String identity;
            public String inputtime;
            public String roleid;
            public String id;
        }

        public static class HobbyexpBean extends BaseOtherUserDetailBean{

            public String userid;
            public String title;
            public String date;
            public String inputtime;
            public String content;
            public String id;
        }

    }



}
