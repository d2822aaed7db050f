/*
 * Picker item for a province: the picker displays its name, and the id is stored alongside it at
 * construction.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 开户行所在地选择器的省份项：序号和名称
 */
public class IdentityCityModel implements IPickerViewData {

    private int id;
    private String name;

    public IdentityCityModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
