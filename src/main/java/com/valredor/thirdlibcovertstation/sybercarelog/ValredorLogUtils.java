/*
 * Error-level logging through a lazily created singleton that holds the LogConfigModel set by
 * init. e joins its arguments, checks the show flag and the library LogConfig's level, and writes
 * to logcat. When the config asks for it and has a Context, e also appends the same line to a file
 * in the app's private files directory. Before init, messages go to logcat under the bare tag and
 * nothing is saved.
 */
package com.valredor.thirdlibcovertstation.sybercarelog;

import android.util.Log;

import com.qyl.log.LogConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 蓝牙等业务日志：按 init 时的配置输出到 logcat，配置要求时同时追加到日志文件；未初始化时照常输出到 logcat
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
        // The config is read once, so a single message is handled with one consistent config even
        // if init runs meanwhile.
        LogConfigModel config = getInstance().mConfig;
        // Only an explicit showLog of false suppresses output; a missing config still logs.
        if (config != null && !config.isShowLog()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            // A null item appends as "null", and ("rssi=", -60) joins to "rssi=-60".
            for (Object msg : msgs) {
                builder.append(msg);
            }
        }
        // With tagStr "BLE" and tag "Scan", the logcat tag becomes "BLE:Scan".
        String prefix = config == null || config.getTagStr() == null ? "" : config.getTagStr() + ":";
        LogConfig logConfig = config == null ? null : config.getLogConfig();
        // Log.ERROR is 6, so only a configured level above it, such as ASSERT, silences these
        // messages.
        if (logConfig != null && logConfig.getLogLevel() > Log.ERROR) {
            return;
        }
        Log.e(prefix + tag, builder.toString());
        if (logConfig != null && logConfig.isNeedSaveToDefaultFile() && logConfig.getContext() != null) {
            saveToFile(logConfig, prefix + tag, builder.toString());
        }
    }

    /**
     * 追加到 files/log/{defaultTag}.log，每行：时间 前缀 标签: 内容
     */
    private static synchronized void saveToFile(LogConfig logConfig, String tag, String msg) {
        // Static synchronized, so concurrent calls append whole lines to the shared file one at a
        // time. If the directory cannot be created, the line is dropped.
        File dir = new File(logConfig.getContext().getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            // Append mode keeps earlier entries; the file name comes from the config's default
            // tag.
            writer = new FileWriter(new File(dir, logConfig.getDefaultTag() + ".log"), true);
            writer.write(time + " " + logConfig.getPrefix() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Write failures only log a warning, so a logging call never throws to its caller.
            Log.w("ValredorLogUtils", "save log failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
