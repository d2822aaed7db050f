/*
 * Holds one node of a tree of check items: a code, a name, an extra text value and a list of child
 * nodes of the same type, so a whole tree is reached from its root nodes by walking childModels
 * recursively.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 复查项目（树形）
 */
public class SCReExamineItemModel extends SCBaseModel {

    private String checkItemCode;
    private String checkItemName;
    private String additional;
    /**
     * Not set by default, so it is null until filled; a recursive walker must treat null and an
     * empty list alike as no children.
     */
    private List<SCReExamineItemModel> childModels;

    public String getCheckItemCode() {
        return checkItemCode;
    }

    public void setCheckItemCode(String checkItemCode) {
        this.checkItemCode = checkItemCode;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public List<SCReExamineItemModel> getChildModels() {
        return childModels;
    }

    public void setChildModels(List<SCReExamineItemModel> childModels) {
        this.childModels = childModels;
    }
}
