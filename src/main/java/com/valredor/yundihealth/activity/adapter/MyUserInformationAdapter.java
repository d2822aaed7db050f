/*
 * Shows a read-only list of AddMyUserInformationModel rows, each row's title and value in two
 * TextViews. A ViewHolder kept in the row's tag lets recycled rows skip the view lookups.
 * refreshListView swaps in a new list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.AddMyUserInformationModel;

import java.util.List;

/**
 * 患者资料（只读）列表：每行一个标签和它的值
 */
public class MyUserInformationAdapter extends BaseAdapter {

    private List<AddMyUserInformationModel> mList;
    private LayoutInflater mInflater;

    public MyUserInformationAdapter(List<AddMyUserInformationModel> list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; callers that want the row data read it from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_myuser_information, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.myuser_info_title_textview);
            viewHolder.valueTextView = (TextView) convertView.findViewById(R.id.myuser_info_value_textview);
            // The holder is stored on the row so the else branch can recover it when the row is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AddMyUserInformationModel informationModel = mList.get(position);
        viewHolder.titleTextView.setText(informationModel.getTitle());
        viewHolder.valueTextView.setText(informationModel.getValue());
        return convertView;
    }

    /**
     * 刷新列表
     */
    public void refreshListView(List<AddMyUserInformationModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView valueTextView;
    }
}
