/*
 * Holds one month of step data: a date string, a total and a list of per-day StepDay entries each
 * with a date and a step count. Only date has a setter, so totalSteps, list and the StepDay values
 * are read-only to other code and get values only through reflective filling such as
 * deserialization.
 */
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

    /** 当月总步数 */
    private String totalSteps;
    /** 当月每天的步数 */
    private java.util.List<StepDay> list;

    public String getTotalSteps() {
        return totalSteps;
    }

    public java.util.List<StepDay> getList() {
        return list;
    }

    /** 一天的步数 */
    public static class StepDay extends SCBaseModel {
        private String date;
        private String steps;

        public String getDate() {
            return date;
        }

        public String getSteps() {
            return steps;
        }
    }
}
