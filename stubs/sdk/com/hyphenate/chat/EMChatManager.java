/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service.
 * Other users are the host's part: sendMessageAs(from, message) sends as that user (by a test), and
 * what reaches the logged-in user is pushed to the registered EMMessageListeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations of every user and the delivery of messages. A message sent to a user lands in the
 * sender's conversation with that user and, unread, in the receiver's conversation with the
 * sender; a group message lands in the group's conversation of every member. Listeners hear of
 * messages delivered to the logged-in user, on the sending thread.
 */
public class EMChatManager {
    private final EMClient client;
    /** user name -> (conversation id -> conversation); "" holds what is sent while logged out */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Conversations are held in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * @return the current user's conversations by id
     */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            return new LinkedHashMap<>(conversationsOf(client.loggedInUser()));
        }
    }

    /**
     * @return the current user's conversation with the given id; a new empty one when
     *         createIfNotExists is set, else null if there is none
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (client) {
            Map<String, EMConversation> map = conversationsOf(client.loggedInUser());
            EMConversation conversation = map.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id);
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * Sends the message as the current user. While nobody is logged in it stays in the local
     * conversation with status FAIL.
     */
    public void sendMessage(EMMessage message) {
        send(null, message);
    }

    /**
     * The host's part: sends the message as another user, as that user's own client would.
     */
    public void sendMessageAs(String from, EMMessage message) {
        send(from, message);
    }

    /** Sends as `from`, or as the current user when null. */
    private void send(String from, EMMessage message) {
        List<EMMessage> received = new ArrayList<>();
        synchronized (client) {
            String user = from != null ? from : client.loggedInUser();
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            conversationFor(user, message.getTo()).appendMessage(message);
            if (user == null) {
                message.setStatus(EMMessage.Status.FAIL);
                return;
            }
            message.setFrom(user);
            List<String> receivers = new ArrayList<>();
            if (group) {
                EMGroup emGroup = client.groupManager().getGroup(message.getTo());
                if (emGroup == null || !emGroup.getMembers().contains(user)) {
                    message.setStatus(EMMessage.Status.FAIL);
                    return;
                }
                receivers.addAll(emGroup.getMembers());
                receivers.remove(user);
            } else {
                receivers.add(message.getTo());
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            for (String receiver : receivers) {
                EMMessage copy = message.receivedCopy();
                conversationFor(receiver, group ? message.getTo() : user).appendMessage(copy);
                if (receiver.equals(client.loggedInUser())) {
                    received.add(copy);
                }
            }
        }
        if (!received.isEmpty()) {
            List<EMMessageListener> copyOfListeners;
            synchronized (listeners) {
                copyOfListeners = new ArrayList<>(listeners);
            }
            for (EMMessageListener listener : copyOfListeners) {
                listener.onMessageReceived(received);
            }
        }
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = conversations.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(key, map);
        }
        return map;
    }

    private EMConversation conversationFor(String user, String id) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            map.put(id, conversation);
        }
        return conversation;
    }
}
