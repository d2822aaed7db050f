/*
 * Clears the app icon badge in two steps. It cancels all of this app's notifications, then
 * broadcasts a zero count. The broadcast carries the package name and the launcher activity's
 * class name, for launchers that listen for this action.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 清零角标：清掉本应用的通知，并通知支持角标广播的桌面把数字置 0
     */
    public static void resetBadgeCount(Context context, int iconResId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Guarded because getSystemService can return null.
        if (manager != null) {
            manager.cancelAll();
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName(context));
        context.sendBroadcast(intent);
    }

    private static String launcherClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            // If the package has no launch activity, the class name extra is sent as an empty
            // string.
            return "";
        }
        return launchIntent.getComponent().getClassName();
    }
}
