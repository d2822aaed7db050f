/*
 * Immutable serializable item of a body-fat goal list; title, value and unit are display strings
 * set once in the constructor, with no null checks.
 */
package com.valredor.yundihealth.model;

import java.io.Serializable;

/**
 * 体脂目标中的一项：名称、值、单位
 */
public class BmiInformationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;
    private String unit;

    public BmiInformationModel(String title, String value, String unit) {
        this.title = title;
        this.value = value;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
