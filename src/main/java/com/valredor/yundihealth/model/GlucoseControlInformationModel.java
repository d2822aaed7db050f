/*
 * Mutable serializable item of a glucose-control plan holding string title, value and unit; it
 * starts empty and is filled through setters, so any getter may return null.
 */
package com.valredor.yundihealth.model;

import java.io.Serializable;

/**
 * 控糖方案中的一项指标：名称、值、单位
 */
public class GlucoseControlInformationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;
    private String unit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
