/*
 * Visit or symptom record: user id, record date, description and data source, plus three separate
 * attachment lists for symptom, medical-record and prescription files. Each list getter returns
 * the stored list, which is null if it was never set.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 就诊记录/症状
 */
public class SCBasicSymptomsModel extends SCBaseModel {

    private String userId;
    private String recordDate;
    private String symptomsDescription;
    /**
     * Has only a setter, so it cannot be read back through this class.
     */
    private String datasource;
    /**
     * The three lists are independent, so one attachment can be placed in any one of them.
     */
    private List<SCBasicAttachModel> symptomAttachFiles;
    private List<SCBasicAttachModel> medicalRecordAttachFiles;
    private List<SCBasicAttachModel> prescriptionAttachFiles;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getSymptomsDescription() {
        return symptomsDescription;
    }

    public void setSymptomsDescription(String symptomsDescription) {
        this.symptomsDescription = symptomsDescription;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public List<SCBasicAttachModel> getSymptomAttachFiles() {
        return symptomAttachFiles;
    }

    public void setSymptomAttachFiles(List<SCBasicAttachModel> symptomAttachFiles) {
        this.symptomAttachFiles = symptomAttachFiles;
    }

    public List<SCBasicAttachModel> getMedicalRecordAttachFiles() {
        return medicalRecordAttachFiles;
    }

    public void setMedicalRecordAttachFiles(List<SCBasicAttachModel> medicalRecordAttachFiles) {
        this.medicalRecordAttachFiles = medicalRecordAttachFiles;
    }

    public List<SCBasicAttachModel> getPrescriptionAttachFiles() {
        return prescriptionAttachFiles;
    }

    public void setPrescriptionAttachFiles(List<SCBasicAttachModel> prescriptionAttachFiles) {
        this.prescriptionAttachFiles = prescriptionAttachFiles;
    }

    /** 记录类型：0 症状记录，1 回访记录（查询时的 type） */
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
