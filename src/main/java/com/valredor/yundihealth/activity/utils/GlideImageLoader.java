/*
 * Lets NineGridView load images through Universal-Image-Loader. Display goes through
 * ImageLoader.loader, which sets up the library on first use. Cache lookups read only the memory
 * cache.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lzy.ninegrid.NineGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 九宫格图片（NineGridView）的图片加载，用 Universal-Image-Loader 实现
 */
public class GlideImageLoader implements NineGridView.ImageLoader {

    /**
     * One options object per instance, with memory and disk caching and EXIF handling but no
     * placeholder images.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        ImageLoader.loader(context).displayImage(url, imageView, mOptions);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited() || url == null) {
            // Returns null instead of initialising the library, because nothing can be cached
            // before any image has been shown.
            return null;
        }
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        // When several bitmaps are cached for the URL, the first one found is used.
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
