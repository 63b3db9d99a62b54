package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.feed;
import static com.elrefen.mouzhe2.TestBackend.online;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.scrollDown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 谋者圈列表: 浏览, 翻页, 刷新, 列表中点赞, 评论, 分享
 */
@RunWith(RobolectricTestRunner.class)
public class MouzhequanTest {

    /**
     * Replaced for every test by TestBackend.start(); tests write to it directly to stage what the
     * server holds.
     */
    private Store store;
    /**
     * The signed-in reader: its uid is what likes, shares and comments are recorded under.
     */
    private Store.User me;
    /**
     * Writes every article in these tests; it is never signed in.
     */
    private Store.User author;

    @Before
    public void setUp() {
        // start() must come first, since it replaces the Store and signIn writes its session into
        // the Store it is given.
        store = TestBackend.start();
        me = signIn(store, "13800138000", "老王");
        author = store.addUser("13900139000", "abc123", "作者甲");
    }

    /** The first page, the next page on scrolling, a refresh showing the newest article. */
    @Test
    public void feedPagesAndRefreshes() {
        // Seven articles give one full first page of five rows (newest first, so 文章7 on top) and a
        // second page holding the last two.
        for (int i = 1; i <= 7; i++) {
            article(store, author, "32", "文章" + i);
        }
        // An article under another catid must stay out of the feed, so the counts below include
        // only the seven.
        article(store, author, "43", "简阅不在此列");
        // Changing the types of two articles gives the row variants asserted at rows 1 and 2: a
        // hidden title and a shown type description.
        store.articles.get("6").type = "2";
        store.articles.get("5").type = "0";
        Store.Article liked = store.articles.get("7");
        // One other user's like on the newest article, so its row shows that liker's name.
        liked.diggs.add(store.addUser("13700137000", "abc123", "点赞乙").uid);

        RecyclerView list = feed();
        // Five article rows plus one more row, the list's footer.
        assertEquals(5 + 1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("文章7", text(first, R.id.tv_item_article_title));
        assertEquals("作者甲", text(first, R.id.tv_articleListItem_author));
        assertEquals("点赞乙", text(first, R.id.tv_item_like_list1));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_item_article_title).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_mzq_list_article_type_desc).getVisibility());

        // scrollDown lays the list out at screen height and scrolls to its end, which makes the
        // feed ask for the next page.
        scrollDown(list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 7 + 1);
        assertEquals("文章1", text(row(list, 6), R.id.tv_item_article_title));

        // Added after the feed loaded, so it can only appear through a refresh.
        article(store, author, "32", "最新文章");
        // The fragment is reached through the list's context, the MainActivity, as the first
        // fragment in its manager.
        MouzhequanFragment feed = (MouzhequanFragment) ((MainActivity) list.getContext())
                .getSupportFragmentManager().getFragments().get(0);
        // Called directly, not through a swipe gesture.
        feed.onRefresh();
        TestBackend.waitFor(() -> "最新文章".equals(text(row(list, 0), R.id.tv_item_article_title)));
    }

    /** From the feed: like, comment (empty and too long refused) after leaving a reply, share, unlike. */
    @Test
    public void likeCommentAndShareInFeed() {
        Store.Article article = article(store, author, "32", "可评论的文章");
        // A top-level comment (parent "0") by the author, kept in the article and in
        // store.comments so either lookup finds it; the row shows it as its first comment.
        Store.Comment theirs = new Store.Comment();
        theirs.id = store.nextId();
        theirs.userid = author.uid;
        theirs.content = "作者的评论";
        theirs.parent = "0";
        article.comments.add(theirs);
        store.comments.put(theirs.id, theirs);
        RecyclerView list = feed();
        View item = row(list, 0);

        // A like shows the contribution toast at once; the server's record and the count follow
        // once it answers.
        item.findViewById(R.id.tv_item_like).performClick();
        assertEquals("贡献值 + 1", toast());
        TestBackend.waitFor(() -> article.diggs.contains(me.uid));
        // The row captured before the click is the view updated in place.
        assertEquals("1", text(item, R.id.tv_item_like));

        // a reply chosen, then the comment count: a plain comment
        item.findViewById(R.id.tv_mouzhequan_comment_content1).performClick();
        // The comment input bar lies outside the row, so it is looked up from the list's root
        // view.
        View feed = list.getRootView();
        EditText input = (EditText) feed.findViewById(R.id.et_comment);
        assertEquals("回复作者甲", input.getHint().toString());
        // Tapping the comment count drops the chosen reply target, as the hint shows; the comment
        // sent below must then be top level.
        item.findViewById(R.id.tv_item_comment).performClick();
        assertEquals("请输入评论", input.getHint().toString());
        feed.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论内容不能为空", toast());
        // 251 copies of 字, one over the 250 limit, so the toast reports 1 too many.
        input.setText(new String(new char[251]).replace('\0', '字'));
        feed.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论最多250字,您已超过1个字", toast());
        input.setText("说得好");
        feed.findViewById(R.id.tv_send_comment).performClick();
        // Two comments: the author's plus this one.
        TestBackend.waitFor(() -> article.comments.size() == 2);
        assertEquals("说得好", article.comments.get(1).content);
        assertEquals("0", article.comments.get(1).parent);

        // The row is looked up again rather than reusing an earlier view.
        row(list, 0).findViewById(R.id.tv_item_share).performClick();
        TestBackend.waitFor(() -> article.shares.contains(me.uid));
        assertTrue(text(row(list, 0), R.id.tv_item_share).equals("1"));

        // another reader likes later; unliking takes the user's own name off the likers
        article.diggs.add(store.addUser("13700137000", "abc123", "点赞乙").uid);
        // A new feed, so the second liker is loaded from the server; the reader already likes the
        // article, so this click unlikes it.
        RecyclerView again = feed();
        row(again, 0).findViewById(R.id.tv_item_like).performClick();
        TestBackend.waitFor(() -> !article.diggs.contains(me.uid));
        // With the reader taken off, the remaining liker is first in the likers' line.
        assertEquals("点赞乙", text(row(again, 0), R.id.tv_item_like_list1));
    }

    /** Turning the device: the feed is the new screen's, its buttons act there, an article read meanwhile comes back. */
    @Test
    public void feedAfterRotation() {
        article(store, author, "32", "文章");
        // The controller is kept so the activity can be recreated later, as a device rotation
        // does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView before = (RecyclerView) controller.get().findViewById(R.id.rv_mouzhequan);
        // More than one item means at least one article row besides the footer.
        TestBackend.waitFor(() -> before.getAdapter().getItemCount() > 1);
        // Tapping the content opens the article screen; its Intent is kept so its result can be
        // delivered after the rotation.
        row(before, 0).findViewById(R.id.tv_item_article_content).performClick();
        Intent read = TestBackend.nextStarted(controller.get());
        MzqArticleTextActivity screen = TestBackend.follow(read);
        RecyclerView article = (RecyclerView) screen.findViewById(R.id.rv);
        TestBackend.waitFor(() -> article.getAdapter().getItemCount() > 1);
        // Going back sets the screen's result code, which is handed over below.
        screen.onBackPressed();

        // recreate() destroys the activity and builds a new one; the list must belong to the new
        // activity, not to the old one.
        MainActivity main = controller.recreate().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_mouzhequan);
        assertSame(main, list.getContext());
        // A button on the new screen must start its next screen from that screen.
        main.findViewById(R.id.iv_contacts).performClick();
        assertEquals(".Activity.ContactsListActivity", TestBackend.nextStarted(main).getComponent().getShortClassName());
        // The article screen's result is delivered to the recreated activity, as Android delivers
        // it after a rotation; the feed must then load and show the article.
        shadowOf(main).receiveResult(read, shadowOf(screen).getResultCode(), null);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("文章", text(row(list, 0), R.id.tv_item_article_title));
    }

    /** A pull while the next page loads stops its spinner; a page, a comment and the red-packet wave whose call fails (the session ended), and a page asked for offline, can be tried again. */
    @Test
    public void failedCallsInFeedCanBeTriedAgain() {
        for (int i = 1; i <= 7; i++) {
            article(store, author, "32", "文章" + i);
        }
        RecyclerView list = feed();
        MouzhequanFragment feed = (MouzhequanFragment) ((MainActivity) list.getContext())
                .getSupportFragmentManager().getFragments().get(0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getView().findViewById(R.id.swipeRefreshLayout);
        // Scrolling down starts loading the next page, and the refresh comes while that load is
        // still running.
        scrollDown(list);
        // The spinner is set by hand because onRefresh is called directly.
        swipe.setRefreshing(true);
        feed.onRefresh();
        // The page that was loading still lands (7 + 1), and its arrival turns off the spinner the
        // pull started.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 7 + 1);
        assertFalse(swipe.isRefreshing());
        // A second refresh goes back to the first page alone.
        feed.onRefresh();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 5 + 1);

        // With no sessions left, every later call is refused as signed out.
        store.sessions.clear();
        // A small scroll up first, so the next scroll down reaches the end again and asks for the
        // page again.
        list.scrollBy(0, -100);
        scrollDown(list);
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        View item = row(list, 0);
        item.findViewById(R.id.tv_item_comment).performClick();
        EditText input = (EditText) feed.getView().findViewById(R.id.et_comment);
        input.setText("没发出去的评论");
        // Cleared so the wait below can only match a toast from this send.
        ShadowToast.reset();
        feed.getView().findViewById(R.id.tv_send_comment).performClick();
        // The count rises to 1 before the server answers and drops back to 0 once the call fails;
        // the comment line is hidden again and the text stays in the input so it can be sent
        // again.
        assertEquals("1", text(row(list, 0), R.id.tv_item_comment));
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        assertEquals("0", text(row(list, 0), R.id.tv_item_comment));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_mouzhequan_comment1).getVisibility());
        assertEquals("没发出去的评论", input.getText().toString());
        // The wave must stay clickable after a failed call, whether the server refuses or the
        // device is offline.
        View wave = row(list, 0).findViewById(R.id.waterWaveProgress);
        ShadowToast.reset();
        wave.performClick();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        assertTrue(wave.isClickable());
        // Offline, the check happens before any request, so these toasts appear at once without
        // waiting.
        online(false);
        wave.performClick();
        assertEquals("网络连接失败", toast());
        assertTrue(wave.isClickable());
        list.scrollBy(0, -100);
        scrollDown(list);
        assertEquals("当前网络不可用", toast());
        online(true);

        // A new session for the same reader; the page request that failed before now brings the
        // last two articles.
        signIn(store, me);
        list.scrollBy(0, -100);
        scrollDown(list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 7 + 1);
        assertEquals("文章1", text(row(list, 6), R.id.tv_item_article_title));
    }
}
