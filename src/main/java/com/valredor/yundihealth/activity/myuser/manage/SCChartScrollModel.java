/*
 * A start and end time pair for one page of a scrolling chart, stored as strings with plain
 * getters and setters. No format or ordering of the two is enforced here.
 */
package com.valredor.yundihealth.activity.myuser.manage;

/**
 * 图表翻页时一页（左、中、右）所表示的时间段
 */
public class SCChartScrollModel {

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
