/*
 * Models a single friend search response with state, message, an int status, and a result holding
 * keyword, search_time, count and a list of SearchFriendBean hits.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class SearchFriendSingleResultBean {


    public ResultEntity result;
    public String state;
    public String message;
    public int status;

    public static class ResultEntity {
        public String keyword;
        public String search_time;
        /**
         * count is a string set from the response, separate from the size of the content list.
         */
        public String count;
        public List<SearchFriendBean> content;

        public static class ContentEntity {

            public String userid;
            public String nickname;
            public String userpic;
            public String isfriend;
            public String usertitle;
        }
    }
}
