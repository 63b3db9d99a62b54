/*
 * The home-screen conversation list for RecyclerView. Adapter position 0 is a fixed header whose
 * two entries open the invite-message and red-packet screens. Every later position shows
 * conversation index-1 from the supplied list, so the item count is the list size plus one. A
 * conversation row takes its nickname and avatar from the local contact store when it finds an
 * entry there. It shows the unread count, the last message's time, and either that message's text
 * with emoji spans or a label naming its type, and it opens the chat screen on click.
 */
package com.elrefen.mouzhe2.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.elrefen.mouzhe2.Activity.InviteMessageListActivity;
import com.elrefen.mouzhe2.Activity.RedPacketsHelperActivity;
import com.elrefen.mouzhe2.EM.db.UserDao;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;
import com.elrefen.mouzhe2.R;

import java.util.Date;
import java.util.List;

/**
 * 主页会话Adapter
 */
public class ConversationListAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_HEADER = 0;                    //头部布局
    private static final int TYPE_CONVERSATION = 1;              //会话布局

    private static final String TAG = ConversationListAdapter.class.getSimpleName();
    private final List<EMConversation> mConversationList;
    private final UserDao mUserDao;
    private Context context;
    /**
     * Only records the last value returned by getItemViewType; nothing else reads it.
     */
    private int currTypeView;

    public ConversationListAdapter(Context context, List<EMConversation> conversationList) {
        super(context, conversationList);
        this.context = context;
        mConversationList = conversationList;
        // Created once per adapter and queried for a contact on every conversation bind.
        mUserDao = new UserDao(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = null;
                if (headerViewHolder == null) {
                    headerViewHolder = new HeaderViewHolder(mInflater.inflate(R.layout.conversation_list_header,
                            parent, false));
                }
                holder = headerViewHolder;
                break;
            case TYPE_CONVERSATION:
                ConversationViewHolder conversationViewHolder = null;
                if (conversationViewHolder == null) {
                    conversationViewHolder = new ConversationViewHolder(mInflater.inflate(R.layout.item_conversation,
                            parent, false));
                }
                holder = conversationViewHolder;
                break;
            default:
                // getItemViewType here only yields 0 or 1, so this branch is reached only for
                // types produced elsewhere by the base class.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The base class binds first, then this method fills the header or conversation views.
        super.onBindViewHolder(holder, index);
        // Shifts past the header: adapter position 3 reads conversation 2; for the header row the
        // value -1 is never used.
        int position = index - 1;
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                // Header listeners are fixed and need no position data; they only launch the two
                // screens.
                headerViewHolder.layoutMatter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, InviteMessageListActivity.class));
                    }
                });
                headerViewHolder.layoutRedPacket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, RedPacketsHelperActivity.class));
                    }
                });
                break;
            case TYPE_CONVERSATION:
                ConversationViewHolder conversationViewHolder = (ConversationViewHolder)holder;
                EMConversation conversation = mConversationList.get(position);
                final String userName = conversation.getUserName();

                //设置头像和昵称
                EaseUser easeUser = mUserDao.getContact(userName);
                // Without a local contact record for this user name, the row shows the user name
                // and the default avatar, not those of the conversation it showed before.
                if (easeUser != null) {
                    conversationViewHolder.userName.setText(easeUser.getNick());
                    Glide.with(context)
                            .load(easeUser.getAvatar())
                            .placeholder(R.drawable.head_img_default)
                            .into(conversationViewHolder.headAvatar);
                } else {
                    conversationViewHolder.userName.setText(userName);
                    // Glide.clear cancels any load still pending for this recycled view, so an
                    // earlier avatar request cannot overwrite the default image set next.
                    Glide.clear(conversationViewHolder.headAvatar);
                    conversationViewHolder.headAvatar.setImageResource(R.drawable.head_img_default);
                }

                //设置未读消息数量
                conversationViewHolder.messageNum.setText("[" + String.valueOf(conversation.getUnreadMsgCount()) + "条]");

                //设置消息内容和时间
                EMMessage message = conversation.getLastMessage();
                long time = message.getMsgTime();
                conversationViewHolder.messageDate.setText(DateUtils.getTimestampString(new Date(time)));
                String messageType = getMessageType(message);
                // An empty label means plain text, and only then is the body cast to
                // EMTextMessageBody and emoji codes turned into image spans.
                if (TextUtils.isEmpty(messageType)) {
                    EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                    Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                    // 设置内容
                    conversationViewHolder.messageContent.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    conversationViewHolder.messageContent.setText(messageType);
                }
                // Unlike the contacts list, the chat screen receives the conversation's user name
                // itself as "userId".
                conversationViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("userId", userName);
                        context.startActivity(intent);
                    }
                });
                break;

        }

    }

    /**
     * 获取消息类型的描述文字，普通文本消息返回空串
     * @param message 消息
     * @return        消息类型描述
     */
    private String getMessageType(EMMessage message) {
        // Message types outside the listed cases also return the empty string.
        String messageType = "";
        switch (message.getType()) {
            case IMAGE:
                messageType = "图片";
                break;
            case LOCATION:
                messageType = "位置";
                break;
            case VOICE:
                messageType = "语音";
                break;
            case VIDEO:
                messageType = "视频";
                break;
            case FILE:
                messageType = "文件";
                break;
            case TXT:
                // A TXT message carrying the "em_is_big_expression" attribute set to true is
                // labelled as a sticker rather than shown as text; a missing attribute counts as
                // false.
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    messageType = "表情";
                } else {
                    messageType = "";
                }
                break;
        }
        return messageType;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty conversation list still shows the header.
        return mConversationList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a conversation row.
        if (position == 0) {
            currTypeView = TYPE_HEADER;
        } else {
            currTypeView = TYPE_CONVERSATION;
        }

        return currTypeView;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutMatter, layoutRedPacket;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            layoutMatter = (RelativeLayout) itemView.findViewById(R.id.rl_matter);
            layoutRedPacket = (RelativeLayout) itemView.findViewById(R.id.rl_red_packet);
        }
    }

    private class ConversationViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutRoot;
        private final ImageView headAvatar;
        private final TextView userName, messageNum, messageContent, messageDate;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            headAvatar = (ImageView) itemView.findViewById(R.id.iv_user_head_avatar);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            messageNum = (TextView) itemView.findViewById(R.id.tv_message_num);
            messageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
            messageDate = (TextView) itemView.findViewById(R.id.tv_message_date);
        }

    }
}
