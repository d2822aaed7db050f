/*
 * Wraps one drug entry of a dose record in a single SCDrugModel reference, null until set.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 服药记录中的药品
 */
public class SCUserDoseDetailModel extends SCBaseModel {

    private SCDrugModel drugModel;

    public SCDrugModel getDrugModel() {
        return drugModel;
    }

    public void setDrugModel(SCDrugModel drugModel) {
        this.drugModel = drugModel;
    }
}
