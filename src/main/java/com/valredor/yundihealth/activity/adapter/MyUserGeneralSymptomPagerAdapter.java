/*
 * Pager adapter with three fixed pages, each inflated from the layout at its index in
 * PAGE_LAYOUTS. Every page forwards clicks to one optional listener, which can tell the pages
 * apart only by the clicked view. Pages are added to and removed from the container directly, and
 * the page view itself serves as the key object.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valredor.sdk.model.SCGeneralSymptomsModel;
import com.valredor.yundihealth.R;

/**
 * 患者综合体征：血糖、血压、BMI 三页，点一页打开对应的历史记录
 */
public class MyUserGeneralSymptomPagerAdapter extends PagerAdapter {

    private static final int[] PAGE_LAYOUTS = {R.layout.pager_item_general_symptom_glucose,
            R.layout.pager_item_general_symptom_pressure, R.layout.pager_item_general_symptom_bmi};

    private SCGeneralSymptomsModel mGeneralSymptomsModel;
    private Context mContext;
    private OnPageClickListener mOnPageClickListener;

    public interface OnPageClickListener {
        void OnPageClick(View view);
    }

    public MyUserGeneralSymptomPagerAdapter(SCGeneralSymptomsModel generalSymptomsModel, Context context) {
        mGeneralSymptomsModel = generalSymptomsModel;
        mContext = context;
    }

    public void setPageClickListener(OnPageClickListener onPageClickListener) {
        mOnPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        return PAGE_LAYOUTS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(PAGE_LAYOUTS[position], container, false);
        // The listener is read at click time, so setting it after the pages are created still
        // takes effect.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageClickListener != null) {
                    mOnPageClickListener.OnPageClick(v);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem. The view is not kept, so a page is inflated again
        // when it comes back into range.
        container.removeView((View) object);
    }
}
