/*
 * Wraps a single new-user count as a String. Because the only constructor takes that count, Java
 * supplies no no-argument constructor, so every instance is built with a value, though that value
 * may still be null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 统计管家
 */

public class StatisticsNewUser extends SCBaseModel {

    private String newStudioUserCount;

    public StatisticsNewUser(String newStudioUserCount) {
        this.newStudioUserCount = newStudioUserCount;
    }

    public String getNewStudioUserCount() {
        return newStudioUserCount;
    }

    public void setNewStudioUserCount(String newStudioUserCount) {
        this.newStudioUserCount = newStudioUserCount;
    }
}
