/*
 * Embeds the category-tab view inside a fragment. initWidget binds the views, and startInvoke then
 * fetches the article categories for the current staff member. A non-empty result becomes one
 * TrainingArticlesFragment page per category, shown in a ViewPager linked to a sliding tab strip.
 * An empty list or a failure shows the empty-state layout instead. onResume and onPause report
 * page start and end to the analytics agent under a fixed page name.
 */
package com.valredor.yundihealth.activity.tips;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCArticleCateModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 ** 训练分类
 */
public class TrainingCateFragment extends BaseFragment {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private boolean mIsPrepared;

    private RelativeLayout mEmptyRl;
    private ArrayList<SCArticleCateModel> userChannelList = new ArrayList<SCArticleCateModel>();

    public static TrainingCateFragment newInstance(String tabName, int position) {
        TrainingCateFragment fragment = new TrainingCateFragment();
        return fragment;
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, so the returned view is not added to container
        // here.
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        mIsPrepared = true;
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void initWidget(View view) {
        // These lookups must be done before startInvoke runs, because its callback writes to
        // mEmptyRl, mViewPager and mTabLayout.
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.rv_fragment_tips);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

        mEmptyRl = (RelativeLayout) view.findViewById(R.id.rl_fragment_tips_empty);
    }

    @Override
    public void startInvoke(View view) {
        // Each call sends a new request, and each successful non-empty result builds a fresh
        // adapter for the pager.
        initColumnData();
    }

    /**
     * 获取文章分类数据
     */
    private void initColumnData() {
        // The staff record is read from the hosting activity on every request instead of being
        // kept in a field.
        SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());
        ValredorAPIImpl.getInstance(getActivity()).getArticleCateData(scStaffModel.getPersonID(), "1", "1", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // Only a result whose runtime class is exactly ArrayList is used. A null
                    // result or any other type leaves the view untouched.
                    if (t.getClass().equals(new ArrayList<SCArticleCateModel>().getClass())) {
                        userChannelList = (ArrayList<SCArticleCateModel>) t;
                        if (userChannelList.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                            TrainingArticlesFragment newfragment;
                            // The pages live inside this fragment, so the child fragment manager
                            // handles them. This ties their lifecycle to this fragment rather than
                            // to the activity.
                            TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                            // Each category becomes one page, in list order. A page gets the
                            // category name under "text" and the id under "cateId", and the name
                            // is also its tab title.
                            for (int i = 0; i < userChannelList.size(); i++) {
                                newfragment = new TrainingArticlesFragment();
                                Bundle data = new Bundle();
                                data.putString("text", userChannelList.get(i).getCName());
                                data.putString("cateId", userChannelList.get(i).getCateId());
                                newfragment.setArguments(data);
                                mPagerAdapter.addFragment(newfragment, userChannelList.get(i).getCName());
                            }
                            mViewPager.setAdapter(mPagerAdapter);
                            // No offscreen page limit is set here, unlike the activity version, so
                            // the ViewPager default of one page on each side applies.
                            mTabLayout.setViewPager(mViewPager);
                        } else {
                            // Also reached when the request succeeds with an empty list, so one
                            // empty state covers both "no categories" and failure.
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A failed request shows the empty-state view and leaves any pages already built
                // in place.
                mEmptyRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent pairs this start call with the end call in onPause by page name, so
        // both must use the same string.
        MobclickAgent.onPageStart("TrainingCateFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TrainingCateFragment");
    }
}
