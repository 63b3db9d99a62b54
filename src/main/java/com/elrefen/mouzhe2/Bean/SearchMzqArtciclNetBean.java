/*
 * Wraps an article search result: keyword, search_time, count, time, a list of words and the
 * SearchMzqArticleBean hits, all scalars as strings.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class SearchMzqArtciclNetBean extends BaseNetBean {


    public ResultEntity result;


    public static class ResultEntity {
        public String keyword;
        public String search_time;
        public String count;
        public String time;
        public List<String> words;

        public List<SearchMzqArticleBean> content;
    }
}
