/*
 * Stores contacts and friend-invite messages in a SQLite database chosen per account. Every access
 * goes through getDb, which names the file after DemoHelper's current username and reopens the
 * helper whenever that name changes. All public methods are synchronized on the single instance,
 * so a database switch never interleaves with a read or write. onInit must supply a context before
 * the first access. The DAO classes forward to these methods, and DemoHelper.reset calls closeDB
 * on logout.
 */
package com.valredor.hyphenate.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.valredor.hyphenate.chatui.DemoHelper;
import com.valredor.hyphenate.chatui.domain.InviteMessage;
import com.valredor.hyphenate.chatui.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 环信本地数据库（按环信 demo 的 DemoDBManager）：好友表与邀请消息表，每个登录账号一个库。
 */
public class DemoDBManager {

    /**
     * Created eagerly; getInstance only returns it.
     */
    private static DemoDBManager dbMgr = new DemoDBManager();

    /**
     * Set by the first onInit call with a non-null context; later calls do not replace it.
     */
    private Context appContext;
    /**
     * The helper for the database currently open; null before first use and after closeDB.
     */
    private DbOpenHelper dbHelper;

    private DemoDBManager() {
    }

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * 记下应用上下文
     */
    public synchronized void onInit(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    /**
     * 当前登录账号的库（账号见 DemoHelper.setCurrentUserName），账号变了就换库
     */
    private synchronized SQLiteDatabase getDb() {
        // A null or empty username gives "_demo.db"; "tom" gives "tom_demo.db".
        String name = DbOpenHelper.getUserDatabaseName(DemoHelper.getInstance().getCurrentUsernName());
        // If the stored username has changed since the helper was made, the old database is closed
        // before the new one is opened.
        if (dbHelper != null && !name.equals(dbHelper.getDatabaseName())) {
            closeDB();
        }
        if (dbHelper == null) {
            dbHelper = new DbOpenHelper(appContext, name);
        }
        // Opens or creates the file; on first open, onCreate builds both tables.
        return dbHelper.getWritableDatabase();
    }

    /**
     * 保存好友list
     */
    public synchronized void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = getDb();
        // The delete and the inserts run in one transaction, so the table holds either the old
        // list or the whole new one. An exception before setTransactionSuccessful rolls everything
        // back.
        db.beginTransaction();
        try {
            // Removes contacts that are missing from the new list.
            db.delete(UserDao.TABLE_NAME, null, null);
            for (EaseUser user : contactList) {
                // replace keys on the username primary key, so when the list has duplicates the
                // last one wins.
                db.replace(UserDao.TABLE_NAME, null, toValues(user));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存一个联系人
     */
    public synchronized void saveContact(EaseUser user) {
        // Inserts the row for this username, or overwrites it if it exists.
        getDb().replace(UserDao.TABLE_NAME, null, toValues(user));
    }

    /**
     * 获取好友list
     */
    public synchronized Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        Cursor cursor = getDb().rawQuery("select * from " + UserDao.TABLE_NAME, null);
        try {
            while (cursor.moveToNext()) {
                // The primary-key column becomes the username, and the other columns map one to
                // one onto EaseUser fields, mirroring toValues.
                EaseUser user = new EaseUser(col(cursor, UserDao.COLUMN_NAME_ID));
                user.setUserId(col(cursor, UserDao.COLUMN_NAME_USER_ID));
                user.setAvatar(col(cursor, UserDao.COLUMN_NAME_AVATAR));
                user.setUserType(col(cursor, UserDao.COLUMN_NAME_USER_TYPE));
                user.setGender(col(cursor, UserDao.COLUMN_NAME_GENDER));
                user.setBirth(col(cursor, UserDao.COLUMN_NAME_BIRTH));
                user.setEaseUser(col(cursor, UserDao.COLUMN_NAME_EASE_USER));
                user.setAccount(col(cursor, UserDao.COLUMN_NAME_ACCOUNT));
                user.setEcgDiseaseType(col(cursor, UserDao.COLUMN_NAME_ECG_DISEASE_TYPE));
                user.setPressureDiseaseType(col(cursor, UserDao.COLUMN_NAME_PRESSURE_DISEASE_TYPE));
                user.setGlucoseDiseaseType(col(cursor, UserDao.COLUMN_NAME_GLUCOSE_DISEASE_TYPE));
                user.setDuty(col(cursor, UserDao.COLUMN_NAME_DUTY));
                user.setChainComCodeName(col(cursor, UserDao.COLUMN_NAME_CHAIN_COM_CODE_NAME));
                user.setName(col(cursor, UserDao.COLUMN_NAME_NAME));
                user.setNick(col(cursor, UserDao.COLUMN_NAME_NICK));
                user.setIsCSE(col(cursor, UserDao.COLUMN_NAME_IS_CSE));
                user.setHeader(col(cursor, UserDao.COLUMN_NAME_HEADER));
                // Rows without a username are skipped; a Hashtable also rejects a null key.
                if (user.getUsername() != null) {
                    users.put(user.getUsername(), user);
                }
            }
        } finally {
            // Closed in finally so that a failing read does not leave the cursor open.
            cursor.close();
        }
        return users;
    }

    /**
     * 获取发给 username 的邀请消息（新的在前）
     */
    public synchronized List<InviteMessage> getMessagesList(String username) {
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        // A null username is queried as "" so the bound argument is never null. Rows come newest
        // first by time.
        Cursor cursor = getDb().rawQuery("select * from " + InviteMessgeDao.TABLE_NAME + " where "
                + InviteMessgeDao.COLUMN_NAME_TO + " = ? order by " + InviteMessgeDao.COLUMN_NAME_TIME + " desc",
                new String[]{username == null ? "" : username});
        try {
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                msg.setId(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_ID)));
                msg.setFrom(col(cursor, InviteMessgeDao.COLUMN_NAME_FROM));
                msg.setTo(col(cursor, InviteMessgeDao.COLUMN_NAME_TO));
                msg.setGroupId(col(cursor, InviteMessgeDao.COLUMN_NAME_GROUP_ID));
                msg.setGroupName(col(cursor, InviteMessgeDao.COLUMN_NAME_GROUP_NAME));
                msg.setReason(col(cursor, InviteMessgeDao.COLUMN_NAME_REASON));
                msg.setTime(cursor.getLong(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME)));
                int status = cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS));
                // Status is stored as the enum ordinal; a value outside the enum's range leaves
                // the message's status unset.
                if (status >= 0 && status < InviteMesageStatus.values().length) {
                    msg.setStatus(InviteMesageStatus.values()[status]);
                }
                msgs.add(msg);
            }
        } finally {
            cursor.close();
        }
        return msgs;
    }

    /**
     * 删除 from 发来的邀请消息
     */
    public synchronized void deleteMessage(String from) {
        // Deletes by sender only, whatever the recipient.
        getDb().delete(InviteMessgeDao.TABLE_NAME, InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[]{from});
    }

    /**
     * 关闭当前账号的数据库
     */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            // Nulling the helper makes the next getDb reopen the database for the current
            // username.
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * The columns here must match USERNAME_TABLE_CREATE and getContactList, so a new EaseUser
     * field needs a change in all three.
     */
    private static ContentValues toValues(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
        values.put(UserDao.COLUMN_NAME_USER_ID, user.getUserId());
        values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(UserDao.COLUMN_NAME_USER_TYPE, user.getUserType());
        values.put(UserDao.COLUMN_NAME_GENDER, user.getGender());
        values.put(UserDao.COLUMN_NAME_BIRTH, user.getBirth());
        values.put(UserDao.COLUMN_NAME_EASE_USER, user.getEaseUser());
        values.put(UserDao.COLUMN_NAME_ACCOUNT, user.getAccount());
        values.put(UserDao.COLUMN_NAME_ECG_DISEASE_TYPE, user.getEcgDiseaseType());
        values.put(UserDao.COLUMN_NAME_PRESSURE_DISEASE_TYPE, user.getPressureDiseaseType());
        values.put(UserDao.COLUMN_NAME_GLUCOSE_DISEASE_TYPE, user.getGlucoseDiseaseType());
        values.put(UserDao.COLUMN_NAME_DUTY, user.getDuty());
        values.put(UserDao.COLUMN_NAME_CHAIN_COM_CODE_NAME, user.getChainComCodeName());
        values.put(UserDao.COLUMN_NAME_NAME, user.getName());
        values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
        values.put(UserDao.COLUMN_NAME_IS_CSE, user.getIsCSE());
        values.put(UserDao.COLUMN_NAME_HEADER, user.getHeader());
        return values;
    }

    private static String col(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column that is not present, and the read then fails, so
        // every column read here must exist in the table.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * 每个账号一个库：账号名 + "_demo.db"
     */
    private static class DbOpenHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;

        /**
         * The username is the primary key, which is what makes replace overwrite an existing
         * contact.
         */
        private static final String USERNAME_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
                + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                + UserDao.COLUMN_NAME_USER_ID + " TEXT, "
                + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
                + UserDao.COLUMN_NAME_USER_TYPE + " TEXT, "
                + UserDao.COLUMN_NAME_GENDER + " TEXT, "
                + UserDao.COLUMN_NAME_BIRTH + " TEXT, "
                + UserDao.COLUMN_NAME_EASE_USER + " TEXT, "
                + UserDao.COLUMN_NAME_ACCOUNT + " TEXT, "
                + UserDao.COLUMN_NAME_ECG_DISEASE_TYPE + " TEXT, "
                + UserDao.COLUMN_NAME_PRESSURE_DISEASE_TYPE + " TEXT, "
                + UserDao.COLUMN_NAME_GLUCOSE_DISEASE_TYPE + " TEXT, "
                + UserDao.COLUMN_NAME_DUTY + " TEXT, "
                + UserDao.COLUMN_NAME_CHAIN_COM_CODE_NAME + " TEXT, "
                + UserDao.COLUMN_NAME_NAME + " TEXT, "
                + UserDao.COLUMN_NAME_NICK + " TEXT, "
                + UserDao.COLUMN_NAME_IS_CSE + " TEXT, "
                + UserDao.COLUMN_NAME_HEADER + " TEXT);";

        /**
         * SQLite generates the id; status holds the enum ordinal, and time holds the message's
         * millisecond value.
         */
        private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
                + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_TO + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
                + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);";

        DbOpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        static String getUserDatabaseName(String username) {
            return (TextUtils.isEmpty(username) ? "" : username) + "_demo.db";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once for each new file and creates both tables in the same database.
            db.execSQL(USERNAME_TABLE_CREATE);
            db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 保存一条邀请消息，返回它的 id
     */
    public synchronized Integer saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_TO, message.getTo());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_NAME, message.getGroupName());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, message.getTime());
        // Stored as an ordinal, so reordering InviteMesageStatus changes the meaning of rows
        // already stored.
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus().ordinal());
        // insert returns the new row id, or -1 on failure; the value is narrowed to int and
        // written back into the message.
        int id = (int) getDb().insert(InviteMessgeDao.TABLE_NAME, null, values);
        message.setId(id);
        return id;
    }

    /**
     * 更新一条邀请消息
     */
    public synchronized void updateMessage(int msgId, ContentValues values) {
        // Only the columns present in values change; the row is matched by its id, passed as a
        // string argument.
        getDb().update(InviteMessgeDao.TABLE_NAME, values, InviteMessgeDao.COLUMN_NAME_ID + " = ?",
                new String[]{String.valueOf(msgId)});
    }
}
