/*
 * Response shape for a ranking request: result wraps a total count, a sum and a list of ranked
 * entries whose names, money and rank are all Strings.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class DsRankNetBean extends BaseNetBean {
    public ResultBean result;

    public static class ResultBean {
        public int total;
        public String sum;
        public List<ResponseBean> response;

        public static class ResponseBean {
            public String nickname;
            public String otherUserId;
            public String userid;
            public String usertitle;
            public String money;
            public String rank;
            public String responsibility;
            /**
             * An int, unlike its String siblings, so it reads 0 when never assigned.
             */
            public int self;

        }
    }
}
