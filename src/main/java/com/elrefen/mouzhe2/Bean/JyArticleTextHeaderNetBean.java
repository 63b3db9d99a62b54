/*
 * Models an article detail response whose result extends ArticleTextBean and adds author,
 * category, text, counters, attachments and timestamps. It also has nested groups for behavior
 * values, likes, shares and a paged comment list. Most counters are strings. Only the like and
 * share totals, the cursor's size, page and page count, and each comment's self value are ints, so
 * the rest need parsing before arithmetic.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class JyArticleTextHeaderNetBean extends BaseNetBean {


    public ResultBean result;


    public static class ResultBean extends ArticleTextBean {
        public BehaviorBean behavior;
        public CommentsBean comments;
        public DiggsBean diggs;
        public ShareBean share;

        public String  nametype;
        public String id;
        public String userid;
        public String username;
        public String usertitle;
        public String catid;
        public String content;
        public String description;
        public String url;
        /**
         * cmtnum, sharenum, digup and views are strings here, while the nested totals below are
         * ints.
         */
        public String cmtnum;
        public String sharenum;
        public String digup;
        public String views;

        public List<String> att;
        public String updatetime;
        public String inputtime;
        public String allow_comment;

        public static class BehaviorBean {

            public String digup;
            public String comment;
            public String share;
            public String cashin;
        }

        /**
         * DiggsBean and ShareBean have the same fields but are separate types, so a list of one
         * cannot be assigned to the other.
         */
        public static class DiggsBean {

            public int total;
            public List<ResponseBean> response;

            public static class ResponseBean {

                public String userid;
                public String nickname;
            }
        }

        public static class ShareBean {

            public int total;
            public List<ResponseBean> response;

            public static class ResponseBean {

                public String userid;
                public String nickname;
            }
        }

        public static class CommentsBean {

            public CursorBean cursor;
            public List<ResponseBean> response;

            /**
             * total is a string while size, page and pagetotal are ints, so page checks need no
             * parsing but total does.
             */
            public static class CursorBean {

                public String total;
                public int size;
                public int page;
                public int pagetotal;
            }

            public static class ResponseBean {

                public String id;
                public String user_id;
                public String author;
                public String date;
                public String content;
                public String sharenum;
                public String digup;
                /**
                 * parent, parent_user_id and parent_author are three independent strings; nothing
                 * here keeps them consistent with each other.
                 */
                public String parent;
                public String parent_user_id;
                public String parent_author;
                /**
                 * self is the only int among the comment fields; all others are strings.
                 */
                public int self;
                public String usertitle;
            }
        }
    }
}
