/*
 * Lists one patient's appointments in every state inside the shared paged list. The base fragment
 * supplies the page number and page size, and this subclass turns them into a server-only
 * appointment query for the patient's id. The rows are then shown through the appointment list
 * adapter.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.widget.BaseAdapter;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.adapter.AppointmentListViewAdapter;

import java.util.List;

/**
 * 患者服务：该患者的预约（各种状态）
 */
public class MyAppointmentFragment extends UserServiceListFragment<SCAppointmentModel> {

    public static MyAppointmentFragment newInstance(SCUserModel scUserModel) {
        return withUser(new MyAppointmentFragment(), scUserModel);
    }

    @Override
    protected void request(int page, int count, SCResultInterface resultInterface) {
        // Only the patient id filter is given; the other filters are passed as null. The base
        // class paging state supplies page and count.
        SCSDKOpenAPI.getInstance(getActivity()).getAppointmentV2(null, mScUserModel.getUserId(), null, null,
                page, count, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCAppointmentModel> list) {
        // Receives the base class's live list, so later pages appear when the base notifies the
        // adapter.
        return new AppointmentListViewAdapter(list, getActivity());
    }
}
