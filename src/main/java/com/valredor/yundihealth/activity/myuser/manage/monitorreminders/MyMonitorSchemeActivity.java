/*
 * Lists a patient's blood glucose monitoring schemes through the shared scheme list screen. It
 * loads pages from the SDK and shows them with GlucoseMonitorSchemeAdapter2. It opens either the
 * smart glucose editor to add a scheme or the glucose detail screen for one scheme.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.GlucoseMonitorSchemeAdapter2;
import com.valredor.yundihealth.activity.myuser.manage.SchemeListActivity;

import java.util.List;

/**
 * 患者的全部血糖监测方案
 */
public class MyMonitorSchemeActivity extends SchemeListActivity<SCMonitorSchemeModel> {

    @Override
    protected int getTitleRes() {
        return R.string.glucose_monitor_scheme;
    }

    @Override
    protected void loadSchemes(SCUserModel user, int page, int count, SCResultInterface result) {
        // Passes the whole user object, unlike the two pressure lists, which pass only the user
        // id.
        SCSDKOpenAPI.getInstance(getApplicationContext()).getMonitorScheme(user, result, page, count, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCMonitorSchemeModel> list) {
        return new GlucoseMonitorSchemeAdapter2(list, this);
    }

    /**
     * Casts to the adapter made by createAdapter, so both must stay the same type.
     */
    @Override
    protected void refreshAdapter(BaseAdapter adapter, List<SCMonitorSchemeModel> list) {
        ((GlucoseMonitorSchemeAdapter2) adapter).refreshListView(list);
    }

    @Override
    protected Intent getAddIntent(Bundle bundle) {
        bundle.putInt("action_mode", 1);
        // The first loaded scheme pre-fills the new one; with an empty list the editor starts
        // blank apart from its default name.
        if (!mList.isEmpty()) {
            bundle.putSerializable("monitorschememodel", mList.get(0));
        }
        return new Intent(this, AddOrEditMonitorSchemeAcvitityWithSmartModel.class).putExtras(bundle);
    }

    @Override
    protected Intent getDetailIntent(Bundle bundle, SCMonitorSchemeModel scheme) {
        bundle.putSerializable("monitorschememodel", scheme);
        return new Intent(this, MonitorSchemeDetailAcvitity.class).putExtras(bundle);
    }
}
