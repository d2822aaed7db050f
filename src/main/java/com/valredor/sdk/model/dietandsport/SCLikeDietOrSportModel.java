/*
 * Three string fields, tid, uid and likeAction, with plain getters and setters; nothing here
 * checks or restricts the values, so likeAction accepts any string, including null.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 点赞/取消点赞
 */
public class SCLikeDietOrSportModel extends SCBaseModel {

    private String tid;
    private String uid;
    private String likeAction;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLikeAction() {
        return likeAction;
    }

    public void setLikeAction(String likeAction) {
        this.likeAction = likeAction;
    }
}
