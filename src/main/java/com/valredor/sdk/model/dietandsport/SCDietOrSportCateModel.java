/*
 * Holds one category with an id, name, icon URL and a list of SCDietOrSportItemModel entries. Each
 * item carries its own cateId, but nothing here checks that it matches this category's cateId.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 饮食/运动分类
 */
public class SCDietOrSportCateModel extends SCBaseModel {

    private String cateId;
    private String cateName;
    private String cateIconUrl;
    /**
     * The getter returns the same list the setter received, so later changes to it show through;
     * it stays null until set.
     */
    private List<SCDietOrSportItemModel> itemList;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateIconUrl() {
        return cateIconUrl;
    }

    public void setCateIconUrl(String cateIconUrl) {
        this.cateIconUrl = cateIconUrl;
    }

    public List<SCDietOrSportItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<SCDietOrSportItemModel> itemList) {
        this.itemList = itemList;
    }
}
