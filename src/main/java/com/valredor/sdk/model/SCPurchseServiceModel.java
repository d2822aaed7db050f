/*
 * Holds one purchased service: a product name, comCName, a picture, a purchase time, a service
 * unit, total and used counts, and doctorAssistant. Each field has a plain getter and setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者已购买的服务
 */
public class SCPurchseServiceModel extends SCBaseModel {

    private String productName;
    private String comCName;
    private String serviceProductPicture;
    private String purchaseTime;
    /**
     * Stored as a plain string with no check on its value.
     */
    private String serviceUnit;
    /**
     * totalTime and usedTime are nullable Integers that are set independently. Nothing here keeps
     * usedTime at or below totalTime, and unboxing either one while unset throws
     * NullPointerException.
     */
    private Integer totalTime;
    private Integer usedTime;
    private String doctorAssistant;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getComCName() {
        return comCName;
    }

    public void setComCName(String comCName) {
        this.comCName = comCName;
    }

    public String getServiceProductPicture() {
        return serviceProductPicture;
    }

    public void setServiceProductPicture(String serviceProductPicture) {
        this.serviceProductPicture = serviceProductPicture;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getServiceUnit() {
        return serviceUnit;
    }

    public void setServiceUnit(String serviceUnit) {
        this.serviceUnit = serviceUnit;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Integer usedTime) {
        this.usedTime = usedTime;
    }

    public String getDoctorAssistant() {
        return doctorAssistant;
    }

    public void setDoctorAssistant(String doctorAssistant) {
        this.doctorAssistant = doctorAssistant;
    }
}
