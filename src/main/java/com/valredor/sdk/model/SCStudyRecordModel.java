/*
 * Holds one study record: its date and text plus a list of attachment models, each carrying one
 * file URL.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 学习记录
 */
public class SCStudyRecordModel extends SCBaseModel {

    private String recordDate;
    private String content;
    /**
     * Not set by default, so it is null until filled; iterate it only after a null check.
     */
    private List<SCStudyRecordAttachModel> studyRecordAttachFiles;

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SCStudyRecordAttachModel> getStudyRecordAttachFiles() {
        return studyRecordAttachFiles;
    }

    public void setStudyRecordAttachFiles(List<SCStudyRecordAttachModel> studyRecordAttachFiles) {
        this.studyRecordAttachFiles = studyRecordAttachFiles;
    }
}
