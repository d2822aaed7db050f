/*
 * Groups a studio id with three nested statistics objects, BasicStatistics, Today and UserByMonth.
 * Each is held by reference and exposed through a plain getter and setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 统计管家
 */

public class StatisticsModel extends SCBaseModel {

    private String studioId;
    /**
     * All three nested objects are null until their setters run, so callers reading getToday(),
     * for example, must check for null first.
     */
    private BasicStatistics basicStatistics;
    private Today today;
    private UserByMonth userByMonth;

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public BasicStatistics getBasicStatistics() {
        return basicStatistics;
    }

    public void setBasicStatistics(BasicStatistics basicStatistics) {
        this.basicStatistics = basicStatistics;
    }

    public Today getToday() {
        return today;
    }

    public void setToday(Today today) {
        this.today = today;
    }

    public UserByMonth getUserByMonth() {
        return userByMonth;
    }

    public void setUserByMonth(UserByMonth userByMonth) {
        this.userByMonth = userByMonth;
    }
}
