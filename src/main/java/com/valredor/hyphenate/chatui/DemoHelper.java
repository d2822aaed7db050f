/*
 * Keeps the process-wide chat state for the signed-in Hyphenate account. It caches the account id,
 * password and current username in fields and mirrors them in the default SharedPreferences, and
 * it holds an in-memory contact map backed by the per-account database in DemoDBManager. init must
 * run first, because preference access, database access and the contact listener all depend on the
 * application context it sets. After login, processContactsAndGroups rebuilds the contact map from
 * the server and saves it, then fetchContactInfos fills in profile fields from the SC SDK and
 * saves each contact again. Logout calls reset whether it succeeds or fails, which drops the map
 * and the password and closes the database.
 */
package com.valredor.hyphenate.chatui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.valredor.hyphenate.chatui.db.DemoDBManager;
import com.valredor.hyphenate.chatui.db.InviteMessgeDao;
import com.valredor.hyphenate.chatui.db.UserDao;
import com.valredor.hyphenate.chatui.domain.InviteMessage;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCEaseModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类（按环信 demo 的 DemoHelper）：登录状态、环信账号/密码、好友列表（内存 + 本地数据库）。
 */
public class DemoHelper {

    private static final String TAG = "DemoHelper";

    /** "申请与通知"、"群聊"两项的 username */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * The GROUP_USERNAME entry is added to the map by processContactsAndGroups. Both names are
     * left out of the id list that fetchContactInfos sends, and NEW_FRIENDS_USERNAME always gets
     * an empty header.
     */
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * These are keys in the default SharedPreferences of appContext, so the stored values survive
     * a process restart; the matching fields below are lazy caches of them.
     */
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";
    private static final String PREF_CURRENT_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";

    /**
     * Created lazily by the synchronized getInstance, so there is one instance per process.
     */
    private static DemoHelper instance = null;

    /**
     * Null until init runs; while it is null, the credential getters and setters skip
     * SharedPreferences and work on the fields alone.
     */
    private Context appContext;
    /**
     * Loaded lazily from the current account's database by getContactList; null means either not
     * loaded yet or dropped by reset.
     */
    private Map<String, EaseUser> contactList;
    private String hxId;
    private String password;
    private String currentUserName;

    private DemoHelper() {
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 初始化：记下应用上下文（数据库、偏好设置都用它）
     */
    public void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // The database manager must hold a context before any DAO call opens the per-account
        // database.
        DemoDBManager.getInstance().onInit(appContext);
        // The listener writes into the same contact map and database as the methods below, so it
        // relies on appContext having been set first.
        registerContactListener();
    }

    /**
     * 是否登录过环信
     */
    public boolean isLoggedIn() {
        // Delegates to the SDK's remembered-login flag; no field in this class is consulted.
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出环信登录
     *
     * @param unbindDeviceToken 是否解绑推送 token
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        Log.d(TAG, "logout: " + unbindDeviceToken);
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Local state is cleared before the caller is told, so the caller already sees an
                // empty contact map and no password.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                // reset runs on failure too, so local state is dropped even when the server logout
                // did not complete.
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * 好友列表：登录后第一次取时从当前账号的本地数据库读
     */
    public Map<String, EaseUser> getContactList() {
        // The map is read once per login. setContactList(null) empties the map but keeps the
        // reference, so no reload follows; only reset, which nulls the field, causes a new read.
        if (isLoggedIn() && contactList == null && appContext != null) {
            contactList = new UserDao(appContext).getContactList();
        }
        // 未登录时返回空表
        if (contactList == null) {
            // A new map is returned on each call, so entries put into it are lost unless it is
            // passed to setContactList, as onContactAdded does.
            return new Hashtable<String, EaseUser>();
        }
        return contactList;
    }

    public void setContactList(Map<String, EaseUser> contactList) {
        // Null empties the current map in place, so anyone holding that map sees it empty. Any
        // other map replaces the field by reference.
        if (contactList == null) {
            if (this.contactList != null) {
                this.contactList.clear();
            }
            return;
        }
        this.contactList = contactList;
    }

    public String getHxId() {
        // The preference is read once and then cached. After setHxId(null) the field is null
        // again, so the next call re-reads the preference, which setHxId also set to null.
        if (hxId == null && appContext != null) {
            hxId = prefs().getString(PREF_USERNAME, null);
        }
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
        if (appContext != null) {
            // commit writes synchronously, so the value is on disk before the method returns.
            prefs().edit().putString(PREF_USERNAME, hxId).commit();
        }
    }

    public String getPassword() {
        if (password == null && appContext != null) {
            password = prefs().getString(PREF_PWD, null);
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (appContext != null) {
            prefs().edit().putString(PREF_PWD, password).commit();
        }
    }

    /**
     * 记下当前登录的账号，本地数据库按它区分
     */
    public void setCurrentUserName(String username) {
        // DemoDBManager.getDb uses this value to choose the database file, so set it after login
        // and before any contact or invite-message access.
        currentUserName = username;
        if (appContext != null) {
            prefs().edit().putString(PREF_CURRENT_USERNAME, username).commit();
        }
    }

    public String getCurrentUsernName() {
        if (currentUserName == null && appContext != null) {
            currentUserName = prefs().getString(PREF_CURRENT_USERNAME, null);
        }
        return currentUserName;
    }

    /**
     * 登录后处理好友和群组：从服务器取好友 username，保留本地已有的好友资料，
     * 加上"群聊"一项，存入内存和数据库；再取一次已加入的群组。
     */
    public void processContactsAndGroups(Context context) {
        // The stored application context is preferred; the passed context is used only when init
        // has not run.
        Context ctx = appContext != null ? appContext : context.getApplicationContext();
        try {
            // A blocking server call. If it throws HyphenateException, neither memory nor the
            // database changes.
            List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
            // Existing entries are reused by username, so profile fields already loaded are kept.
            // Contacts that are no longer on the server are dropped, because only server usernames
            // go into the new map.
            Map<String, EaseUser> old = getContactList();
            Map<String, EaseUser> userlist = new Hashtable<String, EaseUser>();
            for (String username : usernames) {
                EaseUser user = old.get(username);
                if (user == null) {
                    user = new EaseUser(username);
                    user.setEaseUser(username);
                }
                // Headers are recomputed for every contact, reused ones included, from the current
                // nick or username.
                setUserHearder(username, user);
                userlist.put(username, user);
            }
            // 添加"群聊"（与 ContactListFragment 里的一样）
            String strGroup = ctx.getString(com.hyphenate.easeui.R.string.group_chat);
            // The group entry uses GROUP_USERNAME as both username and ease-user id and carries
            // the localized group-chat label. Its header is empty, and ContactAdapter never shows
            // an empty header.
            EaseUser groupUser = new EaseUser(GROUP_USERNAME, "", "", "", "", "", GROUP_USERNAME, GROUP_USERNAME,
                    "", "", "", "", "", strGroup, "");
            groupUser.setHeader("");
            userlist.put(GROUP_USERNAME, groupUser);

            // 存入内存
            setContactList(userlist);
            // 存入db
            new UserDao(ctx).saveContactList(new ArrayList<EaseUser>(userlist.values()));

            // 获取群聊列表
            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
            // Runs after the map is replaced, so the id list comes from the fresh contacts. Its
            // results are applied later to the contact map.
            fetchContactInfos(ctx);
        } catch (HyphenateException e) {
            Log.e(TAG, "processContactsAndGroups failed: " + e.getMessage());
        }
    }

    /**
     * 设置通讯录分组首字母
     */
    private static void setUserHearder(String username, EaseUser user) {
        // The nick takes priority over the username. An empty name or the new-friends entry gives
        // an empty header, and a leading digit, as in "8ball", gives "#". Otherwise the header is
        // the first letter of the HanziToPinyin target for the first character, replaced by "#" if
        // it does not lower-case into a–z.
        String headerName = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        if (NEW_FRIENDS_USERNAME.equals(username) || TextUtils.isEmpty(headerName)) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Assumes HanziToPinyin returns at least one token with a non-empty target for the
            // character.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1));
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * 退出后清掉内存里的好友列表和环信密码，关闭当前用户的数据库
     */
    synchronized void reset() {
        // Clears the map in place first so any holder of the old map sees it empty, then nulls the
        // field so the next getContactList reloads from the database.
        if (contactList != null) {
            contactList.clear();
        }
        contactList = null;
        // Also removes the stored password from preferences when appContext is set; hxId and the
        // current username are kept.
        setPassword(null);
        // The next DAO call reopens a database for whatever current username is stored at that
        // time.
        DemoDBManager.getInstance().closeDB();
    }

    private SharedPreferences prefs() {
        // Needs a non-null appContext, and every caller checks that before calling.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * 好友监听：收到的好友申请存入邀请消息表（同一人的旧申请先删掉），新增的好友加入好友列表和数据库
     */
    private void registerContactListener() {
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {

            @Override
            public void onContactInvited(String username, String reason) {
                InviteMessgeDao dao = new InviteMessgeDao(appContext);
                // Earlier invites from the same sender are deleted first, so this path leaves one
                // stored invite per sender.
                dao.deleteMessage(username);
                InviteMessage msg = new InviteMessage();
                msg.setFrom(username);
                msg.setTo(EMClient.getInstance().getCurrentUser());
                msg.setTime(System.currentTimeMillis());
                msg.setReason(reason);
                msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                dao.saveMessage(msg);
            }

            @Override
            public void onContactAdded(String username) {
                Map<String, EaseUser> users = getContactList();
                // A duplicate add event is ignored. A new contact is added to memory and saved on
                // its own, and then profiles are fetched for all contacts, not just this one.
                if (!users.containsKey(username)) {
                    EaseUser user = new EaseUser(username);
                    user.setEaseUser(username);
                    setUserHearder(username, user);
                    users.put(username, user);
                    // Needed when getContactList returned a throwaway empty map, so that the new
                    // entry is kept.
                    setContactList(users);
                    new UserDao(appContext).saveContact(user);
                    fetchContactInfos(appContext);
                }
            }
        });
    }

    /**
     * 从服务器取好友的资料（名字、头像、类型等），填进好友列表里的 EaseUser 并存入数据库
     */
    private void fetchContactInfos(Context context) {
        // Builds a comma-terminated id list; for example, contacts a and b plus the group entry
        // give "a,b,".
        StringBuilder ids = new StringBuilder();
        for (String username : getContactList().keySet()) {
            if (!GROUP_USERNAME.equals(username) && !NEW_FRIENDS_USERNAME.equals(username)) {
                ids.append(username).append(",");
            }
        }
        // Returns without a request when the map is empty or holds only the special entries.
        if (ids.length() == 0) {
            return;
        }
        // Each callback looks up its models in the contact map as it is when the callback runs,
        // not as it was when the request was sent.
        SCSDKOpenAPI.getInstance(context).getEaseData(ids.toString(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                // Any result that is not a list is ignored.
                if (!(result instanceof List)) {
                    return;
                }
                for (SCEaseModel model : (List<SCEaseModel>) result) {
                    EaseUser user = getContactList().get(model.getEaseUser());
                    // Models for users who are no longer in the map are skipped.
                    if (user == null) {
                        continue;
                    }
                    user.setAccount(model.getAccount());
                    user.setUserId(model.getUserId());
                    user.setAvatar(model.getAvatar());
                    user.setUserType(model.getUserType());
                    // A remark name, when present, overrides the real name; ContactAdapter shows
                    // this name first.
                    user.setName(TextUtils.isEmpty(model.getRemarkName()) ? model.getName() : model.getRemarkName());
                    user.setNick(model.getNickName());
                    user.setGender(model.getGender());
                    user.setBirth(model.getBirth());
                    user.setDuty(model.getDuty());
                    user.setIsCSE(model.getIsCSE());
                    user.setChainComCodeName(model.getServiceComName());
                    user.setEcgDiseaseType(model.getEcgDiseaseType());
                    user.setPressureDiseaseType(model.getPressureDiseaseType());
                    user.setGlucoseDiseaseType(model.getGlucoseDiseaseType());
                    // Each updated contact is written to its own row, keyed by username.
                    new UserDao(appContext).saveContact(user);
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure the contacts keep their earlier fields.
                Log.e(TAG, "fetchContactInfos failed");
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }
}
