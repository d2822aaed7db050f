/*
 * Carries what one image upload needs: the local path of the compressed image, the file name to
 * store it under and the upload token. Accessors are plain with no checks, so any field may be
 * null.
 */
package com.valredor.yundihealth.model;

public class QiNiuUploadModel {

    private String compressImgPath;// 压缩图片路径
    private String fileName;// 图片名字
    private String upToken;// 图片token

    public String getCompressImgPath() {
        return compressImgPath;
    }

    public void setCompressImgPath(String compressImgPath) {
        this.compressImgPath = compressImgPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

}
