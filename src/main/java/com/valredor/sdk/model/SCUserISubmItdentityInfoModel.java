/*
 * Gathers the fields sent to submit identity verification: staff id, real name, ID number, two ID
 * image values, bank name, location and branch, card number, mobile, a code and a transaction
 * password. Every field is a String with a plain getter and setter, so nothing here checks format,
 * length or presence, and whoever fills the model decides what is valid.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 提交实名认证信息
 */
public class SCUserISubmItdentityInfoModel extends SCBaseModel {

    /**
     * staffId differs in name from personID in SCStaffModel, so name-based mapping treats the two
     * as different keys even when they hold the same value.
     */
    private String staffId;
    private String realname;
    private String identifyNumber;
    /**
     * identifyImage1 and identifyImage2 are two separate slots, not a list; filling only one
     * leaves the other null.
     */
    private String identifyImage1;
    private String identifyImage2;
    private String bankName;
    private String bankLocation;
    private String bankSubbranch;
    /**
     * cardNumber and identifyNumber stay text so leading zeros and any non-digit characters
     * survive.
     */
    private String cardNumber;
    private String mobile;
    /**
     * Stored as given; nothing here ties it to mobile or checks its length.
     */
    private String authenticationCode;
    private String transPwd;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdentifyNumber() {
        return identifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        this.identifyNumber = identifyNumber;
    }

    public String getIdentifyImage1() {
        return identifyImage1;
    }

    public void setIdentifyImage1(String identifyImage1) {
        this.identifyImage1 = identifyImage1;
    }

    public String getIdentifyImage2() {
        return identifyImage2;
    }

    public void setIdentifyImage2(String identifyImage2) {
        this.identifyImage2 = identifyImage2;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLocation() {
        return bankLocation;
    }

    public void setBankLocation(String bankLocation) {
        this.bankLocation = bankLocation;
    }

    public String getBankSubbranch() {
        return bankSubbranch;
    }

    public void setBankSubbranch(String bankSubbranch) {
        this.bankSubbranch = bankSubbranch;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(String authenticationCode) {
        this.authenticationCode = authenticationCode;
    }

    public String getTransPwd() {
        return transPwd;
    }

    public void setTransPwd(String transPwd) {
        this.transPwd = transPwd;
    }
}
