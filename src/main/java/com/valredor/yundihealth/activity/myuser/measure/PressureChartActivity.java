/*
 * Fills the shared trend screen with blood pressure readings. It fetches the window chosen in the
 * base class and feeds the result to a blood pressure chart adapter held by the ViewPager.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.MyUserRecordBPChartAdapter;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压趋势：所选一周 / 一个月的收缩压和舒张压
 */
public class PressureChartActivity extends MeasureChartActivity<SCPressureModel> {

    private MyUserRecordBPChartAdapter mAdapter;

    @Override
    protected int titleId() {
        return R.string.pressure_chart;
    }

    @Override
    protected void load(SCResultInterface callback) {
        // One request for page 1 with up to 500 rows between mStartTime and mEndTime. The base
        // class sets both before calling load.
        SCSDKOpenAPI.getInstance(this).getPressureData(mScUserModel, callback, 1, 500, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void show(List<List<SCPressureModel>> pages, MyUserChartConfig.STATUS status) {
        // The adapter is built once. The first time, it is also refreshed with the status and
        // style before being attached; later windows only refresh it. An empty control list is
        // passed on every call.
        if (mAdapter == null) {
            mAdapter = new MyUserRecordBPChartAdapter(pages, false, this, null, mStartTime, new ArrayList<SCPressureControlModel>());
            mAdapter.refresh(pages, false, status, mStyle, mStartTime, new ArrayList<SCPressureControlModel>());
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(pages, false, status, mStyle, mStartTime, new ArrayList<SCPressureControlModel>());
        }
    }
}
