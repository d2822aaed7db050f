package com.valredor.thirdlibcovertstation.sybercarelog;

import android.util.Log;

/**
 * 蓝牙等业务日志：按 init 时的配置输出，未初始化时照常输出到 logcat
 */
public class ValredorLogUtils {

    private static ValredorLogUtils sInstance;

    private LogConfigModel mConfig;

    private ValredorLogUtils() {
    }

    public static synchronized ValredorLogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ValredorLogUtils();
        }
        return sInstance;
    }

    public void init(LogConfigModel config) {
        mConfig = config;
    }

    /**
     * 输出错误级日志，多段内容依次拼接
     */
    public static void e(String tag, Object... msgs) {
        LogConfigModel config = getInstance().mConfig;
        if (config != null && !config.isShowLog()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                builder.append(msg);
            }
        }
        String prefix = config == null || config.getTagStr() == null ? "" : config.getTagStr() + ":";
        Log.e(prefix + tag, builder.toString());
    }
}
