/*
 * Holds one message-center entry as plain private fields. Each getter returns its field unchanged
 * and each setter stores its argument without parsing or checks.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 消息中心的消息
 */
public class SCMessageModel extends SCBaseModel {

    private String messageId;
    /**
     * Spelled personid with a lowercase i here, while SCPressureControlModel uses personId, so
     * code that matches properties by name must use each class's own spelling.
     */
    private String personid;
    private String comcode;
    private String subType;
    private String title;
    private String messageContent;
    private String finishTime;
    private String url;
    /**
     * A nullable Integer that stays null until set, so comparing it with an int unboxes it and
     * throws NullPointerException when unset.
     */
    private Integer readStatus;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getComcode() {
        return comcode;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }
}
