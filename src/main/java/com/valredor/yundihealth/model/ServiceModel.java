/*
 * Immutable, serializable feature-grid entry pairing an icon resource id with a title, both fixed
 * by the constructor.
 */
package com.valredor.yundihealth.model;

import java.io.Serializable;

/**
 * 功能入口：图标和名称
 */
public class ServiceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int iconId;
    private String title;

    public ServiceModel(int iconId, String title) {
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
