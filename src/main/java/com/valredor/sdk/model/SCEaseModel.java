/*
 * Contact details for a chat user: the ease user, the user id and account, a name, nickname and
 * remark name, avatar, user type, gender, birth, duty, three disease type fields, an isCSE value
 * and a service company name. Every field is a String with a getter and no setter, so this class
 * offers no way to change them.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 环信联系人信息
 */
public class SCEaseModel extends SCBaseModel {

    private String easeUser;
    private String userId;
    private String account;
    private String name;
    private String nickName;
    private String remarkName;
    private String avatar;
    private String userType;
    private String gender;
    private String birth;
    private String duty;
    private String ecgDiseaseType;
    private String pressureDiseaseType;
    private String glucoseDiseaseType;
    /**
     * isCSE is a String, not a boolean, so callers compare its text rather than testing it
     * directly.
     */
    private String isCSE;
    private String serviceComName;

    public String getEaseUser() {
        return easeUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserType() {
        return userType;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getDuty() {
        return duty;
    }

    public String getEcgDiseaseType() {
        return ecgDiseaseType;
    }

    public String getPressureDiseaseType() {
        return pressureDiseaseType;
    }

    public String getGlucoseDiseaseType() {
        return glucoseDiseaseType;
    }

    public String getIsCSE() {
        return isCSE;
    }

    public String getServiceComName() {
        return serviceComName;
    }
}
