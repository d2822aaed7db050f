// Stand-in for the Hyphenate (easemob) chat SDK: each account's friend list and pending invitations, kept in memory (a friend is added when the invitee accepts).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private final EMClient client;
    /** 环信账号 -> 好友账号 */
    private final Map<String, Set<String>> contactsByUser = new HashMap<String, Set<String>>();
    /** 环信账号 -> (申请人 -> 附言)，尚未处理的好友申请 */
    private final Map<String, Map<String, String>> invitationsByUser = new HashMap<String, Map<String, String>>();
    /** 已送达过的申请（"被申请人#申请人"），每条只送达一次 */
    private final Set<String> delivered = new HashSet<String>();
    private EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    private Set<String> contactsOf(String user) {
        Set<String> set = contactsByUser.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contactsByUser.put(user, set);
        }
        return set;
    }

    private String requireUser() throws HyphenateException {
        String user = client.currentUserLocked();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        synchronized (client.lock) {
            return new ArrayList<String>(contactsOf(requireUser()));
        }
    }

    /** 加好友：给对方留一条申请（附言 reason），对方登录时收到，同意后双方成为好友 */
    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        synchronized (client.lock) {
            String user = requireUser();
            if (toAddUsername == null || toAddUsername.length() == 0) {
                throw new HyphenateException(EMClient.INVALID_USER_NAME, "invalid user name");
            }
            if (toAddUsername.equals(user)) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "can't add yourself as a contact");
            }
            if (contactsOf(user).contains(toAddUsername)) {
                return;
            }
            // The invitee sees this only on its next login, through deliverInvitations; the real
            // SDK pushes onContactInvited at once to an invitee who is online.
            invitationsOf(toAddUsername).put(user, reason);
            // 再次申请时重新送达
            delivered.remove(toAddUsername + "#" + user);
        }
    }

    /** 同意 username 的好友申请：双方成为好友 */
    public void acceptInvitation(String username) throws HyphenateException {
        // Only the accepting account's listener is told here; the real SDK also notifies the
        // inviter that the request was accepted.
        EMContactListener listener;
        synchronized (client.lock) {
            String user = requireUser();
            if (invitationsOf(user).remove(username) == null) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "no invitation from " + username);
            }
            contactsOf(user).add(username);
            contactsOf(username).add(user);
            listener = contactListener;
        }
        if (listener != null) {
            listener.onContactAdded(username);
        }
    }

    /** 拒绝 username 的好友申请 */
    public void declineInvitation(String username) throws HyphenateException {
        synchronized (client.lock) {
            if (invitationsOf(requireUser()).remove(username) == null) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "no invitation from " + username);
            }
        }
    }

    public void setContactListener(EMContactListener listener) {
        synchronized (client.lock) {
            contactListener = listener;
        }
    }

    /** 删好友：双方好友列表与会话一起删除 */
    public void deleteContact(String username) throws HyphenateException {
        // No listener hears of the deletion here, on either side; the real SDK tells the removed
        // contact through onContactDeleted.
        synchronized (client.lock) {
            String user = requireUser();
            if (!contactsOf(user).remove(username)) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "contact not found: " + username);
            }
            contactsOf(username).remove(user);
            client.chatManager().removeConversationLocked(user, username);
        }
    }

    private Map<String, String> invitationsOf(String user) {
        Map<String, String> map = invitationsByUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitationsByUser.put(user, map);
        }
        return map;
    }

    /** 登录后把离线期间收到的申请交给监听器 */
    void deliverInvitations(String user) {
        Map<String, String> pending = new LinkedHashMap<String, String>();
        EMContactListener listener;
        synchronized (client.lock) {
            listener = contactListener;
            for (Map.Entry<String, String> e : invitationsOf(user).entrySet()) {
                if (delivered.add(user + "#" + e.getKey())) {
                    pending.put(e.getKey(), e.getValue());
                }
            }
        }
        if (listener != null) {
            for (Map.Entry<String, String> e : pending.entrySet()) {
                listener.onContactInvited(e.getKey(), e.getValue());
            }
        }
    }

    /** 聊天云的服务端接口（服务器替身调用）：直接让两个账号成为好友，不经申请；其中一方在线时收到 onContactAdded */
    public void addFriendsOnServer(String user1, String user2) throws HyphenateException {
        EMContactListener listener;
        String other = null;
        synchronized (client.lock) {
            if (user1 == null || user2 == null || user1.length() == 0 || user2.length() == 0 || user1.equals(user2)) {
                throw new HyphenateException(EMClient.INVALID_USER_NAME, "invalid user name");
            }
            contactsOf(user1).add(user2);
            contactsOf(user2).add(user1);
            invitationsOf(user1).remove(user2);
            invitationsOf(user2).remove(user1);
            String current = client.currentUserLocked();
            if (user1.equals(current)) {
                other = user2;
            } else if (user2.equals(current)) {
                other = user1;
            }
            listener = contactListener;
        }
        if (listener != null && other != null) {
            listener.onContactAdded(other);
        }
    }
}
