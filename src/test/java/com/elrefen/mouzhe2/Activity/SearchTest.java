/*
 * Checks the search screens: the combined search reached from the feed, its 谋者圈, 简阅 and people
 * shortcuts, and how late or failed answers are handled. Articles are seeded with category "32" or
 * "43", and the section counts show these as 谋者圈 and 简阅; the description of an article also
 * matches a query. An answer is noticed when the list's adapter is replaced. Two tests swap the
 * search endpoint for a handler that holds a request back or fails it, to check answer ordering
 * and paging retries.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;
import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.login;
import static com.elrefen.mouzhe2.TestBackend.online;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.scrollDown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 搜索: 全部, 谋者圈, 简阅, 用户
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Store store;
    private Store.User me;

    @Before
    public void setUp() {
        store = TestBackend.start();
        me = store.addUser("13800138000", "abc123", "老王");
    }

    private Store.Article article(String catid, String title, String description) {
        Store.Article article = TestBackend.article(store, me, catid, title);
        // The description is matched too; for example "关于创业的一点想法" makes 周末随笔 a 简阅 hit for 创业.
        article.description = description;
        return article;
    }

    /** Types into the search box and waits until the list shows the answer. */
    private static RecyclerView search(android.app.Activity screen, int list, String text) {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        // The old adapter is kept so the wait can notice the new answer; a screen that reused its
        // adapter would make this wait time out.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        type(screen, R.id.et_search_content, text);
        TestBackend.waitFor(() -> rv.getAdapter() != before);
        return rv;
    }

    private static Intent clicked(android.app.Activity screen, View view) {
        view.performClick();
        // Returns the intent the click started, or null if the click started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void searchEverythingFromTheFeedShowsThreeSections() {
        for (int i = 1; i <= 4; i++) {
            // There are four 谋者圈 hits, one more than the combined list shows, so a "more" row
            // appears.
            article("32", "创业第" + i + "课", "第" + i + "课");
        }
        Store.Article jy = article("43", "周末随笔", "关于创业的一点想法");
        Store.User other = store.addUser("13800138001", "abc123", "创业老李");
        MainActivity main = signIn(me.mobile, "abc123");
        main.findViewById(R.id.tv_main_search).performClick();
        SearchAllActivity all = TestBackend.follow(TestBackend.nextStarted(main));

        RecyclerView rv = search(all, R.id.rv_search, "创业");
        // 谋者圈: header, 3 rows, "more"; 简阅: header, 1 row; people: header, 1 row
        assertEquals(9, rv.getAdapter().getItemCount());
        Intent mzq = clicked(all, row(rv, 1));
        assertEquals(MzqArticleTextActivity.class.getName(), mzq.getComponent().getClassName());
        assertEquals("4", mzq.getStringExtra("artid"));
        assertEquals(jy.id, clicked(all, row(rv, 6)).getStringExtra("artid"));
        assertEquals(other.uid, clicked(all, row(rv, 8)).getStringExtra("uid"));

        // The "more" row opens the full 谋者圈 search, which lists all four hits.
        SearchMzqActivity more = TestBackend.follow(clicked(all, row(rv, 4)));
        TestBackend.waitFor(() -> ((RecyclerView) more.findViewById(R.id.rv_search_mzq)).getAdapter() != null);
        assertEquals(4, ((RecyclerView) more.findViewById(R.id.rv_search_mzq)).getAdapter().getItemCount());
        more.findViewById(R.id.tv_search_cancle).performClick();
        // Cancel on the sub-screen also closes the combined search.
        assertTrue(more.isFinishing() && all.isFinishing());
    }

    /** Typing fast: the answer for the first letter, coming after the answer for the whole word, is not shown. */
    @Test
    public void lateAnswerOfAnEarlierTextIsNotShown() {
        // "创" matches both articles; "创业" matches only the first.
        article("32", "创业第一课", "第一课");
        article("32", "创新之道", "之道");
        login(me.mobile, "abc123");
        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        BackendServer server = TestBackend.server();
        // The real handler is kept so the override can hand each request to it after holding back.
        BackendServer.Endpoint search = TestBackend.endpoint("Search/index");
        AtomicBoolean released = new AtomicBoolean(), lateAnswered = new AtomicBoolean();
        TestBackend.on("Search/index", request -> {
            long end = System.currentTimeMillis() + 10000;
            // The "创" request waits up to 10 s until it is released; wait(100) gives up the server
            // monitor meanwhile, so the "创业" request is served first.
            while (request.get("q").equals("创") && !released.get() && System.currentTimeMillis() < end) {
                try {
                    server.wait(100); // meanwhile the server answers "创业"
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Stays true once the "创" request gets through, even while later requests pass.
            lateAnswered.compareAndSet(false, request.get("q").equals("创"));
            return search.handle(request);
        });
        RecyclerView rv = (RecyclerView) all.findViewById(R.id.rv_search);
        type(all, R.id.et_search_content, "创");
        type(all, R.id.et_search_content, "创业");
        TestBackend.waitFor(() -> rv.getAdapter() != null);
        released.set(true);
        TestBackend.waitFor(lateAnswered::get);
        // Gives the late answer two seconds to reach the screen; had it been shown, "创" would list
        // a header and two rows, three items.
        long delivered = System.currentTimeMillis() + 2000;
        TestBackend.waitFor(() -> System.currentTimeMillis() > delivered);
        // 谋者圈: header, 1 row
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyOrUnmatchedQueriesAndTheJianyueShortcut() {
        article("43", "周末随笔", "读书");
        article("43", "读书笔记", "随笔一则");
        login(me.mobile, "abc123");
        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        // An unmatched query gives an empty list, with not even the section headers.
        assertEquals(0, search(all, R.id.rv_search, "没有的词").getAdapter().getItemCount());
        type(all, R.id.et_search_content, "");
        // Clearing the query shows the type shortcuts again.
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_search_type).getVisibility());

        SearchJyActivity jy = TestBackend.follow(clicked(all, all.findViewById(R.id.ll_search_jy)));
        // "随笔" hits one title and one description; "笔记" hits only a title.
        assertEquals(2, search(jy, R.id.rv_search_jy, "随笔").getAdapter().getItemCount());
        assertEquals(1, search(jy, R.id.rv_search_jy, "笔记").getAdapter().getItemCount());
        jy.findViewById(R.id.tv_search_cancle).performClick();
        assertTrue(jy.isFinishing() && all.isFinishing());
    }

    @Test
    public void searchPeopleIsPagedAndFindsTheMouzheNumber() {
        for (int i = 1; i <= 12; i++) {
            // Twelve users named 谋友. The first page is ten users plus the footer (11 items), and
            // scrolling loads the last two (13 items).
            store.addUser("1390000" + (1000 + i), "abc123", "谋友" + i);
        }
        Store.User numbered = store.addUser("13900009999", "abc123", "小陈");
        // The later match on "xiaochen" comes from this mzid, not from the name.
        numbered.profile.put("mzid", "xiaochen_01");
        login(me.mobile, "abc123");
        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        SearchFriendActivity people = TestBackend.follow(clicked(all, all.findViewById(R.id.ll_search_friend)));

        RecyclerView rv = (RecyclerView) people.findViewById(R.id.rv_search_friend);
        type(people, R.id.et_search_content, "谋友");
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        scrollDown(rv);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 13);

        type(people, R.id.et_search_content, "xiaochen");
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        Intent profile = clicked(people, row(rv, 0));
        assertEquals(OtherUserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(numbered.uid, profile.getStringExtra("uid"));

        // a page not loaded (offline, a failed call, a server error) is asked for again
        type(people, R.id.et_search_content, "谋友");
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        List<String> pages = new CopyOnWriteArrayList<>();
        // Records each page asked for. The first call throws a plain exception and later calls
        // throw the backend's Fail.
        TestBackend.on("User/searchUser", request -> {
            pages.add(request.get("page"));
            if (pages.size() == 1) {
                throw new IllegalStateException("连接中断");
            }
            throw new BackendServer.Fail("服务器繁忙");
        });
        // The offline scroll never reaches the server, since the page count below starts from the
        // first online try.
        online(false);
        scrollDown(rv);
        online(true);
        for (int i = 1; i <= 3; i++) {
            // Scrolling up and then down again triggers another load after each failure.
            rv.scrollBy(0, -100);
            scrollDown(rv);
            int asked = i;
            TestBackend.waitFor(() -> pages.size() == asked);
            // Row 10 is the footer, and after each failure its text returns to the pull-up prompt.
            TestBackend.waitFor(() -> "上拉加载更多".equals(text(row(rv, 10), R.id.tv_footer_status)));
        }
        // All three requests ask for page 2, so a failed page does not advance the counter.
        assertEquals(Arrays.asList("2", "2", "2"), pages);
    }
}
