/*
 * Request body for editing a patient's tags: an object id and the tab ids, both set-only, with all
 * tab ids passed as one String.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 修改患者标签请求体
 */
public class SCEditPatientTabsModel extends SCBaseModel {

    private String objectId;
    private String tabIds;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTabIds(String tabIds) {
        this.tabIds = tabIds;
    }
}
