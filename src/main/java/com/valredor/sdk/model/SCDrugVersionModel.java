/*
 * Holds only the drug library's version string, read-only and null until filled.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 药品库版本
 */
public class SCDrugVersionModel extends SCBaseModel {

    private String version;

    public String getVersion() {
        return version;
    }
}
