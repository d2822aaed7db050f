/*
 * Holds one memo entry as committer, time and content strings. Each setter stores its argument
 * unchanged, and the time is never parsed, so its format is whatever the producer supplies.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 任务处理备注
 */
public class SCOperatorMemoModel extends SCBaseModel {

    private String committer;
    private String time;
    private String content;

    public String getCommitter() {
        return committer;
    }

    public void setCommitter(String committer) {
        this.committer = committer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
