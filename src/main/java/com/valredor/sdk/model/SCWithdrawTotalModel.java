/*
 * Summarizes a user's withdrawals: three flags for whether identity, password and withdrawal
 * information exist, a total amount, and the list of SCWithdrawTotalItemModel records. Each part
 * is reached through a plain getter and setter.
 */
package com.valredor.sdk.model;

import java.util.List;

/**
 * 全部提现记录模型
 */
public class SCWithdrawTotalModel {

    /**
     * The flags are the Strings "1" and "0", so checks compare text, and an unset flag is null
     * rather than "0".
     */
    private String isIdentify;               //1.有身份信息  0.没有身份信息
    private String isPwd;                    //1.有密码  0.没有密码
    private String isWithdraw;               //1.有提现信息  0.没有提现信息
    private String totalAmount;              //总金额
    /**
     * Null until setWithList is called; the list is stored and returned by reference and never
     * copied.
     */
    private List<SCWithdrawTotalItemModel> withList;   //提现记录

    public String getIsIdentify() {
        return isIdentify;
    }

    public void setIsIdentify(String isIdentify) {
        this.isIdentify = isIdentify;
    }

    public String getIsPwd() {
        return isPwd;
    }

    public void setIsPwd(String isPwd) {
        this.isPwd = isPwd;
    }

    public String getIsWithdraw() {
        return isWithdraw;
    }

    public void setIsWithdraw(String isWithdraw) {
        this.isWithdraw = isWithdraw;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<SCWithdrawTotalItemModel> getWithList() {
        return withList;
    }

    public void setWithList(List<SCWithdrawTotalItemModel> withList) {
        this.withList = withList;
    }
}
