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
}
