/*
 * Extends BaseNetBean with an upload result holding url, title, original and aid strings.
 */
package com.elrefen.mouzhe2.Bean;

public class UploadArticleImgNetBean extends BaseNetBean {



    public ResultEntity result;

    public static class ResultEntity {
        public String url;
        public String title;
        public String original;
        public String aid;
    }
}
