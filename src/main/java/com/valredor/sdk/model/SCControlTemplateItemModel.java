/*
 * One indicator within a control target template: its name, unit, range and bounds, plus an
 * operation and a value that callers can overwrite through the only two setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 控制目标模板中的一个指标
 */
public class SCControlTemplateItemModel extends SCBaseModel {

    private String elementName;
    private String unit;
    private String range;
    private String min;
    /**
     * max is a primitive int, so an unset value reads as 0, whereas min is a String and reads as
     * null when unset.
     */
    private int max;
    private String operation;
    private String value;

    public String getElementName() {
        return elementName;
    }

    public String getUnit() {
        return unit;
    }

    public String getRange() {
        return range;
    }

    public String getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
