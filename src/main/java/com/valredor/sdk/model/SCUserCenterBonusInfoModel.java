/*
 * Holds one bonus order: code, pay time, goods count, customer name and mobile, settlement amount,
 * and its goods lines as SCUserBonusListItemModel entries. Counts and amounts are Strings, and
 * nothing here ties goodsCount to the size of goods, so a caller must not assume they match.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 奖金订单
 */
public class SCUserCenterBonusInfoModel extends SCBaseModel {

    private String orderCode;
    private String payTime;
    private String goodsCount;
    /**
     * customer_name and customer_mobile keep underscores while the other fields are camel case;
     * name-based mapping needs these exact spellings.
     */
    private String customer_name;
    private String customer_mobile;
    private String orderSettAmount;
    private List<SCUserBonusListItemModel> goods;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getOrderSettAmount() {
        return orderSettAmount;
    }

    public void setOrderSettAmount(String orderSettAmount) {
        this.orderSettAmount = orderSettAmount;
    }

    /**
     * Null until set; loop over it only after a null check.
     */
    public List<SCUserBonusListItemModel> getGoods() {
        return goods;
    }

    public void setGoods(List<SCUserBonusListItemModel> goods) {
        this.goods = goods;
    }
}
