/*
 * Static holder for the SDK's application context and server base address. The one-argument init
 * reads the address from manifest meta-data and passes it to the two-argument init. That init
 * stores the context, normalises the address and copies it into SCNetUrl.SCURL_BASEIP for the
 * request code.
 */
package com.valredor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valredor.sdk.constants.SCNetUrl;

/**
 * SDK 入口：记住应用的 Context 和服务器地址。
 * init(Context) 取清单 meta-data VALREDOR_NET_URL_KEY 作为服务器地址；init(Context, url) 用指定地址覆盖它。
 */
public class ValredorSDKAgent {

    public static final String META_NET_URL_KEY = "VALREDOR_NET_URL_KEY";

    private static Context mContext;
    private static String mNetUrl = "";

    public static void init(Context context) {
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                url = metaData.getString(META_NET_URL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing meta-data entry or a failed lookup passes null, which becomes an empty
        // address.
        init(context, url);
    }

    public static void init(Context context, String url) {
        // The application context is kept when there is one, so a passed-in Activity is not held
        // by the static field.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mNetUrl = trimUrl(url);
        SCNetUrl.SCURL_BASEIP = mNetUrl;
    }

    public static String getNetUrl() {
        return mNetUrl;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Trims spaces and every trailing slash: " host/api// " becomes "host/api", and null gives "".
     */
    private static String trimUrl(String url) {
        if (null == url) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
