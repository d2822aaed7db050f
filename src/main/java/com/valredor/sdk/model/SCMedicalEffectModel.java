/*
 * A drug effect entry pairing an effect class with its data value, both Strings. Setting one
 * leaves the other unchanged, and no parsing or range check is applied to the data value.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 药效分类及数值
 */
public class SCMedicalEffectModel extends SCBaseModel {

    private String medicalEffectClass;
    private String medicalEffectData;

    public String getMedicalEffectClass() {
        return medicalEffectClass;
    }

    public void setMedicalEffectClass(String medicalEffectClass) {
        this.medicalEffectClass = medicalEffectClass;
    }

    public String getMedicalEffectData() {
        return medicalEffectData;
    }

    public void setMedicalEffectData(String medicalEffectData) {
        this.medicalEffectData = medicalEffectData;
    }
}
