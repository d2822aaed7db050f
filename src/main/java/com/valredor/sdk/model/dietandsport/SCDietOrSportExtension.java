/*
 * Holds one entry with a category type id, name, number, unit and calorie, all kept as Strings. No
 * arithmetic happens here, so callers must parse number and calorie themselves, and any unset
 * field is null.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 话题中的饮食/运动条目
 */
public class SCDietOrSportExtension extends SCBaseModel {

    private String cateTypeId;
    private String name;
    /**
     * Stored as text, not a numeric type, so non-numeric values are accepted unchanged.
     */
    private String number;
    private String unit;
    private String calorie;

    public String getCateTypeId() {
        return cateTypeId;
    }

    public void setCateTypeId(String cateTypeId) {
        this.cateTypeId = cateTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }
}
