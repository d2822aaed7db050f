/*
 * Shows a user's management scheme as a horizontally scrolling tab list over a five-page pager,
 * used as an alternative to the three-column scheme screen. It reuses the same layout and
 * page-index extra. setContentView reads the user and the start page and finds the views,
 * initWidget builds the tabs and pages, and startInvoke wires the tab clicks. The pages are
 * control target, monitoring, dosage schedule, and short- and long-term re-examination, added at
 * positions 0 to 4 to match their titles.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectSchemeCJTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ControlTargetFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.LongReExamineFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.MonitorSchemeFragment;
import com.valredor.yundihealth.activity.myuser.change.managescheme.ShortReExamineFragment;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.DosageScheduleFragment;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;

/**
 * 管理方案
 */
public class ManageSchemeCJActivity extends BaseActivity {

    /**
     * Set in setContentView and needed by initWidget for resources and the adapter, so the calls
     * must come in that order.
     */
    private Context mContext = null;
    /**
     * Read from the "userinfo" extra. It may be null and is passed on to every page as it is.
     */
    private SCUserModel mScUserModel;
    /**
     * Read with the same key as the three-column scheme screen, so one caller-side index serves
     * both. It defaults to 0.
     */
    private int mPageIndex = 0;

    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;

    //tab数据
    private String[] mSchemeTitles;

    //tab适配器
    private SelectSchemeCJTabAdapter mTabAdapter;
    //vp适配器
    private TabPagerAdapter mTabPagerAdapter;

    @Override
    protected void setContentView() throws Exception {
        // Uses the same layout and view ids as the three-column scheme screen. Only the layout
        // manager and the pages differ.
        setContentView(R.layout.activity_manage_scheme);

        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mPageIndex = mBundle.getInt("EXTRA_MANAGE_SCHEME_PAGE_INDEX");
        }

        //初始化控件
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_manage_scheme);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_manage_scheme);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_manage_scheme);
    }

    @Override
    protected void initWidget() throws Exception {

        // A non-empty remark name is preferred over the plain name for the header title.
        if (mScUserModel != null) {
            if (!TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            } else {
                mHeaderView.setMidText(mScUserModel.getName());
            }
        }

        //设置RecyclerView
        mSchemeTitles = mContext.getResources().getStringArray(R.array.manage_scheme_cj_titles);
        // A horizontal linear list is used instead of a grid here, so five titles can scroll
        // rather than being squeezed into columns.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mTabLayout.setLayoutManager(linearLayoutManager);
        mTabAdapter = new SelectSchemeCJTabAdapter(mContext, Arrays.asList(mSchemeTitles));
        mTabLayout.setAdapter(mTabAdapter);

        //设置ViewPager
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //控制目标
        mTabPagerAdapter.addFragment(ControlTargetFragment.newInstance(mScUserModel), mSchemeTitles[0]);
        //监测方案
        MonitorSchemeFragment monitorSchemeFragment = new MonitorSchemeFragment();
        monitorSchemeFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(monitorSchemeFragment, mSchemeTitles[1]);
        //服药安排
        DosageScheduleFragment dosageScheduleFragment = new DosageScheduleFragment();
        dosageScheduleFragment.setScUserModel(mScUserModel);
        // This page comes from the medical record package but sits at position 2, matching
        // titles[2].
        mTabPagerAdapter.addFragment(dosageScheduleFragment, mSchemeTitles[2]);
        //短期复检
        ShortReExamineFragment shortReExamineFragment = new ShortReExamineFragment();
        shortReExamineFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(shortReExamineFragment, mSchemeTitles[3]);
        //长期复检
        LongReExamineFragment longReExamineFragment = new LongReExamineFragment();
        longReExamineFragment.setScUserModel(mScUserModel);
        // The title array must have at least five entries, or these index reads throw.
        mTabPagerAdapter.addFragment(longReExamineFragment, mSchemeTitles[4]);
        mViewPager.setAdapter(mTabPagerAdapter);

        //更新UI
        mTabAdapter.setSelectPosition(mPageIndex);
        // The start index is not range-checked. It relies on ViewPager clamping it into 0 to 4.
        mViewPager.setCurrentItem(mPageIndex);

        //viewpager缓存页数
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void startInvoke() throws Exception {

        // Each tab has a page here, so every tap moves both the highlight and the pager, unlike
        // the screen that skips tab 2.
        mTabAdapter.setOnClickListener(new SelectSchemeCJTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

    }

}
