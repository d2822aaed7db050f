/*
 * Holds one purchased pack as six strings: an order id, a pack id, the pack's name and picture,
 * comcodeName and an end time. Each field is read and written through a plain getter and setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者已购服务包
 */
public class SCPatientServicePackModel extends SCBaseModel {

    /**
     * orderId and servicePackId are separate fields, so the same pack id can appear on several
     * instances with different order ids; this class does no de-duplication.
     */
    private String orderId;
    private String servicePackId;
    private String servicePackName;
    private String servicePackPicture;
    private String comcodeName;
    /**
     * A raw string, so comparing it with the current time needs parsing by the caller; null means
     * it was never set.
     */
    private String endTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServicePackId() {
        return servicePackId;
    }

    public void setServicePackId(String servicePackId) {
        this.servicePackId = servicePackId;
    }

    public String getServicePackName() {
        return servicePackName;
    }

    public void setServicePackName(String servicePackName) {
        this.servicePackName = servicePackName;
    }

    public String getServicePackPicture() {
        return servicePackPicture;
    }

    public void setServicePackPicture(String servicePackPicture) {
        this.servicePackPicture = servicePackPicture;
    }

    public String getComcodeName() {
        return comcodeName;
    }

    public void setComcodeName(String comcodeName) {
        this.comcodeName = comcodeName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
