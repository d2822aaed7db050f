/*
 * Lists a patient's medication schemes by filling in the hooks of SchemeListActivity: the title,
 * the server call for each page, creating and refreshing the adapter, and the intents for adding
 * and opening a scheme. A broadcast receiver registered in startInvoke and removed in onDestroy
 * reacts to BROADCAST_DOSAGE_SCHEDULE_REFRESH.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.DoseScheduleAdapter;
import com.valredor.yundihealth.activity.myuser.change.managescheme.AddOrEditDosageScheduleActivity;
import com.valredor.yundihealth.activity.myuser.manage.SchemeListActivity;

import java.util.List;

/**
 * 患者的全部用药方案；方案状态变化（BROADCAST_DOSAGE_SCHEDULE_REFRESH）后重新加载
 */
public class DosageScheduleActivity extends SchemeListActivity<SCMedicalSchemeModel> {

    /**
     * Calls onActivityResult with REQUEST_DETAIL, result code 0 and no data, so a broadcast gets
     * the same handling as a return from the detail screen with that code.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActivityResult(REQUEST_DETAIL, 0, null);
        }
    };

    @Override
    protected void startInvoke() throws Exception {
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as
        // this activity.
        registerReceiver(mRefreshReceiver, new IntentFilter("BROADCAST_DOSAGE_SCHEDULE_REFRESH"));
        super.startInvoke();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    @Override
    protected int getTitleRes() {
        return R.string.dosage_scheme;
    }

    @Override
    protected void loadSchemes(SCUserModel user, int page, int count, SCResultInterface result) {
        // Each page is fetched from the server only, using the application context to get the SDK
        // instance.
        SCSDKOpenAPI.getInstance(getApplicationContext()).getMedicalSchemeData(user.getUserId(), result, SCEnum.STYLE_GETDATA.SERVERONLY, page, count);
    }

    @Override
    protected BaseAdapter createAdapter(List<SCMedicalSchemeModel> list) {
        return new DoseScheduleAdapter(list, this);
    }

    /**
     * The cast holds because createAdapter always returns a DoseScheduleAdapter.
     */
    @Override
    protected void refreshAdapter(BaseAdapter adapter, List<SCMedicalSchemeModel> list) {
        ((DoseScheduleAdapter) adapter).refreshListView(list);
    }

    @Override
    protected Intent getAddIntent(Bundle bundle) {
        // Sets the add-or-edit flag to 0 on the add path; the bundle from the caller is changed
        // and then copied into the intent.
        bundle.putInt("BUNDLE_DOSE_SCHEDULE_ADD_OR_EDIT", 0);
        return new Intent(this, AddOrEditDosageScheduleActivity.class).putExtras(bundle);
    }

    @Override
    protected Intent getDetailIntent(Bundle bundle, SCMedicalSchemeModel scheme) {
        // The chosen scheme goes to DosageScheduleInfoActivity as a Serializable under
        // "doseSchedule".
        bundle.putSerializable("doseSchedule", scheme);
        return new Intent(this, DosageScheduleInfoActivity.class).putExtras(bundle);
    }
}
