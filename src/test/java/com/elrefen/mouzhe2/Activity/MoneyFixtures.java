package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import backend.Store;

/**
 * @描述: 钱包、打赏、红包测试的数据准备: 登录状态、文章
 */
final class MoneyFixtures {

    private MoneyFixtures() {
    }

    /** Signs the user in as LoginActivity leaves it (session and profile preferences). */
    static void signIn(Store store, Store.User user) {
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "sid", store.newSession(user));
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", user.uid);
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "nickname", user.get("nickname"));
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "logintime", String.valueOf(Store.now()));
        try {
            // the guard against fast clicks is one static time shared by all guarded requests
            java.lang.reflect.Field ago = VolleyUtil.class.getDeclaredField("agoTimeMillis");
            ago.setAccessible(true);
            ago.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An approved 谋者圈 article (type 1) with its page. */
    static Store.Article article(Store store, Store.User author, String title) {
        Store.Article article = new Store.Article();
        article.id = store.nextId();
        article.catid = "32";
        article.userid = author.uid;
        article.ruserid = author.uid;
        article.title = title;
        article.content = "<p>" + title + "</p>";
        article.description = title;
        article.nametype = "0";
        article.thumb = "";
        article.inputtime = article.updatetime = Store.now();
        article.page = "/mz/html/32/" + article.id + ".html";
        TestBackend.server().files.put(article.page,
                ("<html><body>" + article.content + "</body></html>").getBytes(StandardCharsets.UTF_8));
        store.articles.put(article.id, article);
        return article;
    }

    /** A reward already paid into the article's red packet. */
    static void tip(Store.Article article, Store.User from, long fen) {
        article.tips.add(new Store.Entry(from.uid, "ds", fen));
    }

    /** All texts shown under the view, joined by "|". */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The dialog the activity shows, once it is there. */
    static DialogFragment dialog(Activity activity) {
        TestBackend.waitFor(() -> shown((AppCompatActivity) activity) != null);
        return shown((AppCompatActivity) activity);
    }

    private static DialogFragment shown(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
