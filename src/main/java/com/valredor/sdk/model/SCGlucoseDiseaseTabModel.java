/*
 * A glucose disease type tag with a name and a status String, both readable and writable, with no
 * check on which status values are allowed.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 糖尿病类型标签
 */
public class SCGlucoseDiseaseTabModel extends SCBaseModel {

    private String status;
    private String tabName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
