/*
 * Read-only attachment entry exposing only the stored file URL.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 附件（图片）
 */
public class SCBasicAttachModel extends SCBaseModel {

    private String attachFileStorageUrl;

    public String getAttachFileStorageUrl() {
        return attachFileStorageUrl;
    }
}
