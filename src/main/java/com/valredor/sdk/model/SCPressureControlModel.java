/*
 * Holds a pressure control scheme: ids for the scheme, the user and the person, display names,
 * systolic and diastolic values, a date range, a status and a flag. All fields are strings with
 * plain getters and setters, and none is derived from another.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血压控制方案
 */
public class SCPressureControlModel extends SCBaseModel {

    private String pressureControlSchemeId;
    private String pressureControlSchemeName;
    private String pressureControlSchemeContent;
    /**
     * userId and personId are stored side by side and set independently; no code here relates one
     * to the other.
     */
    private String userId;
    private String personId;
    private String personName;
    private String doctorName;
    private String comCodeName;
    /**
     * systolic and diastolic are strings, so numeric comparison needs parsing first. For example,
     * compared as text, "140" sorts before "90" because '1' precedes '9'.
     */
    private String systolic;
    private String diastolic;
    /**
     * Both dates are strings, and nothing here checks their format or that the start comes before
     * the end.
     */
    private String startDate;
    private String endDate;
    /**
     * status is a String here, while both monitoring-scheme models hold status as an Integer, so
     * code shared across these classes must handle the field differently.
     */
    private String status;
    /**
     * A String, so comparisons must use equals; it stays null until set.
     */
    private String flag;

    public String getPressureControlSchemeId() {
        return pressureControlSchemeId;
    }

    public void setPressureControlSchemeId(String pressureControlSchemeId) {
        this.pressureControlSchemeId = pressureControlSchemeId;
    }

    public String getPressureControlSchemeName() {
        return pressureControlSchemeName;
    }

    public void setPressureControlSchemeName(String pressureControlSchemeName) {
        this.pressureControlSchemeName = pressureControlSchemeName;
    }

    public String getPressureControlSchemeContent() {
        return pressureControlSchemeContent;
    }

    public void setPressureControlSchemeContent(String pressureControlSchemeContent) {
        this.pressureControlSchemeContent = pressureControlSchemeContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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

    public String getComCodeName() {
        return comCodeName;
    }

    public void setComCodeName(String comCodeName) {
        this.comCodeName = comCodeName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
