/*
 * Static checks for whether the device has a connected active network and whether a string is null
 * or only whitespace.
 */
package com.valredor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * SDK 工具方法
 */
public class SCUtil {

    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing service or no active network all count as not connected rather
        // than throwing.
        if (null == context) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    public static boolean isNullOrEmpty(String str) {
        return null == str || str.trim().length() == 0;
    }
}
