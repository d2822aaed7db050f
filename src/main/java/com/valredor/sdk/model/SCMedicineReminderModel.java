/*
 * Holds one reminder entry as plain private fields. Each getter returns its field unchanged and
 * each setter stores its argument without checks; the id is the only field with a getter but no
 * setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 用药提醒
 */
public class SCMedicineReminderModel extends SCBaseModel {


    /**
     * With no setter, only code in this class or reflection can assign this private field, so a
     * new instance reports null.
     */
    private String remindId;
    private String userId;
    /** 1 用药提醒，2 监测提醒 */
    private int remindFlag;
    /** 提醒内容：药品名称或监测项目 */
    private String content;
    /** 提醒时间 HH:mm */
    private String remindTime;

    public String getRemindId() {
        return remindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 on a fresh instance, because a primitive int defaults to 0, and 0 is neither of
     * the two flag values listed above.
     */
    public int getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(int remindFlag) {
        this.remindFlag = remindFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
