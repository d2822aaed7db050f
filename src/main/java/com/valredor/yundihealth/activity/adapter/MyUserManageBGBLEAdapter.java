/*
 * Extends the shared Bluetooth measurement page with a blood glucose reading and a choice of
 * period. The value is kept in mValue and shown whenever the page's TextView exists. A RadioGroup
 * reports the chosen period to the callback as a child index.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserManageBGBLEAdapterCallBack;

/**
 * 血糖记录页的测量面板：测得的血糖值和测量时段
 */
public class MyUserManageBGBLEAdapter extends MyUserManageBLEAdapter {

    private TextView mBGValue;
    private String mValue;

    public MyUserManageBGBLEAdapter(Context context, MyUserManageBGBLEAdapterCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected int valueLayout() {
        return R.layout.adapter_my_user_manage_bg_value;
    }

    @Override
    protected void bindValues(View page) {
        mBGValue = (TextView) page.findViewById(R.id.tv_my_user_manage_bg_value);
        ((RadioGroup) page.findViewById(R.id.rg_my_user_manage_bg_status)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Passes the checked button's index among the group's direct children, for example
                // 2 for the third button.
                mCallBack.statusSelect(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        showValue();
    }

    /** 显示测得的血糖值 */
    public void getBGValue(String value) {
        // The value is stored first so that a call made before the page is built is still shown
        // when bindValues runs.
        mValue = value;
        showValue();
    }

    public void resetBGValue() {
        getBGValue(null);
    }

    private void showValue() {
        if (mBGValue != null) {
            // A null value, as set by resetBGValue, shows the placeholder.
            mBGValue.setText(mValue == null ? "-.-" : mValue);
        }
    }
}
