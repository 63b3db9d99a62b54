/*
 * Response whose result is a flat list of entries with the same fields as DynamicList's simpview
 * entries, with no cashin; the list stays null until it is assigned.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class DynamicParJY extends BaseNetBean{

    public List<ResultEntity> result;

    public static class ResultEntity{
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
