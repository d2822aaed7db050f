/*
 * Shrinks images in two ways. One decodes a file at reduced size. The other re-encodes a bitmap as
 * JPEG at falling quality until it fits a size limit, writes it to a file and decodes it back. The
 * class also holds a shared static list of the currently selected images.
 */
package com.valredor.yundihealth.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valredor.yundihealth.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片压缩
 */
public class BitMapUtil {

    /** 本次已选的图片 */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按缩略图尺寸（480x800 以内）读取图片文件
     */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. For example, a 1920x1080 file goes 1, 2, 4
        // and decodes at 480x270.
        while (options.outWidth / sampleSize > MAX_WIDTH || options.outHeight / sampleSize > MAX_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把位图按 JPEG 逐步降低质量，直到不超过 maxKb，写入 file；返回压缩后的位图
     */
    public static Bitmap saveBitmap(Bitmap bitmap, File file, int maxKb) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Size is counted in whole kilobytes, so 1500 bytes counts as 1. Quality never drops below
        // 10, so after nine retries a large image may still exceed maxKb.
        while (stream.size() / 1024 > maxKb && quality > 10) {
            stream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            stream.writeTo(out);
            out.flush();
        } finally {
            out.close();
        }
        byte[] bytes = stream.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Falls back to the input bitmap when the written bytes cannot be decoded.
        return compressed == null ? bitmap : compressed;
    }
}
