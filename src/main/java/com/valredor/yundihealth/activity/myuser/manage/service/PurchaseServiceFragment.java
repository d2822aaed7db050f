/*
 * Lists the services a patient has bought, page by page, through the shared list fragment. Each
 * page request becomes a server-only purchased-service query for the patient's id. The rows are
 * wrapped in the service-appointment adapter.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.widget.BaseAdapter;

import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.adapter.ServiceAppointmentAdapter;

import java.util.List;

/**
 * 患者服务：该患者已购买的服务（可预约的次数）
 */
public class PurchaseServiceFragment extends UserServiceListFragment<SCPurchseServiceModel> {

    public static PurchaseServiceFragment newInstance(SCUserModel scUserModel) {
        return withUser(new PurchaseServiceFragment(), scUserModel);
    }

    @Override
    protected void request(int page, int count, SCResultInterface resultInterface) {
        // The second argument is the fixed value 2, passed through unchanged. Page and count come
        // from the base class's paging state.
        SCSDKOpenAPI.getInstance(getActivity()).getPurchasedService(mScUserModel.getUserId(), 2,
                page, count, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCPurchseServiceModel> list) {
        // The adapter gets the base class's live list, which is refilled in place on refresh and
        // load-more.
        return new ServiceAppointmentAdapter(list, getActivity());
    }
}
