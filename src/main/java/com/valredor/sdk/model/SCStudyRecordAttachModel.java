/*
 * Holds the URL of one file attached to a study record, as a single string field with a getter and
 * setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 学习记录附件
 */
public class SCStudyRecordAttachModel extends SCBaseModel {

    private String studyRecordAttachFileUrl;

    public String getStudyRecordAttachFileUrl() {
        return studyRecordAttachFileUrl;
    }

    public void setStudyRecordAttachFileUrl(String studyRecordAttachFileUrl) {
        this.studyRecordAttachFileUrl = studyRecordAttachFileUrl;
    }
}
