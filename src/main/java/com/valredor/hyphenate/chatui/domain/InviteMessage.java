/*
 * Plain holder for one friend or group invitation record: id, sender and receiver accounts, time,
 * reason, group id and name, and a status. The status is written to storage as its enum ordinal
 * (see NewFriendsMsgActivity.accept), so the order of the InviteMesageStatus constants is part of
 * the stored format.
 */
package com.valredor.hyphenate.chatui.domain;

/**
 * 好友/群组邀请消息（按环信 demo 的 InviteMessage）
 */
public class InviteMessage {
    /**
     * Row id, used as the key when the stored record is updated.
     */
    private int id;
    /** 发出邀请的环信账号 */
    private String from;
    /** 收到邀请的环信账号 */
    private String to;
    /**
     * Time of the invitation as a long; this class does not fix its unit.
     */
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Values are stored by ordinal, so new constants belong at the end. Reordering them would
     * change how existing rows read back.
     */
    public enum InviteMesageStatus {
        /** 被邀请 */
        BEINVITEED,
        /** 被拒绝 */
        BEREFUSED,
        /** 对方同意 */
        BEAGREED,
        /** 对方申请 */
        BEAPPLYED,
        /** 我同意了对方的请求 */
        AGREED,
        /** 我拒绝了对方的请求 */
        REFUSED
    }
}
