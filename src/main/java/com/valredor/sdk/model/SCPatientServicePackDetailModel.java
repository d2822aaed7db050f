/*
 * Mutable bean describing one service pack. It holds product code, sale address, cycle, price,
 * status, picture and page links, institution code and name, doctor and assistant ids with names,
 * a buying user id, an extra text slot, a basic-pack flag and a list of
 * SCPatientServiceProductModel entries. Every value except that list is a String and is stored and
 * returned without parsing or checks. It does not extend SCBaseModel.
 */
package com.valredor.sdk.model;

import java.util.List;

public class SCPatientServicePackDetailModel {
    private String mallProductCode;  //商品编码
    private String buyUrl;  //售卖地址
    /**
     * Cycle, price and status are kept as raw strings; any numeric or enumerated meaning has to be
     * parsed by the caller.
     */
    private String servicePackCycle;
    private String servicePackId;
    private String servicePackPicture;
    /**
     * A String, so arithmetic needs parsing first; as text, "100" sorts before "20".
     */
    private String servicePackPrice;
    private String servicePackStatus;
    private String servicePackUrl;
    private String servicePackName;
    private String comCode;
    private String comCodeName;
    private String doctorId;
    /**
     * Each id field is paired with a separate name field, and nothing here keeps an id and its
     * name in step.
     */
    private String doctorIdName;
    private String assistantId;
    private String assistantIdName;
    private String ext1;
    private String userId; //购买用户id
    /**
     * A String rather than a boolean, so a test must compare its text. Its getter
     * getIsBasisPakFlag yields a bean property named isBasisPakFlag.
     */
    private String isBasisPakFlag;
    /**
     * The only typed collection in this class. It is null until setServiceProductInfo runs, since
     * no constructor sets it.
     */
    private List<SCPatientServiceProductModel> serviceProductInfo;

    /**
     * The accessor order differs from the field order, which has no effect on behaviour.
     */
    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getMallProductCode() {
        return mallProductCode;
    }

    public void setMallProductCode(String mallProductCode) {
        this.mallProductCode = mallProductCode;
    }

    public String getServicePackCycle() {
        return servicePackCycle;
    }

    public void setServicePackCycle(String servicePackCycle) {
        this.servicePackCycle = servicePackCycle;
    }

    public String getServicePackId() {
        return servicePackId;
    }

    public void setServicePackId(String servicePackId) {
        this.servicePackId = servicePackId;
    }

    public String getServicePackPicture() {
        return servicePackPicture;
    }

    public void setServicePackPicture(String servicePackPicture) {
        this.servicePackPicture = servicePackPicture;
    }

    public String getServicePackPrice() {
        return servicePackPrice;
    }

    public void setServicePackPrice(String servicePackPrice) {
        this.servicePackPrice = servicePackPrice;
    }

    public String getServicePackStatus() {
        return servicePackStatus;
    }

    public void setServicePackStatus(String servicePackStatus) {
        this.servicePackStatus = servicePackStatus;
    }

    public String getServicePackUrl() {
        return servicePackUrl;
    }

    public void setServicePackUrl(String servicePackUrl) {
        this.servicePackUrl = servicePackUrl;
    }

    public String getServicePackName() {
        return servicePackName;
    }

    public void setServicePackName(String servicePackName) {
        this.servicePackName = servicePackName;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComCodeName() {
        return comCodeName;
    }

    public void setComCodeName(String comCodeName) {
        this.comCodeName = comCodeName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorIdName() {
        return doctorIdName;
    }

    public void setDoctorIdName(String doctorIdName) {
        this.doctorIdName = doctorIdName;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistantIdName() {
        return assistantIdName;
    }

    public void setAssistantIdName(String assistantIdName) {
        this.assistantIdName = assistantIdName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    /**
     * Stores the buyer's id string as given, with no check against the doctorId or assistantId
     * fields.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsBasisPakFlag() {
        return isBasisPakFlag;
    }

    public void setIsBasisPakFlag(String isBasisPakFlag) {
        this.isBasisPakFlag = isBasisPakFlag;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this pack's products.
     */
    public List<SCPatientServiceProductModel> getServiceProductInfo() {
        return serviceProductInfo;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setServiceProductInfo(List<SCPatientServiceProductModel> serviceProductInfo) {
        this.serviceProductInfo = serviceProductInfo;
    }


}
