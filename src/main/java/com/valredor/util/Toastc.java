/*
 * Shows short or long toast messages through one shared Toast, so each new message replaces the
 * previous text instead of queueing. The Toast is built from the application context, either by
 * init or lazily by the context-taking overloads. The context-free calls do nothing until one of
 * those has run.
 */
package com.valredor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast util
 */
public class Toastc { // Toast 单一实例

    private static Toast sToast;

    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept in the static field, so no Activity is held by it.
        sContext = context.getApplicationContext();
        sToast = Toast.makeText(sContext, "", Toast.LENGTH_SHORT);
    }

    public static void s(String msg) {
        if (sToast != null) {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.show();
        }
    }

    public static void l(String msg) {
        if (sToast != null) {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_LONG);
            sToast.show();
        }
    }

    public static void s(Context context, String msg) {
        if (sToast == null) {
            sContext = context.getApplicationContext();
            sToast = Toast.makeText(sContext, "", Toast.LENGTH_SHORT);
        }

        s(msg);
    }

    public static void l(Context context, String msg) {
        if (sToast == null) {
            sContext = context.getApplicationContext();
            // Built with the short duration; l(msg) switches it to long before showing.
            sToast = Toast.makeText(sContext, "", Toast.LENGTH_SHORT);
        }

        l(msg);
    }

}
