// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): QNLog, the SDK's switchable log.
package com.kitnew.ble.utils;

import android.util.Log;

public class QNLog {
    public static boolean DEBUG = false;

    public static void log(String... messages) {
        if (DEBUG && messages != null) {
            StringBuilder sb = new StringBuilder();
            for (String m : messages) {
                sb.append(m);
            }
            Log.d("QNLog", sb.toString());
        }
    }
}
