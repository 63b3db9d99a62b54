/*
 * Maps a version-info response. Its result carries a url, a description, an int update time and a
 * version string, and it can be written with Java serialization; url is absent from the sample and
 * stays null when missing.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

public class AppVersionInfoNetBean extends BaseNetBean {


    /**
     * result : {"description":"oppp","updatetime":1495017111,"version":"v2.0.24"}
     */

    public ResultBean result;

    public static class ResultBean implements Serializable{
        /**
         * description : oppp
         * updatetime : 1495017111
         * version : v2.0.24
         */

        public String url;
        public String description;
        public int updatetime;
        public String version;

    }
}
