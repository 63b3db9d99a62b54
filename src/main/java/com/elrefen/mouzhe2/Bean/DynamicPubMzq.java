/*
 * Response whose entries have the same fields as DynamicParMzq but are declared separately, so
 * values must be copied to move between the two.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class DynamicPubMzq extends BaseNetBean {

    public List<ResultEntity> result;

    public static class ResultEntity {
        public String id;
        public String userid;
        public String cashin;
        public String description;
        public String digup;
        public String title;
        public int self;
        /**
         * Two separate String fields are declared on this line.
         */
        public String inputtime;public String catid;
    }
}
