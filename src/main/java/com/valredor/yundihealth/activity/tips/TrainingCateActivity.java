/*
 * Shows the article categories as swipeable tabs, with one article-list page per category.
 * setContentView binds the layout and views and must run before initWidget, because initWidget
 * uses mContext to read the staff record and request the category list. A non-empty result becomes
 * a pager of TrainingArticlesFragment pages linked to the tab strip. An empty list or a failed
 * request shows the empty-state layout instead.
 */
package com.valredor.yundihealth.activity.tips;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;

/**
 ** 文章分类
 */
public class TrainingCateActivity extends BaseActivity {
    /**
     * Set to this activity in setContentView and null until then, so initWidget depends on that
     * call having run first.
     */
    private Context mContext;
    private SCStaffModel mSCStaffModel;

    private RelativeLayout mEmptyRl;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Replaced wholesale by the list the request returns, and its order becomes the tab order.
     */
    private ArrayList<SCArticleCateModel> userChannelList = new ArrayList<SCArticleCateModel>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_training_cate);
        mContext = this;
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_training_cate_empty);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.stl_activity_training_cate);
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_training_cate);
    }

    @Override
    protected void initWidget() throws Exception {
        mSCStaffModel = Utils.getStaffInfo(mContext);
        initColumnData();
    }

    @Override
    protected void startInvoke() throws Exception {

    }

    /**
     * 获取文章分类数据
     */
    private void initColumnData() {
        // The staff record's person ID selects whose categories are loaded. The result arrives
        // through the callback below, not as a return value.
        ValredorAPIImpl.getInstance(mContext).getArticleCateData(mSCStaffModel.getPersonID(), "1", "1", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // Only a result whose runtime class is exactly ArrayList is used. A null
                    // result or any other type leaves the screen as it was, including the empty
                    // view.
                    if (t.getClass().equals(new ArrayList<SCArticleCateModel>().getClass())) {
                        userChannelList = (ArrayList<SCArticleCateModel>) t;
                        if (userChannelList.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                            TrainingArticlesFragment newfragment;
                            TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                            // Each category becomes one page and one tab, in list order. For
                            // example, a list of three categories yields three pages whose tab
                            // titles are their names, and each page's arguments carry the name
                            // under "text" and the id under "cateId".
                            for (int i = 0; i < userChannelList.size(); i++) {
                                newfragment = new TrainingArticlesFragment();
                                Bundle data = new Bundle();
                                data.putString("text", userChannelList.get(i).getCName());
                                data.putString("cateId", userChannelList.get(i).getCateId());
                                newfragment.setArguments(data);
                                mPagerAdapter.addFragment(newfragment, userChannelList.get(i).getCName());
                            }
                            mViewPager.setAdapter(mPagerAdapter);
                            // The tab strip takes its titles from the pager's adapter, so it is
                            // linked only after the adapter is set.
                            mTabLayout.setViewPager(mViewPager);
                            // Keeps up to three pages on each side of the current one alive, so
                            // switching between nearby category tabs does not recreate their
                            // fragments.
                            mViewPager.setOffscreenPageLimit(3);
                        } else {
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
                // A failed request shows the empty-state view, the same as an empty list.
                mEmptyRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }
}
