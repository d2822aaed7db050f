/*
 * Feedback request body holding a user id, a message and a user type, filled through setters only.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 意见反馈请求体
 */
public class SCFeedBackModel extends SCBaseModel {

    private String userId;
    private String message;
    /**
     * Because it is an int, a body built without calling setUserType carries 0.
     */
    private int userType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
