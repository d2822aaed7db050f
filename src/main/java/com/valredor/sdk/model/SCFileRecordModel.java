/*
 * One health file record: its ids, time, diagnosis, delete and input status values, plus its
 * attachments, all exposed through getters only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 健康档案记录（就诊/出院/检查/用药）
 */
public class SCFileRecordModel extends SCBaseModel {

    private String fileRecordId;
    private String detailId;
    private String fileTime;
    private String diagnosis;
    private String deleteFlag;
    private String inputStatus;
    /**
     * Not initialised in this class, so getFileRecordAttachList returns null unless something
     * fills it; check for null before looping.
     */
    private List<SCFileRecordAttachModel> fileRecordAttachList;

    public String getFileRecordId() {
        return fileRecordId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public String getInputStatus() {
        return inputStatus;
    }

    public List<SCFileRecordAttachModel> getFileRecordAttachList() {
        return fileRecordAttachList;
    }
}
