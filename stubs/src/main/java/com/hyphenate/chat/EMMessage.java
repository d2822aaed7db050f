// Stand-in for the Hyphenate (easemob) chat SDK: a chat message (text messages are what the in-memory chat carries).
package com.hyphenate.chat;

import java.util.UUID;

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

    private final Type type;
    private final EMMessageBody body;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private boolean unread;

    private EMMessage(Type type, EMMessageBody body) {
        this.type = type;
        this.body = body;
    }

    /** 创建一条发给 username（或群 id）的文本消息 */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, new EMTextMessageBody(content));
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        return message;
    }

    /** 接收方收到的副本 */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, body);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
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

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }

    /** 创建一条发给 username（或群 id）的图片消息 */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        // The file is neither read nor uploaded, and receivers get the same body with the sender's
        // local path; the real SDK uploads the image and gives receivers a remote URL and a
        // thumbnail.
        EMImageMessageBody body = new EMImageMessageBody(new java.io.File(filePath));
        body.setSendOriginalImage(sendOriginalImage);
        EMMessage message = new EMMessage(Type.IMAGE, body);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        return message;
    }
}
