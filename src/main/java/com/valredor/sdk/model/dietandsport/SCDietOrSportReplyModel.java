/*
 * Carries one field, the post count, kept as a string with a plain getter and setter.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 评论结果
 */
public class SCDietOrSportReplyModel extends SCBaseModel {

    private String postNum;

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }
}
