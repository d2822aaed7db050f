/*
 * Package-private base for device list adapters. It owns the list and the row inflation, and each
 * subclass only fills the name and detail TextViews of the shared row layout through bind. The
 * list field is protected so subclasses can replace it before notifying; a null list shows as
 * empty.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 测量设备列表的一行：左边名称，右边说明（设备类型、型号共用）
 */
abstract class MeasureDeviceRowAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    protected List<T> mList;

    MeasureDeviceRowAdapter(Context context, List<T> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /** 填这一行的名称和说明 */
    abstract void bind(T item, TextView nameTv, TextView detailTv);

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
        // The right-hand TextView with the ..._bound id is passed as the detail view for every
        // subclass, whatever it shows.
        bind(mList.get(position), (TextView) convertView.findViewById(R.id.tv_list_item_measure_device_name),
                (TextView) convertView.findViewById(R.id.tv_list_item_measure_device_bound));
        return convertView;
    }
}
