/*
 * Shows a user's health file as a row of tab titles over a pager of fragments, with a guide
 * overlay on the first visit. setContentView reads the user and start page from the intent and
 * finds the views. initWidget builds the tabs and pages. startInvoke wires the clicks. Each step
 * uses fields the one before it sets, so they must run in that order. Which tabs appear depends on
 * the app type. CHINAJAPAN and HUASHAN get four pages in a 4-column grid, and every other type
 * gets three pages in a 3-column grid.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lzy.ninegrid.NineGridView;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectFileTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.healthfile.DischargeAbstractFileFragment;
import com.valredor.yundihealth.activity.myuser.change.healthfile.HospitalCheckFileFragment;
import com.valredor.yundihealth.activity.myuser.change.healthfile.MedicineSchemeFileFragment;
import com.valredor.yundihealth.activity.myuser.change.healthfile.VisitRecordFileFragment;
import com.valredor.yundihealth.activity.utils.GlideImageLoader;
import com.valredor.yundihealth.activity.utils.SharePreferenceUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

import java.util.Arrays;

/**
 * 健康档案
 */

public class HealthFileActivity extends BaseActivity {
    /**
     * Assigned at the start of setContentView and used by initWidget for resources and the app
     * type, so it is null until then.
     */
    private Context mContext = null;
    /**
     * Comes from the "userinfo" extra and stays null when there are no extras. In that case the
     * header title is left unset, but each fragment is still handed the null value.
     */
    private SCUserModel mScUserModel;
    /**
     * Bundle.getInt returns 0 for a missing key, so the first page is also the fallback.
     * initWidget ignores it when it is past the last page.
     */
    private int mPageIndex = 0;

    private HeaderView mHeaderView;
    private RecyclerView mTabLayout;
    private NoScrollViewPager mViewPager;

    //tab数据
    private String[] mFileTitles;

    //tab适配器
    private SelectFileTabAdapter mTabAdapter;
    //vp适配器
    private TabPagerAdapter mTabPagerAdapter;
    //新手引导
    private LinearLayout mGuideLl;
    /**
     * Two guide steps shown in turn inside mGuideLl: the add-button hint first, then the spinner
     * hint.
     */
    private RelativeLayout mHospitalCheckSpinnerGuideRl, mAddGuideLl;
    //体检类
    private HospitalCheckFileFragment mHospitalCheckFragment;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_health_files);

        mContext = this;
        // Both checks come before reading extras, so a launch without extras keeps the defaults
        // above.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mPageIndex = mBundle.getInt("EXTRA_HEALTH_FILES_PAGE_INDEX");
        }

        //初始化控件
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_health_files);
        mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_health_files);
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_health_files);
        //新手引导
        mGuideLl = (LinearLayout) findViewById(R.id.ll_activity_health_files_guide);
        mHospitalCheckSpinnerGuideRl = (RelativeLayout) findViewById(R.id.rl_activity_health_files_hospital_check_file_spinner_guide);
        mAddGuideLl = (RelativeLayout) findViewById(R.id.rl_activity_health_files_add_guide);
    }

    @Override
    protected void initWidget() throws Exception {

        //初始化图片加载框架
        NineGridView.setImageLoader(new GlideImageLoader());

        // A non-empty remark name wins over the plain name. For example, a remark of "" with name
        // "Li" shows "Li".
        if (mScUserModel != null) {
            if (!TextUtils.isEmpty(mScUserModel.getRemarkName())) {
                mHeaderView.setMidText(mScUserModel.getRemarkName());
            } else {
                mHeaderView.setMidText(mScUserModel.getName());
            }
        }

        //设置RecyclerView
        GridLayoutManager gridLayoutManager;
        // The app type picks both the title array and the column count, so that every tab of the
        // set fits on a single grid row.
        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
            mFileTitles = mContext.getResources().getStringArray(R.array.health_file_titles_cj);
            gridLayoutManager = new GridLayoutManager(mContext, 4);
            mTabLayout.setLayoutManager(gridLayoutManager);
        } else if (Utils.getAppType(mContext).equals("ESHCHL")) {
            mFileTitles = mContext.getResources().getStringArray(R.array.health_file_titles);
            gridLayoutManager = new GridLayoutManager(mContext, 3);
            mTabLayout.setLayoutManager(gridLayoutManager);
        } else {
            mFileTitles = mContext.getResources().getStringArray(R.array.health_file_titles);
            gridLayoutManager = new GridLayoutManager(mContext, 3);
            mTabLayout.setLayoutManager(gridLayoutManager);
        }

        // The tab adapter gets the titles in array order, so a tab's position is its title's
        // index.
        mTabAdapter = new SelectFileTabAdapter(mContext, Arrays.asList(mFileTitles));
        mTabLayout.setAdapter(mTabAdapter);

        //设置ViewPager
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //体检
        mHospitalCheckFragment = new HospitalCheckFileFragment();
        // Each fragment is given the user before it is added. Pages are added in title order, so a
        // pager position equals a tab position.
        mHospitalCheckFragment.setScUserModel(mScUserModel);
        // The title array must hold at least three entries, or four for the CHINAJAPAN and HUASHAN
        // types, or these index reads throw.
        mTabPagerAdapter.addFragment(mHospitalCheckFragment, mFileTitles[0]);
        //就诊
        VisitRecordFileFragment visitRecordFragment = new VisitRecordFileFragment();
        visitRecordFragment.setScUserModel(mScUserModel);
        mTabPagerAdapter.addFragment(visitRecordFragment, mFileTitles[1]);
        // The medicine page exists only for these two types, which moves the discharge page from
        // index 2 to index 3.
        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
            //用药方案
            MedicineSchemeFileFragment medicineSchemeFragment = new MedicineSchemeFileFragment();
            medicineSchemeFragment.setScUserModel(mScUserModel);
            mTabPagerAdapter.addFragment(medicineSchemeFragment, mFileTitles[2]);
        }
        //出院摘要
        DischargeAbstractFileFragment dischargeAbstractFragment = new DischargeAbstractFileFragment();
        dischargeAbstractFragment.setScUserModel(mScUserModel);
        // Picks the discharge title to match its page position: index 3 after the medicine page,
        // otherwise index 2.
        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
            mTabPagerAdapter.addFragment(dischargeAbstractFragment, mFileTitles[3]);
        } else {
            mTabPagerAdapter.addFragment(dischargeAbstractFragment, mFileTitles[2]);
        }

        mViewPager.setAdapter(mTabPagerAdapter);

        //更新UI
        if (mPageIndex < mTabPagerAdapter.getFragments().size()) {
            mTabAdapter.setSelectPosition(mPageIndex);
            mViewPager.setCurrentItem(mPageIndex);
        }
    }

    @Override
    protected void startInvoke() throws Exception {
        //首次进入时显示新手引导
        if (SharePreferenceUtils.getHealthFileGuide(mContext)) {
            mGuideLl.setVisibility(View.VISIBLE);
            mAddGuideLl.setVisibility(View.VISIBLE);
            SharePreferenceUtils.saveHealthFileGuide(mContext, false);
        }
        //顶部+按钮引导
        mAddGuideLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddGuideLl.setVisibility(View.GONE);
                mHospitalCheckSpinnerGuideRl.setVisibility(View.VISIBLE);
            }
        });
        //体检类筛选引导
        mHospitalCheckSpinnerGuideRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideLl.setVisibility(View.GONE);
                mHospitalCheckSpinnerGuideRl.setVisibility(View.GONE);
            }
        });

        // A tab tap moves both the highlight and the pager, so the two stay on the same index.
        mTabAdapter.setOnClickListener(new SelectFileTabAdapter.OnClickListener() {
            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });
    }


}
