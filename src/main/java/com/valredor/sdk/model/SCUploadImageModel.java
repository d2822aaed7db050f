/*
 * Holds the result of one image upload: the stored file's URL and its sha1 string, both kept as
 * plain strings.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 图片上传结果
 */
public class SCUploadImageModel extends SCBaseModel {

    private String fileUrl;
    private String sha1;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
