/*
 * Carries one line of a purchase record: the purchase and detail keys, the user-drug and drug
 * keys, the drug's approval number and names, quantity and unit, creation and update times, and a
 * linked SCDrugModel. Fields are filled either by the 12-argument constructor or one setter at a
 * time, and each getter returns its field as stored.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCUserPurchaseDetailModel extends SCBaseModel {

    /**
     * Boxed Long that is null after the no-argument constructor, so unboxing it needs a null
     * check.
     */
    private Long id;

    private String purchaseDetailId;        //购买详情Id
    private String purchaseId;              //购买Id
    private String userDrugId;              //患者药品中间表Id
    private String drugId;                  //药品id

    private String license;                 //批准文号
    private String drugName;                //通用名称
    private String productName;             //产品名称
    /**
     * Quantity is a String, so a value like "2" must be parsed before it is used in sums; no
     * format is enforced here.
     */
    private String purchaseVolume;          //购买数量
    private String purchaseUnit;            //单位
    /**
     * Both times are kept as unparsed Strings, so ordering or comparing them depends on their text
     * format.
     */
    private String createTime;              //创建时间
    private String stampTime;               //更新时间

    /**
     * Not a constructor parameter, so it stays null until setDrugModel is called, even when every
     * other field came through the 12-argument constructor.
     */
    private SCDrugModel drugModel;          //药品映射

    public SCUserPurchaseDetailModel() {
    }

    public SCUserPurchaseDetailModel(Long id) {
        this.id = id;
    }

    /**
     * Assigns the 12 values in parameter order. All of them except id are Strings, so swapped
     * arguments compile silently, and callers must match this order exactly.
     */
    public SCUserPurchaseDetailModel(Long id, String purchaseDetailId, String purchaseId, String userDrugId, String drugId, String license, String drugName, String productName,
                                     String purchaseVolume, String purchaseUnit, String createTime, String stampTime) {
        this.id = id;
        this.purchaseDetailId = purchaseDetailId;
        this.purchaseId = purchaseId;
        this.userDrugId = userDrugId;
        this.drugId = drugId;

        this.license = license;
        this.drugName = drugName;
        this.productName = productName;
        this.purchaseVolume = purchaseVolume;
        this.purchaseUnit = purchaseUnit;

        this.createTime = createTime;
        this.stampTime = stampTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPurchaseDetailId() {
        return purchaseDetailId;
    }

    public void setPurchaseDetailId(String purchaseDetailId) {
        this.purchaseDetailId = purchaseDetailId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getUserDrugId() {
        return userDrugId;
    }

    public void setUserDrugId(String userDrugId) {
        this.userDrugId = userDrugId;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPurchaseVolume() {
        return purchaseVolume;
    }

    public void setPurchaseVolume(String purchaseVolume) {
        this.purchaseVolume = purchaseVolume;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStampTime() {
        return stampTime;
    }

    public void setStampTime(String stampTime) {
        this.stampTime = stampTime;
    }

    public SCDrugModel getDrugModel() {
        return drugModel;
    }

    /**
     * Stores the given SCDrugModel by reference, so later changes to that object show through
     * getDrugModel.
     */
    public void setDrugModel(SCDrugModel drugModel) {
        this.drugModel = drugModel;
    }
}
