/*
 * Exposes a tag id and a tag name through getters only; both private fields have no setter and
 * start as null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者标签
 */
public class SCMemberTabModel extends SCBaseModel {

    private String tabId;
    private String tabName;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
