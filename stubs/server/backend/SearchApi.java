/*
 * Part of the backend stand-in (see BackendServer): search over 谋者圈 and 简阅 articles and users.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchApi {

    private final BackendServer server;

    SearchApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Search/index", request -> {
            Store.User me = request.user();
            String q = request.get("q");
            // modelid 1 (谋者圈) or 8 (简阅): that section in full; else all three, at most 3 rows each
            String modelid = request.get("modelid");
            int rows = modelid.isEmpty() ? 3 : Integer.MAX_VALUE;
            Map<String, Object> result = new LinkedHashMap<>();
            if (!modelid.equals("8")) {
                result.put("mzq", articles(q, "32", rows));
            }
            if (!modelid.equals("1")) {
                result.put("jy", articles(q, "43", rows));
            }
            if (modelid.isEmpty()) {
                List<Map<String, Object>> users = FriendApi.users(server.store, me, q);
                result.put("friend", FriendApi.section(q, users.size(), users.subList(0, Math.min(rows, users.size()))));
            }
            return result;
        });
    }

    /** Articles of a kind whose title or text contains q, newest first: the first `rows` and the count of all. */
    private Map<String, Object> articles(String q, String catid, int rows) {
        List<Object> content = new ArrayList<>();
        for (Store.Article article : server.store.articles.values()) {
            if (q.isEmpty() || !article.catid.equals(catid) || !(article.title.contains(q) || article.description.contains(q))) {
                continue;
            }
            Store.User author = server.store.users.get(article.userid);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", article.id);
            item.put("catid", article.catid);
            item.put("title", article.title);
            item.put("description", article.description);
            item.put("url", article.page);
            item.put("userid", author.uid);
            item.put("nickname", author.get("nickname"));
            item.put("userpic", Store.avatarPath(author.uid));
            item.put("usertitle", author.get("position"));
            item.put("updatetime", String.valueOf(article.updatetime));
            item.put("thumb", article.thumb);
            item.put("cmtnum", String.valueOf(article.comments.size()));
            item.put("digup", String.valueOf(article.diggs.size()));
            item.put("sharenum", String.valueOf(article.shares.size()));
            content.add(0, item);
        }
        Map<String, Object> section = FriendApi.section(q, content.size(), content.subList(0, Math.min(rows, content.size())));
        section.put("time", "0");
        section.put("words", q.isEmpty() ? Collections.emptyList() : Collections.singletonList(q));
        return section;
    }
}
