/*
 * Holds a monitoring scheme as flat fields: names for the scheme, person and doctor, a date range
 * with a status and a flag, a frequency string and a status string for each of eight time slots,
 * and one string per weekday. Every getter returns the stored value and every setter stores its
 * argument with no parsing. No code here relates one field to another, so the callers that fill
 * and read the object decide what these strings mean.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血糖监测方案
 */
public class SCMonitorSchemeModel extends SCBaseModel {

    private String monitorSchemeName;
    private String monitorSchemeContent;
    /**
     * The three name fields hold display text only and are not linked to userId or monitorSchemeId
     * below.
     */
    private String comCodeName;
    private String personName;
    private String doctorName;
    /**
     * startDate and endDate are separate strings, so nothing here checks that either one parses as
     * a date or that the start comes before the end.
     */
    private String startDate;
    private String endDate;
    /**
     * A nullable Integer that stays null until set, so comparing it with an int unboxes it and
     * throws NullPointerException. SCPressureControlModel stores its status as a String instead.
     */
    private Integer status;
    /**
     * flag is a String, unlike status, so comparisons must use equals rather than ==.
     */
    private String flag;
    /**
     * There are eight frequency fields, one for each time slot from night through before sleep.
     * Each one matches a ...Status field further down by name only.
     */
    private String duringNightFrequency;
    private String fpgFrequency;
    private String afterBreakfastFrequency;
    private String beforeLunchFrequency;
    private String afterLunchFrequency;
    private String beforeDinnerFrequency;
    private String afterDinnerFrequency;
    private String beforeSleepFrequency;
    /**
     * Each status field is independent of its frequency partner, and setting one never touches the
     * other. For example, clearing afterLunchFrequency leaves afterLunchFrequencyStatus unchanged,
     * so the caller must keep each slot's pair in step.
     */
    private String duringNightFrequencyStatus;
    private String fpgFrequencyStatus;
    private String afterBreakfastFrequencyStatus;
    private String beforeLunchFrequencyStatus;
    private String afterLunchFrequencyStatus;
    private String beforeDinnerFrequencyStatus;
    private String afterDinnerFrequencyStatus;
    private String beforeSleepFrequencyStatus;
    /**
     * Seven weekday strings, Monday through Sunday, each set on its own; a day that was never set
     * reads as null, not as an empty string.
     */
    private String monday;
    private String tuesday;
    private String wednesday;
    private String thursday;
    private String friday;
    private String saturday;
    private String sunday;

    public String getMonitorSchemeName() {
        return monitorSchemeName;
    }

    public void setMonitorSchemeName(String monitorSchemeName) {
        this.monitorSchemeName = monitorSchemeName;
    }

    public String getMonitorSchemeContent() {
        return monitorSchemeContent;
    }

    public void setMonitorSchemeContent(String monitorSchemeContent) {
        this.monitorSchemeContent = monitorSchemeContent;
    }

    public String getComCodeName() {
        return comCodeName;
    }

    public void setComCodeName(String comCodeName) {
        this.comCodeName = comCodeName;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * From here the accessors follow field order: the eight frequency pairs, then the eight status
     * pairs, then the seven weekdays.
     */
    public String getDuringNightFrequency() {
        return duringNightFrequency;
    }

    public void setDuringNightFrequency(String duringNightFrequency) {
        this.duringNightFrequency = duringNightFrequency;
    }

    public String getFpgFrequency() {
        return fpgFrequency;
    }

    public void setFpgFrequency(String fpgFrequency) {
        this.fpgFrequency = fpgFrequency;
    }

    public String getAfterBreakfastFrequency() {
        return afterBreakfastFrequency;
    }

    public void setAfterBreakfastFrequency(String afterBreakfastFrequency) {
        this.afterBreakfastFrequency = afterBreakfastFrequency;
    }

    public String getBeforeLunchFrequency() {
        return beforeLunchFrequency;
    }

    public void setBeforeLunchFrequency(String beforeLunchFrequency) {
        this.beforeLunchFrequency = beforeLunchFrequency;
    }

    public String getAfterLunchFrequency() {
        return afterLunchFrequency;
    }

    public void setAfterLunchFrequency(String afterLunchFrequency) {
        this.afterLunchFrequency = afterLunchFrequency;
    }

    public String getBeforeDinnerFrequency() {
        return beforeDinnerFrequency;
    }

    public void setBeforeDinnerFrequency(String beforeDinnerFrequency) {
        this.beforeDinnerFrequency = beforeDinnerFrequency;
    }

    public String getAfterDinnerFrequency() {
        return afterDinnerFrequency;
    }

    public void setAfterDinnerFrequency(String afterDinnerFrequency) {
        this.afterDinnerFrequency = afterDinnerFrequency;
    }

    public String getBeforeSleepFrequency() {
        return beforeSleepFrequency;
    }

    public void setBeforeSleepFrequency(String beforeSleepFrequency) {
        this.beforeSleepFrequency = beforeSleepFrequency;
    }

    public String getDuringNightFrequencyStatus() {
        return duringNightFrequencyStatus;
    }

    public void setDuringNightFrequencyStatus(String duringNightFrequencyStatus) {
        this.duringNightFrequencyStatus = duringNightFrequencyStatus;
    }

    public String getFpgFrequencyStatus() {
        return fpgFrequencyStatus;
    }

    public void setFpgFrequencyStatus(String fpgFrequencyStatus) {
        this.fpgFrequencyStatus = fpgFrequencyStatus;
    }

    public String getAfterBreakfastFrequencyStatus() {
        return afterBreakfastFrequencyStatus;
    }

    public void setAfterBreakfastFrequencyStatus(String afterBreakfastFrequencyStatus) {
        this.afterBreakfastFrequencyStatus = afterBreakfastFrequencyStatus;
    }

    public String getBeforeLunchFrequencyStatus() {
        return beforeLunchFrequencyStatus;
    }

    public void setBeforeLunchFrequencyStatus(String beforeLunchFrequencyStatus) {
        this.beforeLunchFrequencyStatus = beforeLunchFrequencyStatus;
    }

    public String getAfterLunchFrequencyStatus() {
        return afterLunchFrequencyStatus;
    }

    public void setAfterLunchFrequencyStatus(String afterLunchFrequencyStatus) {
        this.afterLunchFrequencyStatus = afterLunchFrequencyStatus;
    }

    public String getBeforeDinnerFrequencyStatus() {
        return beforeDinnerFrequencyStatus;
    }

    public void setBeforeDinnerFrequencyStatus(String beforeDinnerFrequencyStatus) {
        this.beforeDinnerFrequencyStatus = beforeDinnerFrequencyStatus;
    }

    public String getAfterDinnerFrequencyStatus() {
        return afterDinnerFrequencyStatus;
    }

    public void setAfterDinnerFrequencyStatus(String afterDinnerFrequencyStatus) {
        this.afterDinnerFrequencyStatus = afterDinnerFrequencyStatus;
    }

    public String getBeforeSleepFrequencyStatus() {
        return beforeSleepFrequencyStatus;
    }

    public void setBeforeSleepFrequencyStatus(String beforeSleepFrequencyStatus) {
        this.beforeSleepFrequencyStatus = beforeSleepFrequencyStatus;
    }

    public String getMonday() {
        return monday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public String getFriday() {
        return friday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public String getSaturday() {
        return saturday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public String getSunday() {
        return sunday;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }

    /**
     * Declared after the accessors rather than with the other fields. Java gives it the same null
     * default and the same behaviour wherever it is placed.
     */
    private String monitorSchemeId;

    public String getMonitorSchemeId() {
        return monitorSchemeId;
    }

    public void setMonitorSchemeId(String monitorSchemeId) {
        this.monitorSchemeId = monitorSchemeId;
    }

    /**
     * Also declared late, this is a plain string, and the class keeps no link between it and
     * personName.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
