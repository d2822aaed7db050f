/*
 * One follow-up form row: the form name, date, organisation name and the form's URL, all read-only
 * Strings that stay null until filled.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 随访表单列表项
 */
public class SCFollowUpListModel extends SCBaseModel {

    private String formName;
    private String formDate;
    private String comcodeName;
    private String url;

    public String getFormName() {
        return formName;
    }

    public String getFormDate() {
        return formDate;
    }

    public String getComcodeName() {
        return comcodeName;
    }

    public String getUrl() {
        return url;
    }
}
