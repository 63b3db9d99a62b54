/*
 * Holds one combined search result split into friend, mzq and jy groups. Each group has keyword,
 * search_time, count and a typed hit list, and the two article groups also carry time and a list
 * of words.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class SearchResultBean {


    public FriendEntity friend;
    public MzqEntity mzq;
    public JyEntity jy;

    /**
     * Unlike the two article groups, FriendEntity has no time or words field.
     */
    public static class FriendEntity {
        public String keyword;
        public String search_time;
        public String count;
        public List<SearchFriendBean> content;
    }

    public static class MzqEntity {
        public String keyword;
        public String search_time;
        public String count;
        public String time;
        public List<SearchMzqArticleBean> content;

        public List<String> words;


    }

    public static class JyEntity {

        public String keyword;
        public String search_time;
        public String count;
        public String time;
        public List<SearchJyArticleBean> content;
        public List<String> words;
    }
}
