/*
 * Response whose entries have the same fields as DynamicParJY but are declared as their own type,
 * so the two cannot be used in place of each other without copying.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class DynamicPubJY extends BaseNetBean {

    public List<ResultEntity> result;

    public static class ResultEntity {
        public String id;
        public String userid;
        public String description;
        public String title;
        public int self;
        public String inputtime;
        public String catid;
        public String digup;
    }
}
