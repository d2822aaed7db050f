/*
 * Holds one apply status string, stored and returned unchanged by its accessors.
 */
package com.valredor.sdk.model;

public class SCProcessPatientApplyModel {
    private String applyStatus; //申请状态

    public String getApplyStatus() {
        return applyStatus;
    }
    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

}
