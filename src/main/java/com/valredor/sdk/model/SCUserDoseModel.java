/*
 * Holds one dose record: the user id, the dose time as text, and a list of drug entries, each
 * wrapping an SCDrugModel.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 服药记录
 */
public class SCUserDoseModel extends SCBaseModel {

    private String userId;
    private String doseTime;
    /**
     * Null until set; a caller reading drugs must check both the list and each entry's
     * getDrugModel() for null.
     */
    private List<SCUserDoseDetailModel> drugList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoseTime() {
        return doseTime;
    }

    public void setDoseTime(String doseTime) {
        this.doseTime = doseTime;
    }

    public List<SCUserDoseDetailModel> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<SCUserDoseDetailModel> drugList) {
        this.drugList = drugList;
    }
}
