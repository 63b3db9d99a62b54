/*
 * Models a report result with a total money amount as a double, two int counts, and a list of
 * users. Each user has company, position, nickname, inputtime and money as strings.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class MzHongbaoOtherFriendRobhongbaoReportLogNetBean extends BaseNetBean {


    public ResultBean result;

    public static class ResultBean {
        /**
         * A double, so the total is a binary fraction and may not match the sum of the users'
         * money strings exactly.
         */
        public double total_money;
        public int total_num;
        public int out_num;
        public List<UsersBean> users;

        public static class UsersBean {

            public String company;
            public String userid;
            public String inputtime;
            public String position;
            public String nickname;
            public String money;
        }
    }
}
