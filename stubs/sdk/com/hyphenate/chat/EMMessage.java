/* Stand-in for the Hyphenate chat SDK (not served by any registry): an in-memory chat service. */
package com.hyphenate.chat;

/**
 * A message: sender, receiver (a user name or a group id), time, body, and on the
 * receiving side whether it is still unread.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private final Type type;
    private final EMMessageBody body;
    private final Direct direct;
    private String from;
    private String to;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private boolean unread;

    private EMMessage(Type type, EMMessageBody body, Direct direct) {
        this.type = type;
        this.body = body;
        this.direct = direct;
    }

    /**
     * Creates a text message from the current user to the given user name or group id.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, new EMTextMessageBody(content), Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    /**
     * The copy the receiver keeps: same body, received and unread.
     */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, body, Direct.RECEIVE);
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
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
     * No message carries attributes here (the app sets none).
     *
     * @return defaultValue
     */
    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        return defaultValue;
    }
}
