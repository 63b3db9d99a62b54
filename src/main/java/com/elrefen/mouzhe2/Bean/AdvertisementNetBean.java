/*
 * Maps a response whose result object describes one advertisement: ids, a title, a description, an
 * icon image address and a target address, all filled by field name.
 */
package com.elrefen.mouzhe2.Bean;

public class AdvertisementNetBean extends BaseNetBean {


    /**
     * result : {"userid":"1","title":"真香","id":"1","description":"真的好香呀","inputtime":null,"iconurl":"http://b.hiphotos.baidu.com/baike/w%3D268%3Bg%3D0/sign=4c7a51d6439b033bfbf5f69d1c19c871/377adab44aed2e73ddbb6d3580501e948913972d.jpg","url":"http://tupian.enterdesk.com/2013/mxy/11/2/9/11.jpg"}
     */

    public ResultBean result;

    public static class ResultBean {
        /**
         * userid : 1
         * title : 真香
         * id : 1
         * description : 真的好香呀
         * inputtime : null
         * iconurl : http://b.hiphotos.baidu.com/baike/w%3D268%3Bg%3D0/sign=4c7a51d6439b033bfbf5f69d1c19c871/377adab44aed2e73ddbb6d3580501e948913972d.jpg
         * url : http://tupian.enterdesk.com/2013/mxy/11/2/9/11.jpg
         */

        public String userid;
        public String title;
        public String id;
        public String description;
        /**
         * Declared as Object because the sample value is null. Gson then fills it with whatever
         * JSON type arrives, such as a String, a Double or null.
         */
        public Object inputtime;
        public String iconurl;
        public String url;
    }
}
