/*
 * Part of the backend stand-in (see BackendServer): wallet, rewards (打赏), Alipay orders and the
 * articles' red packets, which the rewards fill and which open once an article has enough views.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MoneyApi {

    private final BackendServer server;

    MoneyApi(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.on("Cash/walletinfo", request -> Store.yuan(request.user().balance));
        server.on("Cash/walletdetail", request -> {
            List<Object> result = new ArrayList<>();
            for (Store.Entry entry : request.user().wallet) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("from", entry.from);
                item.put("subject", entry.subject);
                item.put("total_fee", Store.yuan(entry.fee));
                item.put("ordstatus", entry.ordstatus);
                item.put("inputtime", String.valueOf(entry.time));
                result.add(item);
            }
            return result;
        });
        server.on("Alipay/Index/createorder", request -> {
            Store.User user = request.user();
            Store.Order order = new Store.Order();
            order.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (10000 + server.store.orders.size());
            order.userid = user.uid;
            order.subject = request.get("subject");
            order.fee = Store.fen(request.get("total_fee"));
            server.store.orders.put(order.no, order);
            if ("cz".equals(order.subject)) {
                // unconfirmed until Alipay's notice of payment arrives
                Store.Entry entry = new Store.Entry(order.no, "cz", order.fee);
                entry.ordstatus = "0";
                user.wallet.add(entry);
            }
            return order.no;
        });
        server.on("Alipay/Index/notify", request -> {
            // Alipay's notice of payment (sent by Alipay, not by the app): a recharge is credited here
            Store.Order order = server.store.orders.get(request.get("out_trade_no"));
            if (order == null || order.paid || !"TRADE_SUCCESS".equals(request.get("trade_status"))
                    || Store.fen(request.get("total_fee")) != order.fee) {
                throw new BackendServer.Fail("fail");
            }
            order.paid = true;
            if ("cz".equals(order.subject)) {
                Store.User user = server.store.users.get(order.userid);
                user.balance += order.fee;
                for (Store.Entry entry : user.wallet) {
                    if (order.no.equals(entry.from)) {
                        entry.ordstatus = "1";
                    }
                }
            }
            return "success";
        });
        server.on("Cash/cashin", request -> {
            Store.User user = request.user();
            Store.Article article = ArticleApi.article(server.store, request.get("artid"));
            long fee = Store.fen(request.get("money"));
            Store.Order paid = null;
            for (Store.Order order : server.store.orders.values()) {
                if (order.paid && !order.used && order.userid.equals(user.uid) && "ds".equals(order.subject) && order.fee == fee) {
                    paid = order;
                }
            }
            if (paid != null) {
                // the app rewards after Alipay paid the order
                paid.used = true;
            } else if (user.balance < fee) {
                throw new BackendServer.Fail("余额不足,请充值或选择其他支付方式");
            } else {
                user.balance -= fee;
            }
            user.wallet.add(new Store.Entry(article.id, "ds", -fee));
            article.tips.add(new Store.Entry(user.uid, "ds", fee));
            open(server.store, article);
            return null;
        });
        server.on("Cash/cashquery", request -> {
            Store.User user = request.user();
            Map<String, Object> cash = cash(server.store, ArticleApi.article(server.store, request.get("artid")));
            int rank = 1;
            for (Object each : (List<?>) cash.get("response")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> item = (Map<String, Object>) each;
                Store.User tipper = server.store.users.get(item.get("userid"));
                item.put("otherUserId", tipper.uid);
                item.put("usertitle", tipper.get("position"));
                item.put("responsibility", tipper.get("responsibility"));
                item.put("rank", String.valueOf(rank++));
                item.put("self", tipper == user ? 1 : 0);
            }
            return cash;
        });
        server.on("Cash/withdraw", request -> {
            Store.User user = request.user();
            long fee = Store.fen(request.get("money"));
            if (fee <= 0 || fee > user.balance) {
                throw new BackendServer.Fail("提现金额错误");
            }
            user.balance -= fee;
            user.wallet.add(new Store.Entry(request.get("openid"), "tx", -fee));
            return null;
        });
        server.on("Index/sponser", request -> {
            request.user();
            Store.Article article = ArticleApi.article(server.store, request.get("id"));
            Store.User holder = server.store.users.get(article.ruserid);
            Map<String, Object> money = new LinkedHashMap<>();
            money.put("rt", "0.00");
            money.put("ds", Store.yuan(pool(article)));
            Map<String, Object> userinfo = new LinkedHashMap<>();
            userinfo.put("r_userid", holder.uid);
            userinfo.put("r_username", holder.get("nickname"));
            userinfo.put("r_usertitle", holder.get("position"));
            userinfo.put("description", article.description);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("views", String.valueOf(article.views));
            result.put("threshold", thresinfo(server.store, article));
            result.put("money", money);
            result.put("userinfo", userinfo);
            return result;
        });
        server.on("Index/getad", request -> {
            request.user();
            Store.Article article = ArticleApi.article(server.store, request.get("id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("userid", article.userid);
            result.put("title", article.title);
            result.put("id", article.id);
            result.put("description", article.description);
            result.put("inputtime", String.valueOf(article.inputtime));
            result.put("iconurl", Store.avatarPath(article.userid));
            result.put("url", "http://app.example" + article.page);
            return result;
        });
        server.on("Redpack/goodluck", request -> {
            Store.User user = request.user();
            Store.Article article = ArticleApi.article(server.store, request.get("artid"));
            if (thresinfo(server.store, article) < 1) {
                throw new BackendServer.Fail("活动还未开始 请等待");
            }
            long grabbed = 0;
            for (Store.Entry grab : article.grabs) {
                if (grab.from.equals(user.uid)) {
                    return Store.yuan(grab.fee);
                }
                grabbed += grab.fee;
            }
            long left = pool(article) - grabbed;
            int packets = server.store.redpackCount - article.grabs.size();
            if (left <= 0 || packets <= 0) {
                return null;
            }
            // a random share around the average, leaving a fen for each packet still to come
            long fee = packets == 1 ? left : Math.max(1, Math.min(left - packets + 1,
                    1 + (long) (server.store.random.nextDouble() * (2 * left / packets))));
            article.grabs.add(new Store.Entry(user.uid, "rp", fee));
            user.balance += fee;
            user.wallet.add(new Store.Entry(article.id, "rp", fee));
            return Store.yuan(fee);
        });
        server.on("Redpack/queryrplog", request -> {
            Store.Article article = ArticleApi.article(server.store, request.get("artid"));
            List<Object> users = new ArrayList<>();
            for (Store.Entry grab : article.grabs) {
                Store.User grabber = server.store.users.get(grab.from);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userid", grabber.uid);
                item.put("nickname", grabber.get("nickname"));
                item.put("company", grabber.get("company"));
                item.put("position", grabber.get("position"));
                item.put("inputtime", String.valueOf(grab.time));
                item.put("money", Store.yuan(grab.fee));
                users.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total_money", pool(article) / 100.0);
            result.put("total_num", server.store.redpackCount);
            result.put("out_num", article.grabs.size());
            result.put("users", AccountApi.pageOf(request, users));
            return result;
        });
        server.on("Recommander/apply", request -> {
            Store.Article article = ArticleApi.article(server.store, request.get("artid"));
            article.ruserid = request.user().uid;
            for (String field : new String[]{"rt", "num", "message", "profile", "link", "sign"}) {
                article.recommend.put(field, request.get(field));
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("artid", article.id);
            state.put("ruserid", article.ruserid);
            return new BackendServer.Said("申请成功", state);
        });
    }

    /** The rewards paid into the article's red packet, in fen. */
    static long pool(Store.Article article) {
        long sum = 0;
        for (Store.Entry tip : article.tips) {
            sum += tip.fee;
        }
        return sum;
    }

    /** How far the article's views are towards opening the red packet, 0 to 1. */
    static double thresinfo(Store store, Store.Article article) {
        return Math.min(1.0, article.views / (double) Math.max(1, store.redpackViews));
    }

    /** Opens the red packet once it has enough views and money: every participant gets an "rp" notice. */
    static void open(Store store, Store.Article article) {
        if (article.opened || !"1".equals(article.type) || thresinfo(store, article) < 1 || pool(article) == 0) {
            return;
        }
        article.opened = true;
        for (String uid : participants(article, true)) {
            Store.Notice notice = new Store.Notice();
            notice.id = article.id;
            notice.from = article.userid;
            notice.to = uid;
            notice.title = "红包助手";
            notice.content = "【红包】" + article.title;
            notice.label = "rp";
            notice.value.put("label", "rp");
            notice.value.put("type", article.type);
            notice.value.put("catid", article.catid);
            notice.value.put("artid", article.id);
            store.users.get(uid).notices.add(notice);
        }
    }

    /** Users who liked, shared, commented or rewarded (and the author if asked). */
    static Set<String> participants(Store.Article article, boolean withAuthor) {
        Set<String> uids = new LinkedHashSet<>();
        if (withAuthor) {
            uids.add(article.userid);
        }
        uids.addAll(article.diggs);
        uids.addAll(article.shares);
        for (Store.Comment comment : article.comments) {
            uids.add(comment.userid);
        }
        for (Store.Entry tip : article.tips) {
            uids.add(tip.from);
        }
        return uids;
    }

    /** {sum, total, response: [{userid, nickname, money}]}: the rewarders, largest sum first. */
    static Map<String, Object> cash(Store store, Store.Article article) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Store.Entry tip : article.tips) {
            sums.merge(tip.from, tip.fee, Long::sum);
        }
        List<Map.Entry<String, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> response = new ArrayList<>();
        for (Map.Entry<String, Long> sum : ranked) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", sum.getKey());
            item.put("nickname", store.users.get(sum.getKey()).get("nickname"));
            item.put("money", Store.yuan(sum.getValue()));
            response.add(item);
        }
        Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("sum", Store.yuan(pool(article)));
        cash.put("total", ranked.size());
        cash.put("response", response);
        return cash;
    }
}
