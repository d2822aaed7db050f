package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 选择设备：某种测量设备下的各型号
 */
public class MeasureDeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SCDeviceDetailModel> mList;

    public MeasureDeviceAdapter(Context context, List<SCDeviceDetailModel> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_measure_device, parent, false);
        }
        SCDeviceDetailModel model = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_list_item_measure_device_name)).setText(model.getDeviceName());
        ((TextView) convertView.findViewById(R.id.tv_list_item_measure_device_bound)).setText(model.getDeviceModel());
        return convertView;
    }
}
