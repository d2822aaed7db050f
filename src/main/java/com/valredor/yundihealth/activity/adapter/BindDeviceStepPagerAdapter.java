/*
 * Pager adapter for the three device-binding steps. Each page is a new fragment given the same
 * device detail model that was passed to the constructor.
 */
package com.valredor.yundihealth.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.yundihealth.activity.usercenter.binddevice.BindDeviceStep1Fragment;
import com.valredor.yundihealth.activity.usercenter.binddevice.BindDeviceStep2Fragment;
import com.valredor.yundihealth.activity.usercenter.binddevice.BindDeviceStep3Fragment;

/**
 * 绑定设备的三步：准备、搜索、完成
 */
public class BindDeviceStepPagerAdapter extends FragmentPagerAdapter {

    private final SCDeviceDetailModel mDeviceDetailModel;

    public BindDeviceStepPagerAdapter(FragmentManager fm, SCDeviceDetailModel deviceDetailModel) {
        super(fm);
        mDeviceDetailModel = deviceDetailModel;
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment cached for
     * that position, so the model is set once per fragment instance.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                BindDeviceStep1Fragment step1 = new BindDeviceStep1Fragment();
                step1.setBindDeviceModel(mDeviceDetailModel);
                return step1;
            case 1:
                BindDeviceStep2Fragment step2 = new BindDeviceStep2Fragment();
                step2.setBindDeviceModel(mDeviceDetailModel);
                return step2;
            // Any position other than 0 or 1 yields step 3; with getCount fixed at 3, that is only
            // position 2.
            default:
                BindDeviceStep3Fragment step3 = new BindDeviceStep3Fragment();
                step3.setBindDeviceModel(mDeviceDetailModel);
                return step3;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
