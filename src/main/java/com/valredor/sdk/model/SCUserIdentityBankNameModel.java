/*
 * Holds one bank name as its only field, as text.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 银行名称
 */
public class SCUserIdentityBankNameModel extends SCBaseModel {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
