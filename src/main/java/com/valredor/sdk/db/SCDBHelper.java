/*
 * Opens the SDK's SQLite database through greenDAO and hands out one shared DaoSession.
 * getmInstance() keeps a single helper per application context. It rebuilds the helper when the
 * context differs or the database has been closed.
 */
package com.valredor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valredor.sdk.model.DaoMaster;
import com.valredor.sdk.model.DaoSession;

/**
 * SDK 本地数据库（greenDAO）：登录用户与请求头、未上传的血糖血压、药品库、绑定设备、BMI
 */
public class SCDBHelper {

    private static final String DB_NAME = "valredor_sdk.db";

    private static SCDBHelper mInstance;

    private final Context mAppContext;
    private final SQLiteDatabase mDatabase;
    private final DaoSession mDaoSession;

    private SCDBHelper(Context context) {
        mAppContext = context;
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // The database is opened writable up front, so the constructor fails at once if it cannot
        // be opened.
        mDatabase = openHelper.getWritableDatabase();
        // The session is created once per helper, so every DAO taken from getmDaoSession() works
        // on this one connection.
        mDaoSession = new DaoMaster(mDatabase).newSession();
    }

    public static SCDBHelper getmInstance(Context context) {
        synchronized (SCDBHelper.class) {
            // Normalizing to the application context keeps an Activity out of the static field. It
            // also makes the identity check below compare like with like.
            Context appContext = context.getApplicationContext();
            // 每个 Application 一个库；库被关闭后重新打开
            if (null == mInstance || mInstance.mAppContext != appContext || !mInstance.mDatabase.isOpen()) {
                mInstance = new SCDBHelper(appContext);
            }
            return mInstance;
        }
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
