/*
 * Fills a grid with target cards, one per BmiInformationModel, each showing a title and a value
 * followed by its unit. A null list counts as empty in getCount and getItem, cells are reused
 * through a ViewHolder kept in the tag, and refreshListView replaces the list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.BmiInformationModel;

import java.util.List;

public class HealthTargetGridViewAdapter extends BaseAdapter {

    private List<BmiInformationModel> mList;

    private Context mContext;

    private LayoutInflater mInflater;


    public HealthTargetGridViewAdapter(Context context, List<BmiInformationModel> list) {
        // With a null list mList stays null, which getCount reports as zero items.
        if (list != null) {
            mList = list;
        }


        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is only asked for positions below getCount, so reading the model before the
        // mList check runs only when the list holds items.
        BmiInformationModel bmiInformationModel = mList.get(position);


        ViewHolder viewHolder;

        if (mList != null) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.actiivty_bmi_target_list_item, null);

                viewHolder = new ViewHolder();

                viewHolder.mTvTargetName = (TextView)convertView.findViewById(R.id.tv_target_name);
                viewHolder.mTvTargetValue = (TextView)convertView.findViewById(R.id.tv_target_value);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            if (bmiInformationModel != null) {
                // A missing title shows as empty text.
                viewHolder.mTvTargetName.setText(bmiInformationModel.getTitle() == null ? "" : bmiInformationModel.getTitle());
                // A missing value shows the placeholder "-.-"; otherwise the value is followed
                // directly by the unit, with no space between them.
                viewHolder.mTvTargetValue.setText(bmiInformationModel.getValue() == null ? "-.-" : bmiInformationModel.getValue() + bmiInformationModel.getUnit());
            }


        }



        return convertView;
    }

    // refresh the existing list view, just pass the new model list into the method
    public void refreshListView(List<BmiInformationModel> newList) {
        // Replaces the list reference and notifies, so the grid redraws with the new size.
        this.mList = newList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        private TextView mTvTargetName;
        private TextView mTvTargetValue;

    }
}
