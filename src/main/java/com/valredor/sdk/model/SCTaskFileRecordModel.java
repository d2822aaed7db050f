/*
 * Holds one record of a filing task: the patient's name, phone and ID number, the organisation
 * name, and the filing time and type, all as plain strings.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 建档任务记录
 */
public class SCTaskFileRecordModel extends SCBaseModel {

    private String userName;
    private String phone;
    private String comCName;
    /**
     * Kept as text so any leading zeros or non-digit characters survive; converting it to a number
     * would lose them.
     */
    private String patientIdNumber;
    private String fileTime;
    /**
     * Nothing here limits fileType to a fixed set of values, and fileTime is not parsed or
     * checked.
     */
    private String fileType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPatientIdNumber() {
        return patientIdNumber;
    }

    public void setPatientIdNumber(String patientIdNumber) {
        this.patientIdNumber = patientIdNumber;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
