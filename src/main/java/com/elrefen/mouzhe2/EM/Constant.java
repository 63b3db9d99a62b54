/*
 * Extends the chat UI library's EaseConstant, so its constants can also be reached through this
 * class. It adds string keys for list item names, account-state values, broadcast action names and
 * a message attribute name.
 */
package com.elrefen.mouzhe2.EM;

import com.hyphenate.easeui.EaseConstant;

/**
 * Constant类，主要用来放置一些静态变量的值
 */
public class Constant extends EaseConstant{
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /**
     * 注册的广播
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
