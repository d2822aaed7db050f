/*
 * Lists a patient's blood pressure control targets through the shared scheme list screen. It loads
 * pages by user id, shows them with PressureControlSchemeAdapter, and opens either the control
 * target editor or the detail screen.
 */
package com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.PressureControlSchemeAdapter;
import com.valredor.yundihealth.activity.myuser.manage.SchemeListActivity;

import java.util.List;

/**
 * 患者的全部控压目标
 */
public class PressureControlSchemeActivity extends SchemeListActivity<SCPressureControlModel> {

    @Override
    protected int getTitleRes() {
        return R.string.pressure_control_scheme;
    }

    @Override
    protected void loadSchemes(SCUserModel user, int page, int count, SCResultInterface result) {
        // Requires a non-null user, since its id is read directly.
        ValredorAPIImpl.getInstance(this).getPressureControlScheme(user.getUserId(), page, count, result, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCPressureControlModel> list) {
        return new PressureControlSchemeAdapter(list, this);
    }

    /**
     * Casts back to the adapter type made by createAdapter.
     */
    @Override
    protected void refreshAdapter(BaseAdapter adapter, List<SCPressureControlModel> list) {
        ((PressureControlSchemeAdapter) adapter).refreshListView(list);
    }

    @Override
    protected Intent getAddIntent(Bundle bundle) {
        // Add mode 1, with the first loaded target passed along to pre-fill the new one when the
        // list is not empty.
        bundle.putInt("action_mode", 1);
        if (!mList.isEmpty()) {
            bundle.putSerializable("pressureControlSchedule", mList.get(0));
        }
        return new Intent(this, AddOrEditPressureControlSchemeActivity.class).putExtras(bundle);
    }

    @Override
    protected Intent getDetailIntent(Bundle bundle, SCPressureControlModel scheme) {
        // The detail screen gets the chosen target under the same "pressureControlSchedule" key as
        // the add screen, not "monitorschememodel".
        bundle.putSerializable("pressureControlSchedule", scheme);
        return new Intent(this, PressureControlSchemeDetailActivity.class).putExtras(bundle);
    }
}
