/*
 * Holds the invite-message table and column names and forwards every operation to the
 * DemoDBManager singleton. Each instance is therefore a thin handle over the current account's
 * database.
 */
package com.valredor.hyphenate.chatui.db;

import android.content.ContentValues;
import android.content.Context;

import com.valredor.hyphenate.chatui.domain.InviteMessage;

import java.util.List;

/**
 * 邀请消息表（按环信 demo 的 InviteMessgeDao），存取都交给 {@link DemoDBManager}。
 */
public class InviteMessgeDao {
    /**
     * DemoDBManager uses these names both to create the table and to read and write it. onCreate
     * runs only for a new file, so renaming one affects only newly created databases.
     */
    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_TO = "tousername";
    public static final String COLUMN_NAME_GROUP_ID = "groupid";
    public static final String COLUMN_NAME_GROUP_NAME = "groupname";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";

    public InviteMessgeDao(Context context) {
        // Only the first non-null context reaches DemoDBManager; later constructions just forward
        // their calls.
        DemoDBManager.getInstance().onInit(context);
    }

    /**
     * 获取发给 username 的邀请消息
     */
    public List<InviteMessage> getMessagesList(String username) {
        return DemoDBManager.getInstance().getMessagesList(username);
    }

    /**
     * 删除 from 发来的邀请消息
     */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().deleteMessage(from);
    }

    /**
     * 保存一条邀请消息，返回它的 id
     */
    public Integer saveMessage(InviteMessage message) {
        // The new id is also written into the message object.
        return DemoDBManager.getInstance().saveMessage(message);
    }

    /**
     * 更新邀请消息（如状态）
     */
    public void updateMessage(int msgId, ContentValues values) {
        DemoDBManager.getInstance().updateMessage(msgId, values);
    }
}
