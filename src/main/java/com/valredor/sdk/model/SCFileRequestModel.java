/*
 * Details of a document upload request: a user name, phone, organisation name, patient id number,
 * a start and end time, and four int values, one each for hospital checkup, diagnostic record,
 * medication plan and discharge summary.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 资料上传请求详情
 */
public class SCFileRequestModel extends SCBaseModel {

    private String userName;
    private String phone;
    private String comCName;
    private String patientIdNumber;
    private String startTime;
    private String endTime;
    /**
     * The four kind values are primitive ints, so a missing value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int hospitalCheckup;
    private int diagnosticRecord;
    private int medicationPlan;
    private int dischargeSummary;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getComCName() {
        return comCName;
    }

    public String getPatientIdNumber() {
        return patientIdNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getHospitalCheckup() {
        return hospitalCheckup;
    }

    public int getDiagnosticRecord() {
        return diagnosticRecord;
    }

    public int getMedicationPlan() {
        return medicationPlan;
    }

    public int getDischargeSummary() {
        return dischargeSummary;
    }
}
