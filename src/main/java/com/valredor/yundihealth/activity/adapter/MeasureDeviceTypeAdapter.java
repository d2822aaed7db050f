/*
 * Lists device types, showing each type name and, on the right, either the name of the bound
 * device or a not-bound label when none is bound.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 我的设备：每种测量设备一行，显示已绑定的设备名
 */
public class MeasureDeviceTypeAdapter extends MeasureDeviceRowAdapter<SCDeviceModel> {

    public MeasureDeviceTypeAdapter(Context context, List<SCDeviceModel> list) {
        super(context, list);
    }

    @Override
    void bind(SCDeviceModel model, TextView nameTv, TextView boundTv) {
        nameTv.setText(model.getType());
        if (model.getBoundDeviceModel() != null) {
            boundTv.setText(model.getBoundDeviceModel().getDeviceName());
        } else {
            boundTv.setText(R.string.device_not_bound);
        }
    }

    /**
     * Replaces the inherited list and redraws; a null list shows no rows.
     */
    public void refreshListView(List<SCDeviceModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
