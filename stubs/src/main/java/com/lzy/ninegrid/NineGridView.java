// Stand-in for NineGridView (com.lzy.ninegrid) NineGridView: a ViewGroup laying up to nine thumbnails in a grid (1 big, 2x2 for four, else 3 columns), loaded by the set ImageLoader.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {

    /** 图片加载器, 由 App 设置 */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader mImageLoader;

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private static final int MAX_SIZE = 9;

    private final int mGridSpacing;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private NineGridViewAdapter mAdapter;
    private int mColumnCount;
    private int mRowCount;
    private int mGridWidth;
    private int mGridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stub ignores attrs and always uses a 3dp spacing, while the library reads its grid
        // spacing, max size, single-image size and mode from XML attributes.
        mGridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> imageInfo = adapter.getImageInfo();
        if (imageInfo == null || imageInfo.isEmpty()) {
            setVisibility(GONE);
            mImageInfo = new ArrayList<>();
            removeAllViews();
            return;
        }
        setVisibility(VISIBLE);
        int imageCount = Math.min(imageInfo.size(), MAX_SIZE);
        mRowCount = imageCount / 3 + (imageCount % 3 == 0 ? 0 : 1);
        mColumnCount = 3;
        if (imageCount == 4) {
            mRowCount = 2;
            mColumnCount = 2;
        } else if (imageCount < 3) {
            mRowCount = 1;
            mColumnCount = imageCount;
        }
        removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView iv = getImageView(i);
            if (iv != null) {
                addView(iv, generateDefaultLayoutParams());
            }
        }
        mImageInfo = imageInfo;
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return mAdapter;
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        if (position < mImageViews.size()) {
            imageView = mImageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            mImageViews.add(imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo());
            }
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (mImageInfo != null && mImageInfo.size() > 0) {
            if (mImageInfo.size() == 1) {
                // A single picture takes half the inner width here, whereas the library sizes it
                // from its single-image size setting.
                mGridWidth = totalWidth / 2;
            } else {
                mGridWidth = (totalWidth - mGridSpacing * 2) / 3;
            }
            mGridHeight = mGridWidth;
            width = mGridWidth * mColumnCount + mGridSpacing * (mColumnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = mGridHeight * mRowCount + mGridSpacing * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mGridHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mImageInfo == null) return;
        int childrenCount = Math.min(getChildCount(), mImageInfo.size());
        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);
            int rowNum = i / mColumnCount;
            int columnNum = i % mColumnCount;
            int left = (mGridWidth + mGridSpacing) * columnNum + getPaddingLeft();
            int top = (mGridHeight + mGridSpacing) * rowNum + getPaddingTop();
            childrenView.layout(left, top, left + mGridWidth, top + mGridHeight);
            if (mImageLoader != null) {
                mImageLoader.onDisplayImage(getContext(), childrenView, mImageInfo.get(i).thumbnailUrl);
            }
        }
    }
}
