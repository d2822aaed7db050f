/*
 * Implements the Weex image-loader hook by handing each request to Universal-Image-Loader's shared
 * ImageLoader, which is initialised lazily with a default configuration built from the application
 * context; the quality and strategy arguments are not consulted.
 */
package com.valredor.yundihealth.weex;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Weex 页面的图片加载：交给 Universal-Image-Loader
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        // An empty or null URL clears the view instead of leaving a previously loaded picture in
        // place.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        imageLoader.displayImage(url, view);
    }
}
