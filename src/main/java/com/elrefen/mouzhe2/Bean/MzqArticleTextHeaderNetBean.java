/*
 * Models another article detail response whose result extends ArticleTextBean and adds a user
 * identity and a second r_ prefixed one, counters, thumbnail and timestamps. It also has nested
 * groups for behavior values, shares, likes, cash gifts with a sum, view info and a paged comment
 * list. Most values are strings; the nested totals, cursor paging values, views and self are ints,
 * percent is a double and thresinfo a float.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class MzqArticleTextHeaderNetBean extends BaseNetBean {


    public ResultBean result;

    public static class ResultBean extends ArticleTextBean {

        public BehaviorBean behavior;

        public ShareBean share;
        public DiggsBean diggs;



        public String userpic;

        public String url;
        public String type;
        public String sharenum;


        public String favoritepeople;
        public String fromshareurl;
        public String updatetime;
        public String inputtime;

        public String thumb;
        /**
         * The only float field; every other top-level scalar here is a string.
         */
        public float thresinfo;

        public CashBean cash;

        public ViewinfoBean viewinfo;
        public String id;
        public String catid;
        public String tags;
        public String content;
        public String description;
        public String title;
        public String keywords;

        /**
         * ShareBean and DiggsBean share one shape but are separate types, so lists of one cannot
         * be assigned to the other.
         */
        public static class ShareBean {

            public int total;
            public List<ResponseBean> response;

            public static class ResponseBean {

                public String userid;
                public String nickname;
            }
        }

        public static class DiggsBean {

            public int total;
            public List<ResponseBean> response;

            public static class ResponseBean {

                public String userid;
                public String nickname;
            }
        }

        /**
         * sum and each response's money are strings while total is an int, so adding up entries or
         * checking them against sum needs parsing first.
         */
        public static class CashBean {
            public String sum;
            public int total;
            public List<ResponseBean> response;


            public static class ResponseBean {
                public String userid;
                public String nickname;
                public String money;
            }
        }

        public static class BehaviorBean {
            public String digup;
            public String comment;
            public String share;
            public String cashin;
        }

        /**
         * percent is a double and views an int; color is a plain string whose format nothing here
         * checks.
         */
        public static class ViewinfoBean {
            public double percent;
            public int views;
            public String color;

        }
        public String userid;
        public String username;
        public String usertitle;

        /**
         * A second user triple, with the same shape as userid, username and usertitle above, kept
         * in separate fields.
         */
        public String r_userid;
        public String r_username;
        public String r_usertitle;


        public CommentsBean comments;

        public static class CommentsBean {

            public CursorBean cursor;
            public List<ResponseBean> response;

            /**
             * total is a string while size, page and pagetotal are ints, matching the cursor in
             * JyArticleTextHeaderNetBean.
             */
            public static class CursorBean {

                public String total;
                public int size;
                public int page;
                public int pagetotal;
            }

            /**
             * Same fields as the comment entries in JyArticleTextHeaderNetBean minus usertitle;
             * the two types are separate and not interchangeable.
             */
            public static class ResponseBean {

                public String  id;
                public String  user_id;
                public String author;
                public String date;
                public String content;
                public String sharenum;
                public String digup;
                public String parent;
                public String parent_author;
                public String parent_user_id;
                public int self;
            }
        }
    }
}
