/*
 * Maps a paged text-content response. Its result holds a cursor with paging counts and a list of
 * entries, and each entry is a set of string fields plus an int self value.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class ArticleTextContentNetBean extends BaseNetBean {


    public ResultBean result;

    public static class ResultBean {
        /**
         * cursor : {"pagetotal":5,"total":"434","size":10,"page":1}
         */

        public CursorBean cursor;
        public List<ResponseBean> response;

        public static class CursorBean {
            /**
             * pagetotal : 5
             * total : 434
             * size : 10
             * page : 1
             */

            public int pagetotal;
            /**
             * total stays a String because the sample sends it quoted, while pagetotal, size and
             * page are ints.
             */
            public String total;
            public int size;
            public int page;
        }

        /**
         * Extends the empty ArticleTextBean, so entries can be held wherever that base type is
         * expected.
         */
        public static class ResponseBean extends ArticleTextBean{
            /**
             * parent : 0
             * id : 516
             * date : 2017-04-15 16:18:34
             * content : 2
             * digup : 0
             * parent_author :
             * self : 0
             * user_id : 20
             * sharenum : 0
             * parent_user_id : 0
             */

            public String author;
            public String parent;
            public String id;
            public String date;
            public String content;
            public String digup;
            public String parent_author;
            /**
             * The only int in the entry; every other value, numbers included, is a String.
             */
            public int self;
            public String user_id;
            public String sharenum;
            public String usertitle;
            public String parent_user_id;
        }
    }
}
