/*
 * Writes a bitmap as a JPEG at quality 90 into a fixed image folder, creating the folder when
 * needed, and returns the saved path.
 */
package com.valredor.yundihealth.activity.utils;

import android.graphics.Bitmap;

import com.valredor.yundihealth.activity.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件保存
 */
public class FileUtils {

    /** 应用的图片目录 */
    public static final String IMAGE_DIR = Constants.SD_PATH + "yundihealth/image/";

    /**
     * 把位图存成 IMAGE_DIR/fileName.jpg，返回文件路径；失败返回 ""
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(IMAGE_DIR);
        // mkdirs runs only when the folder is missing, and failing to create it ends the save with
        // "".
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed even after a failed write. A close error is only printed and
            // does not change the value already being returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
