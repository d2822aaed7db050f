/*
 * Lists a patient's blood pressure monitoring schemes through the shared scheme list screen. It
 * loads pages by user id and shows them with PressureMonitorSchemeAdapter. It opens the pressure
 * scheme editor in add mode or the pressure detail screen for one scheme.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.PressureMonitorSchemeAdapter;
import com.valredor.yundihealth.activity.myuser.manage.SchemeListActivity;

import java.util.List;

/**
 * 患者的全部血压监测方案
 */
public class MyPressureMonitorSchemeActivity extends SchemeListActivity<SCPressureMonitorSchemeModel> {

    @Override
    protected int getTitleRes() {
        return R.string.pressure_monitor_scheme;
    }

    @Override
    protected void loadSchemes(SCUserModel user, int page, int count, SCResultInterface result) {
        // Calls getUserId on the user it is given, so that user must not be null.
        ValredorAPIImpl.getInstance(this).getPressureMonitorScheme(user.getUserId(), page, count, result, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCPressureMonitorSchemeModel> list) {
        return new PressureMonitorSchemeAdapter(list, this);
    }

    /**
     * Casts back to the adapter type made by createAdapter.
     */
    @Override
    protected void refreshAdapter(BaseAdapter adapter, List<SCPressureMonitorSchemeModel> list) {
        ((PressureMonitorSchemeAdapter) adapter).refreshListView(list);
    }

    @Override
    protected Intent getAddIntent(Bundle bundle) {
        bundle.putInt("action_mode", 1);
        // The first loaded scheme goes under "monitorschememodel", the key the editor reads, so
        // add mode opens pre-filled from it; an empty list sends none.
        if (!mList.isEmpty()) {
            bundle.putSerializable("monitorschememodel", mList.get(0));
        }
        return new Intent(this, AddOrEditPressureMonitorSchemeAcvitity.class).putExtras(bundle);
    }

    @Override
    protected Intent getDetailIntent(Bundle bundle, SCPressureMonitorSchemeModel scheme) {
        bundle.putSerializable("monitorschememodel", scheme);
        return new Intent(this, PressureMonitorSchemeDetailAcvitity.class).putExtras(bundle);
    }
}
