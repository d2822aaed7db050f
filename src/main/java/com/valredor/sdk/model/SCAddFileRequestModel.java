/*
 * Request body asking a patient to upload material within a start and end time. Besides the user,
 * creater and comcode fields, there is one string field for each kind of material requested:
 * hospital checkups, diagnostic records, medication plans and discharge summaries. Every field is
 * write-only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 向患者发起资料上传请求的请求体
 */
public class SCAddFileRequestModel extends SCBaseModel {

    private String userId;
    private String creater;
    private String comcode;
    /**
     * Start and end times are plain strings; this class checks neither their format nor their
     * order.
     */
    private String startTime;
    private String endTime;
    private String hospitalCheckup;
    private String diagnosticRecord;
    private String medicationPlan;
    private String dischargeSummary;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHospitalCheckup(String hospitalCheckup) {
        this.hospitalCheckup = hospitalCheckup;
    }

    public void setDiagnosticRecord(String diagnosticRecord) {
        this.diagnosticRecord = diagnosticRecord;
    }

    public void setMedicationPlan(String medicationPlan) {
        this.medicationPlan = medicationPlan;
    }

    public void setDischargeSummary(String dischargeSummary) {
        this.dischargeSummary = dischargeSummary;
    }
}
