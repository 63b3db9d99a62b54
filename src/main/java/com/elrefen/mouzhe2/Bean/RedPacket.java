/*
 * Models a message list response shaped like NewMessage, but each entry also has an int type, and
 * its nested value carries label, type, catid and artid.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class RedPacket extends BaseNetBean {


    public List<ResultEntity> result;

    public static class ResultEntity {
        public String id;
        public String title;
        public String content;
        public String from;
        public String to;
        public String read;
        /**
         * This type is an int while the nested value's type is a string; they are separate fields
         * and nothing ties them together.
         */
        public int type;
        public String label;
        public String expire;
        public String inputtime;
        public ValueEntity value;

        public static class ValueEntity {

            public String label;
            public String type;
            public String catid;
            public String artid;
        }
    }
}
