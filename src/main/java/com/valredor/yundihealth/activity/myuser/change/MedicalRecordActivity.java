/*
 * Shows one user's medical record as a row of title tabs above a pager of three fragments:
 * symptoms and checks, dosage schedule and measurement history. The base class hooks set it up in
 * order. setContentView reads the user model and start indexes from the intent extras and finds
 * the views. initWidget builds the tab adapter and pager from a string array. startInvoke links
 * tab clicks to pages, keeping tab selection and pager page in step.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectRecordTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.DosageScheduleFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.MeasureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.SymptomAndCheckFragment;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;

public class MedicalRecordActivity extends BaseActivity {

    private Context mContext;
    private SCUserModel mScUserModel;
    /**
     * Every entry becomes a tab, but only the first three label pager pages.
     */
    private String[] mRecordTitles;
    /**
     * Used as both the tab selection and the pager page at start; Bundle.getInt gives 0 when the
     * extra is absent.
     */
    private int mPageIndex = 0;
    /**
     * Handed to MeasureHistoryFragment as its own starting page.
     */
    private int mMeasurePageIndex = 0;

    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;
    private SelectRecordTabAdapter mTabAdapter;
    private TabPagerAdapter mTabPagerAdapter;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_medical_record);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mPageIndex = mBundle.getInt("EXTRA_MEDICAL_RECORD_PAGE_INDEX");
            mMeasurePageIndex = mBundle.getInt("EXTRA_MEASURE_HISTORY_PAGE_INDEX");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_medical_record);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_medical_record);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_medical_record);
    }

    @Override
    protected void initWidget() throws Exception {
        // The header prefers the remark name and falls back to the name; with no user model the
        // header text is left unchanged.
        if (mScUserModel != null) {
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getName());
            } else {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            }
        }
        mRecordTitles = mContext.getResources().getStringArray(R.array.medical_record_titles);
        // Lays the tabs out four per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectRecordTabAdapter(mContext, Arrays.asList(mRecordTitles));
        mTabLayout.setAdapter(mTabAdapter);
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        SymptomAndCheckFragment symptomAndCheckFragment = new SymptomAndCheckFragment();
        // All three fragments get the same user model, which is null when the intent carried none.
        symptomAndCheckFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(symptomAndCheckFragment, mRecordTitles[0]);
        DosageScheduleFragment dosageScheduleFragment = new DosageScheduleFragment();
        dosageScheduleFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(dosageScheduleFragment, mRecordTitles[1]);
        MeasureHistoryFragment measureHistoryFragment = new MeasureHistoryFragment();
        measureHistoryFragment.setScUserModel(mScUserModel);
        measureHistoryFragment.setPageIndex(mMeasurePageIndex);
        mTabPagerAdapter.addFragment(measureHistoryFragment, mRecordTitles[2]);
        // The adapter is set before setCurrentItem so that the start index refers to the three
        // added pages.
        mViewPager.setAdapter(mTabPagerAdapter);
        mTabAdapter.setSelectPosition(mPageIndex);
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Needs initWidget to have run first, because mTabAdapter is created there.
        mTabAdapter.setOnClickListener(new SelectRecordTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                // Tab positions map to pages unevenly: tabs 0 and 1 go to pages 0 and 1, a click
                // on tab 2 changes nothing, and tab 3 moves the pager to page 2, the measurement
                // history.
                if (position < 2) {
                    mTabAdapter.setSelectPosition(position);
                    mViewPager.setCurrentItem(position);
                } else if (position > 2) {
                    mTabAdapter.setSelectPosition(position);
                    mViewPager.setCurrentItem(position -1);
                }
            }
        });
    }
}
