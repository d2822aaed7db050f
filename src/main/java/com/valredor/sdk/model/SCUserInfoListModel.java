/*
 * Holds one user's record for a user-search result as a mutable bean extending SCBaseModel:
 * identity and contact fields, the assigned service person, pressure and glucose values, a
 * purchase flag and a list of SCMemberTabModel entries. Every field is read and written through a
 * plain getter and setter with no checks or conversion. Only the 12-argument constructor fills
 * several fields at once, and any field a constructor skips stays null until its setter runs.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 添加用户信息-用户查找
 */
public class SCUserInfoListModel extends SCBaseModel {

    /**
     * Boxed Long, so it is null after the no-argument constructor, and callers that unbox it must
     * check for null first.
     */
    private Long id;

    /**
     * Profile fields are all kept as String, age included, so a value such as "65" must be parsed
     * before any arithmetic.
     */
    private String userId;
    private String name;
    private String nickName;
    private String gender;
    private String phone;
    private String attentionType;
    private String avatar;
    private String age;
    private String servicePersonId;
    private String servicePersonName;
    private String serviceComCode;
    private String remarkName;

    /**
     * These value fields are also Strings with no parsing or range check. No constructor sets any
     * of them, so a model built with the 12-argument constructor still returns null here until the
     * setters run.
     */
    private String pressureTime;
    private String pluse;
    private String pressureDia;
    private String pressureStatus;
    private String pressureSys;
    private String glucoseStatus;
    private String glucoseStatusName;
    private String glucoseTime;
    private String glucoseTimeFrame;
    private String glucoseValue;

    /**
     * Kept as a String flag rather than a boolean, so callers compare its text; it is null until
     * setHasBuy is called.
     */
    private String hasBuy;

    /**
     * Null until setTabList is called; no constructor creates a list, so check for null before
     * iterating.
     */
    private List<SCMemberTabModel> tabList;

    public SCUserInfoListModel() {
    }

    /**
     * Sets only id; every other field, the list included, stays null.
     */
    public SCUserInfoListModel(Long id) {
        this.id = id;
    }

    /**
     * Assigns the first 12 fields in parameter order; remarkName, the pressure and glucose fields,
     * hasBuy and tabList are not parameters and stay null. Every argument after id is a String, so
     * swapping two of them still compiles, and call sites must follow this exact order.
     */
    public SCUserInfoListModel(Long id, String userId, String name, String nickName, String gender, String phone, String attentionType, String avatar, String age,
                               String servicePersonId, String servicePersonName, String serviceComCode) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.nickName = nickName;
        this.gender = gender;
        this.phone = phone;
        this.attentionType = attentionType;
        this.avatar = avatar;
        this.age = age;
        this.servicePersonId = servicePersonId;
        this.servicePersonName = servicePersonName;
        this.serviceComCode = serviceComCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(String attentionType) {
        this.attentionType = attentionType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getServicePersonId() {
        return servicePersonId;
    }

    public void setServicePersonId(String servicePersonId) {
        this.servicePersonId = servicePersonId;
    }

    public String getServicePersonName() {
        return servicePersonName;
    }

    public void setServicePersonName(String servicePersonName) {
        this.servicePersonName = servicePersonName;
    }

    public String getServiceComCode() {
        return serviceComCode;
    }

    public void setServiceComCode(String serviceComCode) {
        this.serviceComCode = serviceComCode;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * Returns the stored list object itself, not a copy, so changes made through it show up in
     * this model.
     */
    public List<SCMemberTabModel> getTabList() {
        return tabList;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list are
     * seen through getTabList.
     */
    public void setTabList(List<SCMemberTabModel> tabList) {
        this.tabList = tabList;
    }

    public String getPressureTime() {
        return pressureTime;
    }

    public void setPressureTime(String pressureTime) {
        this.pressureTime = pressureTime;
    }

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public String getPressureDia() {
        return pressureDia;
    }

    public void setPressureDia(String pressureDia) {
        this.pressureDia = pressureDia;
    }

    public String getPressureStatus() {
        return pressureStatus;
    }

    public void setPressureStatus(String pressureStatus) {
        this.pressureStatus = pressureStatus;
    }

    public String getPressureSys() {
        return pressureSys;
    }

    public void setPressureSys(String pressureSys) {
        this.pressureSys = pressureSys;
    }

    public String getGlucoseStatus() {
        return glucoseStatus;
    }

    public void setGlucoseStatus(String glucoseStatus) {
        this.glucoseStatus = glucoseStatus;
    }

    public String getGlucoseStatusName() {
        return glucoseStatusName;
    }

    public void setGlucoseStatusName(String glucoseStatusName) {
        this.glucoseStatusName = glucoseStatusName;
    }

    public String getGlucoseTime() {
        return glucoseTime;
    }

    public void setGlucoseTime(String glucoseTime) {
        this.glucoseTime = glucoseTime;
    }

    public String getGlucoseTimeFrame() {
        return glucoseTimeFrame;
    }

    public void setGlucoseTimeFrame(String glucoseTimeFrame) {
        this.glucoseTimeFrame = glucoseTimeFrame;
    }

    public String getGlucoseValue() {
        return glucoseValue;
    }

    public void setGlucoseValue(String glucoseValue) {
        this.glucoseValue = glucoseValue;
    }

    public String getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(String hasBuy) {
        this.hasBuy = hasBuy;
    }
}
