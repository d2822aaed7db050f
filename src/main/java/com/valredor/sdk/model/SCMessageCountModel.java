/*
 * Carries one count as a nullable Integer, which reads as null until it is set.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 未读消息数
 */
public class SCMessageCountModel extends SCBaseModel {

    private Integer msgCount;

    /**
     * Returns null when unset, so a caller that unboxes the result to int gets a
     * NullPointerException.
     */
    public Integer getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(Integer msgCount) {
        this.msgCount = msgCount;
    }
}
