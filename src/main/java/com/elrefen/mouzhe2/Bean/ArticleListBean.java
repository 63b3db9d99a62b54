/*
 * Maps an article-list response: a state string, a message and a status next to a list of article
 * entries. Each ResultEntity carries ids, author and owner details, a publish time, view info,
 * behaviour counts, and nested groups for likes, shares, comments and cash. Each of these groups
 * has its own total and list of records. Gson fills fields by name whatever their visibility, so
 * the mix of public fields and private fields with accessors parses the same way.
 */
package com.elrefen.mouzhe2.Bean;

import java.util.List;

public class ArticleListBean {

    /**
     * state : success
     * message :
     * status : 1
     */

    public List<ResultEntity> result;
    /**
     * state is public while message and status are private, yet Gson reads and writes all three
     * directly; the difference matters only to Java callers.
     */
    public String state;
    private String message;
    private int status;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Static nested class, so entries can be created without an ArticleListBean. Its CashEntity
     * and CommentsEntity.CursorEntity are inner classes instead and need an enclosing instance
     * when built in code.
     */
    public static class ResultEntity {
        /**
         * r_userid : 2
         * thresinfo : 3000.0
         * id : 563315c7c5d3b8ef26e73f219ab3d83453f88ed8
         * catid : 1
         * userid : 18
         * viewinfo : {"color":"red","percent":10,"views":"1287"}
         * inputtime : 1492071690
         * sharenum : 0
         * url : http://www.baidu.com
         * email :
         * type : 3
         * userpic :
         * behavior : {"cashin":0,"digup":0,"comment":2,"share":1}
         * r_usertitle :
         * cash : {"sum":0,"response":[],"total":0}
         */

        public String r_userid;//所属用户id
        /**
         * A float parsed from a JSON number such as 3000.0, so values beyond about seven
         * significant digits lose precision.
         */
        public float thresinfo;//打赏起点
        public String id;//文章id
        public String catid;//分类id
        public String userid;
        /**
         * The like group holds a total count and a list of entries, each with a userid and a
         * nickname, reached through setters and getters.
         */
        public DiggsEntity diggs;//点赞
        public static class DiggsEntity {
            /**
             * total : 2
             */

            public int total;
            public List<ResponseEntity> response;

            public void setTotal(int total) {
                this.total = total;
            }

            public void setResponse(List<ResponseEntity> response) {
                this.response = response;
            }

            public int getTotal() {
                return total;
            }

            public List<ResponseEntity> getResponse() {
                return response;
            }

            public static class ResponseEntity {
                /**
                 * userid : 2
                 */

                public String userid;
                public String nickname;

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setUserid(String userid) {
                    this.userid = userid;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getUserid() {
                    return userid;
                }
            }
        }

        public String r_username;//所属用户名
        /**
         * views is an int while the sample sends "1287" in quotes. Gson accepts a quoted number
         * for an int field, but non-numeric text there fails the whole parse with
         * JsonSyntaxException.
         */
        public ViewInfoEntity viewinfo;//观察点
        public String usertitle;//用户-职位
        /**
         * Kept as text, so callers parse it before doing any arithmetic.
         */
        public String inputtime;//发布时间
        public String description;//描述
        /**
         * sharenum is text while share.total is an int; they are separate fields and nothing here
         * keeps them equal.
         */
        public String sharenum;//分享数量
        public ShareEntity share;//分享用户
        public String url;
        public CommentsEntity comments;//评论
        /**
         * A String even though the sample shows an unquoted 3, because Gson reads a JSON number
         * into a String field as its literal text, turning 3 into "3".
         */
        public String type;//文章来源
        public String thumb;//图标
        public String title;//标题
        public String userpic;//用户头像
        /**
         * Four int counters; a missing key leaves a counter at 0.
         */
        public Behavior behavior;
        public String r_usertitle;//文章所属用户-职位
        /**
         * sum is a String and total an int. The sample's empty response array becomes an empty
         * list, while a missing key leaves the list null.
         */
        public CashEntity cash;
        public String username;//用户名称

        /**
         * Comment group made of a paging cursor and the comment records. The count sits only on
         * the cursor, as a public total with no accessor.
         */
        public static class CommentsEntity {
            /**
             * total : 2
             * cursor : {"page":1,"size":20,"total":3,"pagetotal":1}
             */

            public CursorEntity cursor;
            public List<ResponseEntity> response;

            public void setCursor(CursorEntity cursor) {
                this.cursor = cursor;
            }

            public void setResponse(List<ResponseEntity> response) {
                this.response = response;
            }

            public CursorEntity getCursor() {
                return cursor;
            }

            public List<ResponseEntity> getResponse() {
                return response;
            }


            /**
             * Every field is a String, numeric ids included. user_id and parent_user_id have no
             * setter or getter and are reached only as public fields.
             */
            public static class ResponseEntity {
                /**
                 * date : 2017-04-15 10:18:16
                 * id : 148
                 * content : test
                 * user_id : 18
                 * comment_id : 5
                 * parent_author :
                 * parent_user_id : 18
                 * parent : 143
                 */

                public String date;
                public String id;
                public String content;
                public String author;
                public String user_id;
                public String comment_id;
                public String parent_author;
                public String parent_user_id;
                public String parent;

                public void setDate(String date) {
                    this.date = date;
                }

                public void setParent_author(String parent_author) {
                    this.parent_author = parent_author;
                }

                public void setParent(String parent) {
                    this.parent = parent;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setComment_id(String comment_id) {
                    this.comment_id = comment_id;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getDate() {
                    return date;
                }

                public String getParent_author() {
                    return parent_author;
                }

                public String getParent() {
                    return parent;
                }

                public String getAuthor() {
                    return author;
                }

                public String getId() {
                    return id;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public String getContent() {
                    return content;
                }
            }

            /**
             * An inner class, unlike the static classes around it. page, size and pagetotal are
             * private with accessors, while total is public with none.
             */
            public class CursorEntity {
                /**
                 * page : 1
                 * size : 20
                 * total : 3
                 * pagetotal : 1
                 */

                private int page;
                private int size;
                public int total;
                private int pagetotal;

                public void setPage(int page) {
                    this.page = page;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setPagetotal(int pagetotal) {
                    this.pagetotal = pagetotal;
                }

                public int getPage() {
                    return page;
                }

                public int getSize() {
                    return size;
                }

                public int getPagetotal() {
                    return pagetotal;
                }
            }
        }

        /**
         * Inner class; sum has no accessor, while total and response have both a setter and a
         * getter.
         */
        public class CashEntity {
            /**
             * sum : 0
             * response : []
             * total : 0
             */

            public String sum;
            public int total;
            public List<ResponseEntity> response;

            public void setTotal(int total) {
                this.total = total;
            }

            public void setResponse(List<ResponseEntity> response) {
                this.response = response;
            }

            public int getTotal() {
                return total;
            }

            public List<ResponseEntity> getResponse() {
                return response;
            }

            /**
             * One cash record in which money, nickname and userid are all text; the sample shows
             * all three empty.
             */
            public class ResponseEntity {
                /**
                 * money :
                 * nickname :
                 * userid :
                 */

                public String money;
                public String nickname;
                public String userid;

                public void setMoney(String money) {
                    this.money = money;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setUserid(String userid) {
                    this.userid = userid;
                }

                public String getMoney() {
                    return money;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getUserid() {
                    return userid;
                }
            }
        }

        /**
         * Share group with a total and a list of users; unlike DiggsEntity it offers only public
         * fields.
         */
        public static class ShareEntity {
            /**
             * total : 1
             */

            public int total;
            public List<ResponseEntity> response;

            public static class ResponseEntity {
                /**
                 * userid : 2
                 */

                public String userid;
                public String nickname;
            }
        }

        public static class ViewInfoEntity {
            /**
             * color : red
             * percent : 10
             * views : 1287
             */

            public String color;
            /**
             * percent is a double, so both 10 and 12.5 parse; color stays as the raw text sent.
             */
            public double percent;
            public int views;
        }

        public static class Behavior {
            /**
             * cashin : 0
             * digup : 0
             * comment : 2
             * share : 1
             */

            public int cashin;
            public int digup;
            public int comment;
            public int share;
        }
    }
}
