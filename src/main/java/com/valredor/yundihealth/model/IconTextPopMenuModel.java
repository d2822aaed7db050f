/*
 * Immutable popup-menu entry pairing an icon resource id with its label text; unlike ServiceModel
 * it does not implement Serializable.
 */
package com.valredor.yundihealth.model;

/**
 * 带图标的弹出菜单项
 */
public class IconTextPopMenuModel {

    private int iconId;
    private String title;

    public IconTextPopMenuModel(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
