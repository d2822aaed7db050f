/*
 * A health report record: its id and name, the user and person it belongs to, the person's name,
 * the doctor's name, a record date, a status and a flag, all Strings with getters and setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 健康报告（病历）
 */
public class SCMedicalRecordModel extends SCBaseModel {

    private String medicalRecordId;
    private String medicalRecordName;
    /**
     * userId and personId sit beside personName; setting an id does not update the name, so
     * callers must keep the two consistent.
     */
    private String userId;
    private String personId;
    private String personName;
    private String doctorName;
    private String recordDate;
    /**
     * status and flag are separate free-text Strings; nothing here restricts their values or
     * derives one from the other.
     */
    private String status;
    private String flag;

    public String getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(String medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public String getMedicalRecordName() {
        return medicalRecordName;
    }

    public void setMedicalRecordName(String medicalRecordName) {
        this.medicalRecordName = medicalRecordName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
