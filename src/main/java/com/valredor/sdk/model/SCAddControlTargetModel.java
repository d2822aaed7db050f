/*
 * Write-only request body for adding a control target. Setters fill the user, creator, comCode,
 * start date, suggestion and target item list; the class has no getters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 新增控制目标请求体
 */
public class SCAddControlTargetModel extends SCBaseModel {

    private String userId;
    private String creator;
    private String comCode;
    private String startDate;
    private String suggest;
    /**
     * Holds the caller's list reference, so later changes to that list show up in this body.
     */
    private List<SCControlTemplateModel> targetItem;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setTargetItem(List<SCControlTemplateModel> targetItem) {
        this.targetItem = targetItem;
    }
}
