/*
 * Represents one entry of the withdrawal list held by SCWithdrawTotalModel: amount, record id,
 * info text, withdrawn status, month and the staff withdrawal key. All six are Strings with plain
 * getters and setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 全部提现信息（list中元素）
 */
public class SCWithdrawTotalItemModel extends SCBaseModel {

    private String ficoAmount;          //金额
    private String ficoId;              //Id
    private String ficoInfo;            //信息
    /**
     * Status is the text "0" or "1", so compare it with "1".equals(getFicoStatus()) rather than
     * parsing it; null means it was never set.
     */
    private String ficoStatus;          //是否提现（0：未提现、1.已提现）
    private String months;              //月份
    /**
     * Stored as a String here but as an int in SCWithdrawDetailModel.
     */
    private String staffWithdrawDetailsId;   //员工提现Id


    public String getFicoAmount() {
        return ficoAmount;
    }

    public void setFicoAmount(String ficoAmount) {
        this.ficoAmount = ficoAmount;
    }

    public String getFicoId() {
        return ficoId;
    }

    public void setFicoId(String ficoId) {
        this.ficoId = ficoId;
    }

    public String getFicoInfo() {
        return ficoInfo;
    }

    public void setFicoInfo(String ficoInfo) {
        this.ficoInfo = ficoInfo;
    }

    public String getFicoStatus() {
        return ficoStatus;
    }

    public void setFicoStatus(String ficoStatus) {
        this.ficoStatus = ficoStatus;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getStaffWithdrawDetailsId() {
        return staffWithdrawDetailsId;
    }

    public void setStaffWithdrawDetailsId(String staffWithdrawDetailsId) {
        this.staffWithdrawDetailsId = staffWithdrawDetailsId;
    }
}
