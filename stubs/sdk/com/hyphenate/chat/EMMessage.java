/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * A message: sender, receiver (a user name or a group id), time, body, attributes, and on the
 * receiving side whether it is still unread.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private static long lastMsgId;

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final Direct direct;
    private final Map<String, Object> attributes;
    private String from;
    private String to;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private boolean unread;

    private EMMessage(String msgId, Type type, EMMessageBody body, Direct direct, Map<String, Object> attributes) {
        this.msgId = msgId;
        this.type = type;
        this.body = body;
        this.direct = direct;
        this.attributes = attributes;
    }

    /**
     * Creates a text message from the current user to the given user name or group id.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(nextMsgId(), Type.TXT, new EMTextMessageBody(content), Direct.SEND,
                new HashMap<String, Object>());
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    private static synchronized String nextMsgId() {
        long id = System.currentTimeMillis() * 1000;
        if (id <= lastMsgId) {
            id = lastMsgId + 1;
        }
        lastMsgId = id;
        return String.valueOf(id);
    }

    /**
     * The copy the receiver keeps: same id, body and attributes, received and unread.
     */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(msgId, type, body, Direct.RECEIVE, new HashMap<>(attributes));
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public synchronized Status status() {
        return status;
    }

    synchronized void setStatus(Status status) {
        this.status = status;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * @return the boolean attribute, or defaultValue when it is not set
     */
    public synchronized boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
