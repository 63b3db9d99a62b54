/*
 * Response whose result holds paging data in cursor and a list of people entries in respose. The
 * cursor mixes types: pagetotal, size and page are ints, while total is a String. The entries are
 * plain String fields with a toString for logging. Neither nested object is created here, so both
 * cursor and respose are null until they are assigned.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class FavouriteRole extends BaseNetBean {

    public ResultEntity result;


    public static class ResultEntity {
        public CursorEntity cursor;
        /**
         * The list is not initialised, so it must be null-checked before it is iterated.
         */
        public List<ResposeEntity> respose;


        public static class ResposeEntity {

            public String fid;
            public String peoid;
            public String nickname;
            public String company;
            public String position;
            public String point;
            public String usedtimes;
            public String moneybyrole;
            /**
             * A String, not a boolean, so any test of it compares text.
             */
            public String authenticated;

            @Override
            public String toString() {
                // Every field is printed, and a null field shows as the text null.
                return "ResposeEntity{" +
                        "fid='" + fid + '\'' +
                        ", peoid='" + peoid + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", company='" + company + '\'' +
                        ", position='" + position + '\'' +
                        ", ponit='" + point + '\'' +
                        ", usedtimes='" + usedtimes + '\'' +
                        ", moneybyrole='" + moneybyrole + '\'' +
                        ", authenticated='" + authenticated + '\'' +
                        '}';
            }
        }

        public static class CursorEntity {

            /**
             * The int counters default to 0 when they are never assigned.
             */
            public int pagetotal;
            /**
             * A String, unlike the int counters beside it, so it needs parsing before any
             * arithmetic with pagetotal or page.
             */
            public String total;
            public int size;
            public int page;
        }
    }
}
