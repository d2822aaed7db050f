/*
 * Shows a list of strings as checkboxes and keeps which positions are checked in the public state
 * map, which the caller can read or replace through refreshListView. Each bind sets the box from
 * the map, and a click listener writes back to it, so the map, not the recycled view, holds the
 * truth.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.List;

import com.valredor.yundihealth.R;

/**
 * 病史多选列表：state 中有 position 的项为已选
 */
public class MyUserHistoryAdapter extends BaseAdapter {

    private List<String> mList;
    private LayoutInflater mInflater;

    // 选中状态：position -> true，未选的不在其中
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    public MyUserHistoryAdapter(Context context, List<String> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_myuser_history, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.myuser_history_checkbox);
        checkBox.setOnClickListener(null);
        checkBox.setText(mList.get(position));
        // Any entry counts as checked, even a stored false, which is why unchecking removes the
        // key rather than storing false.
        checkBox.setChecked(state.get(position) != null);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick runs, so isChecked is the
                // new state; for example, ticking an empty box stores position true.
                if (((CheckBox) v).isChecked()) {
                    state.put(position, true);
                } else {
                    state.remove(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 刷新列表和选中状态
     */
    public void refreshListView(List<String> list, HashMap<Integer, Boolean> selectState) {
        mList = list;
        // The given map becomes the live state, and later clicks write into it.
        state = selectState;
        notifyDataSetChanged();
    }
}
