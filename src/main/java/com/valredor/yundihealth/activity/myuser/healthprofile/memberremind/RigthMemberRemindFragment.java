/*
 * Shows the same reminder list as LeftMemberRemindFragment but requests the monitoring type by
 * overriding getRemindFlag. It has its own factory so that the created instance is this subclass.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile.memberremind;

import android.os.Bundle;

import com.valredor.sdk.model.SCUserModel;

/**
 * 患者的监测提醒列表
 */
public class RigthMemberRemindFragment extends LeftMemberRemindFragment {

    public static RigthMemberRemindFragment newInstance(String tag, int index, SCUserModel scUserModel) {
        RigthMemberRemindFragment fragment = new RigthMemberRemindFragment();
        fragment.mScUserModel = scUserModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", scUserModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRemindFlag() {
        return REMIND_FLAG_MONITOR;
    }
}
