// Stand-in for the qyl log library's LogConfig: a settings holder (level, save to default file, tag, prefix) built by its Builder.
package com.qyl.log;

import android.content.Context;

public class LogConfig {
    private final Context context;
    private final int logLevel;
    private final boolean needSaveToDefaultFile;
    private final String defaultTag;
    private final String prefix;

    private LogConfig(Builder builder) {
        this.context = builder.context;
        this.logLevel = builder.logLevel;
        this.needSaveToDefaultFile = builder.needSaveToDefaultFile;
        this.defaultTag = builder.defaultTag;
        this.prefix = builder.prefix;
    }

    public Context getContext() {
        return context;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isNeedSaveToDefaultFile() {
        return needSaveToDefaultFile;
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    public String getPrefix() {
        return prefix;
    }

    public static class Builder {
        private final Context context;
        private int logLevel = android.util.Log.VERBOSE;
        private boolean needSaveToDefaultFile;
        private String defaultTag = "LogConfig";
        private String prefix = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setNeedSaveToDefaultFile(boolean needSaveToDefaultFile) {
            this.needSaveToDefaultFile = needSaveToDefaultFile;
            return this;
        }

        public Builder defaultTag(String defaultTag) {
            this.defaultTag = defaultTag;
            return this;
        }

        public Builder prefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
