/*
 * Holds three address strings for the mall, protocol and terms pages. The setters store values as
 * given and never check that they are well-formed URLs; unset values read as null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 平台配置（商城、协议、条款地址）
 */
public class SCPlatformModel extends SCBaseModel {

    private String mallUrl;
    private String protocolUrl;
    private String termsUrl;

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }
}
