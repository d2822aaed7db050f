/*
 * Lists staff with name, mobile number and a radio button, and allows one selection. The choice is
 * kept in the public mStaffInfoStates map from position to selected. The map is filled with false
 * for every position at construction and on each refreshListView, so a new list starts with
 * nothing selected. A tap on the row or on the radio sets only that position true and redraws; the
 * caller reads the map to find the chosen staff member.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valredor.sdk.model.SCStaffInfoModel;
import com.valredor.yundihealth.R;

import java.util.HashMap;
import java.util.List;

/**
 * 医护人员列表（任务指派、方案转交）：单选，选中状态放在 mStaffInfoStates（位置 → 是否选中）
 */
public class StaffInfoListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<SCStaffInfoModel> mList;
    /** 每一行的选中状态 */
    public HashMap<Integer, Boolean> mStaffInfoStates = new HashMap<Integer, Boolean>();

    public StaffInfoListViewAdapter(Context context, List<SCStaffInfoModel> list) {
        mContext = context;
        mList = list;
        // getCount already sees the new list here, so one false entry is made per row.
        resetStates();
    }

    /** 刷新人员列表，选中状态清空 */
    public void refreshListView(List<SCStaffInfoModel> list) {
        mList = list;
        resetStates();
        notifyDataSetChanged();
    }

    private void resetStates() {
        mStaffInfoStates.clear();
        // For example, three staff give keys 0, 1 and 2, all false.
        for (int i = 0; i < getCount(); i++) {
            mStaffInfoStates.put(i, false);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_staff_info, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_staff_info_name);
            holder.mobileTextView = (TextView) convertView.findViewById(R.id.tv_staff_info_mobile);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_staff_info_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SCStaffInfoModel model = mList.get(position);
        holder.nameTextView.setText(model.getPersonName());
        holder.mobileTextView.setText(model.getMobile());
        Boolean checked = mStaffInfoStates.get(position);
        // A missing key counts as unselected.
        holder.radioButton.setChecked(checked != null && checked);
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单选：只留当前这一行
                for (Integer key : mStaffInfoStates.keySet()) {
                    mStaffInfoStates.put(key, false);
                }
                mStaffInfoStates.put(position, true);
                // Redrawing rebinds every visible radio button from the map, overriding the state
                // the tapped radio set on itself.
                notifyDataSetChanged();
            }
        };
        // The same listener goes on the row and on the radio, so a tap on either one selects the
        // row.
        convertView.setOnClickListener(select);
        holder.radioButton.setOnClickListener(select);
        return convertView;
    }

    static class ViewHolder {
        TextView nameTextView;
        TextView mobileTextView;
        RadioButton radioButton;
    }
}
