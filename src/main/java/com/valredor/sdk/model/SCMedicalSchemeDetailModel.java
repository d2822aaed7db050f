/*
 * One drug line in a medication plan: the drug's id and names, dose, dose unit, dose times,
 * schedule and status, plus three nested parts for the time period, the frequency and the full
 * library drug entry. Every field has a getter and a setter, and the nested parts are held by
 * reference.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 用药方案中的单个药品明细
 */
public class SCMedicalSchemeDetailModel extends SCBaseModel {

    private String schemeDetailId;
    /**
     * drugId, drugName and productName are kept apart from drugModel. setDrugModel does not update
     * them, and their setters do not change drugModel, so a caller switching drugs must set both.
     */
    private String drugId;
    private String drugName;
    private String productName;
    /**
     * drugDose is a String, so a numeric dose must be parsed by the caller, and comparing it with
     * the drug's maxDrugDose needs both values parsed first.
     */
    private String drugDose;
    private String drugDoseUnit;
    private String drugDoseTimes;
    private String drugTimeSchedule;
    private String drugStatus;
    /**
     * These nested objects start null and the getters return them as stored, so callers must check
     * for null before reading their fields.
     */
    private SCDrugTimeIntervalModel timeInterval;
    private SCDrugFrequencyModel frequency;
    private SCDrugModel drugModel;

    public String getSchemeDetailId() {
        return schemeDetailId;
    }

    public void setSchemeDetailId(String schemeDetailId) {
        this.schemeDetailId = schemeDetailId;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getDrugDoseUnit() {
        return drugDoseUnit;
    }

    public void setDrugDoseUnit(String drugDoseUnit) {
        this.drugDoseUnit = drugDoseUnit;
    }

    public String getDrugDoseTimes() {
        return drugDoseTimes;
    }

    public void setDrugDoseTimes(String drugDoseTimes) {
        this.drugDoseTimes = drugDoseTimes;
    }

    public String getDrugTimeSchedule() {
        return drugTimeSchedule;
    }

    public void setDrugTimeSchedule(String drugTimeSchedule) {
        this.drugTimeSchedule = drugTimeSchedule;
    }

    public String getDrugStatus() {
        return drugStatus;
    }

    public void setDrugStatus(String drugStatus) {
        this.drugStatus = drugStatus;
    }

    public SCDrugTimeIntervalModel getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(SCDrugTimeIntervalModel timeInterval) {
        this.timeInterval = timeInterval;
    }

    public SCDrugFrequencyModel getFrequency() {
        return frequency;
    }

    /**
     * The frequency object is stored by reference, so changing it afterwards also changes this
     * detail.
     */
    public void setFrequency(SCDrugFrequencyModel frequency) {
        this.frequency = frequency;
    }

    public SCDrugModel getDrugModel() {
        return drugModel;
    }

    public void setDrugModel(SCDrugModel drugModel) {
        this.drugModel = drugModel;
    }
}
