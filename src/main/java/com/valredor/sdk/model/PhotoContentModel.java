/*
 * Selectable photo content item with an integer id and a name; the name can be set but never read
 * back.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 资料请求中可选的拍照内容项
 */
public class PhotoContentModel extends SCBaseModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
