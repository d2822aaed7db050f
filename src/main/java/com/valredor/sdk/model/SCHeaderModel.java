/*
 * Four String header values that are built either empty or all at once through the full
 * constructor, then changed one at a time through setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 请求头：登录后每个请求都带上的头信息（字段名即请求头名，见 ValredorAPIImpl.setHeader）
 * Entity mapped to table "SCHEADER_MODEL".
 */
public class SCHeaderModel extends SCBaseModel {

    private String syb_appId;
    private String syb_appKey;
    private String syb_operatorCode;
    private String syb_token;

    public SCHeaderModel() {
    }

    /**
     * Arguments go in the order app id, app key, operator code, token. All four are Strings, so
     * passing them in another order compiles and stores each value in the wrong field.
     */
    public SCHeaderModel(String syb_appId, String syb_appKey, String syb_operatorCode, String syb_token) {
        this.syb_appId = syb_appId;
        this.syb_appKey = syb_appKey;
        this.syb_operatorCode = syb_operatorCode;
        this.syb_token = syb_token;
    }

    public String getSyb_appId() {
        return syb_appId;
    }

    public void setSyb_appId(String syb_appId) {
        this.syb_appId = syb_appId;
    }

    public String getSyb_appKey() {
        return syb_appKey;
    }

    public void setSyb_appKey(String syb_appKey) {
        this.syb_appKey = syb_appKey;
    }

    public String getSyb_operatorCode() {
        return syb_operatorCode;
    }

    public void setSyb_operatorCode(String syb_operatorCode) {
        this.syb_operatorCode = syb_operatorCode;
    }

    public String getSyb_token() {
        return syb_token;
    }

    /**
     * setSyb_token changes only the token, so the app id, key and operator code keep whatever
     * values they already had.
     */
    public void setSyb_token(String syb_token) {
        this.syb_token = syb_token;
    }

}
