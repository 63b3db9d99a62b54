/*
 * Drives the chat screens under Robolectric against the test store, from contact search through
 * one-to-one chat and the conversation tab to group creation. setUp adds three users before each
 * test. A test signs one of them in, clicks through the screens, then checks either what the store
 * recorded, such as friend-request notices, or what the lists, toasts and alert dialogs show. The
 * helpers find lists, read the latest alert's message, open the add-contact screen through the
 * contacts popup, and type and send messages. Several tests log out and sign in as a second user
 * to see the same data from the other side, so the order of these calls matters.
 */
package com.elrefen.mouzhe2.EM.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrefen.mouzhe2.Activity.ContactsListActivity;
import com.elrefen.mouzhe2.Activity.CreateGroupChatActivity;
import com.elrefen.mouzhe2.Activity.GroupListActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.EM.DemoHelper;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.befriend;
import static com.elrefen.mouzhe2.TestBackend.conversationTab;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 添加联系人, 单聊与会话列表, 群聊
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Both fields are set again by setUp before every test, so no test sees users another test
     * added.
     */
    private Store store;
    private Store.User wang, li, zhang;

    @Before
    public void setUp() {
        // All three users share one password, and the tests sign in with their phone numbers.
        store = TestBackend.start();
        wang = store.addUser("13800138000", "abc123", "老王");
        li = store.addUser("13800138001", "abc123", "老李");
        zhang = store.addUser("13800138002", "abc123", "张三");
    }

    /**
     * One overload takes a View and the other an Activity, because the helpers search from both a
     * fragment's page and a screen; the cast throws ClassCastException if the id is not a
     * RecyclerView.
     */
    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    private static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** The message of the EaseAlertDialog shown last. */
    private static String alert() {
        // The message is read from the most recent dialog. The assertion fails the test if that
        // dialog was already dismissed, rather than returning a stale message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This relies on the alert's layout: the first child of the content frame is a ViewGroup,
        // and its first child is the message TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    private static AddContactActivity addContactFromContacts() {
        // Tapping the add-friend entry shows a popup, so the test taps the add item inside the
        // application's latest popup window and then follows the intent the contacts screen
        // started.
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        contacts.findViewById(R.id.rl_add_friend).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_add_friend).performClick();
        return TestBackend.follow(shadowOf(contacts).getNextStartedActivity());
    }

    /** Types the name and taps search. */
    private static void search(AddContactActivity add, String name) {
        // An empty name still reaches the screen's own check, which shows an alert instead of
        // searching.
        type(add, R.id.edit_note, name);
        add.findViewById(R.id.search).performClick();
    }

    @Test
    public void addContactSendsRequestToServerAndChat() {
        signIn("13800138000", "abc123");
        AddContactActivity add = addContactFromContacts();
        search(add, "老李");
        RecyclerView found = list(add, R.id.rv_search_friend);
        // Results arrive asynchronously, so the test waits for exactly one match before tapping
        // the add button in row 0.
        TestBackend.waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.btn_add_friend).performClick();

        // Both toasts must have been shown, one for the request and one for the server's success
        // reply.
        TestBackend.waitFor(() -> ShadowToast.showedToast("请等待对方确认")
                && ShadowToast.showedToast("发送请求成功，等待对方验证"));
        // Exactly one notice means the tap sent one request, even though two toasts appeared; its
        // sender is the signed-in user and its label is "addf".
        assertEquals(1, li.notices.size());
        assertEquals(wang.uid, li.notices.get(0).from);
        assertEquals("addf", li.notices.get(0).label);
    }

    /** Empty name, oneself and a present contact are refused with their dialogs. */
    @Test
    public void addContactRefusals() {
        // The users become friends before sign-in, and the test then waits until the contact list
        // holds the friend's "mz_"-prefixed id, so the duplicate check has data to compare
        // against.
        befriend(store, wang, li);
        signIn("13800138000", "abc123");
        TestBackend.waitFor(() -> DemoHelper.getInstance().getContactList().containsKey("mz_" + li.uid));
        AddContactActivity add = addContactFromContacts();

        // A blank name is refused before any search, so the alert can be read without waiting.
        search(add, "");
        assertEquals("请输入用户名", alert());

        RecyclerView found = list(add, R.id.rv_search_friend);
        // Searching the signed-in user's own name still lists one row; the refusal comes only on
        // tapping add.
        search(add, "老王");
        TestBackend.waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.btn_add_friend).performClick();
        assertEquals("不能添加自己", alert());

        search(add, "老李");
        // The result list still holds one row from the previous search, so waiting on the item
        // count would pass at once. The test waits for row 0's name to change instead.
        TestBackend.waitFor(() -> "老李".equals(text(row(found, 0), R.id.tv_name)));
        row(found, 0).findViewById(R.id.btn_add_friend).performClick();
        assertEquals("此用户已是你的好友", alert());
    }

    private static void send(ChatActivity chat, String content) {
        type(chat, R.id.et_chat_content, content);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /**
     * Sends two messages as one user, then signs in as the other and checks that the conversation
     * tab shows the latest text and a count of two, and that tapping it opens a chat with both
     * messages.
     */
    @Test
    public void chatMessageShowsInBothUsersConversationTabs() {
        befriend(store, wang, li);
        signIn("13800138000", "abc123");
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        RecyclerView friends = list(contacts, R.id.recycler_view);
        // With one friend the contacts list has two rows, and the friend's chat button is in row
        // 1.
        TestBackend.waitFor(() -> friends.getAdapter().getItemCount() == 2);
        row(friends, 1).findViewById(R.id.btn_add_friend).performClick();
        ChatActivity chat = TestBackend.follow(shadowOf(contacts).getNextStartedActivity());
        // A message of only whitespace is refused with a toast and not added, which is why the
        // list later holds 2 messages, not 3.
        send(chat, " ");
        assertEquals("不能发送空白消息", toast());
        send(chat, "你好");
        send(chat, "在吗");
        RecyclerView messages = list(chat, R.id.rv_chat_message);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("在吗", text(row(messages, 1), R.id.tv_chat_content));
        // Logging out before the second sign-in makes the next screen load the other user's
        // conversations.
        EMClient.getInstance().logout(true);

        MainActivity main = signIn("13800138001", "abc123");
        TestBackend.waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        RecyclerView tab = conversationTab(main);
        // The wait needs both the row count and the sender's name in row 1, because the tab may
        // list the conversation before its details arrive.
        TestBackend.waitFor(() -> tab.getAdapter().getItemCount() == 2
                && "老王".equals(text(row(tab, 1), R.id.tv_user_name)));
        View conversation = row(tab, 1);
        assertEquals("在吗", text(conversation, R.id.tv_message_content));
        // The counter is the message count in brackets: two sent messages give "[2条]".
        assertEquals("[2条]", text(conversation, R.id.tv_message_num));

        conversation.performClick();
        ChatActivity reply = TestBackend.follow(shadowOf(main).getNextStartedActivity());
        assertEquals(2, list(reply, R.id.rv_chat_message).getAdapter().getItemCount());
    }

    /**
     * A member's messages to the group, as the chat service pushes them, reach the tab and the open chat;
     * the group's row, once 小吴's, shows the group; the closed main screen no longer takes messages.
     */
    @Test
    public void incomingGroupMessagesShowInTabAndOpenChat() throws Exception {
        // two users the other tests do not chat as: the chat service keeps groups and conversations
        Store.User zhou = store.addUser("13800138003", "abc123", "小周"), wu = store.addUser("13800138004", "abc123", "小吴");
        befriend(store, zhou, wu);
        // The controller is kept so the test can take the main screen through pause, stop and
        // destroy at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, TestBackend.login("13800138003", "abc123")).setup();
        MainActivity main = screen.get();
        TestBackend.waitFor(() -> DemoHelper.getInstance().getContactList().containsKey("mz_" + wu.uid));
        // The group is created by the signed-in user with the one friend as member, and its id is
        // used as the recipient of group messages.
        String group = EMClient.getInstance().groupManager().createGroup("读书会", "", new String[]{"mz_" + wu.uid}).getGroupId();
        RecyclerView tab = conversationTab(main);
        EMClient.getInstance().chatManager().sendMessageAs("mz_" + wu.uid, EMMessage.createTxtSendMessage("你好", "mz_" + zhou.uid));
        // The one-to-one message first takes row 1; the group message sent next must then take row
        // 1 and push the friend's conversation down to row 2.
        TestBackend.waitFor(() -> "小吴".equals(text(row(tab, 1), R.id.tv_user_name)));
        Thread.sleep(5); // the group's message is the later one
        send("mz_" + wu.uid, group, "有人吗");
        // Three rows now: the group in row 1 as the newer conversation, and the friend in row 2.
        TestBackend.waitFor(() -> tab.getAdapter().getItemCount() == 3);
        assertEquals(group, text(row(tab, 1), R.id.tv_user_name));
        assertEquals("小吴", text(row(tab, 2), R.id.tv_user_name));
        row(tab, 1).performClick();
        ChatActivity chat = TestBackend.follow(shadowOf(main).getNextStartedActivity());
        assertEquals("读书会", text(chat, R.id.toolbar_title));
        // This message is sent while the group chat is open, so it must appear in that screen's
        // list as the second message.
        send("mz_" + wu.uid, group, "在吗");
        RecyclerView messages = list(chat, R.id.rv_chat_message);
        assertEquals(2, messages.getAdapter().getItemCount());
        // A group message's time line starts with the sender's name followed by two spaces.
        assertTrue(text(row(messages, 1), R.id.tv_chat_time).startsWith("小吴  "));

        // Binding a row first leaves the tab with no queued updates, so the final assertion only
        // reflects what happens after the screen is destroyed.
        row(tab, 1);
        screen.pause().stop().destroy();
        EMClient.getInstance().chatManager().sendMessageAs("mz_" + wu.uid, EMMessage.createTxtSendMessage("再见", "mz_" + zhou.uid));
        // After destroy, a new message must not leave an update pending on the old screen's list.
        assertFalse(tab.hasPendingAdapterUpdates());
    }

    /** Another user's client sends to the group. */
    private static void send(String from, String group, String content) {
        // The message is created with the group id as its recipient; setChatType marks it as a
        // group message so the id is treated as a group rather than a user.
        EMMessage message = EMMessage.createTxtSendMessage(content, group);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessageAs(from, message);
    }

    /** Two friends of one name are listed once each; a ticked friend stays ticked while the list scrolls. */
    @Test
    public void groupPickerListsEachFriendOnceAndKeepsTicks() {
        // The duplicated name checks that two different friends with one name are not merged. Each
        // phone number adds the current user count to a fixed prefix, so every number differs.
        for (String name : new String[]{"老李", "老李", "阿一", "白一", "陈一", "邓一", "范一", "高一", "韩一", "金一"}) {
            befriend(store, wang, store.addUser("1390000" + store.users.size(), "x", name));
        }
        signIn("13800138000", "abc123");
        CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class).setup().get();
        RecyclerView friends = list(create, R.id.recycler_view);
        // The picker's row count for these ten friends is 19.
        TestBackend.waitFor(() -> friends.getAdapter().getItemCount() == 19);
        // Giving the list a bounded height lets the large scroll below move the ticked row off
        // screen, so its holder can be recycled and rebound.
        TestBackend.layout(friends, 200);
        friends.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_select_friend).performClick();
        friends.scrollBy(0, 100000);
        // The selected strip still holds exactly one contact after scrolling, so rebinding neither
        // cleared the tick nor added it twice.
        assertEquals(1, list(create, R.id.rv_selected_contacts).getAdapter().getItemCount());
    }

    @Test
    public void groupFromPickedContactsChatsAndIsListed() {
        befriend(store, wang, li);
        befriend(store, wang, zhang);
        signIn("13800138000", "abc123");
        TestBackend.waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class).setup().get();
        RecyclerView friends = list(create, R.id.recycler_view);
        // With two friends the picker shows four rows, and the two friends are in rows 1 and 3.
        TestBackend.waitFor(() -> friends.getAdapter().getItemCount() == 4);
        row(friends, 1).findViewById(R.id.rl_select_friend).performClick();
        row(friends, 3).findViewById(R.id.rl_select_friend).performClick();
        assertEquals(2, list(create, R.id.rv_selected_contacts).getAdapter().getItemCount());
        create.findViewById(R.id.btn_confirm).performClick();

        ChatActivity chat = TestBackend.follow(shadowOf(create).getNextStartedActivity());
        send(chat, "大家好");
        assertEquals(1, list(chat, R.id.rv_chat_message).getAdapter().getItemCount());

        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView groupList = list(groups, R.id.rc_group_list);
        assertEquals(1, groupList.getAdapter().getItemCount());
        // A group created without a name is listed under its members' names, joined with "、" in
        // the order they were picked.
        assertEquals("老李、张三", text(row(groupList, 0), R.id.tv_group_name));
        EMClient.getInstance().logout(true);

        // The member who did not create the group signs in and opens it from the group list to
        // find the creator's message.
        signIn("13800138002", "abc123");
        TestBackend.waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        row(list(groups, R.id.rc_group_list), 0).findViewById(R.id.root_layout).performClick();
        ChatActivity member = TestBackend.follow(shadowOf(groups).getNextStartedActivity());
        assertEquals("大家好", text(row(list(member, R.id.rv_chat_message), 0), R.id.tv_chat_content));
    }
}
