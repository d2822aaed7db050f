/*
 * Thin access object for the friend table. Constructing it makes sure the shared DemoDBManager
 * singleton is initialised with the given context, and each save or load call is passed unchanged
 * to that singleton. The column-name constants name the table's fields for code that builds or
 * reads rows.
 */
package com.valredor.hyphenate.chatui.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * 好友表（按环信 demo 的 UserDao），存取都交给 {@link DemoDBManager}。
 */
public class UserDao {
    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_USER_ID = "userid";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_USER_TYPE = "usertype";
    public static final String COLUMN_NAME_GENDER = "gender";
    public static final String COLUMN_NAME_BIRTH = "birth";
    public static final String COLUMN_NAME_EASE_USER = "easeuser";
    public static final String COLUMN_NAME_ACCOUNT = "account";
    public static final String COLUMN_NAME_ECG_DISEASE_TYPE = "ecgdiseasetype";
    public static final String COLUMN_NAME_PRESSURE_DISEASE_TYPE = "pressurediseasetype";
    public static final String COLUMN_NAME_GLUCOSE_DISEASE_TYPE = "glucosediseasetype";
    public static final String COLUMN_NAME_DUTY = "duty";
    public static final String COLUMN_NAME_CHAIN_COM_CODE_NAME = "chaincomcodename";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_IS_CSE = "iscse";
    public static final String COLUMN_NAME_HEADER = "header";

    /**
     * Construct this before any save or load, since onInit is what hands the context to the shared
     * manager. Each new UserDao calls onInit again.
     */
    public UserDao(Context context) {
        DemoDBManager.getInstance().onInit(context);
    }

    /**
     * 保存好友list
     */
    public void saveContactList(List<EaseUser> contactList) {
        DemoDBManager.getInstance().saveContactList(contactList);
    }

    /**
     * 获取好友list
     */
    public Map<String, EaseUser> getContactList() {
        // The returned map and its keys are built by DemoDBManager, not here.
        return DemoDBManager.getInstance().getContactList();
    }

    /**
     * 保存一个联系人
     */
    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }
}
