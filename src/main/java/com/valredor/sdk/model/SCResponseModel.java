/*
 * Wraps a server reply as a status string, a message and a payload of caller-chosen type T, such
 * as SCResponseModel<SCStaffModel>; the class only stores the three values and checks none of
 * them.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 服务器返回的外层：syb_status（"0" 成功，"1" 登录失效，其他为错误码）、syb_message、syb_data
 */
public class SCResponseModel<T> extends SCBaseModel {

    private static final long serialVersionUID = 1L;

    private String syb_status;
    private String syb_message;
    private T syb_data;

    /**
     * Leaves status, message and data null; compare the status with "0".equals(getSyb_status()) so
     * a null status reads as not successful instead of throwing.
     */
    public SCResponseModel() {
    }

    public SCResponseModel(String syb_status, String syb_message, T syb_data) {
        this.syb_status = syb_status;
        this.syb_message = syb_message;
        this.syb_data = syb_data;
    }

    public String getSyb_status() {
        return syb_status;
    }

    public void setSyb_status(String syb_status) {
        this.syb_status = syb_status;
    }

    public String getSyb_message() {
        return syb_message;
    }

    public void setSyb_message(String syb_message) {
        this.syb_message = syb_message;
    }

    public T getSyb_data() {
        return syb_data;
    }

    public void setSyb_data(T syb_data) {
        this.syb_data = syb_data;
    }
}
