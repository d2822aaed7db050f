/*
 * Serves both as an update-check request and as its result, carrying key, platform, package name,
 * channel and version next to update and force-update flags, publish time, notes and a download
 * URL. All ten fields are Strings, so one instance can be filled for the request and another read
 * from the reply, and the flags need string comparison by the caller rather than boolean tests.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 应用更新检测（请求与结果）
 */
public class SCUpdateModel extends SCBaseModel {

    private String appUpdateKey;
    private String appPlatform;
    private String packageName;
    private String channel;
    private String versionName;
    /**
     * update and forceUpdate are text flags; read them with equals against the expected value and
     * treat null as unset, since no Boolean parsing is done here.
     */
    private String update;
    private String forceUpdate;
    private String publishTime;
    private String updateContent;
    private String appUrl;

    public String getAppUpdateKey() {
        return appUpdateKey;
    }

    public void setAppUpdateKey(String appUpdateKey) {
        this.appUpdateKey = appUpdateKey;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the raw flag text; getUpdate() != null alone does not mean an update exists.
     */
    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
