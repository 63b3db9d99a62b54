/*
 * Models a message list response. Each entry carries id, title, content, from, to, read, label,
 * expire and inputtime as strings, plus a nested value with its own label.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class NewMessage extends BaseNetBean {


    public List<ResultEntity> result;

    public static class ResultEntity {
        public String id;
        public String title;
        public String content;
        public String from;
        public String to;
        public String read;
        public String label;
        public String expire;
        public String inputtime;
        public ValueEntity value;

        /**
         * This label is a separate field from the entry's own label; nothing keeps the two equal.
         */
        public static class ValueEntity {
            public String label;
        }
    }
}
