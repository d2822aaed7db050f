/*
 * Holds a pressure monitoring scheme as flat fields: an id, a name and content, display names, a
 * summary, a date range with a status and a flag, morning, afternoon and night frequency strings,
 * and one string per weekday. Each getter returns the stored value and each setter stores its
 * argument, with no parsing and no checks across fields.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血压监测方案
 */
public class SCPressureMonitorSchemeModel extends SCBaseModel {

    /**
     * A plain string with no format check, and nothing here ties it to userId below.
     */
    private String pressureMonitorId;
    private String pressureMonitorName;
    private String pressureMonitorContent;
    private String comCodeName;
    private String personName;
    private String doctorName;
    private String summary;
    /**
     * Both dates are strings, and nothing here checks their order or format.
     */
    private String startDate;
    private String endDate;
    /**
     * A nullable Integer that stays null until set, so unboxing it throws NullPointerException.
     * flag below is a String and must be compared with equals.
     */
    private Integer status;
    private String flag;
    /**
     * Three frequency fields cover morning, afternoon and night. Unlike SCMonitorSchemeModel, no
     * status field is paired with each slot.
     */
    private String morningFrequency;
    private String afternoonFrequency;
    private String nightFrequency;
    /**
     * Seven weekday strings, each set on its own and null when unset; the class never combines
     * them with the frequency fields.
     */
    private String monday;
    private String tuesday;
    private String wednesday;
    private String thursday;
    private String friday;
    private String saturday;
    private String sunday;

    public String getPressureMonitorId() {
        return pressureMonitorId;
    }

    public void setPressureMonitorId(String pressureMonitorId) {
        this.pressureMonitorId = pressureMonitorId;
    }

    public String getPressureMonitorName() {
        return pressureMonitorName;
    }

    public void setPressureMonitorName(String pressureMonitorName) {
        this.pressureMonitorName = pressureMonitorName;
    }

    public String getPressureMonitorContent() {
        return pressureMonitorContent;
    }

    public void setPressureMonitorContent(String pressureMonitorContent) {
        this.pressureMonitorContent = pressureMonitorContent;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getMorningFrequency() {
        return morningFrequency;
    }

    public void setMorningFrequency(String morningFrequency) {
        this.morningFrequency = morningFrequency;
    }

    public String getAfternoonFrequency() {
        return afternoonFrequency;
    }

    public void setAfternoonFrequency(String afternoonFrequency) {
        this.afternoonFrequency = afternoonFrequency;
    }

    public String getNightFrequency() {
        return nightFrequency;
    }

    public void setNightFrequency(String nightFrequency) {
        this.nightFrequency = nightFrequency;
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
     * Declared after the accessors, which changes neither its null default nor its behaviour.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
