// Stand-in for the Hyphenate (easemob) chat SDK: conversations and messages of each account, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    /** 环信账号 -> (会话 id -> 会话) */
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> table = conversationsByUser.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversationsByUser.put(user, table);
        }
        return table;
    }

    /** 会话都在内存里，登录后即可用；保留此调用以符合 SDK 的用法 */
    public void loadAllConversations() {
    }

    /** 当前账号的全部会话（Hashtable，调用方按此强转） */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            if (user == null) {
                return new Hashtable<String, EMConversation>();
            }
            return new Hashtable<String, EMConversation>(conversationsOf(user));
        }
    }

    public EMConversation getConversation(String id) {
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            return user == null ? null : conversationsOf(user).get(id);
        }
    }

    /** 打开会话：createIfNotExists 为 true 时不存在则新建 */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            if (user == null || id == null) {
                return null;
            }
            Hashtable<String, EMConversation> table = conversationsOf(user);
            EMConversation conversation = table.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                table.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * deleteMessages is ignored here: the conversation and its messages always go together,
     * whereas the real SDK can drop a conversation while keeping its stored messages.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            return user != null && conversationsOf(user).remove(username) != null;
        }
    }

    /**
     * 发送消息：记入发送方的会话，并投递到接收方（单聊对方 / 群成员）的会话里，未读。
     */
    public void sendMessage(EMMessage message) throws HyphenateException {
        // Delivery is synchronous and stays in this process, going straight into the other
        // accounts' conversations; the real SDK sends over the network and reports the outcome
        // through the message's status callback instead of throwing.
        synchronized (client.lock) {
            String user = client.currentUserLocked();
            if (user == null) {
                throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
            }
            message.setFrom(user);
            message.setMsgTime(System.currentTimeMillis());
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            EMConversation.EMConversationType type = group ? EMConversation.EMConversationType.GroupChat
                    : EMConversation.EMConversationType.Chat;
            deliver(user, message.getTo(), type, message);
            if (group) {
                EMGroup emGroup = client.groupManager().getGroupLocked(message.getTo());
                if (emGroup != null) {
                    for (String member : emGroup.getMembers()) {
                        if (!member.equals(user)) {
                            deliver(member, message.getTo(), type, message.copyForReceiver());
                        }
                    }
                }
            } else if (!user.equals(message.getTo())) {
                deliver(message.getTo(), user, type, message.copyForReceiver());
            }
        }
    }

    private void deliver(String owner, String conversationId, EMConversation.EMConversationType type, EMMessage message) {
        Hashtable<String, EMConversation> table = conversationsOf(owner);
        EMConversation conversation = table.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId, type);
            table.put(conversationId, conversation);
        }
        conversation.appendMessage(message);
    }

    /** 删除好友时一并删掉双方的会话 */
    void removeConversationLocked(String owner, String conversationId) {
        conversationsOf(owner).remove(conversationId);
    }

}
