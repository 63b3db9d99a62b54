/*
 * Maps a comment-post response that declares its own message, state and status fields. Its result
 * carries an int label, a comment id string and a double thresinfo.
 */
package com.elrefen.mouzhe2.Bean;

public class CommentResultNetBean {

    /**
     * result : {"label":1,"cmtid":"f266d96ca9343cea70870a4f7d9830c0145ac4ec","thresinfo":500}
     * message :
     * state : success
     * status : 1
     */

    public ResultBean result;
    public String message;
    public String state;
    public int status;

    public static class ResultBean {
        /**
         * label : 1
         * cmtid : f266d96ca9343cea70870a4f7d9830c0145ac4ec
         * thresinfo : 500
         */

        public int label;
        public String cmtid;
        public double thresinfo;
    }
}
