// Stand-in for Umeng UmengUpdateAgent: no update server, so there is never an update (no dialog is shown, nothing is ignored).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /** 没有更新，不会弹出对话框，也就没有按钮回调 */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    /** 没有更新可忽略 */
    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }
}
