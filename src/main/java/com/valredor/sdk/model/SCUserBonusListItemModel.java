/*
 * Holds one goods line of a bonus order: its name and total price, with the price kept as text, so
 * sums over lines need parsing and a null check first.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 奖金订单中的商品
 */
public class SCUserBonusListItemModel extends SCBaseModel {

    private String goodsName;
    private String goodsTotalPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(String goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }
}
