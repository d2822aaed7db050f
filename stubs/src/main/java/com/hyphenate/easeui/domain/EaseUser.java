// Stand-in for Hyphenate EaseUI: EaseUser in the app's customised form (a chat contact with the patient/staff fields; 15-argument constructor).
package com.hyphenate.easeui.domain;

/**
 * 通讯录联系人。username 为环信账号（getUserName 与 getUsername 同值）。
 */
public class EaseUser {
    private String username;
    private String userId;
    private String avatar;
    private String userType;
    private String gender;
    private String birth;
    private String easeUser;
    private String account;
    private String ecgDiseaseType;
    private String pressureDiseaseType;
    private String glucoseDiseaseType;
    private String duty;
    private String chainComCodeName;
    private String name;
    private String nick;
    private String isCSE;
    /** 通讯录分组首字母 */
    private String header;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public EaseUser(String username, String userId, String avatar, String userType, String gender, String birth,
                    String easeUser, String account, String ecgDiseaseType, String pressureDiseaseType,
                    String glucoseDiseaseType, String duty, String chainComCodeName, String name, String nick) {
        this.username = username;
        this.userId = userId;
        this.avatar = avatar;
        this.userType = userType;
        this.gender = gender;
        this.birth = birth;
        this.easeUser = easeUser;
        this.account = account;
        this.ecgDiseaseType = ecgDiseaseType;
        this.pressureDiseaseType = pressureDiseaseType;
        this.glucoseDiseaseType = glucoseDiseaseType;
        this.duty = duty;
        this.chainComCodeName = chainComCodeName;
        this.name = name;
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getEaseUser() {
        return easeUser;
    }

    public void setEaseUser(String easeUser) {
        this.easeUser = easeUser;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEcgDiseaseType() {
        return ecgDiseaseType;
    }

    public void setEcgDiseaseType(String ecgDiseaseType) {
        this.ecgDiseaseType = ecgDiseaseType;
    }

    public String getPressureDiseaseType() {
        return pressureDiseaseType;
    }

    public void setPressureDiseaseType(String pressureDiseaseType) {
        this.pressureDiseaseType = pressureDiseaseType;
    }

    public String getGlucoseDiseaseType() {
        return glucoseDiseaseType;
    }

    public void setGlucoseDiseaseType(String glucoseDiseaseType) {
        this.glucoseDiseaseType = glucoseDiseaseType;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getChainComCodeName() {
        return chainComCodeName;
    }

    public void setChainComCodeName(String chainComCodeName) {
        this.chainComCodeName = chainComCodeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIsCSE() {
        return isCSE;
    }

    public void setIsCSE(String isCSE) {
        this.isCSE = isCSE;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EaseUser)) {
            return false;
        }
        String other = ((EaseUser) o).username;
        return username == null ? other == null : username.equals(other);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public String toString() {
        return nick == null || nick.length() == 0 ? String.valueOf(username) : nick;
    }
}
