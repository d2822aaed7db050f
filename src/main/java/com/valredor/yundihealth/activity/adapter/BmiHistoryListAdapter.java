/*
 * List adapter showing one BMI measurement per row: the formatted time, the BMI value, and height
 * and weight combined through a string resource. Rows reuse a view holder cached in the view's
 * tag. refreshListView swaps the whole list and redraws; a null list shows as empty.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCBMIModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

/**
 * BMI 历史记录列表：测量时间、BMI、身高和体重
 */
public class BmiHistoryListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<SCBMIModel> mBmiList;

    public BmiHistoryListAdapter(Context context, List<SCBMIModel> bmiList) {
        this.mContext = context;
        this.mBmiList = bmiList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 刷新列表
     */
    public void refreshListView(List<SCBMIModel> bmiList) {
        this.mBmiList = bmiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return mBmiList == null ? 0 : mBmiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list; ListView asks only for positions below getCount, which is zero
        // for a null list.
        return mBmiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its TextViews; recycled rows take them from the
        // tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_bmi_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_list_item_bmi_history_time);
            viewHolder.mBmiTv = (TextView) convertView.findViewById(R.id.tv_list_item_bmi_history_bmi);
            viewHolder.mHeightWeightTv = (TextView) convertView.findViewById(R.id.tv_list_item_bmi_history_height_weight);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SCBMIModel bmiModel = mBmiList.get(position);
        viewHolder.mTimeTv.setText(Utils.formatDisplayDateAndTime(bmiModel.getMeasureTime()));
        viewHolder.mBmiTv.setText(Utils.convertNull(bmiModel.getBmi()));
        // Height and weight fill the two format arguments of bmi_history_height_weight, in that
        // order.
        viewHolder.mHeightWeightTv.setText(mContext.getString(R.string.bmi_history_height_weight,
                Utils.convertNull(bmiModel.getHeight()), Utils.convertNull(bmiModel.getWeight())));
        return convertView;
    }

    static class ViewHolder {
        TextView mTimeTv;
        TextView mBmiTv;
        TextView mHeightWeightTv;
    }
}
