/*
 * Holds a staff member's id, name and mobile; only the id has a setter, so name and mobile are
 * read-only to other code and get values only through reflective filling such as deserialization.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 医护人员信息（任务分派、审核医生）
 */
public class SCStaffInfoModel extends SCBaseModel {

    private String personId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    private String personName;
    private String mobile;

    public String getPersonName() {
        return personName;
    }

    public String getMobile() {
        return mobile;
    }
}
