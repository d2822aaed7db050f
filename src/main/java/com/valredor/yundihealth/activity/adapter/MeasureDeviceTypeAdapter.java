package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCDeviceModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 我的设备：每种测量设备一行，显示已绑定的设备名
 */
public class MeasureDeviceTypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SCDeviceModel> mList;

    public MeasureDeviceTypeAdapter(Context context, List<SCDeviceModel> list) {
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
        SCDeviceModel model = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_list_item_measure_device_name)).setText(model.getType());
        TextView boundTv = (TextView) convertView.findViewById(R.id.tv_list_item_measure_device_bound);
        if (model.getBoundDeviceModel() != null) {
            boundTv.setText(model.getBoundDeviceModel().getDeviceName());
        } else {
            boundTv.setText(R.string.device_not_bound);
        }
        return convertView;
    }

    public void refreshListView(List<SCDeviceModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
