/*
 * Carries one plan record as plain strings: its id, type and cycle values, an organisation name, a
 * person name, creation time and summary, plus itemTree, a list of root SCReExamineItemModel nodes
 * with their children below them. Every scalar field is a String, so no date or value checking
 * happens here.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 复查计划
 */
public class SCReExamineModel extends SCBaseModel {

    private String planId;
    /**
     * type, cycle and cycleType are free text; nothing here limits them to a fixed set of values.
     */
    private String type;
    private String cycle;
    private String cycleType;
    private String comCName;
    private String personName;
    private String createTime;
    private String summary;
    /**
     * Holds only the top level of the tree; each entry may carry its own childModels, so counts or
     * searches must recurse rather than read this list alone.
     */
    private List<SCReExamineItemModel> itemTree;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getComCName() {
        return comCName;
    }

    public void setComCName(String comCName) {
        this.comCName = comCName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<SCReExamineItemModel> getItemTree() {
        return itemTree;
    }

    public void setItemTree(List<SCReExamineItemModel> itemTree) {
        this.itemTree = itemTree;
    }
}
