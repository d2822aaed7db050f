/*
 * Carries one field, the praise count, kept as a string with a plain getter and setter.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 点赞结果
 */
public class SCDietOrSportLikeModel extends SCBaseModel {

    private String praiseNumber;

    public String getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(String praiseNumber) {
        this.praiseNumber = praiseNumber;
    }
}
