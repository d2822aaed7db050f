/*
 * Shows the medication-plan screen for one patient, passed in as a serialized user model under
 * "userinfo", inside a pager driven by a one-column tab list. setContentView reads the intent
 * extras and binds the views. initWidget then uses those fields to set the header title, build the
 * tabs from a string array and fill the pager with a single DosageScheduleFragment. startInvoke
 * wires tab clicks so the tab highlight and the pager page always move together.
 */
package com.valredor.yundihealth.activity.myuser.change.eshchl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectSchemeTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.medicalrecord.DosageScheduleFragment;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;

/**
 * 管理方案
 */
public class ManageSchemeEshChlActivity extends BaseActivity {
    private Context mContext;
    private String[] mSchemeTitles;
    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;
    private SCUserModel mScUserModel;
    /**
     * Bundle.getInt returns 0 when the extra is absent, so the first page is the default.
     */
    private int mPageIndex = 0; // 设置选择页面

    private SelectSchemeTabAdapter mTabAdapter;
    private TabPagerAdapter mTabPagerAdapter;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_manage_scheme);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mPageIndex = mBundle.getInt("EXTRA_MANAGE_SCHEME_PAGE_INDEX");
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_manage_scheme);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_manage_scheme);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_manage_scheme);
    }

    @Override
    protected void initWidget() throws Exception {
        // The header prefers the remark name and falls back to the real name when the remark is
        // null or empty; with no model the title is left untouched.
        if (mScUserModel != null) {
            if (TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getName());
            } else {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            }
        }

        mSchemeTitles = mContext.getResources().getStringArray(R.array.manage_scheme_esh_chl_titles);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectSchemeTabAdapter(mContext, Arrays.asList(mSchemeTitles));
        mTabLayout.setAdapter(mTabAdapter);

        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // 服药计划
        DosageScheduleFragment dosageScheduleFragment = new DosageScheduleFragment();
        dosageScheduleFragment.setScUserModel(mScUserModel);
        // The string array must hold at least one title, or indexing element 0 throws.
        mTabPagerAdapter.addFragment(dosageScheduleFragment, mSchemeTitles[0]);

        mViewPager.setAdapter(mTabPagerAdapter);

        // The requested index is applied only if a fragment exists at it: with the one fragment
        // added above, only 0 passes, and an index of 2 leaves both tab and pager at their
        // defaults.
        if (mPageIndex < mTabPagerAdapter.getFragments().size()) {
            mTabAdapter.setSelectPosition(mPageIndex);
            mViewPager.setCurrentItem(mPageIndex);
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        mTabAdapter.setOnClickListener(new SelectSchemeTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });

    }
}
