/*
 * Holds one person entry with an id, name, phone, add time and isSignName, all as Strings with no
 * parsing or validation; each field stays null until its setter is called.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 统计管家：患者条目
 */
public class UserItem extends SCBaseModel {

    private String userId;
    private String name;
    private String phone;
    /**
     * Time is kept as raw text with no format enforced, so sorting or comparing entries by it
     * needs parsing by the caller.
     */
    private String addStudioTime;
    private String isSignName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddStudioTime() {
        return addStudioTime;
    }

    public void setAddStudioTime(String addStudioTime) {
        this.addStudioTime = addStudioTime;
    }

    public String getIsSignName() {
        return isSignName;
    }

    public void setIsSignName(String isSignName) {
        this.isSignName = isSignName;
    }
}
