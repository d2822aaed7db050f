/*
 * Mutable holder of the settings ValredorLogUtils reads on each log call; each setter returns this
 * so a config can be built in one chained expression.
 */
package com.valredor.thirdlibcovertstation.sybercarelog;

import com.qyl.log.LogConfig;

/**
 * 日志配置：是否输出、日志库配置、标签前缀
 */
public class LogConfigModel {

    /**
     * When false, ValredorLogUtils.e drops every message once this model is passed to init.
     */
    private boolean showLog;
    private LogConfig logConfig;
    /**
     * Joined to each tag with ":"; null means no prefix.
     */
    private String tagStr;

    public boolean isShowLog() {
        return showLog;
    }

    public LogConfigModel setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public LogConfigModel setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
        return this;
    }

    public String getTagStr() {
        return tagStr;
    }

    public LogConfigModel setTagStr(String tagStr) {
        this.tagStr = tagStr;
        return this;
    }
}
