/*
 * Full-screen pager over the image URLs in the "urllist" extra, opening at the "startindex" extra
 * and showing a counter such as 2/5. Each page is a zoomable PhotoView, created when the pager
 * requests it and removed when the pager drops it; tapping any image closes the screen. The
 * counter is set for the start page in initWidget and then updated by a page listener added in
 * startInvoke.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图浏览：左右翻看 "urllist" 里的图片，从第 "startindex" 张开始，点图片返回
 */
public class ImageViewPagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private ArrayList<String> mUrlList;
    private int mStartIndex;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_image_view_pager);
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_image_view_pager);
        mIndexTv = (TextView) findViewById(R.id.tv_activity_image_view_pager_index);
        mUrlList = getIntent().getStringArrayListExtra("urllist");
        mStartIndex = getIntent().getIntExtra("startindex", 0);
        // A missing extra becomes an empty list, so there are zero pages and the counter reads
        // 1/0.
        if (mUrlList == null) {
            mUrlList = new ArrayList<String>();
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so identity comparison matches the value that
                // instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImageByUrl(ImageViewPagerActivity.this, mUrlList.get(position), photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page must be added to the container here; destroyItem removes the same
                // object.
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page listener does not exist yet, so the counter is set directly for the start page.
        mViewPager.setCurrentItem(mStartIndex);
        showIndex(mStartIndex);
    }

    @Override
    protected void startInvoke() throws Exception {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shows the 1-based position over the total, so position 0 of 5 reads 1/5.
        mIndexTv.setText((position + 1) + "/" + mUrlList.size());
    }
}
