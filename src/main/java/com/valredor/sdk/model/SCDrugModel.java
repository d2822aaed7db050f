/*
 * A drug entry from the drug library, held as a database entity with one Long key and nineteen
 * String columns. The columns cover identity, names, specification, usage and dosing details, a
 * chain code, and a five-level class hierarchy with an id and a name at each level. Construct it
 * empty and fill it through setters, or pass every column at once to the full constructor.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 药品库中的药品（登录后下载到本地）
 * Entity mapped to table "SCDRUG_MODEL".
 */
public class SCDrugModel extends SCBaseModel {

    /**
     * A boxed Long, so it can be null; unboxing it to long while it is null throws
     * NullPointerException.
     */
    private Long id;
    /**
     * drugId is a String kept apart from the numeric id; nothing in this class links or checks the
     * two.
     */
    private String drugId;
    private String drugCName;
    private String productName;
    private String drugSpec;
    private String drugUsage;
    private String drugDoseUnit;
    private String drugDoseTimes;
    /**
     * maxDrugDose is stored as text, so comparing a dose against it requires parsing, and a blank
     * or non-numeric value is accepted unchanged.
     */
    private String maxDrugDose;
    private String chainCode;
    /**
     * Each class level is an id field followed by its name field. A setter changes one half of a
     * pair without touching the other, so callers must keep the two in step.
     */
    private String firstClassId;
    private String firstClass;
    private String secondClassId;
    private String secondClass;
    private String thirdClassId;
    private String thirdClass;
    private String fourthClassId;
    private String fourthClass;
    private String fifthClassId;
    private String fifthClass;

    /**
     * Leaves every field null, for building the entity step by step through setters.
     */
    public SCDrugModel() {
    }

    /**
     * The parameters follow the field declaration order exactly. Nineteen of them are Strings, so
     * swapping two, such as firstClassId and firstClass, still compiles and silently stores each
     * value in the other's field. Check the order whenever a field is added or moved.
     */
    public SCDrugModel(Long id, String drugId, String drugCName, String productName,
            String drugSpec, String drugUsage, String drugDoseUnit, String drugDoseTimes,
            String maxDrugDose, String chainCode, String firstClassId, String firstClass,
            String secondClassId, String secondClass, String thirdClassId, String thirdClass,
            String fourthClassId, String fourthClass, String fifthClassId, String fifthClass) {
        this.id = id;
        this.drugId = drugId;
        this.drugCName = drugCName;
        this.productName = productName;
        this.drugSpec = drugSpec;
        this.drugUsage = drugUsage;
        this.drugDoseUnit = drugDoseUnit;
        this.drugDoseTimes = drugDoseTimes;
        this.maxDrugDose = maxDrugDose;
        this.chainCode = chainCode;
        this.firstClassId = firstClassId;
        this.firstClass = firstClass;
        this.secondClassId = secondClassId;
        this.secondClass = secondClass;
        this.thirdClassId = thirdClassId;
        this.thirdClass = thirdClass;
        this.fourthClassId = fourthClassId;
        this.fourthClass = fourthClass;
        this.fifthClassId = fifthClassId;
        this.fifthClass = fifthClass;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getDrugCName() {
        return drugCName;
    }

    public void setDrugCName(String drugCName) {
        this.drugCName = drugCName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDrugSpec() {
        return drugSpec;
    }

    public void setDrugSpec(String drugSpec) {
        this.drugSpec = drugSpec;
    }

    public String getDrugUsage() {
        return drugUsage;
    }

    public void setDrugUsage(String drugUsage) {
        this.drugUsage = drugUsage;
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

    public String getMaxDrugDose() {
        return maxDrugDose;
    }

    public void setMaxDrugDose(String maxDrugDose) {
        this.maxDrugDose = maxDrugDose;
    }

    public String getChainCode() {
        return chainCode;
    }

    public void setChainCode(String chainCode) {
        this.chainCode = chainCode;
    }

    public String getFirstClassId() {
        return firstClassId;
    }

    public void setFirstClassId(String firstClassId) {
        this.firstClassId = firstClassId;
    }

    public String getFirstClass() {
        return firstClass;
    }

    public void setFirstClass(String firstClass) {
        this.firstClass = firstClass;
    }

    public String getSecondClassId() {
        return secondClassId;
    }

    public void setSecondClassId(String secondClassId) {
        this.secondClassId = secondClassId;
    }

    public String getSecondClass() {
        return secondClass;
    }

    public void setSecondClass(String secondClass) {
        this.secondClass = secondClass;
    }

    public String getThirdClassId() {
        return thirdClassId;
    }

    public void setThirdClassId(String thirdClassId) {
        this.thirdClassId = thirdClassId;
    }

    public String getThirdClass() {
        return thirdClass;
    }

    public void setThirdClass(String thirdClass) {
        this.thirdClass = thirdClass;
    }

    public String getFourthClassId() {
        return fourthClassId;
    }

    public void setFourthClassId(String fourthClassId) {
        this.fourthClassId = fourthClassId;
    }

    public String getFourthClass() {
        return fourthClass;
    }

    public void setFourthClass(String fourthClass) {
        this.fourthClass = fourthClass;
    }

    public String getFifthClassId() {
        return fifthClassId;
    }

    public void setFifthClassId(String fifthClassId) {
        this.fifthClassId = fifthClassId;
    }

    public String getFifthClass() {
        return fifthClass;
    }

    public void setFifthClass(String fifthClass) {
        this.fifthClass = fifthClass;
    }

}
