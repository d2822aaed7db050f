/*
 * Feeds a grid from one string array resource, one cell per string, each cell showing its string
 * in a single TextView; there is no click handling here, so whatever handles cell clicks maps a
 * position back to the array.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 患者健康档案（MyUserHealthProfileActivity）的功能宫格：顺序与点击的 position 一一对应
 */
public class MyUserHealthProfileAdapter extends BaseAdapter {

    private String[] mItems;
    private LayoutInflater mInflater;

    public MyUserHealthProfileAdapter(Context context) {
        // The array is read once here, so the cell count and the order stay fixed for this
        // adapter's life.
        mItems = context.getResources().getStringArray(R.array.myuser_health_profile_items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is; only its text is reset below.
            convertView = mInflater.inflate(R.layout.grid_item_myuser_health_profile, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_grid_item_myuser_health_profile)).setText(mItems[position]);
        return convertView;
    }
}
