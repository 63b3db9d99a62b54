/*
 * Models a visitor list response. Each entry has guestid, inputtime, nickname, position, company
 * and an isfriend flag, all strings.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class RecentVisitorsList extends BaseNetBean {


    public List<ResultEntity> result;

    public static class ResultEntity {
        public String guestid;

        public String inputtime;
        public String nickname;

        public String position;
        public String isfriend;
        public String company;
    }
}
