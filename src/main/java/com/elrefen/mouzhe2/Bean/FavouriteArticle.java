/*
 * Response whose result is a list of entries that pair article fields with author fields; every
 * value, ids included, is a String.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class FavouriteArticle extends BaseNetBean{

    public List<ResultEntity> result;

    public static class ResultEntity {
        public String authornickname;
        public String authortitle;
        public String authorid;
        public String fid;
        public String description;
        public String url;
        public String title;
        public String catid;
        public String datetime;
        public String id;

    }

}
