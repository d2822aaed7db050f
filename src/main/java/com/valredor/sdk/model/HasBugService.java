/*
 * Read-only wrapper around a single hasBuy value, kept as a string.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者是否购买了服务（hasBuy 接口返回）
 */
public class HasBugService extends SCBaseModel {

    private String hasBuy;

    public String getHasBuy() {
        return hasBuy;
    }
}
