/*
 * Holds the application context that init stores, for resource lookups. Before init, getResources
 * falls back to the system resources, which contain no app resources.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称取资源（相册选图等界面使用），使用前 init
 */
public class Res {

    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, not the one passed in, so that a static field does not
        // hold an Activity.
        sContext = context.getApplicationContext();
    }

    static Resources getResources() {
        return sContext == null ? Resources.getSystem() : sContext.getResources();
    }
}
