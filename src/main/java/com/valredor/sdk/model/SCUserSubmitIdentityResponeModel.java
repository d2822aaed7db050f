/*
 * Holds the response of the identity-submission call: a staff key, real name, ID number and two ID
 * images, bank card and branch details, the transaction password, an authorization code with its
 * expiry, a bank status and a mobile value. It declares no constructor, so instances come from the
 * implicit no-argument one and are filled through setters. Each getter returns its field
 * unchanged.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 提交身份信息接口-response
 */
public class SCUserSubmitIdentityResponeModel extends SCBaseModel {
    private String staffId;
    private String realname;            //真实姓名
    private String identifyNumber;      //身份证号
    private String identifyImage1;      //身份证正面
    private String identifyImage2;      //身份证反面
    private String cardNumber;          //银行卡卡号
    private String bankName;            //开户行名称
    private String bankLocation;        //开户地
    private String bankSubbranch;       //开户支行
    private String transPwd;            //交易密码
    private String authenticationCode;  //授权码
    /**
     * Typed as Object, so callers must check the runtime type with instanceof before casting; the
     * getter returns whatever was set, or null.
     */
    private Object authenticationCodeTime; //授权码有效期时间
    /**
     * A primitive int that defaults to 0. A response that never sets it therefore reads the same
     * as an explicit 0, which the field comment maps to not passed.
     */
    private int bankStatus;             //1.通过  0.不通过
    /**
     * Also typed as Object rather than String, so reading a number out of it requires a type check
     * and a cast.
     */
    private Object mobile;              //电话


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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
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

    public String getTransPwd() {
        return transPwd;
    }

    public void setTransPwd(String transPwd) {
        this.transPwd = transPwd;
    }

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(String authenticationCode) {
        this.authenticationCode = authenticationCode;
    }

    public Object getAuthenticationCodeTime() {
        return authenticationCodeTime;
    }

    public void setAuthenticationCodeTime(Object authenticationCodeTime) {
        this.authenticationCodeTime = authenticationCodeTime;
    }

    public int getBankStatus() {
        return bankStatus;
    }

    /**
     * Accepts any int; nothing here restricts it to the 1 and 0 values that the field comment
     * lists.
     */
    public void setBankStatus(int bankStatus) {
        this.bankStatus = bankStatus;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }
}
