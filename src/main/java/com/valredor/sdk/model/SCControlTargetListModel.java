/*
 * One row of a control target list: an id, start and end dates, a usage state, two names and a
 * summary, all Strings exposed through getters only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 控制目标列表项
 */
public class SCControlTargetListModel extends SCBaseModel {

    private String controlId;
    /**
     * No parsing happens here; startDate and endDate are returned exactly as stored, so any date
     * comparison must parse them first.
     */
    private String startDate;
    private String endDate;
    private String usingState;
    private String comCodeName;
    private String creatorName;
    private String summary;

    public String getControlId() {
        return controlId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUsingState() {
        return usingState;
    }

    public String getComCodeName() {
        return comCodeName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getSummary() {
        return summary;
    }
}
