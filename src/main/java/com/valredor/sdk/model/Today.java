/*
 * Holds a daily summary of two totals kept as Strings and a list of UserItem entries; the totals
 * are never computed from, or checked against, the size of that list.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 统计管家：今日新增
 */
public class Today extends SCBaseModel {

    private String newUser;
    private String newSignUser;
    private List<UserItem> user;

    public String getNewUser() {
        return newUser;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }

    public String getNewSignUser() {
        return newSignUser;
    }

    public void setNewSignUser(String newSignUser) {
        this.newSignUser = newSignUser;
    }

    public List<UserItem> getUser() {
        return user;
    }

    public void setUser(List<UserItem> user) {
        this.user = user;
    }
}
