/*
 * Always-on logcat wrappers. A null tag falls back to "SCLog" and a null message prints as "null".
 * sysout logs any object's toString under that default tag.
 */
package com.valredor.util;

import android.util.Log;

/**
 * 应用日志输出
 */
public class SCLog {

    private static final String DEFAULT_TAG = "SCLog";

    public static void e(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    /**
     * 打印对象（SCError、SCSuccess 等的 toString）
     */
    public static void sysout(Object object) {
        Log.i(DEFAULT_TAG, String.valueOf(object));
    }
}
