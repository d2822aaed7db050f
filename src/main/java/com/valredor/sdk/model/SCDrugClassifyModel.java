/*
 * Read-only ids of a drug's first-, second- and third-level classes; SCDrugModel carries the same
 * three ids plus two deeper levels and their names.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 药品分类（一、二、三级分类id）
 */
public class SCDrugClassifyModel extends SCBaseModel {

    private String firstClassId;
    private String secondClassId;
    private String thirdClassId;

    public String getFirstClassId() {
        return firstClassId;
    }

    public String getSecondClassId() {
        return secondClassId;
    }

    public String getThirdClassId() {
        return thirdClassId;
    }
}
