/*
 * Part of the backend stand-in (see BackendServer): friends (search, request, confirm, list) and the
 * notices ("addf" friend requests, "rp" red packets).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FriendApi {

    private final BackendServer server;

    FriendApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("User/getFriend", request -> {
            Store.User me = request.user();
            List<Object> friends = new ArrayList<>();
            for (Map.Entry<String, String> friend : me.friends.entrySet()) {
                Store.User other = server.store.users.get(friend.getKey());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("relid", friend.getValue());
                item.put("fid", other.uid);
                item.put("fname", other.get("nickname"));
                item.put("relation", "ts");
                item.put("usertitle", other.get("position"));
                item.put("userpic", Store.avatarPath(other.uid));
                friends.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("respose", friends);
            return result;
        });
        server.on("User/searchUser", request -> {
            Store.User me = request.user();
            List<Object> found = new ArrayList<>(users(server.store, me, request.get("userinfo")));
            if (request.get("page").isEmpty()) {
                return found;
            }
            return section(request.get("userinfo"), found.size(), AccountApi.pageOf(request, found));
        });
        server.on("User/addFriend", request -> {
            Store.User me = request.user();
            Store.User other = user(server.store, request.get("fid"));
            if (other == me) {
                throw new BackendServer.Fail("不能添加自己为好友");
            }
            if (me.friends.containsKey(other.uid)) {
                throw new BackendServer.Fail("对方已经是您的好友");
            }
            other.notices.removeIf(notice -> "addf".equals(notice.label) && me.uid.equals(notice.from));
            Store.Notice notice = new Store.Notice();
            notice.id = me.uid;
            notice.from = me.uid;
            notice.to = other.uid;
            notice.title = "好友申请";
            notice.content = me.get("nickname") + " 请求添加您为好友";
            notice.label = "addf";
            notice.value.put("label", "addf");
            other.notices.add(notice);
            return new BackendServer.Said("请等待对方确认", null);
        });
        server.on("User/addConfirm", request -> {
            Store.User me = request.user();
            Store.Notice open = null;
            for (Store.Notice notice : me.notices) {
                if ("addf".equals(notice.label) && "0".equals(notice.read) && notice.from.equals(request.get("fid"))) {
                    open = notice;
                }
            }
            if (open == null) {
                throw new BackendServer.Fail("好友申请已失效");
            }
            open.read = "1";
            Store.User from = server.store.users.get(open.from);
            String relid = server.store.nextId();
            from.friends.put(me.uid, relid);
            me.friends.put(from.uid, relid);
            return new BackendServer.Said("同意好友的申请", null);
        });
        server.on("Notification/getmessage", request -> {
            Store.User me = request.user();
            List<Object> result = new ArrayList<>();
            for (Store.Notice notice : me.notices) {
                if (!request.get("label").isEmpty() && !request.get("label").equals(notice.label)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", notice.id);
                item.put("title", notice.title);
                item.put("content", notice.content);
                item.put("from", notice.from);
                item.put("to", notice.to);
                item.put("read", notice.read);
                item.put("label", notice.label);
                item.put("expire", "0");
                item.put("inputtime", String.valueOf(notice.time));
                item.put("value", notice.value);
                result.add(0, item);
            }
            return result;
        });
    }

    static Store.User user(Store store, String uid) throws BackendServer.Fail {
        Store.User user = store.users.get(uid);
        if (user == null) {
            throw new BackendServer.Fail("用户不存在");
        }
        return user;
    }

    /** Users whose nickname, mobile or 谋者号 contains the keyword: {userid, nickname, userpic, isfriend, usertitle}. */
    static List<Map<String, Object>> users(Store store, Store.User me, String keyword) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (keyword.isEmpty() || !(user.get("nickname").contains(keyword) || user.get("mobile").contains(keyword)
                    || user.get("mzid").contains(keyword))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", user.uid);
            item.put("nickname", user.get("nickname"));
            item.put("userpic", Store.avatarPath(user.uid));
            item.put("isfriend", me.friends.containsKey(user.uid) ? "1" : "0");
            item.put("usertitle", user.get("position"));
            result.add(item);
        }
        return result;
    }

    /** A search result section: {keyword, search_time, count, content}. */
    static Map<String, Object> section(String keyword, int count, List<?> content) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("keyword", keyword);
        section.put("search_time", String.valueOf(Store.now()));
        section.put("count", String.valueOf(count));
        section.put("content", content);
        return section;
    }
}
