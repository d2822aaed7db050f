/*
 * Request body for a new re-examination plan. It holds person and user ids, a type, a cycle with
 * its cycle type, and the list of SCAddReExamineItemModel checks.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 新增复查计划请求体
 */
public class SCAddReExamineModel extends SCBaseModel {

    private String personId;
    private String userId;
    private String type;
    private String cycle;
    private String cycleType;
    private List<SCAddReExamineItemModel> details;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    /**
     * Keeps the given list reference; a null or empty list is stored as is.
     */
    public void setDetails(List<SCAddReExamineItemModel> details) {
        this.details = details;
    }
}
