/*
 * Holds a height, weight and BMI record, with a no-argument constructor, a full constructor, and a
 * getter and setter for every field. Every measurement is a string, and nothing here derives one
 * value from another.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 身高体重BMI记录
 * Entity mapped to table "SCBMIMODEL".
 */
public class SCBMIModel extends SCBaseModel {

    /**
     * Boxed Long, so it can be null; it is separate from the string bmiId.
     */
    private Long id;
    private String bmiId;
    private String userId;
    private String height;
    private String weight;
    /**
     * bmi is stored, not computed, so setHeight() and setWeight() leave it unchanged.
     */
    private String bmi;
    private String waist;
    private String hipline;
    private String measureTime;
    /**
     * Free text; nothing here limits which values it can take.
     */
    private String dataSource;

    public SCBMIModel() {
    }

    /**
     * Takes the fields in declaration order. Nine of the ten arguments are Strings, so swapping
     * two of them still compiles but stores values in the wrong fields.
     */
    public SCBMIModel(Long id, String bmiId, String userId, String height,
            String weight, String bmi, String waist, String hipline,
            String measureTime, String dataSource) {
        this.id = id;
        this.bmiId = bmiId;
        this.userId = userId;
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.waist = waist;
        this.hipline = hipline;
        this.measureTime = measureTime;
        this.dataSource = dataSource;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBmiId() {
        return bmiId;
    }

    public void setBmiId(String bmiId) {
        this.bmiId = bmiId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getHipline() {
        return hipline;
    }

    public void setHipline(String hipline) {
        this.hipline = hipline;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
