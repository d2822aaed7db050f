/*
 * One check in a new re-examination plan. Its code, name and level are strings set through
 * setters; the class has no getters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 新增复查计划中的一项检查
 */
public class SCAddReExamineItemModel extends SCBaseModel {

    private String checkItemCode;
    private String checkItemName;
    private String level;

    public void setCheckItemCode(String checkItemCode) {
        this.checkItemCode = checkItemCode;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
