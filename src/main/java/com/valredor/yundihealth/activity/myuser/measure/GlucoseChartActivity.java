/*
 * Fills the shared trend screen with blood glucose readings. It fetches the window chosen in the
 * base class and feeds the result to a glucose chart adapter held by the ViewPager.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.MyUserRecordBGChartAdapter;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖趋势：所选一周 / 一个月的血糖
 */
public class GlucoseChartActivity extends MeasureChartActivity<SCGlucoseModel> {

    private MyUserRecordBGChartAdapter mAdapter;

    @Override
    protected int titleId() {
        return R.string.glucose_chart;
    }

    @Override
    protected void load(SCResultInterface callback) {
        // One request for page 1 with up to 500 rows between mStartTime and mEndTime. The base
        // class sets both before calling load.
        SCSDKOpenAPI.getInstance(this).getGlucoseData(mScUserModel, callback, 1, 500, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void show(List<List<SCGlucoseModel>> pages, MyUserChartConfig.STATUS status) {
        // The adapter is built once. The first time, it is also refreshed with the status and
        // style before being attached; later windows only refresh it. An empty control list is
        // passed on every call.
        if (mAdapter == null) {
            mAdapter = new MyUserRecordBGChartAdapter(pages, false, this, null, mStartTime, new ArrayList<SCGlucoseControlModel>());
            mAdapter.refresh(pages, false, status, mStyle, mStartTime, new ArrayList<SCGlucoseControlModel>());
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(pages, false, status, mStyle, mStartTime, new ArrayList<SCGlucoseControlModel>());
        }
    }
}
