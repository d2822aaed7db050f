// Stand-in for LiteSuits android-common (com.litesuits.android.async) Log: hands the message, any object, on to android.util.Log.
package com.litesuits.android.async;

public final class Log {
    private Log() {
    }

    public static int d(String tag, Object msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, Object msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int e(String tag, Object msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }
}
