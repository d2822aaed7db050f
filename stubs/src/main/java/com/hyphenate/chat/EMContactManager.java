// Stand-in for the Hyphenate (easemob) chat SDK: each account's friend list, kept in memory (adding a friend takes effect at once on both sides).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private final EMClient client;
    /** 环信账号 -> 好友账号 */
    private final Map<String, Set<String>> contactsByUser = new HashMap<String, Set<String>>();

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

    /** 加好友：本地替身里对方即时同意，双方好友列表都加上 */
    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        synchronized (client.lock) {
            String user = requireUser();
            if (toAddUsername == null || toAddUsername.length() == 0) {
                throw new HyphenateException(EMClient.INVALID_USER_NAME, "invalid user name");
            }
            if (toAddUsername.equals(user)) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "can't add yourself as a contact");
            }
            contactsOf(user).add(toAddUsername);
            contactsOf(toAddUsername).add(user);
        }
    }

    /** 删好友：双方好友列表与会话一起删除 */
    public void deleteContact(String username) throws HyphenateException {
        synchronized (client.lock) {
            String user = requireUser();
            if (!contactsOf(user).remove(username)) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "contact not found: " + username);
            }
            contactsOf(username).remove(user);
            client.chatManager().removeConversationLocked(user, username);
        }
    }
}
