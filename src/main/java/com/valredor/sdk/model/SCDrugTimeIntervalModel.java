/*
 * A drug's taking period, split into a standard period and another period, both free Strings with
 * plain getters and setters. Neither setter checks or clears the other, so both may hold values at
 * once.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 用药时段：标准时段与其他时段
 */
public class SCDrugTimeIntervalModel extends SCBaseModel {

    private String standardPeriod;
    private String otherPeriod;

    public String getStandardPeriod() {
        return standardPeriod;
    }

    public void setStandardPeriod(String standardPeriod) {
        this.standardPeriod = standardPeriod;
    }

    public String getOtherPeriod() {
        return otherPeriod;
    }

    public void setOtherPeriod(String otherPeriod) {
        this.otherPeriod = otherPeriod;
    }
}
