/*
 * Holds one medical scheme record as a mutable bean. It carries identifiers, the user and person
 * it belongs to, dates, type and status, three tag levels, rule texts, and lists of detail rows
 * and file attachments. The constructors fill different subsets of the scalar fields, while the
 * lists, comCodeName and summary are set only through setters. The two Array accessors build new
 * string arrays from the semicolon-separated rule texts on each call. Every other accessor stores
 * or returns its value with no checks.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import com.valredor.sdk.utils.SCUtil;

import java.util.List;

public class SCMedicalSchemeModel extends SCBaseModel {
    private Long id; //医嘱方案id
    private String medicalSchemeId; //医嘱方案摘要id
    private String medicalSchemeName; //方案摘要名称
    private String medicalSchemeContent; //方案摘要内容
    private String userId; //用户id
    private String userName; //用户名
    private String personId; //被监护人id
    private String personName; //被监护人姓名
    private String recordDate; //记录日期
    private String stampTime; //盖章时间
    private String medicalSchemeType; //方案类型
    private String status; //状态
    private String startDate; //开始时间
    private String endDate; //结束时间
    private String firstClassTag;  //一级分类标签
    private String secondClassTag; //二级分类标签
    private String thirdClassTag;  //三级分类标签
    /**
     * Kept as one string; getRuleScopeArray derives the split form from it on demand, so only this
     * text is stored.
     */
    private String ruleScope;   //适用范围
    private String ruleContraindication;  //使用禁忌
    private String flag; //标识
    /**
     * Only the 22-argument constructor sets doctorId and doctorName; every other constructor
     * leaves them null.
     */
    private String doctorId;
    private String doctorName;
    /**
     * No constructor fills this list, so it stays null until setMedicalSchemeDetail is called.
     */
    private List<SCMedicalSchemeDetailModel> medicalSchemeDetail;
    /**
     * Has the same element type as medicalSchemeDetail but is held separately; this class never
     * moves or merges entries between the two lists.
     */
    private List<SCMedicalSchemeDetailModel> medicalSchemeDetailDel;
    private List<SCFileRecordAttachModel> fileRecordAttachList;
    /**
     * No constructor sets comCodeName or summary; both are null until their setters run.
     */
    private String comCodeName; //机构名称
    private String summary; //摘要

    /**
     * Leaves every field null, including the boxed id; callers fill the model through setters.
     */
    public SCMedicalSchemeModel() {
    }

    /**
     * Sets only id, and every other field stays null.
     */
    public SCMedicalSchemeModel(Long id) {
        this.id = id;
    }

    /**
     * Takes flag right after status, following the twelve leading values shared by all the long
     * overloads, and also sets the three tags and both rule texts. Every parameter after id is a
     * String, so an argument in the wrong slot still compiles; match this order exactly.
     */
    public SCMedicalSchemeModel(Long id, String medicalSchemeId, String medicalSchemeName,String medicalSchemeContent,
                                String userId, String userName, String personId,String personName,
                                String recordDate, String stampTime,String medicalSchemeType, String status,
                                String flag, String startDate, String endDate,String firstClassTag,String secondClassTag,
                                String thirdClassTag,String ruleScope,String ruleContraindication) {
        this.id = id;
        this.medicalSchemeId =medicalSchemeId;
        this.medicalSchemeName =medicalSchemeName;
        this.medicalSchemeContent =medicalSchemeContent;
        this.userId=userId;
        this.userName=userName;
        this.personId=personId;
        this.personName=personName;
        this.recordDate=recordDate;
        this.stampTime=stampTime;
        this.medicalSchemeType=medicalSchemeType;
        this.status=status;
        this.flag=flag;
        this.startDate=startDate;
        this.endDate=endDate;
        this.firstClassTag=firstClassTag;
        this.secondClassTag=secondClassTag;
        this.thirdClassTag=thirdClassTag;
        this.ruleScope=ruleScope;
        this.ruleContraindication=ruleContraindication;
    }

    /**
     * Sets the twelve leading values plus startDate and endDate; flag, the doctor fields, the
     * three tags and both rule texts stay null.
     */
    public SCMedicalSchemeModel(Long id, String medicalSchemeId, String medicalSchemeName,String medicalSchemeContent,
                                String userId, String userName, String personId, String personName,
                                String recordDate, String stampTime, String medicalSchemeType,String status,
                                String startDate, String endDate) {
        this.id = id;
        this.medicalSchemeId =medicalSchemeId;
        this.medicalSchemeName =medicalSchemeName;
        this.medicalSchemeContent =medicalSchemeContent;
        this.userId=userId;
        this.userName=userName;
        this.personId=personId;
        this.personName=personName;
        this.recordDate=recordDate;
        this.stampTime=stampTime;
        this.medicalSchemeType=medicalSchemeType;
        this.status=status;
        this.startDate=startDate;
        this.endDate=endDate;
    }

    /**
     * Same order as the 20-argument overload without flag, so startDate directly follows status.
     * The two are told apart only by argument count, so dropping one argument from a flag-carrying
     * call silently selects this one and shifts every later value by one slot.
     */
    public SCMedicalSchemeModel(Long id, String medicalSchemeId, String medicalSchemeName,String medicalSchemeContent,
                                String userId, String userName, String personId, String personName,
                                String recordDate, String stampTime, String medicalSchemeType,String status,
                                String startDate, String endDate,String firstClassTag,String secondClassTag,
                                String thirdClassTag,String ruleScope,String ruleContraindication) {
        this.id = id;
        this.medicalSchemeId =medicalSchemeId;
        this.medicalSchemeName =medicalSchemeName;
        this.medicalSchemeContent =medicalSchemeContent;
        this.userId=userId;
        this.userName=userName;
        this.personId=personId;
        this.personName=personName;
        this.recordDate=recordDate;
        this.stampTime=stampTime;
        this.medicalSchemeType=medicalSchemeType;
        this.status=status;
        this.startDate=startDate;
        this.endDate=endDate;
        this.firstClassTag=firstClassTag;
        this.secondClassTag=secondClassTag;
        this.thirdClassTag=thirdClassTag;
        this.ruleScope=ruleScope;
        this.ruleContraindication=ruleContraindication;
    }

    /**
     * Places doctorId and doctorName between flag and startDate. This is the only constructor that
     * sets them; the lists, comCodeName and summary still stay null.
     */
    public SCMedicalSchemeModel(Long id, String medicalSchemeId, String medicalSchemeName,String medicalSchemeContent,
                                String userId, String userName, String personId, String personName,
                                String recordDate, String stampTime, String medicalSchemeType,String status,
                                String flag, String doctorId, String doctorName, String startDate, String endDate,
                                String firstClassTag,String secondClassTag, String thirdClassTag,String ruleScope,
                                String ruleContraindication) {
        this.id = id;
        this.medicalSchemeId =medicalSchemeId;
        this.medicalSchemeName =medicalSchemeName;
        this.medicalSchemeContent =medicalSchemeContent;
        this.userId=userId;
        this.userName=userName;
        this.personId=personId;
        this.personName=personName;
        this.recordDate=recordDate;
        this.stampTime=stampTime;
        this.medicalSchemeType=medicalSchemeType;
        this.status=status;
        this.flag=flag;
        this.doctorId=doctorId;
        this.doctorName=doctorName;
        this.startDate=startDate;
        this.endDate=endDate;
        this.firstClassTag=firstClassTag;
        this.secondClassTag=secondClassTag;
        this.thirdClassTag=thirdClassTag;
        this.ruleScope=ruleScope;
        this.ruleContraindication=ruleContraindication;
    }

    public Long getId() {
        return id;
    }

    /**
     * id is a boxed Long, so null is allowed; compare ids with equals, because == on Long compares
     * references outside the small cached range.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getMedicalSchemeId() {
        return medicalSchemeId;
    }

    public void setMedicalSchemeId(String medicalSchemeId) {
        this.medicalSchemeId = medicalSchemeId;
    }

    public String getMedicalSchemeName() {
        return medicalSchemeName;
    }

    public void setMedicalSchemeName(String medicalSchemeName) {
        this.medicalSchemeName = medicalSchemeName;
    }

    public String getMedicalSchemeContent() {
        return medicalSchemeContent;
    }

    public void setMedicalSchemeContent(String medicalSchemeContent) {
        this.medicalSchemeContent = medicalSchemeContent;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * model.
     */
    public List<SCMedicalSchemeDetailModel> getMedicalSchemeDetail() {
        return medicalSchemeDetail;
    }

    public void setMedicalSchemeDetail(List<SCMedicalSchemeDetailModel> medicalSchemeDetail) {
        this.medicalSchemeDetail = medicalSchemeDetail;
    }

    /**
     * Same reference semantics as getMedicalSchemeDetail, applied to the separate list.
     */
    public List<SCMedicalSchemeDetailModel> getMedicalSchemeDetailDel() {
        return medicalSchemeDetailDel;
    }

    public void setMedicalSchemeDetailDel(List<SCMedicalSchemeDetailModel> medicalSchemeDetailDel) {
        this.medicalSchemeDetailDel = medicalSchemeDetailDel;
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

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getStampTime() {
        return stampTime;
    }

    public void setStampTime(String stampTime) {
        this.stampTime = stampTime;
    }

    public String getMedicalSchemeType() {
        return medicalSchemeType;
    }

    public void setMedicalSchemeType(String medicalSchemeType) {
        this.medicalSchemeType = medicalSchemeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only the 20- and 22-argument constructors set flag; the 14- and 19-argument ones leave it
     * null.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Dates are plain strings. Nothing here parses them or checks that startDate precedes endDate,
     * so any comparison must parse them first.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFirstClassTag() {
        return firstClassTag;
    }

    public void setFirstClassTag(String firstClassTag) {
        this.firstClassTag = firstClassTag;
    }

    public String getSecondClassTag() {
        return secondClassTag;
    }

    public void setSecondClassTag(String secondClassTag) {
        this.secondClassTag = secondClassTag;
    }

    public String getThirdClassTag() {
        return thirdClassTag;
    }

    public void setThirdClassTag(String thirdClassTag) {
        this.thirdClassTag = thirdClassTag;
    }

    public String getRuleScope() {
        return ruleScope;
    }

    public void setRuleScope(String ruleScope) {
        this.ruleScope = ruleScope;
    }

    public String getRuleContraindication() {
        return ruleContraindication;
    }

    public void setRuleContraindication(String ruleContraindication) {
        this.ruleContraindication = ruleContraindication;
    }

    /**
     * Builds a fresh array on every call, so editing the array does not change ruleScope. It
     * returns null, not an empty array, whenever SCUtil.isNullOrEmpty(ruleScope) is true, so
     * callers must null-check. String.split drops trailing empty pieces but keeps leading and
     * inner ones: "a;b;" gives [a, b], while ";a;;b" gives ["", a, "", b].
     */
    public String[] getRuleScopeArray() {
        return SCUtil.isNullOrEmpty(ruleScope) ? null : ruleScope.split(";");
    }

    /**
     * Follows the same rule for ruleContraindication: "x;y" gives [x, y], and a value that
     * SCUtil.isNullOrEmpty accepts gives null. Pieces are not trimmed, so "x; y" gives [x, " y"].
     */
    public String[] getRuleContraindicationArray() {
        return  SCUtil.isNullOrEmpty(ruleContraindication) ? null : ruleContraindication.split(";");
    }

    public String getComCodeName() {
        return comCodeName;
    }

    public void setComCodeName(String comCodeName) {
        this.comCodeName = comCodeName;
    }

    /**
     * Returns the stored reference, which is null until setFileRecordAttachList runs, because no
     * constructor sets it.
     */
    public List<SCFileRecordAttachModel> getFileRecordAttachList() {
        return fileRecordAttachList;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * through getFileRecordAttachList.
     */
    public void setFileRecordAttachList(List<SCFileRecordAttachModel> fileRecordAttachList) {
        this.fileRecordAttachList = fileRecordAttachList;
    }
}
