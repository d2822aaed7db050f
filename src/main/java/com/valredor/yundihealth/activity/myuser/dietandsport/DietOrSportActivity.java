/*
 * Hosts the diet topics (type "1", index 0) and sport topics (type "0", index 1) as pages of a
 * ViewPager, each given the user model from the "userinfo" extra. Views found in setContentView
 * are used by initWidget and startInvoke. The header radio buttons and the pager drive each other:
 * checking a button moves the pager, and swiping checks the matching button. isDiet records which
 * tab was last chosen.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.ninegrid.NineGridView;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.utils.GlideImageLoader;

/**
 * 饮食与运动
 */

public class DietOrSportActivity extends BaseActivity {

    private Context mContext;
    private ImageView mHeaderBackIv;
    private RadioGroup mHeaderRadioGroup;
    private RadioButton mHeaderDietRbtn;
    private RadioButton mHeaderSportRbtn;
    private ViewPager mViewPager;

    private DietFragment mDietFragment;
    private SportFragment mSportFragment;
    private TabPagerAdapter mPagerAdapter;


    private SCUserModel mScUserModel;
    /**
     * Set from the radio listener. A swipe checks a radio button, which fires that listener, so
     * swipes also update this flag.
     */
    private boolean isDiet;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_diet_or_sport);
        mContext = this;
        mHeaderBackIv = (ImageView) this.findViewById(R.id.iv_activity_diet_or_sport_header_back);
        mHeaderRadioGroup = (RadioGroup) this.findViewById(R.id.rg_activity_diet_or_sport_header);
        mHeaderDietRbtn = (RadioButton) this.findViewById(R.id.rbtn_activity_diet_or_sport_header_diet);
        mHeaderSportRbtn = (RadioButton) this.findViewById(R.id.rbtn_activity_diet_or_sport_header_sport);
        mViewPager = (ViewPager) this.findViewById(R.id.vp_activity_diet_or_sport);
        Bundle mBundle = getIntent().getExtras();
        // Without extras the user model stays null, and both fragments then skip their first load.
        if (mBundle != null)
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
    }

    @Override
    protected void initWidget() {

        // Set once on the class, before the fragments build their lists.
        NineGridView.setImageLoader(new GlideImageLoader());

        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mDietFragment = new DietFragment();
        // The fragment pages on "1" and shows the diet banner.
        mDietFragment.setType("1");
        mDietFragment.setUserModel(mScUserModel);
        mPagerAdapter.addFragment(mDietFragment, getString(R.string.diet));
        mSportFragment = new SportFragment();
        // The sport page gets type "0", which takes the non-diet banner branch and matches sport
        // broadcasts.
        mSportFragment.setType("0");
        mSportFragment.setUserModel(mScUserModel);
        mPagerAdapter.addFragment(mSportFragment, getString(R.string.sport));
        mViewPager.setAdapter(mPagerAdapter);

        // Start on the sport tab
        mViewPager.setCurrentItem(1);
        // Keeps both fragments alive while the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        // The radio buttons are checked to match the sport page shown first.
        mHeaderDietRbtn.setChecked(false);
        mHeaderSportRbtn.setChecked(true);
        isDiet = false;
    }

    @Override
    protected void startInvoke() {
        mHeaderBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_activity_diet_or_sport_header_diet:
                        // Selecting a page that is already current changes nothing, so the pager
                        // and the group do not loop.
                        mViewPager.setCurrentItem(0);
                        isDiet = true;
                        break;
                    case R.id.rbtn_activity_diet_or_sport_header_sport:
                        mViewPager.setCurrentItem(1);
                        isDiet = false;
                        break;
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the radio group's listener, which moves the pager
                // to the same page and sets isDiet.
                switch (position) {
                    case 0:
                        mHeaderDietRbtn.setChecked(true);
                        break;
                    case 1:
                        mHeaderSportRbtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
