// Stand-in for Tencent Bugly CrashReport: there is no crash-report server; init records nothing and changes no exception handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context) {
    }
}
