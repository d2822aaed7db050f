/*
 * Shows glucose, blood pressure and BMI history pages in a pager that is driven from a floating
 * menu. A main button shows or hides three type buttons. Tapping a type button highlights its
 * icon, hides the menu and moves the pager to that page. setScUserModel and setPageIndex must be
 * called before initWidget, which hands the user to each child page and opens the chosen page.
 * setTypeCheck keeps the icon highlight in step with the page, using the same 0, 1, 2 order in
 * which the pages are added.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

public class MeasureHistoryFragment extends BaseFragment {
    
    private Context mContext;
    private SCUserModel mScUserModel;
    /**
     * Pages 0, 1 and 2 are glucose, pressure and BMI, in the order initWidget adds them.
     */
    private NoScrollViewPager mViewPager;
    private ImageView mMoreIv;
    private ImageView mGlucoseMoreIv;
    private ImageView mPressureMoreIv;
    private ImageView mBmiMoreIv;
    private TabPagerAdapter mTabPagerAdapter;
    /**
     * Page opened first; the default 0 is glucose. A value outside 0 to 2 leaves the type icons
     * untouched in setTypeCheck.
     */
    private int mPageIndex = 0;
    
    /**
     * The user is read only when initWidget creates the child pages, so a call made afterwards
     * does not reach those pages.
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }
    
    /**
     * Read only in initWidget. A call after that does not move the pager.
     */
    public void setPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }
    
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure_history, container, false);
        mContext = getActivity();
        
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.nsvp_fragment_measure_history);
        mMoreIv = (ImageView) rootView.findViewById(R.id.iv_fragment_measure_history_more);
        mGlucoseMoreIv = (ImageView) rootView.findViewById(R.id.iv_fragment_measure_history_glucose_more);
        mPressureMoreIv = (ImageView) rootView.findViewById(R.id.iv_fragment_measure_history_pressure_more);
        mBmiMoreIv = (ImageView) rootView.findViewById(R.id.iv_fragment_measure_history_bmi_more);
        
        return rootView;
    }
    
    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        
    }
    
    @Override
    protected void lazyLoad() {
        
    }
    
    @Override
    protected void initWidget(View rootView) {
        // The child fragment manager makes the history pages children of this fragment, so they
        // follow its lifecycle.
        mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        GlucoseHistoryFragment glucoseHistoryFragment = new GlucoseHistoryFragment();
        glucoseHistoryFragment.setScUserModel(mScUserModel);
        // The order of addFragment calls sets the page indexes used by the buttons and by
        // setTypeCheck.
        mTabPagerAdapter.addFragment(glucoseHistoryFragment, "血糖");

        PressureHistoryFragment pressureHistoryFragment = new PressureHistoryFragment();
        pressureHistoryFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(pressureHistoryFragment, "血压");

        BmiHistoryFragment bmiHistoryFragment = new BmiHistoryFragment();
        bmiHistoryFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(bmiHistoryFragment, "BMI");

        mViewPager.setAdapter(mTabPagerAdapter);
        // A limit of 3 covers both other pages from any position, so switching between the three
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(mPageIndex);
        // Matches the highlighted icon to the page that was just opened.
        setTypeCheck(mPageIndex);
    }
    
    @Override
    protected void startInvoke(View rootView) {
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The menu counts as open only when all three type buttons are visible; in any
                // other state a tap shows all three.
                if(mGlucoseMoreIv.getVisibility() == View.VISIBLE && mPressureMoreIv.getVisibility() == View.VISIBLE && mBmiMoreIv.getVisibility() == View.VISIBLE) {
                    mMoreIv.setImageResource(R.drawable.btn_floating_more_uncheck);
                    mGlucoseMoreIv.setVisibility(View.GONE);
                    mPressureMoreIv.setVisibility(View.GONE);
                    mBmiMoreIv.setVisibility(View.GONE);
                } else {
                    mMoreIv.setImageResource(R.drawable.btn_floating_more_check);
                    mGlucoseMoreIv.setVisibility(View.VISIBLE);
                    mPressureMoreIv.setVisibility(View.VISIBLE);
                    mBmiMoreIv.setVisibility(View.VISIBLE);
                }
            }
        });
        
        mGlucoseMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type button runs the same steps: reset the main button, highlight its own
                // icon, hide the menu, then switch to its page.
                mMoreIv.setImageResource(R.drawable.btn_floating_more_uncheck);
                setTypeCheck(0);
                mGlucoseMoreIv.setVisibility(View.GONE);
                mPressureMoreIv.setVisibility(View.GONE);
                mBmiMoreIv.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
            }
        });
        
        mPressureMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreIv.setImageResource(R.drawable.btn_floating_more_uncheck);
                setTypeCheck(1);
                mGlucoseMoreIv.setVisibility(View.GONE);
                mPressureMoreIv.setVisibility(View.GONE);
                mBmiMoreIv.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
            }
        });

        mBmiMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreIv.setImageResource(R.drawable.btn_floating_more_uncheck);
                setTypeCheck(2);
                mGlucoseMoreIv.setVisibility(View.GONE);
                mPressureMoreIv.setVisibility(View.GONE);
                mBmiMoreIv.setVisibility(View.GONE);
                mViewPager.setCurrentItem(2);
            }
        });
    }
    
    /**
     * Highlights exactly one of the three type icons and clears the other two. For example, type 1
     * checks the pressure icon and unchecks glucose and BMI.
     */
    private void setTypeCheck(int type) {
        if(type == 0) {//血糖
            mGlucoseMoreIv.setImageResource(R.drawable.btn_floating_glucose_date_check);
            mPressureMoreIv.setImageResource(R.drawable.btn_floating_pressure_date_uncheck);
            mBmiMoreIv.setImageResource(R.drawable.btn_floating_bmi_date_uncheck);
        } else if(type == 1) {//血压
            mGlucoseMoreIv.setImageResource(R.drawable.btn_floating_glucose_date_uncheck);
            mPressureMoreIv.setImageResource(R.drawable.btn_floating_pressure_date_check);
            mBmiMoreIv.setImageResource(R.drawable.btn_floating_bmi_date_uncheck);
        } else if(type == 2) {//Bmi
            mGlucoseMoreIv.setImageResource(R.drawable.btn_floating_glucose_date_uncheck);
            mPressureMoreIv.setImageResource(R.drawable.btn_floating_pressure_date_uncheck);
            mBmiMoreIv.setImageResource(R.drawable.btn_floating_bmi_date_check);
        }
    }
}
