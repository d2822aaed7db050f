/*
 * Carries one glucose control record for a person and a doctor: identifiers, names, dates, a type,
 * a status and a flag, and three glucose measures (preprandial, postprandial, average), each
 * stored beside a Max and a Min value. Every value is kept as given with no parsing or checking,
 * so glucose figures and dates stay Strings and anything that compares them must convert them
 * itself. Objects are filled either by the full constructor or by the no-argument constructor
 * followed by setters, and any field not set stays null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCGlucoseControlModel  extends SCBaseModel{

    /**
     * Numeric Long key, separate from the String glucoseControlId below; the id-only constructor
     * sets just this field and leaves every other field null.
     */
    private Long id;
    private String hbAlc;
    private String glucoseControlId;
    private String glucoseControlName;
    private String glucoseControlContent;
    private String userId;
    private String userName;
    /**
     * personId and personName are kept apart from userId and userName, and nothing here ties one
     * pair to the other.
     */
    private String personId;
    private String personName;
    private String doctorId;
    private String doctorName;
    private String recordDate;
    private String stampTime;
    /**
     * glucoseControlType, status and flag are free Strings, and this class enforces no set of
     * allowed values for them.
     */
    private String glucoseControlType;
    private String status;
    private String flag;
    private String startDate;
    private String endDate;
    /**
     * Each measure has three fields: the value itself, its Max and its Min. Nothing checks that
     * Min is not above Max or that the value falls between them, so a Min of "10" with a Max of
     * "4" is stored as it comes.
     */
    private String preprandialGlucose;
    private String preprandialGlucoseMax;
    private String preprandialGlucoseMin;
    private String postprandialGlucose;
    private String postprandialGlucoseMax;
    private String postprandialGlucoseMin;
    private String averageGlucose;
    private String averageGlucoseMax;
    private String averageGlucoseMin;
    /**
     * comcode is filled through the constructor, while comCodeName, declared further down, is not.
     */
    private String comcode;
    private String remark;

    /**
     * templateId, templateVersion and templateHash are stored together; no hash is computed or
     * checked here, so templateHash keeps whatever the caller passes.
     */
    private String templateId;
    private String templateVersion;
    private String templateHash;
    /**
     * Not a constructor parameter: the only way to set it is setComCodeName, so objects made by
     * any constructor hold null here until that call.
     */
    private String comCodeName;

    public SCGlucoseControlModel() {
    }

    public SCGlucoseControlModel(Long id) {
        this.id = id;
    }

    /**
     * Takes 32 values in field order, covering every field except comCodeName. 31 of them are
     * Strings, so passing two of them in swapped order compiles without error and silently stores
     * each in the wrong field; the argument order must follow the declaration order exactly.
     */
    public SCGlucoseControlModel(Long id, String hbAlc, String glucoseControlId, String glucoseControlName,
            String glucoseControlContent, String userId, String userName, String personId, String personName,
            String doctorId, String doctorName, String recordDate, String stampTime, String glucoseControlType,
            String status, String flag, String startDate, String endDate, String preprandialGlucose,
            String preprandialGlucoseMax, String preprandialGlucoseMin, String postprandialGlucose,
            String postprandialGlucoseMax, String postprandialGlucoseMin, String averageGlucose,
            String averageGlucoseMax, String averageGlucoseMin, String comcode, String remark, String templateId,
            String templateVersion,String templateHash) {
        this.id = id;
        this.hbAlc = hbAlc;
        this.glucoseControlId = glucoseControlId;
        this.glucoseControlName = glucoseControlName;
        this.glucoseControlContent = glucoseControlContent;
        this.userId = userId;
        this.userName = userName;
        this.personId = personId;
        this.personName = personName;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.recordDate = recordDate;
        this.stampTime = stampTime;
        this.glucoseControlType = glucoseControlType;
        this.status = status;
        this.flag = flag;
        this.startDate = startDate;
        this.endDate = endDate;
        this.preprandialGlucose = preprandialGlucose;
        this.preprandialGlucoseMax = preprandialGlucoseMax;
        this.preprandialGlucoseMin = preprandialGlucoseMin;
        this.postprandialGlucose = postprandialGlucose;
        this.postprandialGlucoseMax = postprandialGlucoseMax;
        this.postprandialGlucoseMin = postprandialGlucoseMin;
        this.averageGlucose = averageGlucose;
        this.averageGlucoseMax = averageGlucoseMax;
        this.averageGlucoseMin = averageGlucoseMin;
        this.comcode = comcode;
        this.remark = remark;
        this.templateId = templateId;
        this.templateVersion = templateVersion;
        this.templateHash = templateHash;
    }

    /**
     * Returns null for objects built with the no-argument constructor until setId is called.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * hbAlc is a String, so a reading such as "6.5" must be parsed by the caller before any
     * numeric comparison.
     */
    public String getHbAlc() {
        return hbAlc;
    }

    public void setHbAlc(String hbAlc) {
        this.hbAlc = hbAlc;
    }

    public String getGlucoseControlId() {
        return glucoseControlId;
    }

    public void setGlucoseControlId(String glucoseControlId) {
        this.glucoseControlId = glucoseControlId;
    }

    public String getGlucoseControlName() {
        return glucoseControlName;
    }

    public void setGlucoseControlName(String glucoseControlName) {
        this.glucoseControlName = glucoseControlName;
    }

    public String getGlucoseControlContent() {
        return glucoseControlContent;
    }

    public void setGlucoseControlContent(String glucoseControlContent) {
        this.glucoseControlContent = glucoseControlContent;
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
     * recordDate and stampTime are both Strings, and this class neither relates them nor parses
     * either one.
     */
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

    public String getGlucoseControlType() {
        return glucoseControlType;
    }

    public void setGlucoseControlType(String glucoseControlType) {
        this.glucoseControlType = glucoseControlType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * startDate and endDate are plain Strings with no enforced format and no check that the start
     * precedes the end.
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

    public String getPreprandialGlucose() {
        return preprandialGlucose;
    }

    public void setPreprandialGlucose(String preprandialGlucose) {
        this.preprandialGlucose = preprandialGlucose;
    }

    /**
     * Returns the upper bound exactly as stored, so an empty or non-numeric String passes through
     * unchanged.
     */
    public String getPreprandialGlucoseMax() {
        return preprandialGlucoseMax;
    }

    public void setPreprandialGlucoseMax(String preprandialGlucoseMax) {
        this.preprandialGlucoseMax = preprandialGlucoseMax;
    }

    public String getPreprandialGlucoseMin() {
        return preprandialGlucoseMin;
    }

    public void setPreprandialGlucoseMin(String preprandialGlucoseMin) {
        this.preprandialGlucoseMin = preprandialGlucoseMin;
    }

    public String getPostprandialGlucose() {
        return postprandialGlucose;
    }

    public void setPostprandialGlucose(String postprandialGlucose) {
        this.postprandialGlucose = postprandialGlucose;
    }

    public String getPostprandialGlucoseMax() {
        return postprandialGlucoseMax;
    }

    public void setPostprandialGlucoseMax(String postprandialGlucoseMax) {
        this.postprandialGlucoseMax = postprandialGlucoseMax;
    }

    public String getPostprandialGlucoseMin() {
        return postprandialGlucoseMin;
    }

    public void setPostprandialGlucoseMin(String postprandialGlucoseMin) {
        this.postprandialGlucoseMin = postprandialGlucoseMin;
    }

    public String getAverageGlucose() {
        return averageGlucose;
    }

    public void setAverageGlucose(String averageGlucose) {
        this.averageGlucose = averageGlucose;
    }

    public String getAverageGlucoseMax() {
        return averageGlucoseMax;
    }

    public void setAverageGlucoseMax(String averageGlucoseMax) {
        this.averageGlucoseMax = averageGlucoseMax;
    }

    public String getAverageGlucoseMin() {
        return averageGlucoseMin;
    }

    public void setAverageGlucoseMin(String averageGlucoseMin) {
        this.averageGlucoseMin = averageGlucoseMin;
    }

    public String getComcode() {
        return comcode;
    }

    /**
     * Changing comcode does not update comCodeName; the two are set independently and can
     * disagree.
     */
    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getTemplateHash() {
        return templateHash;
    }

    public void setTemplateHash(String templateHash) {
        this.templateHash = templateHash;
    }

    public String getComCodeName() {
        return comCodeName;
    }

    /**
     * Sets the only field left out of the full constructor, so callers who use that constructor
     * must also call this if the name is needed.
     */
    public void setComCodeName(String comCodeName) {
        this.comCodeName = comCodeName;
    }
}
