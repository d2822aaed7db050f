/*
 * Holds one withdrawal detail row: the staff key, the detail key, the account holder's name, card
 * number, bank name, amount and month. It is a plain bean with getters and setters and, unlike
 * SCWithdrawTotalItemModel, does not extend SCBaseModel.
 */
package com.valredor.sdk.model;

/**
 * 提现明细
 */
public class SCWithdrawDetailModel {
    private String staffId;
    /**
     * An int that defaults to 0 when unset. SCWithdrawTotalItemModel stores the same key as a
     * String, so moving it between the two needs Integer.parseInt or String.valueOf.
     */
    private int staffWithdrawDetailsId;     //提现明细Id
    private String realname;            //真实姓名
    private String cardNumber;          //银行卡卡号
    private String bankName;            //开户行名称
    private String ficoAmount;      //金额
    private String months;          //月份

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFicoAmount() {
        return ficoAmount;
    }

    public void setFicoAmount(String ficoAmount) {
        this.ficoAmount = ficoAmount;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public int getStaffWithdrawDetailsId() {
        return staffWithdrawDetailsId;
    }

    public void setStaffWithdrawDetailsId(int staffWithdrawDetailsId) {
        this.staffWithdrawDetailsId = staffWithdrawDetailsId;
    }
}
