/*
 * Shows network or local images in ImageViews through Universal-Image-Loader, optionally clipped
 * to a circle and with a fallback drawable. Every public method goes through display. display
 * skips the library for blank URIs; otherwise it gets the shared library instance from loader,
 * which initialises it once with the default configuration.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.File;

/**
 * 应用的图片加载：交给 Universal-Image-Loader 显示网络或本地图片（可显示成圆形）
 */
public class ImageLoader {

    private static ImageLoader sInstance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * 第一次使用时用默认配置初始化 UIL
     */
    static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Initialising only when not yet done lets GlideImageLoader and this class share one
        // setup. Using the application context keeps the library from holding an activity.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    private DisplayImageOptions options(int defaultResId, boolean circle) {
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // transparency.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A resource id of zero means no placeholder. Otherwise the same drawable is shown while
        // loading, for an empty URI and on failure.
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
        }
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    private void display(Context context, String uri, ImageView imageView, int defaultResId, boolean circle) {
        // Null, empty or whitespace-only URIs never reach the library. If there is no default id,
        // the view keeps whatever it was showing before.
        if (uri == null || uri.trim().length() == 0) {
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
            return;
        }
        loader(context).displayImage(uri, imageView, options(defaultResId, circle));
    }

    public void displayImageByUrl(Context context, String url, ImageView imageView) {
        display(context, url, imageView, 0, false);
    }

    public void displayImageByUrl(Context context, String url, ImageView imageView, int defaultResId) {
        display(context, url, imageView, defaultResId, false);
    }

    public void displayCircleImageByUrl(Context context, String url, ImageView imageView, int defaultResId) {
        display(context, url, imageView, defaultResId, true);
    }

    public void displayCircleImageByFile(Context context, File file, ImageView imageView, int defaultResId) {
        // A null file is treated like a blank URI; otherwise the file becomes a file URI that the
        // library can load.
        display(context, file == null ? null : Uri.fromFile(file).toString(), imageView, defaultResId, true);
    }
}
