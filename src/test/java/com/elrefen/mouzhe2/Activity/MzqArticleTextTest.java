/*
 * Drives the article detail screen under Robolectric against the in-process backend store. Each
 * test gets a signed-in user, an author, one article and seven top-level comments from setUp,
 * opens the article from the main feed, and checks both the screen's rows and the Store's
 * collections after reading, paging, commenting, replying, liking, sharing, following, collecting
 * and reporting. A session loss is made by clearing store.sessions, and TestBackend.online
 * switches the network off and on. Answers arrive later, so steps after a click poll with
 * TestBackend.waitFor. open() must run before any step that reads comment rows.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.feed;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.scrollDown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 谋者圈文章详情: 阅读, 评论, 回复, 点赞, 分享, 关注作者, 收藏, 举报
 */
@RunWith(RobolectricTestRunner.class)
public class MzqArticleTextTest {

    private Store store;
    private Store.User me;
    private Store.User author;
    private Store.Article article;
    /**
     * The feed's activity, kept by open() so later steps can hand the article screen's result back
     * to it.
     */
    private MainActivity main;
    /**
     * Intent the feed used to start the article screen; reused to start that screen again and as
     * the request passed to receiveResult.
     */
    private Intent opened;

    @Before
    public void setUp() {
        // A fresh store per test, so comment indexes and counts below start from the same seven
        // comments.
        store = TestBackend.start();
        // Only this user is signed in, so every action on the screen is recorded under me.uid; the
        // author is added without a session.
        me = signIn(store, "13800138000", "老王");
        author = store.addUser("13900139000", "abc123", "作者甲");
        article = article(store, author, "32", "详情文章");
        // Comments are appended oldest first (评论1 at index 0, 评论7 at index 6), and ids come from
        // store.nextId. The screen lists them newest first, so row 1 is 评论7.
        for (int i = 1; i <= 7; i++) {
            Store.Comment comment = new Store.Comment();
            comment.id = store.nextId();
            comment.userid = author.uid;
            comment.content = "评论" + i;
            // Parent "0" marks a top-level comment; a reply stores the replied comment's id
            // instead, as commentReplyLikeAndFollow checks.
            comment.parent = "0";
            article.comments.add(comment);
            // Each comment is held both in the article's list and in the store's id map, and both
            // point to the same object, so a like or share counted through either shows on the
            // comment the test holds.
            store.comments.put(comment.id, comment);
        }
    }

    /** Opens the article from the feed, lets its page finish loading and waits for the comments. */
    private MzqArticleTextActivity open() throws Exception {
        RecyclerView feed = feed();
        main = (MainActivity) feed.getContext();
        // Row 0 of the feed is expected to be the seeded article; tapping its text starts the
        // detail screen, whose intent nextStarted returns and follow launches.
        row(feed, 0).findViewById(R.id.tv_item_article_content).performClick();
        opened = TestBackend.nextStarted(main);
        MzqArticleTextActivity screen = TestBackend.follow(opened);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // More than one item means something has loaded beyond the header row.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);

        // Row 0 is the header, which hosts the article's WebView; the URL it loaded must be the
        // article host plus article.page.
        WebView page = (WebView) row(list, 0).findViewById(R.id.wv_mzq_article);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("http://article-app.example" + article.page, url);
        // Fetching that URL confirms the backend serves the article body, not only that the
        // address is right.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("详情文章的正文"));
        }
        // Robolectric's WebView renders nothing, so the test fires onPageFinished itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // 1 + 5 + 1: the header, a first page of five comments and one further row at the end.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1 + 5 + 1);
        return screen;
    }

    /** The header, the page, the comments paged on scrolling. */
    @Test
    public void readArticleAndCommentPages() throws Exception {
        RecyclerView list = (RecyclerView) open().findViewById(R.id.rv);
        assertEquals("详情文章", text(row(list, 0), R.id.tv_mzq_article_title));
        assertEquals("作者甲", text(row(list, 0), R.id.tv_mzq_article_author));
        // Row 1 holds 评论7, the last one added, so the newest comment is on top.
        assertEquals("评论7", text(row(list, 1), R.id.tv_mzq_article_text_comment_content));

        scrollDown(list);
        // At least 1 + 7 rows means the second page brought the remaining two comments; row 7 then
        // holds 评论1, the oldest.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 1 + 7);
        assertEquals("评论1", text(row(list, 7), R.id.tv_mzq_article_text_comment_content));
    }

    /** On the article screen: comment, reply (its avatar the replier's), leaving a reply, like, like and share a comment, follow, unlike. */
    @Test
    public void commentReplyLikeAndFollow() throws Exception {
        MzqArticleTextActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        EditText input = (EditText) screen.findViewById(R.id.et_comment);
        // An empty input is refused on the spot with a toast, so no wait is needed.
        screen.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论内容不能为空", toast());

        input.setText("我的评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        // A new comment goes to row 1, just under the header; the toast reports the contribution
        // it earned.
        TestBackend.waitFor(() -> "我的评论".equals(text(row(list, 1), R.id.tv_mzq_article_text_comment_content)));
        assertEquals("贡献值 + 7", toast());
        assertEquals(8, article.comments.size());

        // Index 6 is 评论7; with the new comment on top it now sits in row 2, which is the row
        // tapped next.
        Store.Comment replied = article.comments.get(6);
        // Tapping a comment's text puts the input in reply mode; the hint names that comment's
        // author.
        row(list, 2).findViewById(R.id.tv_mzq_article_text_comment_content).performClick();
        assertEquals("回复作者甲", input.getHint().toString());
        input.setText("我的回复");
        screen.findViewById(R.id.tv_send_comment).performClick();
        // A reply is shown with the replied author's name before its text, at row 1.
        TestBackend.waitFor(() -> text(row(list, 1), R.id.tv_mzq_article_text_comment_content).equals("回复  作者甲 : 我的回复"));
        // Index 8 is the reply (7 seeded + my comment + reply), and its parent is the replied
        // comment's id.
        assertEquals(replied.id, article.comments.get(8).parent);
        // The reply row's avatar opens the profile of the replier, me, and not the author of the
        // replied comment.
        row(list, 1).findViewById(R.id.iv_text_comment_user_pic).performClick();
        assertEquals(me.uid, TestBackend.nextStarted(screen).getStringExtra("uid"));

        // a reply chosen, then the keyboard closed (the window grows back): a plain comment
        row(list, 3).findViewById(R.id.tv_mzq_article_text_comment_content).performClick();
        assertEquals("回复作者甲", input.getHint().toString());
        View window = screen.findViewById(R.id.rl_mzq_article_text);
        // Shrinking the root by 300 and growing it back mimics the keyboard opening and closing.
        // The second call reads the already shrunk height, so +300 restores the first size. The
        // screen treats the growth as the keyboard closing and leaves reply mode, so the hint
        // returns to the plain one.
        window.layout(0, 0, window.getWidth(), window.getHeight() - 300);
        window.layout(0, 0, window.getWidth(), window.getHeight() + 300);
        assertEquals("请输入评论", input.getHint().toString());
        input.setText("再评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> article.comments.size() == 10);
        // Index 9 holds 再评论; parent "0" shows it went out as a plain comment and not as a reply.
        assertEquals("0", article.comments.get(9).parent);

        row(list, 0).findViewById(R.id.tv_article_text_like).performClick();
        TestBackend.waitFor(() -> article.diggs.contains(me.uid));
        // Three new rows sit above it, so row 4 is expected to be 评论7, the replied comment.
        View comment = row(list, 4);
        comment.findViewById(R.id.tv_mzq_article_text_comment_like).performClick();
        TestBackend.waitFor(() -> replied.diggs.contains(me.uid));
        comment.findViewById(R.id.tv_mzq_article_text_comment_share).performClick();
        // A comment's shares is a count, while the article's shares (checked in
        // shareCollectAndReport) is a collection of user ids.
        TestBackend.waitFor(() -> replied.shares == 1);

        row(list, 0).findViewById(R.id.tv_mzq_article_like_author).performClick();
        TestBackend.waitFor(() -> me.follows.contains(author.uid));
        assertEquals("已关注作者", text(row(list, 0), R.id.tv_mzq_article_like_author));

        // another reader likes later; after a refresh, unliking takes the user's own name off the likers
        article.diggs.add(store.addUser("13700137000", "abc123", "点赞乙").uid);
        screen.onRefresh();
        TestBackend.waitFor(() -> "2".equals(text(row(list, 0), R.id.tv_article_text_like)));
        // Tapping the like again while it is on takes me.uid off the article's likers.
        row(list, 0).findViewById(R.id.tv_article_text_like).performClick();
        TestBackend.waitFor(() -> !article.diggs.contains(me.uid));

        // back in the feed, the item shows what was done on the article screen
        screen.onBackPressed();
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), null);
        View item = row((RecyclerView) main.findViewById(R.id.rv_mouzhequan), 0);
        // The feed item now shows one like (点赞乙 only, after the unlike) and ten comments.
        assertEquals("1", text(item, R.id.tv_item_like));
        assertEquals("点赞乙", text(item, R.id.tv_item_like_list1));
        assertEquals("10", text(item, R.id.tv_item_comment));
    }

    /** Opened as the session ended: share waits for the article, back leaves the feed's item as it was; signed in again, a comment is kept and a pull loads the article. */
    @Test
    public void articleOpenedAsTheSessionEnded() throws Exception {
        RecyclerView feed = feed();
        main = (MainActivity) feed.getContext();
        row(feed, 0).findViewById(R.id.tv_item_article_content).performClick();
        opened = TestBackend.nextStarted(main);
        // The session ends after the tap but before the screen is created, so its first requests
        // come back with the not-logged-in message.
        store.sessions.clear();
        MzqArticleTextActivity left = TestBackend.follow(opened);
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        // Share is chosen while the article has not loaded; nothing may be recorded here, and the
        // screen is left at once.
        shadowOf(left).clickMenuItem(R.id.menu_article_text_share);
        left.onBackPressed();
        shadowOf(main).receiveResult(opened, shadowOf(left).getResultCode(), null);
        signIn(store, me);
        // After the result comes back, liking from the feed item still works and is recorded in
        // the store.
        row(feed, 0).findViewById(R.id.tv_item_like).performClick();
        TestBackend.waitFor(() -> article.diggs.contains(me.uid));

        store.sessions.clear();
        // The toast is reset so the next wait cannot match the toast from the first attempt.
        ShadowToast.reset();
        // The same intent starts the screen a second time, again without a session.
        MzqArticleTextActivity screen = TestBackend.follow(opened);
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        // a pull whose header fails puts its spinner away
        SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        ShadowToast.reset();
        // The spinner is set on by hand so the test can see that the failed refresh turns it off.
        pull.setRefreshing(true);
        screen.onRefresh();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        assertFalse(pull.isRefreshing());
        signIn(store, me);
        type(screen, R.id.et_comment, "先发的评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // Two rows, with the new comment in row 0: no header loaded without a session, so the
        // comment sits at the top.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("先发的评论", text(row(list, 0), R.id.tv_mzq_article_text_comment_content));
        screen.onRefresh();
        // A pull once signed in loads the header, which takes row 0 back.
        TestBackend.waitFor(() -> "详情文章".equals(text(row(list, 0), R.id.tv_mzq_article_title)));
    }

    /** The session ends: the next page and a comment fail, the comment stays in the input; signed in again, the page loads; an answer without comments (no more data) leaves the pull usable. */
    @Test
    public void failedPageAndCommentCanBeTriedAgain() throws Exception {
        MzqArticleTextActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        EditText input = (EditText) screen.findViewById(R.id.et_comment);
        // The session ends after the first page, so the next page request fails.
        store.sessions.clear();
        scrollDown(list);
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        input.setText("没发出去的评论");
        ShadowToast.reset();
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        // The failed comment stays in the input so it can be sent again.
        assertEquals("没发出去的评论", input.getText().toString());
        TestBackend.online(false);
        // Scrolling up before scrolling down again makes the list reach its end anew, which asks
        // for the page again.
        list.scrollBy(0, -100);
        scrollDown(list);
        // With the network off, the failure toast is already shown when scrollDown returns,
        // without a wait.
        assertEquals("网络连接失败", toast());
        TestBackend.online(true);

        signIn(store, me);
        list.scrollBy(0, -100);
        scrollDown(list);
        // Signed in again, the same page loads: header, all seven comments and the end row, 9 in
        // all.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1 + 7 + 1);
        assertEquals("评论1", text(row(list, 7), R.id.tv_mzq_article_text_comment_content));

        // From here the comments endpoint always fails with this message, which the screen shows
        // as its toast.
        TestBackend.on("Comments/getcomments", request -> {
            throw new BackendServer.Fail("没有更多数据了");
        });
        list.scrollBy(0, -100);
        scrollDown(list);
        TestBackend.waitFor(() -> "没有更多数据了".equals(toast()));
        // After that failure the pull to refresh is still enabled.
        assertTrue(screen.findViewById(R.id.swipeRefreshLayout).isEnabled());
    }

    /** From the overflow menu: share, collect twice, report. */
    @Test
    public void shareCollectAndReport() throws Exception {
        MzqArticleTextActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.menu_article_text_share);
        // A menu share records me.uid among the article's sharers.
        TestBackend.waitFor(() -> article.shares.contains(me.uid));

        shadowOf(screen).clickMenuItem(R.id.menu_article_text_collection);
        TestBackend.waitFor(() -> "收藏成功".equals(toast()));
        // The favorite is kept with the article id as its value.
        assertTrue(me.favorites.containsValue(article.id));
        shadowOf(screen).clickMenuItem(R.id.menu_article_text_collection);
        // A second collect is refused with a message, and the user still has only one favorite.
        TestBackend.waitFor(() -> "该信息已经收藏过了！".equals(toast()));
        assertEquals(1, me.favorites.size());

        shadowOf(screen).clickMenuItem(R.id.menu_article_text_report);
        ReportActivity report = TestBackend.follow(TestBackend.nextStarted(screen));
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting with no reason checked is refused with a toast.
        assertEquals("请选择举报原因", toast());
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.recycler_view);
        ((CheckBox) row(reasons, 0).findViewById(R.id.cb_report_type)).setChecked(true);
        ((CheckBox) row(reasons, 2).findViewById(R.id.cb_report_type)).setChecked(true);
        type(report, R.id.et_report_content, "虚假宣传");
        report.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(() -> store.reports.size() == 1);
        // The type field joins the checked reasons of rows 0 and 2, each one followed by a bar.
        assertEquals("gg|wf|", store.reports.get(0).get("type"));
        assertEquals(article.id, store.reports.get(0).get("artid"));
        assertEquals("虚假宣传", store.reports.get(0).get("content"));
        // The report screen closes itself once the report is stored.
        TestBackend.waitFor(report::isFinishing);
        assertEquals("举报成功", toast());
    }
}
