// Stand-in for the JPush SDK: there is no push server, so init/debug mode/alias reach nothing; pushes reach the app only as the cn.jpush.android.intent.* broadcasts a sender (e.g. a test) sends to its receiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** 没有推送服务器：别名无处登记，回调 0（设置完成） */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
