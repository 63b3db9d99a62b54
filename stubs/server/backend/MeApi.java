/*
 * Part of the backend stand-in (see BackendServer): own profile and avatar, other users' profiles
 * with recent visitors, experiences (work, education, fun, interests) and my dynamics.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MeApi {

    private final BackendServer server;

    MeApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Me/doprofile", request -> {
            Store.User user = request.user();
            for (String key : new String[]{"nickname", "sex", "company", "position", "email", "responsibility",
                    "address", "birthday", "birthplace", "roletag2"}) {
                if (request.params.containsKey(key)) {
                    user.profile.put(key, request.get(key));
                }
            }
            return new BackendServer.Said("修改成功", null);
        });
        server.on("Me/mzidset", request -> {
            Store.User user = request.user();
            for (Store.User other : server.store.users.values()) {
                if (other != user && other.get("mzid").equals(request.get("mzid"))) {
                    throw new BackendServer.Fail("该谋者号已被使用");
                }
            }
            user.profile.put("mzid", request.get("mzid"));
            return new BackendServer.Said("设置成功", null);
        });
        server.on("Public/uploadavatar", request -> {
            Store.User user = request.user();
            byte[] image = request.files.get("__avatar2");
            if (image == null) {
                throw new BackendServer.Fail("请选择头像");
            }
            server.files.put(Store.avatarPath(user.uid), image);
            server.files.put("/mz/d/file/avatar/000/00/00/" + user.uid, image);
            return new BackendServer.Said("设置头像成功", null);
        });
        server.on("Index/getavatar", request -> Store.avatarPath(request.user().uid));
        server.on("Me/profilequery", request -> {
            Store.User me = request.user();
            Store.User user = FriendApi.user(server.store, request.get("fid"));
            if (user != me) {
                user.guests.remove(me.uid);
                user.guests.put(me.uid, Store.now());
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            for (String key : new String[]{"userid", "mobile", "email", "nickname", "sex", "userpic", "company",
                    "position", "mzid", "responsibility"}) {
                profile.put(key, user.get(key));
            }
            profile.put("companyid", "0");
            profile.put("point", String.valueOf(user.mlz));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("profile", profile);
            result.put("workexp", exps(user, "work"));
            result.put("eduexp", exps(user, "edu"));
            result.put("funexp", exps(user, "fun"));
            result.put("interest", exps(user, "interest"));
            result.put("isfriend", me.friends.containsKey(user.uid) ? "1" : "0");
            result.put("isfavorpeo", me.follows.contains(user.uid) ? 1 : 0);
            return result;
        });
        experience("workexp", "work", "wid", "companyname", "identity", "period", "description", "roleid", "major");
        experience("eduexp", "edu", "eid", "schoolname", "identity", "period", "description", "roleid", "major");
        experience("funexp", "fun", "fid", "title", "content", "date", "keywords");
        experience("interest", "interest", "id", "title", "content", "date");
        server.on("Me/guest", request -> {
            Store.User me = request.user();
            List<Object> result = new ArrayList<>();
            for (Map.Entry<String, Long> visit : me.guests.entrySet()) {
                Store.User guest = server.store.users.get(visit.getKey());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("guestid", guest.uid);
                item.put("inputtime", String.valueOf(visit.getValue()));
                item.put("nickname", guest.get("nickname"));
                item.put("position", guest.get("position"));
                item.put("company", guest.get("company"));
                item.put("isfriend", me.friends.containsKey(guest.uid) ? "1" : "0");
                result.add(0, item);
            }
            return result;
        });
        server.on("Me/mynews", request -> {
            Store.User me = request.user();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("article", dynamics(me, "32", false));
            result.put("paticiarticle", dynamics(me, "32", true));
            result.put("simpview", dynamics(me, "43", false));
            result.put("paticisimpview", dynamics(me, "43", true));
            return result;
        });
        server.on("Me/myarticle", request -> dynamics(request.user(), "32", false));
        server.on("Me/mypaticiarticle", request -> dynamics(request.user(), "32", true));
        server.on("Me/mysimpview", request -> dynamics(request.user(), "43", false));
        server.on("Me/mypaticisimpview", request -> dynamics(request.user(), "43", true));
    }

    /** Me/query<name>, Me/do<name> and Me/del<name> for one kind of experience. */
    private void experience(String name, String kind, String idParam, String... fields) {
        server.on("Me/query" + name, request -> exps(request.user(), kind));
        server.on("Me/do" + name, request -> save(request, kind, idParam, fields));
        server.on("Me/del" + name, request -> delete(request, kind, idParam));
    }

    private static List<Map<String, String>> exps(Store.User user, String kind) {
        return user.exps.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Adds a record, or updates the one whose id is in `idParam`. */
    private Object save(BackendServer.Request request, String kind, String idParam, String... fields) throws BackendServer.Fail {
        Store.User user = request.user();
        Map<String, String> record = null;
        for (Map<String, String> each : exps(user, kind)) {
            if (each.get("id").equals(request.get(idParam))) {
                record = each;
            }
        }
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("id", server.store.nextId());
            record.put("userid", user.uid);
            record.put("inputtime", String.valueOf(Store.now()));
            exps(user, kind).add(record);
        }
        for (String field : fields) {
            record.put(field, request.get(field));
        }
        return new BackendServer.Said("提交数据成功", null);
    }

    private Object delete(BackendServer.Request request, String kind, String idParam) throws BackendServer.Fail {
        String id = request.get(idParam);
        exps(request.user(), kind).removeIf(record -> record.get("id").equals(id));
        return new BackendServer.Said("删除数据成功", null);
    }

    /** My articles of a kind, or others' articles I took part in; newest first. */
    private List<Object> dynamics(Store.User me, String catid, boolean participated) {
        List<Object> result = new ArrayList<>();
        for (Store.Article article : server.store.articles.values()) {
            boolean mine = article.userid.equals(me.uid);
            if (!article.catid.equals(catid) || (participated ? mine || !MoneyApi.participants(article, false).contains(me.uid) : !mine)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", article.id);
            item.put("catid", article.catid);
            item.put("userid", article.userid);
            item.put("title", article.title);
            item.put("description", article.description);
            item.put("digup", String.valueOf(article.diggs.size()));
            item.put("self", article.diggs.contains(me.uid) ? 1 : 0);
            item.put("inputtime", String.valueOf(article.inputtime));
            item.put("cashin", Store.yuan(MoneyApi.pool(article)));
            result.add(0, item);
        }
        return result;
    }
}
