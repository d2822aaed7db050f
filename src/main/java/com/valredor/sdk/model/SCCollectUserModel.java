/*
 * Request body naming a userId and a personId for collecting or uncollecting a patient; only
 * userId can be read back through a getter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 收藏/取消收藏患者请求体
 */
public class SCCollectUserModel extends SCBaseModel {

    private String userId;
    private String personId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
