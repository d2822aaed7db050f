/*
 * Wrappers over android.util.Log that print nothing unless the static DEBUG flag is true, which
 * any caller can change at run time. Null messages print as "null".
 */
package com.valredor.sdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class SCLog {

    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, null == msg ? "null" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, null == msg ? "null" : msg);
        }
    }

    /** 打印任意对象（结果、SCError、SCSuccess） */
    public static void sysout(Object object) {
        if (DEBUG) {
            Log.i("SCLog", String.valueOf(object));
        }
    }
}
