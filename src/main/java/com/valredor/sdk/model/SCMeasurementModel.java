/*
 * Body for submitting an assessment of measured data: the data id and type, the assessment
 * content, a record date and the person and user ids, each with a getter and a setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 测量数据评估（提交）
 */
public class SCMeasurementModel extends SCBaseModel {

    private String dataId;
    private String dataType;
    private String content;
    /**
     * recordDate is a String with no format check, so it is kept in whatever form the caller sets.
     */
    private String recordDate;
    /**
     * personId and userId are separate fields; setting one never fills the other.
     */
    private String personId;
    private String userId;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
