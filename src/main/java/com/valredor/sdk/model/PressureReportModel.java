/*
 * Read-only list entry for a blood-pressure report. It exposes the report id, owning user id, name
 * and creation time as strings, through getters only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血压报告（列表项，打开报告网页用）
 */
public class PressureReportModel extends SCBaseModel {

    private String id;
    private String userId;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    /** 报告名称 */
    private String reportName;
    /** 生成时间 */
    private String createTime;

    public String getReportName() {
        return reportName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
