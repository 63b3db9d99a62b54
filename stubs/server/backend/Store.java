/*
 * Part of the backend stand-in (see BackendServer): the server's data, kept in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** An account with its profile; profile values are strings as the app reads them. */
    public static class User {
        public final String uid;
        public String mobile;
        public String password;
        public final Map<String, String> profile = new LinkedHashMap<>();
        public double mlz;
        /** `connect_app:connect_openid` of a third-party account, else null. */
        public String openid;
        /** Wallet balance in fen. */
        public long balance;
        /** Wallet history in time order. */
        public final List<Entry> wallet = new ArrayList<>();
        /** Friends' uids with the relation's id. */
        public final Map<String, String> friends = new LinkedHashMap<>();
        /** Followed authors' uids. */
        public final Set<String> follows = new LinkedHashSet<>();
        /** Favourite articles: favourite id to article id. */
        public final Map<String, String> favorites = new LinkedHashMap<>();
        /** Visitors of the profile, newest last: uid to unix seconds. */
        public final Map<String, Long> guests = new LinkedHashMap<>();
        /** Experiences by kind (work, edu, fun, interest): records with an `id`. */
        public final Map<String, List<Map<String, String>>> exps = new HashMap<>();
        /** Notices to this user, newest last. */
        public final List<Notice> notices = new ArrayList<>();
        /** Role shares (Role/sharepublish) by roleuid. */
        public final Map<String, Map<String, Object>> roleShares = new HashMap<>();

        User(String uid) {
            this.uid = uid;
        }

        public String get(String key) {
            String value = profile.get(key);
            return value == null ? "" : value;
        }
    }

    /** An article: catid 32 谋者圈 or 43 简阅; its page is served at `page`. */
    public static class Article {
        public String id, catid, userid, title, description, content, nametype, thumb, page;
        /** 0 审核中, 1 approved with rewards and red packet, 2 plain. */
        public String type = "1";
        /** The article's holder (recommender); the author unless Recommander/apply named another. */
        public String ruserid;
        /** The holder's application (Recommander/apply): rt, num, message, profile, link, sign. */
        public final Map<String, String> recommend = new LinkedHashMap<>();
        public List<String> att = new ArrayList<>();
        public long inputtime, updatetime;
        public int views;
        /** Likers, newest last. */
        public final Set<String> diggs = new LinkedHashSet<>();
        /** Sharers, one entry per share, newest last. */
        public final List<String> shares = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        /** Rewards, oldest first; they fill the red packet. */
        public final List<Entry> tips = new ArrayList<>();
        /** Red-packet grabs, oldest first (`from` = grabbing user). */
        public final List<Entry> grabs = new ArrayList<>();
        /** Whether the red packet has opened and its notices went out. */
        public boolean opened;
    }

    public static class Comment {
        public String id, userid, content, parent;
        public long date;
        public final Set<String> diggs = new LinkedHashSet<>();
        public int shares;
    }

    /** A money movement in fen: a wallet line (subject ds/rp/cz/rt/tx), a reward or a grab. */
    public static class Entry {
        public String from, subject, ordstatus = "1";
        public long fee, time = now();

        public Entry(String from, String subject, long fee) {
            this.from = from;
            this.subject = subject;
            this.fee = fee;
        }
    }

    /** An Alipay order (createorder); `paid` once Alipay's notice came, `used` once a reward has taken it. */
    public static class Order {
        public String no, userid, subject;
        public long fee;
        public boolean paid, used;
    }

    public static class Notice {
        public String id, from, to, title, content, label, read = "0";
        public long time = now();
        public final Map<String, String> value = new LinkedHashMap<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Article> articles = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new HashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    /** Reports of articles (Action/report): artid, catid, userid, type, content. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** Drafts sent to the PC editor (Web/Edit/draft) by its page's token: userid, catid, title, content, att. */
    public final Map<String, Map<String, String>> webDrafts = new HashMap<>();
    /** Uploaded images: aid to path. */
    public final Map<String, String> uploads = new HashMap<>();
    /** Views an article needs before its red packet opens, and the packets it is split into. */
    public int redpackViews = 10;
    public int redpackCount = 5;
    public Random random = new Random();
    private int nextId = 1;
    public final Map<String, User> sessions = new HashMap<>();
    /** The newest app version and its download: a newer version than the app's shows the update dialog. */
    public String latestVersion = "1.01";
    public String latestVersionUrl = "";
    public String latestVersionDescription = "";
    /** Industries with their directions (Public/roletaginfo): {name, setting: [{id, name}]} */
    public final List<Map<String, Object>> industries = new ArrayList<>();
    /** Roles (Public/roletaginfo roletag1): {id, name}, in the order of the role dialog's buttons. */
    public final List<Map<String, String>> roles = new ArrayList<>();
    private int nextUid = 10001;

    public Store() {
        industry("互联网", "1", "产品", "2", "技术", "3", "运营");
        industry("金融", "4", "投资", "5", "风控");
        industry("教育", "6", "教学", "7", "管理");
        String[] roleNames = {"投资人", "创业者", "职业经理人", "自由职业者"};
        for (int i = 0; i < roleNames.length; i++) {
            Map<String, String> role = new LinkedHashMap<>();
            role.put("id", String.valueOf(i + 1));
            role.put("name", roleNames[i]);
            roles.add(role);
        }
    }

    private void industry(String name, String... idsAndNames) {
        List<Map<String, Object>> directions = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            Map<String, Object> direction = new LinkedHashMap<>();
            direction.put("id", idsAndNames[i]);
            direction.put("name", idsAndNames[i + 1]);
            directions.add(direction);
        }
        Map<String, Object> industry = new LinkedHashMap<>();
        industry.put("name", name);
        industry.put("setting", directions);
        industries.add(industry);
    }

    /** Creates an account; the nickname defaults to the phone number. */
    public User addUser(String mobile, String password, String nickname) {
        User user = new User(String.valueOf(nextUid++));
        user.mobile = mobile;
        user.password = password;
        for (String key : PROFILE_KEYS) {
            user.profile.put(key, "");
        }
        user.profile.put("userid", user.uid);
        user.profile.put("username", mobile);
        user.profile.put("mobile", mobile);
        user.profile.put("nickname", nickname == null || nickname.isEmpty() ? mobile : nickname);
        user.profile.put("userpic", avatarPath(user.uid));
        user.profile.put("sex", "1");
        user.profile.put("regdate", String.valueOf(now()));
        users.put(user.uid, user);
        return user;
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    public String newSession(User user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        return sid;
    }

    /** A fresh id for articles, comments, uploads, notices and experiences. */
    public String nextId() {
        return String.valueOf(nextId++);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Where a user's 90x90 avatar is served (the app builds this path from the uid). */
    public static String avatarPath(String uid) {
        return "/mz/d/file/avatar/000/00/00/" + uid + "_90x90.jpg";
    }

    /** Fen as yuan text, e.g. 250 -> "2.50". */
    public static String yuan(long fen) {
        return (fen < 0 ? "-" : "") + String.format("%d.%02d", Math.abs(fen) / 100, Math.abs(fen) % 100);
    }

    /** Yuan text as fen, e.g. "2.5" -> 250. */
    public static long fen(String yuan) {
        return new java.math.BigDecimal(yuan.isEmpty() ? "0" : yuan).movePointRight(2).longValue();
    }

    static final String[] PROFILE_KEYS = {"userid", "username", "mzid", "userpic", "email", "openid", "sex", "vip",
            "nickname", "company", "position", "responsibility", "birthday", "birthplace", "address", "lastdate",
            "lastip", "regdate", "regip", "islock", "groupid", "modelid", "mobile", "checked", "roleid", "attention",
            "praise", "share", "message", "point", "loginnum", "overduedate", "roletag1", "roletag2", "roletag3",
            "roletag4", "roletag5", "industry", "direction", "rolename", "roleuid", "refuid"};
}
