/*
 * Holds one selectable item with an id, name, unit, an input number and the cateId of its
 * category, all Strings with no validation. Instances of this class are what
 * SCDietOrSportCateModel keeps in its itemList.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 可选的饮食/运动项目
 */
public class SCDietOrSportItemModel extends SCBaseModel {

    private String itemId;
    private String itemName;
    private String itemUnit;
    /**
     * Kept as a String and stored as given; nothing converts or range-checks it.
     */
    private String itemInputNum;
    private String cateId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemInputNum() {
        return itemInputNum;
    }

    public void setItemInputNum(String itemInputNum) {
        this.itemInputNum = itemInputNum;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
