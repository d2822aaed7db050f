/*
 * One glucose measurement within a history period: its id, value, status, evaluation and remark,
 * each with a getter and a setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血糖历史记录中某一时段的测量值
 */
public class SCGlucoseHistoryDetailsModel extends SCBaseModel {

    private String glucoseId;
    private String value;
    private String status;
    /**
     * A boxed Integer, so it can be null; assigning a null getEvaluation() result to an int throws
     * NullPointerException.
     */
    private Integer evaluation;
    private String remark;

    public String getGlucoseId() {
        return glucoseId;
    }

    public void setGlucoseId(String glucoseId) {
        this.glucoseId = glucoseId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Integer evaluation) {
        this.evaluation = evaluation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
