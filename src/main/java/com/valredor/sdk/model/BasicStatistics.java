/*
 * Read-only holder for patient totals: all users, plus counts for each signing state. The counts
 * are strings, so callers must parse them before doing any arithmetic.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者统计：签约情况汇总
 */
public class BasicStatistics extends SCBaseModel {

    private String userTotal;
    private String noSigningUserTotal;
    private String signedUserTotal;
    private String signingUserTotal;

    public String getUserTotal() {
        return userTotal;
    }

    public String getNoSigningUserTotal() {
        return noSigningUserTotal;
    }

    public String getSignedUserTotal() {
        return signedUserTotal;
    }

    public String getSigningUserTotal() {
        return signingUserTotal;
    }
}
