/*
 * Request body for a new file record: user id, file type and time, diagnosis, operator code and
 * attachment URLs. Everything is filled through setters, and there are no getters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 新增档案记录请求体
 */
public class SCAddFileRecordModel extends SCBaseModel {

    private String userId;
    private String fileType;
    private String fileTime;
    private String diagnosis;
    private String operatorCode;
    /**
     * Stores the passed list itself, not a copy, so editing that list after the call changes this
     * body.
     */
    private List<String> fileAttachUrls;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setFileAttachUrls(List<String> fileAttachUrls) {
        this.fileAttachUrls = fileAttachUrls;
    }
}
