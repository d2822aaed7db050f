/*
 * Shows a user's measurement history as tabs over a pager of history pages. The glucose, pressure
 * and BMI pages each appear only for some app types. The default build gets all three pages.
 * HUASHAN drops BMI, and ESHCHL keeps only pressure. Glucose and BMI fragments stay null when left
 * out, so code that touches them checks for null. A header "切换" button opens the glucose list
 * screen. It is shown only while the glucose page applies, and tab taps turn it on or off and
 * refresh the chosen page.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectMeasureTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.BmiHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.GlucoseHistoryFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.PressureHistoryFragment;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryListActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;

/**
 * 测量历史列表(血糖、血压、BMI等)
 */
public class MeasureHistoryActivity extends BaseActivity {
    /**
     * Set in setContentView and used throughout initWidget and the click handler for resources and
     * app-type checks.
     */
    private Context mContext = null;
    /**
     * Read from "userinfo". It is passed to each page and forwarded unchanged when the switch
     * button opens the glucose list.
     */
    private SCUserModel mScUserModel;
    /**
     * Defaults to 0 when the extra is absent. It is applied without a range check.
     */
    private int mPageIndex = 0;

    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;

    //tab数据
    private String[] mMeasureTitles;

    //tab适配器
    private SelectMeasureTabAdapter mTabAdapter;
    //vp适配器
    private TabPagerAdapter mTabPagerAdapter;

    //血糖页面
    private GlucoseHistoryFragment mGlucoseHistoryFragment;
    //血压页面
    private PressureHistoryFragment mPressureHistoryFragment;
    //BMI页面
    private BmiHistoryFragment mBmiHistoryFragment;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_measure_history);

        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mPageIndex = mBundle.getInt("EXTRA_MEASURE_HISTORY_PAGE_INDEX");
        }

        //初始化控件
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_measure_history);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_measure_history);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_measure_history);
    }

    @Override
    protected void initWidget() throws Exception {

        if (mScUserModel != null) {
            if (!TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            } else {
                mHeaderView.setMidText(mScUserModel.getName());
            }
        }

        //设置RecyclerView
        if (Utils.getAppType(mContext).equals("HUASHAN")) {
            mMeasureTitles = mContext.getResources().getStringArray(R.array.measure_history_titles_hs);
        } else if (Utils.getAppType(mContext).equals("ESHCHL")) {
            mMeasureTitles = mContext.getResources().getStringArray(R.array.measure_history_titles_esh_chl);
        } else {
            mMeasureTitles = mContext.getResources().getStringArray(R.array.measure_history_titles);
        }

        // The column count equals the number of titles, so every tab sits on one row. For example,
        // three titles give three equal columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mMeasureTitles.length);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectMeasureTabAdapter(mContext, Arrays.asList(mMeasureTitles));
        mTabLayout.setAdapter(mTabAdapter);

        //设置ViewPager
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The glucose page and its header switch button appear together, and both are skipped for
        // ESHCHL.
        if (!Utils.getAppType(mContext).equals("ESHCHL")) {
            //血糖
            mHeaderView.getRightText().setVisibility(View.VISIBLE);
            mHeaderView.getRightView().setVisibility(View.VISIBLE);
            // Hands the current user to the glucose list screen, so it opens on the same person.
            mHeaderView.getRightText().setTextSize(16);
            mHeaderView.getRightText().setText("切换");
            mHeaderView.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("userinfo", mScUserModel);
                    openActivity(GlucoseHistoryListActivity.class, mBundle);
                }
            });
            mGlucoseHistoryFragment = new GlucoseHistoryFragment();
            mGlucoseHistoryFragment.setScUserModel(mScUserModel);
            mTabPagerAdapter.addFragment(mGlucoseHistoryFragment, "血糖");
        }

        //血压
        mPressureHistoryFragment = new PressureHistoryFragment();
        mPressureHistoryFragment.setScUserModel(mScUserModel);
        // The pressure page is the one page every build gets. It sits at position 1 after glucose,
        // or at position 0 for ESHCHL.
        mTabPagerAdapter.addFragment(mPressureHistoryFragment, "血压");

        // BMI is left out for HUASHAN and ESHCHL, so only the default build has three pages.
        if (!Utils.getAppType(mContext).equals("HUASHAN") && !Utils.getAppType(mContext).equals("ESHCHL")) {
            //BMI
            mBmiHistoryFragment = new BmiHistoryFragment();
            mBmiHistoryFragment.setScUserModel(mScUserModel);
            mTabPagerAdapter.addFragment(mBmiHistoryFragment, "BMI");
        }

        mViewPager.setAdapter(mTabPagerAdapter);
        //viewpager缓存页数
        mViewPager.setOffscreenPageLimit(3);
        //更新UI
        mViewPager.setCurrentItem(mPageIndex);
        mTabAdapter.setSelectPosition(mPageIndex);
    }

    @Override
    protected void startInvoke() throws Exception {

        mTabAdapter.setOnClickListener(new SelectMeasureTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                mViewPager.setCurrentItem(position);
                // The cases map fixed positions to pages in the full order glucose, pressure, BMI.
                // Each case sets the switch button's visibility and refreshes that page in
                // addition to the pager switch.
                switch (position) {
                    case 0:
                        // Position 0 brings the switch button back, except for ESHCHL, which never
                        // shows it.
                        if (!Utils.getAppType(mContext).equals("ESHCHL")) {
                            //血糖
                            mHeaderView.getRightText().setVisibility(View.VISIBLE);
                            mHeaderView.getRightView().setVisibility(View.VISIBLE);
                        }
                        //部分版本没有血糖页面
                        if (mGlucoseHistoryFragment != null) {
                            mGlucoseHistoryFragment.refresh();
                        }
                        break;
                    case 1:
                        //血压
                        mHeaderView.getRightText().setVisibility(View.GONE);
                        mHeaderView.getRightView().setVisibility(View.GONE);
                        mPressureHistoryFragment.refresh();
                        break;
                    case 2:
                        //BMI
                        mHeaderView.getRightText().setVisibility(View.GONE);
                        mHeaderView.getRightView().setVisibility(View.GONE);
                        //部分版本没有BMI页面
                        if (mBmiHistoryFragment != null) {
                            mBmiHistoryFragment.refresh();
                        }
                        break;
                }
            }
        });

    }

}
