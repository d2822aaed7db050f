/*
 * Mutable holder for a picked image's file path and its decoded Bitmap; both start null and are
 * set independently, so nothing keeps them in step.
 */
package com.valredor.yundihealth.model;

import android.graphics.Bitmap;

/**
 * 选中的图片：本地路径和位图
 */
public class ImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
