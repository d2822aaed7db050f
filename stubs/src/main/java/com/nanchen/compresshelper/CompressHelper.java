// Stand-in for CompressHelper (com.nanchen.compresshelper): scales a picture down to the max size (keeping its aspect and EXIF rotation) and writes it again with the framework Bitmap API.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private float maxWidth = 720.0f;
    private float maxHeight = 960.0f;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDirectoryPath;

    private CompressHelper(Context context) {
        this.destinationDirectoryPath = new File(context.getCacheDir(), "CompressHelper").getPath();
    }

    /** 压缩成文件 (放在缓存目录); 读不出图片时返回原文件 */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        if (actualWidth <= 0 || actualHeight <= 0) {
            return file;
        }

        // 按比例缩到 maxWidth x maxHeight 以内
        float scale = Math.min(1f, Math.min(maxWidth / actualWidth, maxHeight / actualHeight));
        int targetWidth = Math.max(1, Math.round(actualWidth * scale));
        int targetHeight = Math.max(1, Math.round(actualHeight * scale));

        int inSampleSize = 1;
        while (actualWidth / (inSampleSize * 2) >= targetWidth && actualHeight / (inSampleSize * 2) >= targetHeight) {
            inSampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bmp == null) {
            return file;
        }
        Bitmap scaled = bmp;
        if (bmp.getWidth() != targetWidth || bmp.getHeight() != targetHeight) {
            scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        }

        // 按 EXIF 方向转正
        int degrees = 0;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        }

        File dir = new File(destinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(dir, name + "." + extension());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            scaled.compress(compressFormat, quality, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }

    private String extension() {
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            return "png";
        }
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            return "jpg";
        }
        return "webp";
    }

    /**
     * Only max size and quality can be set here; the library's Builder also sets the format, file
     * name and output folder, which stay JPEG, the source file's name and the cache subfolder in
     * this stub.
     */
    public static class Builder {
        private final CompressHelper mCompressHelper;

        public Builder(Context context) {
            mCompressHelper = new CompressHelper(context);
        }

        public Builder setMaxWidth(float maxWidth) {
            mCompressHelper.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mCompressHelper.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mCompressHelper.quality = quality;
            return this;
        }

        public CompressHelper build() {
            return mCompressHelper;
        }
    }
}
