/*
 * Write-only request body naming a sender ease id, a receiver ease id and an app key; it has
 * setters only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 添加环信好友请求体
 */
public class SCAddEaseFriendModel extends SCBaseModel {

    private String fromEaseId;
    private String toEaseId;
    private String easeAppKey;

    public void setFromEaseId(String fromEaseId) {
        this.fromEaseId = fromEaseId;
    }

    public void setToEaseId(String toEaseId) {
        this.toEaseId = toEaseId;
    }

    public void setEaseAppKey(String easeAppKey) {
        this.easeAppKey = easeAppKey;
    }
}
