package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 步数历史（按月）
 */
public class SCStepHistoryListModel extends SCBaseModel {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
