/*
 * Response holder whose result carries four lists of entry objects. The article and paticiarticle
 * entries have the same fields, cashin included. The simpview and paticisimpview entries have
 * those fields without cashin. None of the lists is initialised here, so a list left unset stays
 * null, and callers must check it before they iterate.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class DynamicList extends BaseNetBean{

    public ResultEntity result;

    public static class ResultEntity{
        /**
         * Each element has the same fields as ArticleEntity.
         */
        public List<PaticiarticleEntity> paticiarticle;
        public static class  PaticiarticleEntity{
            public String id;
            public String userid;
            public String cashin;
            public String description;
            public String digup;
            public String title;
            /**
             * An int here, while every other entry field is a String, so it defaults to 0 rather
             * than null.
             */
            public int self;
            public String inputtime;
            public String catid;
        }


        /**
         * Each element has the same fields as PaticiarticleEntity except cashin.
         */
        public List<PaticisimpviewEntity> paticisimpview;

        /**
         * It has no cashin field, so code that reads cashin must treat this type apart from
         * PaticiarticleEntity.
         */
        public static class PaticisimpviewEntity{
            public String id;
            public String userid;
            public String digup;
            public String description;

            public String title;
            public int self;
            public String inputtime;
            public String catid;
        }


        /**
         * Same field layout as paticiarticle, but a separate type, so values must be copied field
         * by field to move between the two.
         */
        public List<ArticleEntity> article;

        public static class ArticleEntity{
            public String id;
            public String userid;
            public String cashin;
            public String description;
            public String digup;
            public String title;
            public int self;
            public String inputtime;
            public String catid;
        }


        /**
         * Same field layout as paticisimpview; there is no cashin here either.
         */
        public List<SimpviewEntity> simpview;

        public static class SimpviewEntity{
            public String id;
            public String userid;
            public String digup;
            public String description;

            public String title;
            public int self;
            public String inputtime;
            public String catid;
        }
    }


}
