package com.elrefen.mouzhe2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import backend.Store;

import static org.junit.Assert.assertNotNull;

/**
 * @描述: 测试辅助: 登录状态, 服务器上的文章, 列表项, 吐司
 */
public final class Articles {

    private Articles() {
    }

    /** Signs a new user in as LoginActivity leaves it: the session and the profile in preferences. */
    public static Store.User signIn(Store store, String mobile, String nickname) {
        Store.User user = store.addUser(mobile, "abc123", nickname);
        user.mlz = 10;
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setBoolean(context, "isLogined", true);
        PreferenceUtils.setString(context, "sid", store.newSession(user));
        PreferenceUtils.setString(context, "uid", user.uid);
        PreferenceUtils.setString(context, "nickname", nickname);
        PreferenceUtils.setFloat(context, "mlz", 10f);
        PreferenceUtils.setString(context, "logintime", String.valueOf(Store.now()));
        // Robolectric keeps static fields from test to test: no earlier test's tap counts as a fast click
        try {
            java.lang.reflect.Field last = com.android.volley.util.VolleyUtil.class.getDeclaredField("agoTimeMillis");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return user;
    }

    /** An article kept by the server with its page, as Content/add keeps one. */
    public static Store.Article article(Store store, Store.User author, String catid, String title) {
        Store.Article article = new Store.Article();
        article.id = store.nextId();
        article.catid = catid;
        article.userid = article.ruserid = author.uid;
        article.title = title;
        article.content = "<p>" + title + "的正文</p>";
        article.description = title + "的摘要";
        article.nametype = "0";
        article.thumb = "";
        article.inputtime = article.updatetime = Store.now();
        article.page = "/mz/html/" + catid + "/" + article.id + ".html";
        TestBackend.server().files.put(article.page, ("<html><body><h2>" + title + "</h2>" + article.content
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
        store.articles.put(article.id, article);
        return article;
    }

    /** The laid-out row of a list at an adapter position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** Scrolls a list of a screen's height down to its end, as a user's swipe does. */
    public static void scrollDown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
    }

    /** The text of a view in the row, "" where the row (a list's footer) has no such view. */
    public static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The text of the newest toast, the contribution toast's text included. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(R.id.tv_contribution);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
