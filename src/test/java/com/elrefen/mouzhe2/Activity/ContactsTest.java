/*
 * Checks the contacts list, friend requests and the alphabet side index against a Store started in
 * setUp with the user 老王. Friends are seeded in the Store, the user signs in, and each screen is
 * built. Each RecyclerView is then polled with waitFor until rows loaded off the main thread
 * arrive. Rows are read back as rendered views through TestBackend.row and text.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.befriend;
import static com.elrefen.mouzhe2.TestBackend.conversationTab;
import static com.elrefen.mouzhe2.TestBackend.layout;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 联系人列表, 添加好友, 好友申请
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private Store store;
    /**
     * 老王, the user every test signs in as or sends a request to.
     */
    private Store.User me;

    @Before
    public void setUp() {
        store = TestBackend.start();
        me = store.addUser("13800138000", "abc123", "老王");
    }

    /** A Latin name stays as it is; two friends of one name are listed once each. */
    @Test
    public void contactsSortByPinyinAndOpenProfileAndChat() {
        // Phones are 1390000000 plus the name length, so every two-character name gets
        // 13900000002; the assertions below take that number as 张三's.
        for (String name : new String[]{"张三", "李四", "阿明", "Tom", "李四"}) {
            befriend(store, me, store.addUser("1390000000" + name.length(), "x", name));
        }
        signIn("13800138000", "abc123");
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_view);
        // Nine rows: five friends plus the titles A, L, T and Z.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 9);

        String[] shown = new String[9];
        for (int i = 0; i < 9; i++) {
            // View type 0 is a letter title read from tv_title; other rows are contacts read from
            // tv_text.
            shown[i] = text(row(list, i), list.getAdapter().getItemViewType(i) == 0 ? R.id.tv_title : R.id.tv_text);
        }
        assertEquals("A 阿明 L 李四 李四 T Tom Z 张三", String.join(" ", shown));
        View zhang = row(list, 8);
        assertEquals("同事", text(zhang, R.id.tv_relationship));

        // The row's button opens ChatActivity with userId mz_ plus uid; tapping the row itself
        // opens a profile with the plain uid.
        zhang.findViewById(R.id.btn_add_friend).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("mz_" + store.userByMobile("13900000002").uid, chat.getStringExtra("userId"));
        zhang.performClick();
        assertEquals(store.userByMobile("13900000002").uid,
                shadowOf(contacts).getNextStartedActivity().getStringExtra("uid"));
    }

    /** A request sent from the search-as-you-type screen, accepted from the conversation tab's header. */
    @Test
    public void acceptedRequestMakesBothFriends() {
        // 老李 finds 老王 by typing his name and sends a request; 老王 then signs in and accepts it.
        Store.User li = store.addUser("13800138001", "abc123", "老李");
        signIn("13800138001", "abc123");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        type(add, R.id.edit_note, "老王");
        RecyclerView found = (RecyclerView) add.findViewById(R.id.rv_search_friend);
        TestBackend.waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.btn_add_friend).performClick();
        // The request arrives as a notice for 老王 in the Store.
        TestBackend.waitFor(() -> me.notices.size() == 1);
        // Logs 老李 out of chat before 老王 signs in on the same client.
        EMClient.getInstance().logout(true);

        MainActivity main = signIn("13800138000", "abc123");
        RecyclerView tab = conversationTab(main);
        // Header row 0 of the conversation tab opens the request list.
        row(tab, 0).findViewById(R.id.rl_matter).performClick();
        InviteMessageListActivity requests = TestBackend.follow(shadowOf(main).getNextStartedActivity());
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("老李 请求添加您为好友", text(row(list, 0), R.id.tv_msg_detail));
        TestBackend.userPauses();
        row(list, 0).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("同意好友的申请"));
        assertTrue(me.friends.containsKey(li.uid) && li.friends.containsKey(me.uid));
        // Accepting makes both users friends and marks the notice read as "1".
        assertEquals("1", me.notices.get(0).read);

        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        RecyclerView friends = (RecyclerView) contacts.findViewById(R.id.recycler_view);
        // Two rows: one letter title and 老李.
        TestBackend.waitFor(() -> friends.getAdapter().getItemCount() == 2);
        assertEquals("老李", text(row(friends, 1), R.id.tv_text));
    }

    /** The side index scrolls to each letter's title, not only to the first one. */
    @Test
    public void sideIndexScrollsToEveryLetter() {
        // Twelve names under four letters, three each, give 16 rows, with titles at positions 0,
        // 4, 8 and 12.
        String[] names = {"阿一", "阿二", "阿三", "白一", "白二", "白三", "陈一", "陈二", "陈三", "张一", "张二", "张三"};
        for (int i = 0; i < names.length; i++) {
            befriend(store, me, store.addUser("139000001" + (10 + i), "x", names[i]));
        }
        signIn("13800138000", "abc123");
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 16);
        View bar = contacts.findViewById(R.id.slide_bar);
        // A fixed layout gives the bar a known height, since touches are placed by y.
        bar.layout(0, 0, 30, 280);

        // Letters are touched out of order, so a scroll back up to B after Z is checked too.
        assertEquals(8, touchLetter(bar, list, 3));   // C
        assertEquals(12, touchLetter(bar, list, 26)); // Z
        assertEquals(4, touchLetter(bar, list, 2));   // B
    }

    /**
     * Touches the bar at y = letter * 10 + 5 (letter 3 gives y 35), lays out the list 60 px tall,
     * and returns the first visible position.
     */
    private static int touchLetter(View bar, RecyclerView list, int letter) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, letter * 10 + 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 15, letter * 10 + 5, 0));
        layout(list, 60);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
