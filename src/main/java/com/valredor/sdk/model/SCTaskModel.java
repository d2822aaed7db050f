/*
 * Holds one task: ids for the task, its operator, its user and linked records, with name, type,
 * origin, status, priority, dates, description and a URL. Every field is a String except isFinish,
 * an Integer, so finish state and status are two separate values that callers read independently.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 任务
 */
public class SCTaskModel extends SCBaseModel {

    private String taskId;
    private String name;
    private String type;
    private String originType;
    /**
     * status is text and is not derived from isFinish; setting one leaves the other unchanged.
     */
    private String status;
    /**
     * An Integer wrapper, so it may be null; a test such as task.getIsFinish() == 1 unboxes and
     * throws NullPointerException when the field is unset, while
     * Integer.valueOf(1).equals(task.getIsFinish()) does not.
     */
    private Integer isFinish;
    private String operatorId;
    private String operatorMemo;
    private String userId;
    private String userName;
    private String account;
    private String createTime;
    /**
     * taskDeadline and createTime are raw strings; comparing them as strings orders them correctly
     * only if both use the same fixed-width layout.
     */
    private String taskDeadline;
    private String taskDescription;
    /**
     * priority is text, so sorting by it is lexical: "10" sorts before "9" unless the caller
     * parses it.
     */
    private String priority;
    /**
     * Stored as given; no check is made that it is a well-formed URL.
     */
    private String url;
    private String applyId;
    private String fileRequestId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the boxed value as stored; no default of 0 is applied.
     */
    public Integer getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(Integer isFinish) {
        this.isFinish = isFinish;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorMemo() {
        return operatorMemo;
    }

    public void setOperatorMemo(String operatorMemo) {
        this.operatorMemo = operatorMemo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTaskDeadline() {
        return taskDeadline;
    }

    public void setTaskDeadline(String taskDeadline) {
        this.taskDeadline = taskDeadline;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getFileRequestId() {
        return fileRequestId;
    }

    public void setFileRequestId(String fileRequestId) {
        this.fileRequestId = fileRequestId;
    }
}
