/*
 * Extends the shared Bluetooth page with a blood pressure test button and three readings. The
 * activity calls setBPTestTitle while a test runs, setBPTestValue when it ends, and resetBPValue
 * to return to the start title. Each stores the title and record and calls showValue, which paints
 * them once bindValues has found the views. Clicks on the button go to the callback's bpTest.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserManageBGBLEAdapterCallBack;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;

/**
 * 血压记录页的测量面板：开始 / 测量中 / 已测完的按钮（mBPTest），测量中的袖带压，测得的收缩压、舒张压、心率
 */
public class MyUserManageBPBLEAdapter extends MyUserManageBLEAdapter {

    public TextView mBPTest;
    private TextView mSystolic;
    private TextView mDiastolic;
    private TextView mPulse;
    private final String mStartTitle;
    private String mTitle;
    private BPRecordModel mRecordModel;

    public MyUserManageBPBLEAdapter(Context context, MyUserManageBGBLEAdapterCallBack callBack) {
        super(context, callBack);
        mStartTitle = context.getString(R.string.bp_start_test);
        // The start title is kept separately so resetBPValue can restore it.
        mTitle = mStartTitle;
    }

    @Override
    protected int valueLayout() {
        return R.layout.adapter_my_user_manage_bp_value;
    }

    @Override
    protected void bindValues(View page) {
        mBPTest = (TextView) page.findViewById(R.id.tv_my_user_manage_bp_test);
        mSystolic = (TextView) page.findViewById(R.id.tv_my_user_manage_bp_sys);
        mDiastolic = (TextView) page.findViewById(R.id.tv_my_user_manage_bp_dia);
        mPulse = (TextView) page.findViewById(R.id.tv_my_user_manage_bp_hr);
        mBPTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.bpTest();
            }
        });
        showValue();
    }

    /** 测量中：标题和袖带压 */
    public void setBPTestTitle(String title, BPRecordModel recordModel) {
        mTitle = title;
        mRecordModel = recordModel;
        showValue();
    }

    /** 测完：收缩压、舒张压、心率 */
    public void setBPTestValue(BPRecordModel recordModel) {
        mRecordModel = recordModel;
        showValue();
    }

    public void resetBPValue() {
        mTitle = mStartTitle;
        mRecordModel = null;
        showValue();
    }

    private void showValue() {
        if (mBPTest == null) {
            return;
        }
        mBPTest.setText(mTitle);
        BPRecordModel model = mRecordModel;
        boolean dynamic = model != null && model.isDynamicTesting();
        // Three cases: with no record, all three fields show "--"; with a dynamic record, the
        // systolic field shows getDynamicData and the other two show "--"; otherwise systolic,
        // diastolic and pulse all come from the record.
        mSystolic.setText(model == null ? "--" : dynamic ? model.getDynamicData() : model.getSystolic());
        mDiastolic.setText(model == null || dynamic ? "--" : model.getDiastolic());
        mPulse.setText(model == null || dynamic ? "--" : model.getPulseRate());
    }
}
