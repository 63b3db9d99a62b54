/*
 * Part of the backend stand-in (see BackendServer): accounts and sessions (phone and third-party
 * login, registration, password reset), the start path's calls and the own profile.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

    private final BackendServer server;

    AccountApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Public/login", request -> {
            Store.User user;
            if (request.params.containsKey("connect_openid")) {
                // third-party login: the account of this openid, made on its first sign-in
                String openid = request.get("connect_app") + ":" + request.get("connect_openid");
                user = null;
                for (Store.User each : server.store.users.values()) {
                    if (openid.equals(each.openid)) {
                        user = each;
                    }
                }
                if (user == null) {
                    user = server.store.addUser("", "", request.get("nickname"));
                    user.openid = openid;
                    user.profile.put("openid", request.get("connect_openid"));
                    user.profile.put("username", request.get("nickname"));
                    user.profile.put("sex", request.get("sex"));
                }
            } else {
                user = server.store.userByMobile(request.get("loginName"));
                if (user == null || !user.password.equals(request.get("password"))) {
                    throw new BackendServer.Fail("用户名或密码错误");
                }
            }
            return signIn(user);
        });
        server.on("Public/register", request -> {
            if (server.store.userByMobile(request.get("mobile")) != null) {
                throw new BackendServer.Fail("手机号码已存在");
            }
            Store.User user = server.store.addUser(request.get("mobile"), request.get("password"), request.get("nickname"));
            user.profile.put("roleid", request.get("roleid"));
            user.profile.put("roletag2", request.get("roletag2"));
            return signIn(user);
        });
        server.on("Public/resetpassword", request -> {
            Store.User user = server.store.userByMobile(request.get("mobile"));
            if (user == null) {
                throw new BackendServer.Fail("该手机号未注册");
            }
            user.password = request.get("password");
            return new BackendServer.Said("密码修改成功", null);
        });
        server.on("Public/isRegistered", request ->
                new BackendServer.Said(server.store.userByMobile(request.get("mobile")) != null ? "手机号码已存在" : "", null));
        server.on("Public/roletaginfo", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("roletag1", server.store.roles);
            result.put("roletag2", server.store.industries);
            return result;
        });
        server.on("Public/logout", request -> {
            request.user();
            server.store.sessions.remove(request.get("sid"));
            return null;
        });
        server.on("Public/checkAndroidVersion", request -> {
            request.user();
            if (compareVersions(server.store.latestVersion, request.get("version")) <= 0) {
                return null;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("version", server.store.latestVersion);
            result.put("url", server.store.latestVersionUrl);
            result.put("description", server.store.latestVersionDescription);
            result.put("updatetime", (int) (System.currentTimeMillis() / 1000));
            return result;
        });
        server.on("Me/profile", request -> {
            Store.User user = request.user();
            Map<String, Object> profile = new LinkedHashMap<>(user.profile);
            profile.put("uid", user.uid);
            profile.put("mlz", String.valueOf(user.mlz));
            profile.put("point", String.valueOf(user.mlz));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("profile", profile);
            return result;
        });
    }

    /** A new session for the user: the answer of Public/login (both forms) and Public/register. */
    private Map<String, Object> signIn(Store.User user) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        user.profile.put("lastdate", now);
        Map<String, Object> result = new LinkedHashMap<>(user.profile);
        result.put("sid", server.store.newSession(user));
        result.put("uid", user.uid);
        result.put("mlz", String.valueOf(user.mlz));
        result.put("point", String.valueOf(user.mlz));
        result.put("usertitle", user.get("position"));
        result.put("logintime", now);
        return result;
    }

    /** One page (`page` from 1, `size` items) of a list, for a signed-in user. */
    static List<Object> pageOf(BackendServer.Request request, List<?> all) throws BackendServer.Fail {
        request.user();
        int size = request.get("size").isEmpty() ? all.size() : Integer.parseInt(request.get("size"));
        int page = request.get("page").isEmpty() ? 1 : Integer.parseInt(request.get("page"));
        List<Object> result = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
