/*
 * Row adapter for the device models of one measuring device type: the shared row shows the device
 * name on the left and its model on the right.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceDetailModel;

import java.util.List;

/**
 * 选择设备：某种测量设备下的各型号
 */
public class MeasureDeviceAdapter extends MeasureDeviceRowAdapter<SCDeviceDetailModel> {

    public MeasureDeviceAdapter(Context context, List<SCDeviceDetailModel> list) {
        super(context, list);
    }

    @Override
    void bind(SCDeviceDetailModel model, TextView nameTv, TextView modelTv) {
        nameTv.setText(model.getDeviceName());
        modelTv.setText(model.getDeviceModel());
    }
}
