/*
 * Serializable row model for an editable list of user information. Each instance holds a label, a
 * display value, the category the row belongs to and an int lintType, plus an optional
 * CustomObject bundle of free-text medical fields. It has only plain getters and setters with no
 * validation, so any field may be null. CustomObject is itself Serializable, so a whole row can be
 * serialized together with its bundle.
 */
package com.valredor.yundihealth.model;

import java.io.Serializable;

public class AddMyUserInformationModel implements
        java.io.Serializable {

    /**
     * Fixed at 1L; changing it makes previously serialized rows fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String title;// 标签
    private String value;// 值
    private MYUSERINFO listType;// 编辑项目类型
    private int lintType;
    private CustomObject customValue;
    /**
     * Independent of CustomObject.maxDrugDose; setting one does not update the other.
     */
    private String maxDrugDose;
    /**
     * 我的用户信息
     */
    public static enum MYUSERINFO {
        BASEINFO, SERVICEINFO, HEALTHINFO, LIFEINFO, SPECIALINFO, TABOOINFO, MEDICALINFO, FAMILYINFO
    }

    public CustomObject getCustomValue() {
        return customValue;
    }

    public void setCustomValue(CustomObject customValue) {
        this.customValue = customValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public MYUSERINFO getListType() {
        return listType;
    }

    public void setListType(MYUSERINFO listType) {
        this.listType = listType;
    }

    public int getLintType() {
        return lintType;
    }

    public void setLintType(int lintType) {
        this.lintType = lintType;
    }

    public String getMaxDrugDose() {
        return maxDrugDose;
    }

    public void setMaxDrugDose(String maxDrugDose) {
        this.maxDrugDose = maxDrugDose;
    }

    public static class CustomObject implements Serializable{
        public String maxDrugDose;
        public String chronicDisease;
        public String chronicDiseaseOther;

        public String ruleDrugContraindication;
        public String otherDrugContraindication;
        public String familyHistory;
        public String ruleFamilyHistory;
        public String medicalHistory;
        public String ruleMedicalHistory;
    }



}
