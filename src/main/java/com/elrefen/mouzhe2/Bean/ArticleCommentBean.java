/*
 * Describes a comment-list response and parses it with Gson through getCommentData. The top level
 * holds state, info and a status flag next to a data object. That data object groups a paging
 * cursor, the list of comment records, comment settings and a users object. Every field is private
 * behind plain getters and setters, but Gson fills the fields directly by name rather than through
 * these accessors.
 */
package com.elrefen.mouzhe2.Bean;

import com.google.gson.Gson;

import java.util.List;

public class ArticleCommentBean {


    /**
     * state : 1
     * info : 获取评论列表
     * status : true
     */

    private DataEntity data;
    /**
     * Gson matches these fields to JSON keys of the same names. A missing key leaves the field at
     * its default: null for state and info, and false for status.
     */
    private String state;
    private String info;
    private boolean status;

    /**
     * The setters and getters only pass references through, with no checks or copies.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Creates a new Gson on each call and maps the whole text onto this class. Null or empty input
     * returns null, and malformed JSON raises JsonSyntaxException, so callers must handle both
     * outcomes.
     */
    public static ArticleCommentBean getCommentData(String json){
        Gson gson = new Gson();
       return gson.fromJson(json,ArticleCommentBean.class);
    }

    /**
     * Non-static inner class, so an instance made in Java code needs an enclosing
     * ArticleCommentBean, as in bean.new DataEntity(); the same holds for the four classes nested
     * inside it.
     */
    public class DataEntity {
        /**
         * cursor : {"pagetotal":1,"total":"1","size":20,"page":1}
         * config : {"guest":"允许","strlength":"10","expire":"600","noallow":"您所在用户组没有该权限","code":"false"}
         */

        private CursorEntity cursor;
        /**
         * Ordered list of comment records for the page the cursor describes. It stays null when
         * the response has no response key.
         */
        private List<ResponseEntity> response;
        private ConfigEntity config;
        private UsersEntity users;

        public void setCursor(CursorEntity cursor) {
            this.cursor = cursor;
        }

        public void setResponse(List<ResponseEntity> response) {
            this.response = response;
        }

        public void setConfig(ConfigEntity config) {
            this.config = config;
        }

        public void setUsers(UsersEntity users) {
            this.users = users;
        }

        public CursorEntity getCursor() {
            return cursor;
        }

        public List<ResponseEntity> getResponse() {
            return response;
        }

        public ConfigEntity getConfig() {
            return config;
        }

        public UsersEntity getUsers() {
            return users;
        }

        /**
         * total is a String because the sample sends it quoted, while pagetotal, size and page are
         * ints, so a total such as "1" must be parsed before any arithmetic.
         */
        public class CursorEntity {
            /**
             * pagetotal : 1
             * total : 1
             * size : 20
             * page : 1
             */

            private int pagetotal;
            private String total;
            private int size;
            private int page;

            public void setPagetotal(int pagetotal) {
                this.pagetotal = pagetotal;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPagetotal() {
                return pagetotal;
            }

            public String getTotal() {
                return total;
            }

            public int getSize() {
                return size;
            }

            public int getPage() {
                return page;
            }
        }

        /**
         * One comment record in which every value is a String, ids and approved included. author,
         * author_ip, author_email and id are declared even though the sample omits them, and Gson
         * leaves absent keys null.
         */
        public class ResponseEntity {
            /**
             * date : 2017-05-15 14:11:16
             * stb :
             * parent : 0
             * agent : Mozilla/5.0 (iPhone; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Version/10.0 Mobile/14D27 Safari/602.1
             * comment_id : 4
             * content : 文章内容1
             * approved : 1
             * user_id : 16
             * child : false
             */

            private String date;
            private String stb;
            private String parent;
            private String agent;
            private String author;
            private String author_ip;
            private String comment_id;
            private String content;
            private String approved;
            private String user_id;
            private String author_email;
            private String id;
            /**
             * The only boolean in the record, false in the sample and also false when the key is
             * missing.
             */
            private boolean child;

            public void setDate(String date) {
                this.date = date;
            }

            public void setStb(String stb) {
                this.stb = stb;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public void setAgent(String agent) {
                this.agent = agent;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setAuthor_ip(String author_ip) {
                this.author_ip = author_ip;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setApproved(String approved) {
                this.approved = approved;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setAuthor_email(String author_email) {
                this.author_email = author_email;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setChild(boolean child) {
                this.child = child;
            }

            public String getDate() {
                return date;
            }

            public String getStb() {
                return stb;
            }

            public String getParent() {
                return parent;
            }

            public String getAgent() {
                return agent;
            }

            public String getAuthor() {
                return author;
            }

            public String getAuthor_ip() {
                return author_ip;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getContent() {
                return content;
            }

            public String getApproved() {
                return approved;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getAuthor_email() {
                return author_email;
            }

            public String getId() {
                return id;
            }

            public boolean isChild() {
                return child;
            }
        }

        /**
         * All comment settings arrive as strings, including the numeric strlength and expire and
         * the boolean-looking code, so callers compare or parse them as text.
         */
        public class ConfigEntity {
            /**
             * guest : 允许
             * strlength : 10
             * expire : 600
             * noallow : 您所在用户组没有该权限
             * code : false
             */

            private String code;
            private String expire;
            private String noallow;
            private String guest;
            private String strlength;

            public void setCode(String code) {
                this.code = code;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public void setNoallow(String noallow) {
                this.noallow = noallow;
            }

            public void setGuest(String guest) {
                this.guest = guest;
            }

            public void setStrlength(String strlength) {
                this.strlength = strlength;
            }

            public String getCode() {
                return code;
            }

            public String getExpire() {
                return expire;
            }

            public String getNoallow() {
                return noallow;
            }

            public String getGuest() {
                return guest;
            }

            public String getStrlength() {
                return strlength;
            }
        }

        /**
         * user_id is an int here but a String in ResponseEntity, so comparing the two needs a
         * conversion; avatar is empty in the sample.
         */
        public class UsersEntity {
            /**
             * user_id : 16
             * avatar :
             */

            private int user_id;
            private String name;
            private String avatar;
            private String email;

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getEmail() {
                return email;
            }
        }
    }
}
