/*
 * A control target template: a target's code and name, a check flag, a suggestion text and its
 * list of indicator items.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 控制目标模板（一类目标及其指标）
 */
public class SCControlTemplateModel extends SCBaseModel {

    private String targetcode;
    private String targetName;
    private String isCheck;
    private String suggest;
    /**
     * The list is never created here, so getTargetItemElement returns null until something fills
     * it; check for null before iterating.
     */
    private List<SCControlTemplateItemModel> targetItemElement;

    public SCControlTemplateModel() {
    }

    /**
     * Creates a template holding only a suggestion; every other field, including the item list,
     * stays null.
     */
    public SCControlTemplateModel(String suggest) {
        this.suggest = suggest;
    }

    public String getTargetcode() {
        return targetcode;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public List<SCControlTemplateItemModel> getTargetItemElement() {
        return targetItemElement;
    }
}
