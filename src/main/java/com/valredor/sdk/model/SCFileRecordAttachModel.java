/*
 * Attachment of a file record, holding a single read-only attachment URL string.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 档案记录附件
 */
public class SCFileRecordAttachModel extends SCBaseModel {

    private String fileAttachUrl;

    public String getFileAttachUrl() {
        return fileAttachUrl;
    }
}
