/*
 * Holds the profile of the staff member who is logged in: identity and contact data, organisation,
 * service organisation and studio, role and bonus, shop and chat credentials, and the request
 * token. Every field is a String with a plain getter and setter, so counts and amounts such as
 * comCodeCount and bonus stay as text and callers parse them. No method reads or changes any field
 * but its own.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 医护人员（当前登录的员工）信息
 */
public class SCStaffModel extends SCBaseModel {

    /**
     * Java serialization compares this value when reading an object back; changing it makes copies
     * written before the change fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** 员工 id（请求头 syb_operatorCode） */
    private String personID;
    /** 姓名 */
    private String personName;
    /** 昵称 */
    private String nickName;
    /** 手机号 */
    private String mobile;
    /** 密码（登录时本地保存） */
    private String password;
    /** 性别 */
    private String sex;
    /** 生日 */
    private String birthday;
    /** 住址 */
    private String homeAddress;
    /** 头像地址 */
    private String avatar;
    /** 所属机构编码 */
    private String comCode;
    /** 所属机构名称 */
    private String comName;
    /** 机构下的用户数 */
    private String comCodeCount;
    /** 工作室二维码地址 */
    private String comcodeUrl;
    /** 服务机构编码 */
    private String serviceComcode;
    /** 服务机构名称 */
    private String serviceComCName;
    /** 工作室编码 */
    private String studioCode;
    /** 工作室头像 */
    private String logo;
    /** 角色 */
    private String role;
    /** 角色名称 */
    private String roleName;
    /** 奖金 */
    private String bonus;
    /** 商城 token */
    private String mallToken;
    /** 商城地址 */
    private String mallUrl;
    /** 环信账号 */
    private String ease_user;
    /** 环信密码 */
    private String ease_pwd;
    /** 登录令牌（请求头 syb_token） */
    private String syb_token;

    /**
     * Leaves every field null; values arrive through the setters or reflective filling.
     */
    public SCStaffModel() {
    }

    /**
     * Spelled personID with a capital ID, unlike personId in SCStaffInfoModel, so name-based
     * mapping treats the two as different keys.
     */
    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Raw text; no date format is checked, and nothing here derives an age from it.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    /**
     * Returns text; a count such as "12" must be parsed with Integer.parseInt, which throws
     * NumberFormatException on null or "".
     */
    public String getComCodeCount() {
        return comCodeCount;
    }

    public void setComCodeCount(String comCodeCount) {
        this.comCodeCount = comCodeCount;
    }

    /**
     * The lower-case c in comcodeUrl and serviceComcode differs from comCode and serviceComCName;
     * the getters and setters keep each spelling, and that spelling is what name-based mapping
     * matches.
     */
    public String getComcodeUrl() {
        return comcodeUrl;
    }

    public void setComcodeUrl(String comcodeUrl) {
        this.comcodeUrl = comcodeUrl;
    }

    public String getServiceComcode() {
        return serviceComcode;
    }

    public void setServiceComcode(String serviceComcode) {
        this.serviceComcode = serviceComcode;
    }

    public String getServiceComCName() {
        return serviceComCName;
    }

    public void setServiceComCName(String serviceComCName) {
        this.serviceComCName = serviceComCName;
    }

    /**
     * studioCode and comCode are stored separately; setting one does not change the other.
     */
    public String getStudioCode() {
        return studioCode;
    }

    public void setStudioCode(String studioCode) {
        this.studioCode = studioCode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Returns the amount as text; for money sums, parse it with new BigDecimal(text) rather than
     * double to avoid binary rounding, after checking for null.
     */
    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getMallToken() {
        return mallToken;
    }

    public void setMallToken(String mallToken) {
        this.mallToken = mallToken;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    /**
     * The underscore names ease_user, ease_pwd and syb_token carry into the getter and setter
     * names, so name-based mapping keys on them exactly; renaming the field or accessor changes
     * that key.
     */
    public String getEase_user() {
        return ease_user;
    }

    public void setEase_user(String ease_user) {
        this.ease_user = ease_user;
    }

    public String getEase_pwd() {
        return ease_pwd;
    }

    public void setEase_pwd(String ease_pwd) {
        this.ease_pwd = ease_pwd;
    }

    /**
     * Returns null until setSyb_token is called or the field is filled reflectively.
     */
    public String getSyb_token() {
        return syb_token;
    }

    public void setSyb_token(String syb_token) {
        this.syb_token = syb_token;
    }
}
