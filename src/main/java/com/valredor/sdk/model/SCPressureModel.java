/*
 * Holds one pressure reading and its metadata in nineteen fields. The object is filled either
 * field by field through setters or all at once through the full constructor. Every accessor is a
 * plain read or write, so no value is parsed, range-checked or derived from another.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血压<br/>
 * Entity mapped to table "SCPRESSURE_MODEL".
 */
public class SCPressureModel extends SCBaseModel {

    /**
     * A nullable Long, separate from the string pressureId. The two are set independently, and the
     * no-arg constructor leaves this one null.
     */
    private Long id;
    /**
     * Readings are stored as strings, so "120" and "abc" are stored alike. Any numeric use needs
     * parsing by the caller, which must also handle null and non-numeric text.
     */
    private String systolic;
    private String diastolic;
    private String pluse;
    private String measureTime;
    private String remark;
    private String userId;
    private String deviceSn;
    private String stampTime;
    private String pressureId;
    /**
     * uploadStatus and evaluation are Integers that stay null until set, and unboxing either one
     * while null throws NullPointerException.
     */
    private Integer uploadStatus;
    private String datasource;
    private Integer evaluation;
    private String message;
    private String optComment;
    private String timeStatus;
    private String bloodPressureType;
    /**
     * A String rather than a boolean, so comparisons must use equals on whatever text the producer
     * stored.
     */
    private String isAverage;
    private String ext1;

    /**
     * Leaves every field null, for code that fills the object through setters afterwards.
     */
    public SCPressureModel() {
    }

    /**
     * Takes all nineteen values in declaration order and assigns each to the field of the same
     * name. Many adjacent parameters are Strings, so swapping two still compiles: passing
     * diastolic "80" where systolic "120" belongs stores the reading reversed.
     */
    public SCPressureModel(Long id, String systolic, String diastolic, String pluse,
            String measureTime, String remark, String userId, String deviceSn,
            String stampTime, String pressureId, Integer uploadStatus, String datasource,
            Integer evaluation, String message, String optComment, String timeStatus,
            String bloodPressureType, String isAverage, String ext1) {
        this.id = id;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pluse = pluse;
        this.measureTime = measureTime;
        this.remark = remark;
        this.userId = userId;
        this.deviceSn = deviceSn;
        this.stampTime = stampTime;
        this.pressureId = pressureId;
        this.uploadStatus = uploadStatus;
        this.datasource = datasource;
        this.evaluation = evaluation;
        this.message = message;
        this.optComment = optComment;
        this.timeStatus = timeStatus;
        this.bloodPressureType = bloodPressureType;
        this.isAverage = isAverage;
        this.ext1 = ext1;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getStampTime() {
        return stampTime;
    }

    public void setStampTime(String stampTime) {
        this.stampTime = stampTime;
    }

    public String getPressureId() {
        return pressureId;
    }

    public void setPressureId(String pressureId) {
        this.pressureId = pressureId;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public Integer getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Integer evaluation) {
        this.evaluation = evaluation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOptComment() {
        return optComment;
    }

    public void setOptComment(String optComment) {
        this.optComment = optComment;
    }

    public String getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(String timeStatus) {
        this.timeStatus = timeStatus;
    }

    public String getBloodPressureType() {
        return bloodPressureType;
    }

    public void setBloodPressureType(String bloodPressureType) {
        this.bloodPressureType = bloodPressureType;
    }

    public String getIsAverage() {
        return isAverage;
    }

    public void setIsAverage(String isAverage) {
        this.isAverage = isAverage;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

}
