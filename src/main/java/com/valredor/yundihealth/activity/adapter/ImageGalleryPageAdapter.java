/*
 * Pages through attachment images given as URL strings, one PhotoView per page, created in
 * instantiateItem and removed in destroyItem. A non-empty URL is loaded with the SCSDKOpenAPI
 * image loader, and each finished load is stored in imageMap under the page index read back from
 * the view's tag, so getImageMap returns the bitmaps loaded so far. An empty entry shows a default
 * drawable instead. Taps, clicks and long presses are passed to the optional OnImageClickListener
 * with the page position.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryPageAdapter extends PagerAdapter {

    private List<String> mSCBasicSymptomsAttachList;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Filled from onLoadingComplete and keyed by page position; a page that loads again replaces
     * its earlier bitmap.
     */
    private HashMap<Integer, Bitmap> imageMap = new HashMap<>();
    private OnImageClickListener mImageClickListener;
    public ImageGalleryPageAdapter(Context context, List<String> list) {

        mContext = context;
        mSCBasicSymptomsAttachList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public HashMap<Integer, Bitmap> getImageMap() {
        return imageMap;
    }

    @Override
    public int getCount() {
        return mSCBasicSymptomsAttachList == null? 0 : mSCBasicSymptomsAttachList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String attach = mSCBasicSymptomsAttachList.get(position);

        final PhotoView photoView = new PhotoView(mContext);

        // The position is stored in the tag before loading starts, so the completion callback can
        // find out which page the bitmap belongs to.
        photoView.setTag(position);
        // if have attach
        if (!Utils.isEmpty(attach)){
            String avatarURLString = attach;
            SCSDKOpenAPI.getInstance(mContext).imageLoader(avatarURLString, photoView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imageView = (ImageView) view;
                    // The loaded bitmap is set on the view here, then recorded in imageMap only if
                    // the view still carries its position tag.
                    imageView.setImageBitmap(loadedImage);
                    if (imageView.getTag() != null) {
                        int index = (Integer) imageView.getTag();
                        imageMap.put(index, loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            photoView.setImageResource(R.drawable.health_record_add_ill_case_pics_default_bg);
        }


        // set the listener
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mImageClickListener != null) {
                    mImageClickListener.onImageLongClick(photoView, position);
                }
                // Returning true marks the long press as handled, so Android does not also deliver
                // a click for it.
                return true;
            }
        });

        // Photo taps and plain clicks both report onImageClick with the same view and position.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (mImageClickListener != null) {
                    mImageClickListener.onImageClick(photoView, position);
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageClickListener != null) {
                    mImageClickListener.onImageClick(photoView, position);
                }
            }
        });
        // The page fills the container; the returned PhotoView is the key object that
        // isViewFromObject compares by equals and destroyItem removes.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * The listener is read each time an event fires, so it can be set after pages exist; while it
     * is null, events are ignored.
     */
    public void setImageClickListener(OnImageClickListener l) {
        this.mImageClickListener = l;
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
        void onImageLongClick(View view, int position);
    }
}
