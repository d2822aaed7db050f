/*
 * Holds a product name and a describe string, each with a getter that returns it unchanged and a
 * setter that stores its argument. Both fields start as null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 服务包中的服务项目
 */
public class SCPatientServiceProductModel extends SCBaseModel {

    private String productName;
    private String describe;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
