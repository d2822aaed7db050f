// Stand-in for Tencent X5 (TBS) QbSdk: there is no X5 core here, the web views run on the framework's android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** 没有 X5 内核：立即回调，告知使用系统内核（isX5Core = false） */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
