// Stand-in for Umeng analytics AnalyticsConfig: no analytics server, nothing is sent encrypted or not.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
