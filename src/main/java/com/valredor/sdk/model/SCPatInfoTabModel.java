/*
 * Mutable bean for one top-level tab. It has the same fields and accessors as
 * SCPatInfoTabChildModel, except that childTabs is typed as a list of that child model, giving one
 * typed level of nesting. Beyond the child list, tabsDetails stays untyped and tabModules is a
 * bare Object. It does not extend SCBaseModel, and every accessor simply stores or returns its
 * field.
 */
package com.valredor.sdk.model;

import java.util.List;

public class SCPatInfoTabModel {
    /**
     * Declared as Object, so callers must cast whatever was assigned before using it.
     */
    private Object tabModules;
    private String tabName;
    private String tabParentName;
    private String tabParent;
    private String comName;
    private String comcode;
    private String exclusion;
    private String status;
    private String createDate;
    private String generalColor;
    /**
     * Spelled chooseedColor throughout; the accessors set the bean property name, so keep the
     * field and the accessors aligned when renaming.
     */
    private String chooseedColor;
    /**
     * A String, so ordering tabs by it is textual: "10" sorts before "9" unless the value is
     * parsed as a number.
     */
    private String showOrder;
    private String tabParentId;
    private String labeled;
    private String createTime;
    private String tabGroupFlag;
    private String tabId;
    /**
     * Wildcard list: the setter takes a List of any element type, and the getter returns elements
     * only as Object.
     */
    private List<?> tabsDetails;
    /**
     * The only field typed differently from the child model. Elements are SCPatInfoTabChildModel,
     * whose own childTabs are untyped, so typing stops after one level.
     */
    private List<SCPatInfoTabChildModel> childTabs;

    public Object getTabModules() {
        return tabModules;
    }

    public void setTabModules(Object tabModules) {
        this.tabModules = tabModules;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabParentName() {
        return tabParentName;
    }

    public void setTabParentName(String tabParentName) {
        this.tabParentName = tabParentName;
    }

    public String getTabParent() {
        return tabParent;
    }

    public void setTabParent(String tabParent) {
        this.tabParent = tabParent;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComcode() {
        return comcode;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public String getExclusion() {
        return exclusion;
    }

    public void setExclusion(String exclusion) {
        this.exclusion = exclusion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGeneralColor() {
        return generalColor;
    }

    public void setGeneralColor(String generalColor) {
        this.generalColor = generalColor;
    }

    public String getChooseedColor() {
        return chooseedColor;
    }

    public void setChooseedColor(String chooseedColor) {
        this.chooseedColor = chooseedColor;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getTabParentId() {
        return tabParentId;
    }

    public void setTabParentId(String tabParentId) {
        this.tabParentId = tabParentId;
    }

    public String getLabeled() {
        return labeled;
    }

    public void setLabeled(String labeled) {
        this.labeled = labeled;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTabGroupFlag() {
        return tabGroupFlag;
    }

    public void setTabGroupFlag(String tabGroupFlag) {
        this.tabGroupFlag = tabGroupFlag;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Returns the stored reference, and any element read from it needs a cast.
     */
    public List<?> getTabsDetails() {
        return tabsDetails;
    }

    public void setTabsDetails(List<?> tabsDetails) {
        this.tabsDetails = tabsDetails;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing tabs through it
     * changes this model.
     */
    public List<SCPatInfoTabChildModel> getChildTabs() {
        return childTabs;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear here too.
     */
    public void setChildTabs(List<SCPatInfoTabChildModel> childTabs) {
        this.childTabs = childTabs;
    }
}
