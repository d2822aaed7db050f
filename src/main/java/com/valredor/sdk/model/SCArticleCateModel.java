/*
 * Article category whose id and name can only be read, while its level, type and person id can
 * only be set.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 学习文章分类
 */
public class SCArticleCateModel extends SCBaseModel {

    private String cateId;
    private String cName;
    private String cateLevel;
    private String cateType;
    private String personId;

    public String getCateId() {
        return cateId;
    }

    public String getCName() {
        return cName;
    }

    public void setCateLevel(String cateLevel) {
        this.cateLevel = cateLevel;
    }

    public void setCateType(String cateType) {
        this.cateType = cateType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
