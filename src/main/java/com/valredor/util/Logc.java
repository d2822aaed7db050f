/*
 * Debug-level logcat output; a null message prints as "null".
 */
package com.valredor.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logc {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
