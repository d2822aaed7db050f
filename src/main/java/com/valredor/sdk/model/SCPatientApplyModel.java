/*
 * Holds one join request as six strings: the applicant's name and phone, comCName, the apply
 * status, and the creation and audit times. Each field has a plain getter and setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者申请加入工作室
 */
public class SCPatientApplyModel extends SCBaseModel {

    private String name;
    private String phone;
    private String comCName;
    /**
     * A String that stays null until set, so any check against a status code must use equals.
     */
    private String applyStatus;
    private String createTime;
    /**
     * Independent of applyStatus: nothing here fills or clears it when the status changes.
     */
    private String auditTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getComCName() {
        return comCName;
    }

    public void setComCName(String comCName) {
        this.comCName = comCName;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }
}
