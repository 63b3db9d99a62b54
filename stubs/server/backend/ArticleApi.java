/*
 * Part of the backend stand-in (see BackendServer): articles of 谋者圈 (catid 32) and 简阅 (catid 43),
 * publishing with uploaded images and an HTML page per article, comments, likes, shares, favourites,
 * follows and role shares.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ArticleApi {

    private static final Map<String, String> ENTITIES = Map.of("amp", "&", "lt", "<", "gt", ">", "quot", "\"", "nbsp", " ");

    private final BackendServer server;

    ArticleApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Index/lists", request -> list(request, "32"));
        server.on("Simpview/lists", request -> list(request, "43"));
        server.on("Index/shows", this::shows);
        server.on("Simpview/shows", this::shows);
        server.on("Comments/getcomments", request -> {
            Store.User user = request.user();
            Store.Article article = article(server.store, request.get("id"));
            List<Object> all = new ArrayList<>(comments(server.store, article, user));
            List<Object> page = AccountApi.pageOf(request, all);
            int size = request.get("size").isEmpty() ? Math.max(all.size(), 1) : Integer.parseInt(request.get("size"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cursor", cursor(request.get("page").isEmpty() ? 1 : Integer.parseInt(request.get("page")), size, all.size()));
            result.put("response", page);
            return result;
        });
        server.on("Comments/add", request -> {
            Store.User user = request.user();
            Store.Article article = article(server.store, request.get("artid"));
            boolean first = true;
            for (Store.Comment other : article.comments) {
                first &= !other.userid.equals(user.uid);
            }
            Store.Comment comment = new Store.Comment();
            comment.id = server.store.nextId();
            comment.userid = user.uid;
            comment.content = request.get("content");
            comment.parent = server.store.comments.containsKey(request.get("parent")) ? request.get("parent") : "0";
            comment.date = Store.now();
            article.comments.add(comment);
            server.store.comments.put(comment.id, comment);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("label", first ? 1 : 0);
            result.put("cmtid", comment.id);
            result.put("thresinfo", MoneyApi.thresinfo(server.store, article));
            return result;
        });
        server.on("Action/diggs", request -> {
            Store.User user = request.user();
            Store.Article article = article(server.store, request.get("artid"));
            if (!article.diggs.remove(user.uid)) {
                article.diggs.add(user.uid);
            }
            return null;
        });
        server.on("Action/share", request -> {
            article(server.store, request.get("artid")).shares.add(request.user().uid);
            return null;
        });
        server.on("Action/commentdiggs", request -> {
            Store.User user = request.user();
            Store.Comment comment = comment(request.get("cid"));
            if (!comment.diggs.remove(user.uid)) {
                comment.diggs.add(user.uid);
            }
            return null;
        });
        server.on("Action/commentshare", request -> {
            request.user();
            comment(request.get("cid")).shares++;
            return null;
        });
        server.on("Action/report", request -> {
            Store.User user = request.user();
            Store.Article article = article(server.store, request.get("artid"));
            if (request.get("type").isEmpty()) {
                throw new BackendServer.Fail("请选择举报原因");
            }
            Map<String, String> report = new LinkedHashMap<>();
            report.put("artid", article.id);
            report.put("catid", request.get("catid"));
            report.put("userid", user.uid);
            report.put("type", request.get("type"));
            report.put("content", request.get("content"));
            server.store.reports.add(report);
            return new BackendServer.Said("举报成功", null);
        });
        // the PC editor's page shows its address as a QR code: https://<host>/mz/index.php?g=Web&m=Edit&a=draft&token=...
        server.on("Web/Edit/draft", request -> {
            Store.User user = request.user();
            Map<String, String> draft = new LinkedHashMap<>();
            draft.put("userid", user.uid);
            for (String key : new String[]{"catid", "title", "content", "att"}) {
                draft.put(key, request.get(key));
            }
            server.store.webDrafts.put(request.get("token"), draft);
            return new BackendServer.Said("发送成功", null);
        });
        server.on("Favorite/favoriteadd", request -> {
            Store.User user = request.user();
            Store.Article article = article(server.store, request.get("artid"));
            if (user.favorites.containsValue(article.id)) {
                return new BackendServer.Said("该信息已经收藏过了！", null);
            }
            user.favorites.put(server.store.nextId(), article.id);
            return new BackendServer.Said("收藏成功", null);
        });
        server.on("Favorite/favoritelist", request -> {
            Store.User user = request.user();
            List<Object> result = new ArrayList<>();
            for (Map.Entry<String, String> favorite : user.favorites.entrySet()) {
                Store.Article article = server.store.articles.get(favorite.getValue());
                Store.User author = server.store.users.get(article.userid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", article.id);
                item.put("catid", article.catid);
                item.put("fid", favorite.getKey());
                item.put("title", article.title);
                item.put("description", article.description);
                item.put("url", article.page);
                item.put("datetime", String.valueOf(article.inputtime));
                item.put("authornickname", author.get("nickname"));
                item.put("authortitle", author.get("position"));
                item.put("authorid", author.uid);
                item.put("nickname", author.get("nickname"));
                item.put("usertitle", author.get("position"));
                item.put("userid", author.uid);
                result.add(0, item);
            }
            return result;
        });
        server.on("Favorite/favoritedel", request -> {
            request.user().favorites.remove(request.get("fid"));
            return null;
        });
        server.on("Favorite/favorpeoadd", request -> {
            Store.User user = request.user();
            if (user.follows.remove(request.get("peoid"))) {
                throw new BackendServer.Fail("已收藏过该用户");
            }
            user.follows.add(FriendApi.user(server.store, request.get("peoid")).uid);
            return new BackendServer.Said("关注成功", null);
        });
        server.on("Favorite/favorpeolist", request -> {
            Store.User user = request.user();
            List<Object> all = new ArrayList<>();
            for (String uid : user.follows) {
                Store.User other = server.store.users.get(uid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("fid", uid);
                item.put("peoid", uid);
                item.put("nickname", other.get("nickname"));
                item.put("company", other.get("company"));
                item.put("position", other.get("position"));
                item.put("point", String.valueOf(other.mlz));
                item.put("usedtimes", "0");
                item.put("moneybyrole", "0");
                item.put("authenticated", "0");
                all.add(0, item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cursor", cursor(1, Math.max(all.size(), 1), all.size()));
            result.put("respose", all);
            return result;
        });
        server.on("Favorite/favorpeodel", request -> {
            request.user().follows.remove(request.get("fid"));
            return null;
        });
        server.on("Content/uploadimage", request -> {
            request.user();
            byte[] image = request.files.get("pic");
            if (image == null) {
                throw new BackendServer.Fail("请选择图片");
            }
            String aid = server.store.nextId();
            String path = "/mz/d/file/content/" + request.get("catid") + "/" + aid + ".jpg";
            server.files.put(path, image);
            server.store.uploads.put(aid, path);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("url", path);
            result.put("title", aid + ".jpg");
            result.put("original", path);
            result.put("aid", aid);
            return result;
        });
        server.on("Content/add", request -> {
            Store.User user = request.user();
            List<String> att = new ArrayList<>();
            for (String aid : request.get("att").split(",")) {
                if (server.store.uploads.containsKey(aid)) {
                    att.add(server.store.uploads.get(aid));
                }
            }
            String title = "43".equals(request.get("catid")) && "0".equals(request.get("title")) ? "" : request.get("title");
            publish(user, request.get("catid"), title, request.get("content"), request.get("nametype"), att);
            return new BackendServer.Said("发表成功", null);
        });
        server.on("Role/sharerole", request -> {
            Map<String, Object> share = request.user().roleShares.get(request.get("roleuid"));
            if (share != null) {
                return share;
            }
            // a role not shared before: a first draft made from the role's profile
            Store.User role = FriendApi.user(server.store, request.get("roleuid"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", role.get("nickname"));
            result.put("quote", "");
            result.put("sign", role.get("nickname"));
            result.put("description", (role.get("company") + " " + role.get("position")).trim());
            Map<String, String> row = new LinkedHashMap<>();
            row.put("text", role.get("responsibility"));
            row.put("pic", "");
            result.put("content", new ArrayList<>(List.of(row)));
            return result;
        });
        server.on("Role/sharepublish", request -> {
            Store.User user = request.user();
            List<Map<String, String>> content = BackendServer.GSON.fromJson(request.get("content"),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            StringBuilder html = new StringBuilder();
            for (Map<String, String> row : content) {
                html.append("<p>").append(escape(row.get("text"))).append("</p>");
                if (row.get("pic") != null && !row.get("pic").isEmpty()) {
                    html.append("<p><img src=\"").append(escape(row.get("pic"))).append("\"/></p>");
                }
            }
            html.append("<blockquote>").append(escape(request.get("quote"))).append("</blockquote><p>")
                    .append(escape(request.get("sign"))).append("</p>");
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", request.get("title"));
            share.put("quote", request.get("quote"));
            share.put("sign", request.get("sign"));
            share.put("description", request.get("description"));
            share.put("content", content);
            user.roleShares.put(request.get("roleuid"), share);
            String url = "/mz/html/role/" + server.store.nextId() + ".html";
            server.files.put(url, page(request.get("title"), html.toString()));
            if ("1".equals(request.get("tosimpview"))) {
                publish(user, "43", request.get("title"), html.toString(), "0", new ArrayList<>());
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", request.get("title"));
            result.put("description", request.get("description"));
            result.put("url", url);
            return result;
        });
    }

    private Object list(BackendServer.Request request, String catid) throws BackendServer.Fail {
        Store.User user = request.user();
        List<Object> all = new ArrayList<>();
        for (Store.Article article : server.store.articles.values()) {
            if (article.catid.equals(catid)) {
                all.add(0, item(server.store, article, user));
            }
        }
        return AccountApi.pageOf(request, all);
    }

    private Object shows(BackendServer.Request request) throws BackendServer.Fail {
        Store.User user = request.user();
        Store.Article article = article(server.store, request.get("id"));
        article.views++;
        MoneyApi.open(server.store, article);
        return item(server.store, article, user);
    }

    /** Adds an article with its page. */
    private Store.Article publish(Store.User user, String catid, String title, String content, String nametype, List<String> att) {
        Store.Article article = new Store.Article();
        article.id = server.store.nextId();
        article.catid = catid;
        article.userid = user.uid;
        article.ruserid = user.uid;
        article.title = title;
        article.content = content;
        article.nametype = nametype.isEmpty() ? "0" : nametype;
        article.att = att;
        // the text a reader sees: tags dropped, the character references Html.toHtml writes (&#N;, &amp; ...) decoded
        String text = java.util.regex.Pattern.compile("&(#\\d+|amp|lt|gt|quot|nbsp);").matcher(content.replaceAll("<[^>]*>", ""))
                .replaceAll(ref -> java.util.regex.Matcher.quoteReplacement(ref.group(1).startsWith("#")
                        ? new String(Character.toChars(Integer.parseInt(ref.group(1).substring(1)))) : ENTITIES.get(ref.group(1)))).trim();
        article.description = text.codePointCount(0, text.length()) > 120 ? text.substring(0, text.offsetByCodePoints(0, 120)) : text;
        java.util.regex.Matcher image = java.util.regex.Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]").matcher(content);
        article.thumb = !att.isEmpty() ? att.get(0) : image.find() ? image.group(1).replaceFirst("^https?://[^/]+", "") : "";
        article.inputtime = article.updatetime = Store.now();
        article.page = "/mz/html/" + catid + "/" + article.id + ".html";
        server.files.put(article.page, page(title, content));
        server.store.articles.put(article.id, article);
        return article;
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Store.Article article(Store store, String id) throws BackendServer.Fail {
        Store.Article article = store.articles.get(id);
        if (article == null) {
            throw new BackendServer.Fail("文章不存在");
        }
        return article;
    }

    private Store.Comment comment(String id) throws BackendServer.Fail {
        Store.Comment comment = server.store.comments.get(id);
        if (comment == null) {
            throw new BackendServer.Fail("评论不存在");
        }
        return comment;
    }

    /** An article as the lists and the detail screens of both kinds read it. */
    static Map<String, Object> item(Store store, Store.Article article, Store.User me) {
        Store.User author = store.users.get(article.userid);
        Store.User holder = store.users.get(article.ruserid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", article.id);
        item.put("catid", article.catid);
        item.put("userid", author.uid);
        item.put("username", author.get("nickname"));
        item.put("usertitle", author.get("position"));
        item.put("userpic", Store.avatarPath(author.uid));
        item.put("r_userid", holder.uid);
        item.put("r_username", holder.get("nickname"));
        item.put("r_usertitle", holder.get("position"));
        item.put("nametype", article.nametype);
        item.put("title", article.title);
        item.put("description", article.description);
        item.put("keywords", "");
        item.put("tags", "");
        item.put("content", article.page);
        item.put("url", article.page);
        item.put("thumb", article.thumb);
        item.put("att", article.att);
        item.put("type", article.type);
        item.put("inputtime", String.valueOf(article.inputtime));
        item.put("updatetime", String.valueOf(article.updatetime));
        item.put("views", String.valueOf(article.views));
        item.put("digup", String.valueOf(article.diggs.size()));
        item.put("sharenum", String.valueOf(article.shares.size()));
        item.put("cmtnum", String.valueOf(article.comments.size()));
        item.put("allow_comment", "1");
        item.put("favoritepeople", me.follows.contains(author.uid) ? "1" : "0");
        item.put("fromshareurl", "");
        double thresinfo = MoneyApi.thresinfo(store, article);
        item.put("thresinfo", thresinfo);
        Map<String, Object> viewinfo = new LinkedHashMap<>();
        viewinfo.put("color", article.opened ? "#f80b0b" : "#4ab5e7");
        viewinfo.put("percent", thresinfo);
        viewinfo.put("views", article.views);
        item.put("viewinfo", viewinfo);
        Set<String> commenters = new LinkedHashSet<>();
        for (Store.Comment comment : article.comments) {
            commenters.add(comment.userid);
        }
        boolean tipped = false;
        for (Store.Entry tip : article.tips) {
            tipped |= tip.from.equals(me.uid);
        }
        Map<String, Object> behavior = new LinkedHashMap<>();
        behavior.put("cashin", tipped ? "1" : "0");
        behavior.put("digup", article.diggs.contains(me.uid) ? "1" : "0");
        behavior.put("comment", commenters.contains(me.uid) ? "1" : "0");
        behavior.put("share", article.shares.contains(me.uid) ? "1" : "0");
        item.put("behavior", behavior);
        item.put("diggs", people(store, article.diggs, article.diggs.size()));
        item.put("share", people(store, new LinkedHashSet<>(article.shares), article.shares.size()));
        List<Map<String, Object>> comments = comments(store, article, me);
        Map<String, Object> commentsObject = new LinkedHashMap<>();
        commentsObject.put("cursor", cursor(1, 3, comments.size()));
        commentsObject.put("response", comments.subList(0, Math.min(3, comments.size())));
        item.put("comments", commentsObject);
        item.put("cash", MoneyApi.cash(store, article));
        return item;
    }

    /** {total, response: [{userid, nickname}]}, newest first. */
    private static Map<String, Object> people(Store store, Set<String> uids, int total) {
        List<Object> response = new ArrayList<>();
        for (String uid : uids) {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("userid", uid);
            person.put("nickname", store.users.get(uid).get("nickname"));
            response.add(0, person);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", total);
        result.put("response", response);
        return result;
    }

    /** The article's comments, newest first. */
    static List<Map<String, Object>> comments(Store store, Store.Article article, Store.User me) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Comment comment : article.comments) {
            Store.User author = store.users.get(comment.userid);
            Store.Comment parent = store.comments.get(comment.parent);
            Store.User parentAuthor = parent == null ? null : store.users.get(parent.userid);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", comment.id);
            item.put("comment_id", comment.id);
            item.put("user_id", author.uid);
            item.put("author", author.get("nickname"));
            item.put("usertitle", author.get("position"));
            item.put("content", comment.content);
            item.put("date", String.valueOf(comment.date));
            item.put("digup", String.valueOf(comment.diggs.size()));
            item.put("sharenum", String.valueOf(comment.shares));
            item.put("self", comment.diggs.contains(me.uid) ? 1 : 0);
            item.put("parent", comment.parent);
            item.put("parent_author", parentAuthor == null ? "" : parentAuthor.get("nickname"));
            item.put("parent_user_id", parentAuthor == null ? "0" : parentAuthor.uid);
            result.add(item);
        }
        Collections.reverse(result);
        return result;
    }

    static Map<String, Object> cursor(int page, int size, int total) {
        Map<String, Object> cursor = new LinkedHashMap<>();
        cursor.put("page", page);
        cursor.put("size", size);
        cursor.put("total", String.valueOf(total));
        cursor.put("pagetotal", (total + size - 1) / size);
        return cursor;
    }
}
