/*
 * Tests the 简阅 article feed on the main screen's second tab. setUp signs in a reader and adds an
 * author with a position. Each test seeds articles and comments directly in the store, opens the
 * feed and checks paging, likes, shares, reading, comments, replies and following. Some tests use
 * TestBackend.on to set a handler for a named server call; the handler records request parameters
 * and throws, so failed pages and calls can be asked for again. openFirst and the reading test
 * call the article WebView client's onPageFinished themselves, and the comments are checked only
 * after that.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.elrefen.mouzhe2.Activity.JyArticleTextActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.online;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.scrollDown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 简阅: 列表, 列表中点赞和分享, 阅读, 评论, 关注作者
 */
@RunWith(RobolectricTestRunner.class)
public class JianyueTest {

    private Store store;
    private Store.User me;
    private Store.User author;

    @Before
    public void setUp() {
        store = TestBackend.start();
        me = signIn(store, "13800138000", "老王");
        author = store.addUser("13900139000", "abc123", "作者甲");
        // The position is what the list shows instead of the author's name for a post with
        // nametype "2".
        author.profile.put("position", "产品经理");
    }

    private RecyclerView openJianyue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_icon2).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_jianyue);
        // More than one row means at least one article is listed alongside the list's footer row.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Opens the list's first post and lets its page finish loading. */
    private static JyArticleTextActivity openFirst(RecyclerView list) {
        row(list, 0).performClick();
        // The list's context is the main screen, so the article screen is taken from the intent
        // that activity started.
        JyArticleTextActivity screen = TestBackend.follow(TestBackend.nextStarted((MainActivity) list.getContext()));
        RecyclerView detail = (RecyclerView) screen.findViewById(R.id.rv);
        TestBackend.waitFor(() -> detail.getAdapter().getItemCount() > 1);
        WebView page = (WebView) row(detail, 0).findViewById(R.id.wv_jy_article_text);
        // The WebView never finishes loading in the test, so its client is told the last loaded
        // URL finished, letting the screen go on to load comments.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return screen;
    }

    private Store.Comment comment(Store.Article post, Store.User user, String content, String parent) {
        Store.Comment comment = new Store.Comment();
        // A comment is added to both the post's list and the store's map, so lookups by post and
        // by id both find it. Parent "0" marks a top-level comment, and any other value is the id
        // of the comment it replies to.
        comment.id = store.nextId();
        comment.userid = user.uid;
        comment.content = content;
        comment.parent = parent;
        post.comments.add(comment);
        store.comments.put(comment.id, comment);
        return comment;
    }

    /** Scrolls up a little and down to the end again, as a user's second swipe does. */
    private static void scrollAgain(RecyclerView list) {
        // A list already at its end would not move on a second scroll down, so it is moved up
        // first to make the scroll reach the end again.
        list.scrollBy(0, -100);
        scrollDown(list);
    }

    /** The list: pages, the name by nametype, the pictures, like and share from the list. */
    @Test
    public void browseLikeAndShareInList() {
        for (int i = 1; i <= 5; i++) {
            article(store, author, "43", "简阅" + i);
        }
        Store.Article post = article(store, author, "43", "带图简阅");
        post.nametype = "2";
        post.att = Arrays.asList("/mz/d/file/content/43/a.jpg", "/mz/d/file/content/43/b.jpg");
        // The article in the other category must not appear in this feed.
        article(store, author, "32", "谋者圈不在此列");

        RecyclerView list = openJianyue();
        // Six articles are listed, but the first page shows five of them plus the footer row.
        assertEquals(5 + 1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // The newest post is first; with nametype "2" its row shows the author's position, and its
        // second picture is visible because two attachments were set.
        assertEquals("产品经理", text(first, R.id.tv_jianyue_list_username));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_jianyue_list_iv2).getVisibility());
        assertEquals("作者甲", text(row(list, 1), R.id.tv_jianyue_list_username));

        first.findViewById(R.id.tv_jianyue_list_like).performClick();
        TestBackend.waitFor(() -> post.diggs.contains(me.uid));
        row(list, 0).findViewById(R.id.tv_jianyue_list_share).performClick();
        TestBackend.waitFor(() -> post.shares.contains(me.uid));

        scrollDown(list);
        // Scrolling to the end loads the next page, bringing the sixth article in and making 6 + 1
        // rows.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 6 + 1);
    }

    /** Reading: the page from the server, then the comments; comment, reply, leave a reply, follow the author twice. */
    @Test
    public void readCommentAndFollow() throws Exception {
        Store.Article post = article(store, author, "43", "可读的简阅");
        Store.Comment authors = comment(post, author, "作者的评论", "0");
        Store.User reader = store.addUser("13700137000", "abc123", "读者乙");
        comment(post, reader, "乙的回复", authors.id);
        RecyclerView list = openJianyue();
        row(list, 0).performClick();
        JyArticleTextActivity screen = TestBackend.follow(TestBackend.nextStarted((MainActivity) list.getContext()));
        RecyclerView detail = (RecyclerView) screen.findViewById(R.id.rv);
        TestBackend.waitFor(() -> detail.getAdapter().getItemCount() > 1);

        WebView page = (WebView) row(detail, 0).findViewById(R.id.wv_jy_article_text);
        // The page loaded is the server's base address followed by the post's page path.
        assertEquals("http://app-server.example" + post.page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Comments are listed newest first under the article row, so the reply is in row 1,
        // formatted with the name of the comment's author and the reply's text.
        TestBackend.waitFor(() -> "回复  作者甲 : 乙的回复".equals(text(row(detail, 1), R.id.tv_mzq_article_text_comment_content)));
        // the avatar of a reply opens the page of the one who wrote it
        row(detail, 1).findViewById(R.id.iv_text_comment_user_pic).performClick();
        assertEquals(reader.uid, TestBackend.nextStarted(screen).getStringExtra("uid"));

        EditText input = (EditText) screen.findViewById(R.id.et_comment);
        input.setText("简阅评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> post.comments.size() == 3);
        TestBackend.waitFor(() -> "简阅评论".equals(text(row(detail, 1), R.id.tv_mzq_article_text_comment_content)));

        // Rows are now: 0 article, 1 new comment, 2 the reader's reply, 3 the author's comment.
        // Tapping row 3 starts a reply to the author.
        row(detail, 3).findViewById(R.id.tv_mzq_article_text_comment_content).performClick();
        assertEquals("回复作者甲", input.getHint().toString());
        input.setText("简阅回复");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> "回复  作者甲 : 简阅回复".equals(text(row(detail, 1), R.id.tv_mzq_article_text_comment_content)));
        // The reply is the fourth comment stored, index 3, and its parent is the author's comment.
        assertEquals(authors.id, post.comments.get(3).parent);

        // a reply chosen, then the comment count tapped, or the keyboard closed: plain comments
        row(detail, 3).findViewById(R.id.tv_mzq_article_text_comment_content).performClick();
        assertEquals("回复读者乙", input.getHint().toString());
        // Tapping the comment count drops the chosen reply target, so the next comment is a plain
        // one with parent "0".
        row(detail, 0).findViewById(R.id.tv_article_text_comment).performClick();
        assertEquals("请输入评论", input.getHint().toString());
        input.setText("不是回复");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> "不是回复".equals(text(row(detail, 1), R.id.tv_mzq_article_text_comment_content)));
        assertEquals("0", post.comments.get(4).parent);
        row(detail, 4).findViewById(R.id.tv_mzq_article_text_comment_content).performClick();
        assertEquals("回复读者乙", input.getHint().toString());
        View window = screen.findViewById(R.id.rl_jy_article_text);
        // Shrinking the window by 300 and restoring it plays the keyboard opening and closing;
        // closing also drops the reply target, so the sixth comment has parent "0".
        window.layout(0, 0, window.getWidth(), window.getHeight() - 300);
        window.layout(0, 0, window.getWidth(), window.getHeight() + 300);
        input.setText("也不是回复");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> post.comments.size() == 6);
        assertEquals("0", post.comments.get(5).parent);

        row(detail, 0).findViewById(R.id.tv_jy_article_like_author).performClick();
        TestBackend.waitFor(() -> "关注成功".equals(toast()));
        assertEquals(true, me.follows.contains(author.uid));
        // Following the same author a second time is refused with a toast rather than added again.
        row(detail, 0).findViewById(R.id.tv_jy_article_like_author).performClick();
        TestBackend.waitFor(() -> "已关注过该用户".equals(toast()));
    }

    /** The list paged on scrolling: a page not loaded (offline, a failed call, a server error) is asked for again. */
    @Test
    public void pageNotLoadedIsAskedAgain() {
        // Six articles make a second page exist after the first five.
        for (int i = 1; i <= 6; i++) {
            article(store, author, "43", "简阅" + i);
        }
        RecyclerView list = openJianyue();
        List<String> pages = new CopyOnWriteArrayList<>();
        // The handler fails every list request: the first by throwing, the later ones with a
        // server Fail, so page 2 never loads.
        TestBackend.on("Simpview/lists", request -> {
            pages.add(request.get("page"));
            if (pages.size() == 1) {
                throw new IllegalStateException("连接中断");
            }
            throw new BackendServer.Fail("服务器繁忙");
        });
        online(false);
        // While offline, scrolling shows the toast and makes no request; the later check that only
        // three pages were asked confirms this.
        scrollDown(list);
        assertEquals("当前网络不可用", toast());
        online(true);
        for (int i = 1; i <= 3; i++) {
            scrollAgain(list);
            int asked = i;
            TestBackend.waitFor(() -> pages.size() == asked);
            // After each failure the footer in row 5 returns to its idle text, ready for the next
            // try.
            TestBackend.waitFor(() -> "上拉加载更多".equals(text(row(list, 5), R.id.tv_footer_status)));
        }
        // Each retry asks for page "2" again, because no attempt loaded it.
        assertEquals(Arrays.asList("2", "2", "2"), pages);
    }

    /** Reading while the post's page does not come (a server error): refresh, share, comment and back still work. */
    @Test
    public void readingWhenThePageFails() {
        Store.Article post = article(store, author, "43", "读不到的简阅");
        RecyclerView list = openJianyue();
        MainActivity main = (MainActivity) list.getContext();
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every request for the article's page fails, so the screen never receives the article.
        TestBackend.on("Simpview/shows", request -> {
            asked.add(request.get("id"));
            throw new IllegalStateException("连接中断");
        });
        row(list, 0).performClick();
        Intent opened = TestBackend.nextStarted(main);
        JyArticleTextActivity screen = TestBackend.follow(opened);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        // After the failed load, the swipe refresh must be enabled again so the user can retry;
        // refreshing then makes a second request.
        TestBackend.waitFor(() -> asked.size() == 1 && swipe.isEnabled());
        screen.onRefresh();
        TestBackend.waitFor(() -> asked.size() == 2);

        shadowOf(screen).clickMenuItem(R.id.menu_article_text_share);
        // Sharing from the menu records nothing while the article has not loaded.
        assertTrue(post.shares.isEmpty());
        EditText input = (EditText) screen.findViewById(R.id.et_comment);
        RecyclerView detail = (RecyclerView) screen.findViewById(R.id.rv);
        input.setText("先到的评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        // With no article row, the first comment appears in row 0.
        TestBackend.waitFor(() -> "先到的评论".equals(text(row(detail, 0), R.id.tv_mzq_article_text_comment_content)));
        assertEquals(1, post.comments.size());

        // a comment that cannot be sent stays in the box
        TestBackend.on("Comments/add", request -> {
            throw new IllegalStateException("连接中断");
        });
        input.setText("发不出的评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        TestBackend.waitFor(() -> "评论失败".equals(toast()));
        // A comment that failed to send is kept in the input box.
        assertEquals("发不出的评论", input.getText().toString());

        screen.onBackPressed();
        // The main screen receives the article screen's result, and its list row must still show
        // the author's name.
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), null);
        assertEquals("作者甲", text(row(list, 0), R.id.tv_jianyue_list_username));
    }

    /** Comments paged on scrolling: a page not loaded (offline, the post gone for a while) is asked for again; no more comments, or a refresh offline, leaves the screen usable. */
    @Test
    public void commentPageNotLoadedIsAskedAgain() {
        Store.Article post = article(store, author, "43", "评论多的简阅");
        for (int i = 1; i <= 7; i++) {
            comment(post, author, "评论" + i, "0");
        }
        JyArticleTextActivity screen = openFirst(openJianyue());
        RecyclerView detail = (RecyclerView) screen.findViewById(R.id.rv);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        // The first comment page shows five of the seven comments, between the article row and the
        // footer.
        TestBackend.waitFor(() -> detail.getAdapter().getItemCount() == 1 + 5 + 1);

        online(false);
        // Scrolling while offline loads nothing but leaves the swipe refresh enabled.
        scrollDown(detail);
        assertTrue(swipe.isEnabled());
        online(true);
        // Removing the post makes the next comment page fail with a toast; putting it back lets
        // the following scroll load the last two comments.
        store.articles.remove(post.id);
        scrollAgain(detail);
        TestBackend.waitFor(() -> "文章不存在".equals(toast()));
        store.articles.put(post.id, post);
        scrollAgain(detail);
        TestBackend.waitFor(() -> detail.getAdapter().getItemCount() == 1 + 7 + 1);
        // Row 7 is the last comment row and holds the oldest comment, since comments are listed
        // newest first.
        assertEquals("评论1", text(row(detail, 7), R.id.tv_mzq_article_text_comment_content));

        // Every later comment request fails with a server Fail, playing a post with no more
        // comments.
        TestBackend.on("Comments/getcomments", request -> {
            throw new BackendServer.Fail("没有更多数据了");
        });
        scrollAgain(detail);
        TestBackend.waitFor(() -> "没有更多数据了".equals(toast()));
        assertTrue(swipe.isEnabled());
        online(false);
        // Refreshing while offline must also leave the swipe refresh enabled.
        screen.onRefresh();
        assertTrue(swipe.isEnabled());
    }

    /** The 简阅 page after the screen turned (the main screen made again) belongs to the new screen: its view, its toolbar. */
    @Test
    public void pageAfterTheScreenTurns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_main_icon2).performClick();
        TestBackend.shown(controller.get(), JianyueFragment.class);
        // recreate plays a configuration change, and the fragment shown afterwards must be
        // attached to the new activity, which also has its action bar set.
        MainActivity turned = controller.recreate().get();
        View page = TestBackend.shown(turned, JianyueFragment.class);
        assertSame(turned, page.getContext());
        assertNotNull(turned.getSupportActionBar());
    }
}
