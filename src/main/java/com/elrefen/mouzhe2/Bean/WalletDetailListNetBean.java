/*
 * One wallet detail list response, with one entry per record in result. Every field is a String,
 * including total_fee.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class WalletDetailListNetBean extends BaseNetBean {

    public List<ResultEntity> result;

    public static class ResultEntity {

        public String from;
        public String subject;
        public String total_fee;
        public String ordstatus;
        public String inputtime;
    }
}
