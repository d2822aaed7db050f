/*
 * A lazily created singleton that writes error logs under one fixed tag, with the caller's tag
 * placed in front of the message.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.util.Log;

/**
 * 环信登录、会话加载等过程的日志
 */
public class EaseLogUtils {

    private static final String EASE_TAG = "EaseLog";
    private static EaseLogUtils sInstance;

    private Context mContext;

    private EaseLogUtils() {
    }

    public static synchronized EaseLogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new EaseLogUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton never holds on
        // to an activity.
        mContext = context.getApplicationContext();
    }

    public void e(String tag, String msg) {
        Log.e(EASE_TAG, tag + ": " + msg);
    }
}
