/*
 * Shows one conversation, single or group, and sends text messages in it. initView reads the
 * userId extra, asks the group manager whether it is a group, and picks a title. initData then
 * opens the conversation and loads it, so it relies on initView having set userId and isGroupChat
 * first. Sending and receiving both end in refreshMessageList, which copies the conversation's
 * messages into mMessageList, the list the adapter reads. The message listener is registered only
 * from onResume to onPause, so incoming messages refresh the screen only while it is resumed.
 */
package com.elrefen.mouzhe2.EM.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrefen.mouzhe2.Activity.BaseActivity;
import com.elrefen.mouzhe2.EM.db.UserDao;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @描述: 聊天界面. extra "userId"为对方的环信用户名或群组id, "userName"为显示的名字
 */
public class ChatActivity extends BaseActivity {

    private RecyclerView mRvChatMessage;
    private EditText mEtChatContent;
    private Button mBtnChatSend;

    /**
     * 对方的环信用户名或群组id
     */
    private String userId;
    /**
     * True when the group manager knows a group with this id. It decides the conversation type,
     * the chat type of sent messages, and whether sender names are shown.
     */
    private boolean isGroupChat;
    private EMConversation mConversation;
    /**
     * Read directly by the adapter and refilled by refreshMessageList.
     */
    private List<EMMessage> mMessageList = new ArrayList<>();
    private ChatMessageAdapter mChatMessageAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        context = this;
        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        // A non-null group means userId is a group id; any other id is treated as a single-chat
        // username.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
        isGroupChat = group != null;
        if (TextUtils.isEmpty(userName)) {
            // 从会话列表进入时只有用户名或群组id, 名字从群组或本地联系人中取
            EaseUser easeUser = new UserDao(context).getContact(userId);
            // Title fallback order: the group name for a group, else the stored contact's nick,
            // else the raw id. For example, a single chat with no stored contact shows the id
            // itself.
            userName = isGroupChat ? group.getGroupName() : easeUser != null ? easeUser.getNick() : userId;
        }
        setToolbarTitle(userName);

        mRvChatMessage = (RecyclerView) findViewById(R.id.rv_chat_message);
        mEtChatContent = (EditText) findViewById(R.id.et_chat_content);
        mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Anchors short lists to the bottom, the way chat screens fill up.
        layoutManager.setStackFromEnd(true);
        mRvChatMessage.setLayoutManager(layoutManager);
        mChatMessageAdapter = new ChatMessageAdapter();
        mRvChatMessage.setAdapter(mChatMessageAdapter);
    }

    @Override
    protected void initData() {
        // The final true asks the SDK to create the conversation when none exists yet, so a first
        // chat still gets a conversation object.
        mConversation = EMClient.getInstance().chatManager().getConversation(userId,
                isGroupChat ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat,
                true);
        refreshMessageList();
    }

    @Override
    protected void initListener() {
        mBtnChatSend.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause so the listener lives only while the screen is in
        // front.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_send:
                sendTextMessage(mEtChatContent.getText().toString());
                break;
        }
    }

    /**
     * 发送文字消息
     */
    private void sendTextMessage(String content) {
        // Trimming is used only for the emptiness test, and the untrimmed text is what gets sent.
        // Whitespace-only input shows a toast and sends nothing.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToast(context, "不能发送空白消息");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        // The message is built for single chat, so for a group its chat type is switched before
        // sendMessage.
        if (isGroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        mEtChatContent.setText("");
        // Refreshes right away so the new message appears. A send that later fails is shown with
        // the failure note when its row is bound again.
        refreshMessageList();
    }

    /**
     * 重新读取会话中的消息, 并标记为已读
     */
    private void refreshMessageList() {
        // Marking all messages as read on every refresh clears the unread count while this
        // conversation is on screen.
        mConversation.markAllMessagesAsRead();
        mMessageList.clear();
        mMessageList.addAll(mConversation.getAllMessages());
        mChatMessageAdapter.notifyDataSetChanged();
        if (!mMessageList.isEmpty()) {
            // Scrolls to the newest message. The empty check avoids scrolling to position -1.
            mRvChatMessage.scrollToPosition(mMessageList.size() - 1);
        }
    }

    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Group messages are addressed to the group, so its id is in getTo, while
                // single-chat messages carry the peer in getFrom. Either way this yields the same
                // kind of id that userId holds.
                String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat
                        ? message.getTo() : message.getFrom();
                if (TextUtils.equals(conversationId, userId)) {
                    // The refresh changes views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshMessageList();
                        }
                    });
                    // One refresh reloads every message, so the loop stops at the first match.
                    // Batches with no match for this chat are ignored.
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * 消息列表: 自己发的靠右, 收到的靠左
     */
    private class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            EMMessage message = mMessageList.get(position);
            // SEND direction means this device's user wrote the message; those rows are
            // right-aligned with the send bubble and white text.
            boolean isSend = message.direct() == EMMessage.Direct.SEND;
            holder.layoutMessage.setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);
            String time = DateUtils.getTimestampString(new Date(message.getMsgTime()));
            // In group chats each received row is prefixed with the sender's nick from local
            // contacts, or the sender's username, as in "nick  time".
            if (isGroupChat && !isSend) {
                EaseUser member = new UserDao(context).getContact(message.getFrom());
                time = (member != null ? member.getNick() : message.getFrom()) + "  " + time;
            }
            // A failed message gets the failure note appended after the time.
            if (message.status() == EMMessage.Status.FAIL) {
                time = time + "  发送失败";
            }
            holder.messageTime.setText(time);
            // Every message is rendered as text, so the body must be an EMTextMessageBody.
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            // getSmiledText turns emoji codes into image spans, which is why the buffer type is
            // SPANNABLE.
            holder.messageContent.setText(EaseSmileUtils.getSmiledText(context, txtBody.getMessage()),
                    TextView.BufferType.SPANNABLE);
            holder.messageContent.setBackgroundResource(isSend ? R.drawable.chat_bubble_send
                    : R.drawable.chat_bubble_receive);
            holder.messageContent.setTextColor(getResources().getColor(isSend ? android.R.color.white
                    : R.color.app_font));
        }

        @Override
        public int getItemCount() {
            return mMessageList.size();
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout layoutMessage;
            private final TextView messageTime, messageContent;

            MessageViewHolder(View itemView) {
                super(itemView);
                layoutMessage = (LinearLayout) itemView.findViewById(R.id.ll_chat_message);
                messageTime = (TextView) itemView.findViewById(R.id.tv_chat_time);
                messageContent = (TextView) itemView.findViewById(R.id.tv_chat_content);
            }
        }
    }
}
