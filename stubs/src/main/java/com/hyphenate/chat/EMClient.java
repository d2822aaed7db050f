// Stand-in for the Hyphenate (easemob) chat SDK: EMClient over a small in-memory chat "cloud" kept for the process (no network).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 环信客户端（本地替身）：账号、登录状态、昵称保存在进程内存里；
 * 会话/消息见 {@link EMChatManager}，好友见 {@link EMContactManager}，群组见 {@link EMGroupManager}。
 */
public class EMClient {
    /** 错误码，与环信 SDK 的 EMError 一致 */
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_NOT_FOUND = 204;
    static final int GROUP_MEMBERS_FULL = 604;

    private static final EMClient INSTANCE = new EMClient();

    final Object lock = new Object();
    /** 环信账号 -> 密码（账号第一次登录时登记） */
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** 环信账号 -> 昵称 */
    private final Map<String, String> nicks = new HashMap<String, String>();
    private String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Runs synchronously, calling the listeners and the callback on the caller's thread; the real
     * login talks to the server asynchronously.
     */
    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (lock) {
            if (username == null || username.length() == 0) {
                code = INVALID_USER_NAME;
                error = "invalid user name";
            } else if (password == null || password.length() == 0) {
                code = INVALID_PASSWORD;
                error = "invalid password";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = USER_ALREADY_LOGIN;
                error = "User is already login";
            } else {
                // An unknown account is registered here with the password of its first login; the
                // real SDK rejects accounts that were not created beforehand.
                String known = accounts.get(username);
                if (known != null && !known.equals(password)) {
                    code = USER_AUTHENTICATION_FAILED;
                    error = "username or password is wrong";
                } else {
                    accounts.put(username, password);
                    currentUser = username;
                }
            }
        }
        if (code != 0) {
            if (callback != null) {
                callback.onError(code, error);
            }
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        contactManager.deliverInvitations(username);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (lock) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        synchronized (lock) {
            return currentUser != null;
        }
    }

    /**
     * Only mirrors the login state here; the real SDK reports whether the connection to the chat
     * server is up.
     */
    public boolean isConnected() {
        return isLoggedInBefore();
    }

    public String getCurrentUser() {
        synchronized (lock) {
            return currentUser;
        }
    }

    public boolean updateCurrentUserNick(String nickname) {
        synchronized (lock) {
            if (currentUser == null) {
                return false;
            }
            nicks.put(currentUser, nickname);
            return true;
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** 当前登录账号，未登录时为 null（调用方须持有 lock） */
    String currentUserLocked() {
        return currentUser;
    }
}
