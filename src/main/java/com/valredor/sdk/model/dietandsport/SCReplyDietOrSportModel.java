/*
 * Three string fields, tid, uid and content, each with a plain getter and setter; content is
 * stored exactly as given, with no length check, trimming or escaping.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 评论话题
 */
public class SCReplyDietOrSportModel extends SCBaseModel {

    private String tid;
    private String uid;
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
