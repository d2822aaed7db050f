/*
 * Lists ServiceModel entries as rows that each show an icon and a title, choosing between two row
 * layouts according to the app type from Utils.getAppType. getView also records each view it
 * returns in mViewList, and getViewList exposes that list.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class PatientHealthProfileAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ServiceModel> mList;
    private Context mContext;
    /**
     * Appended to on every getView call, even when a recycled view is bound again. It can hold
     * repeats, and its size can exceed getCount.
     */
    private List<View> mViewList = new ArrayList<View>();

    public PatientHealthProfileAdapter2(Context mContext, List<ServiceModel> servicllist) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = servicllist;
    }

    public List<View> getViewList() {
        return mViewList;
    }

    @Override
    public int getCount() { return mList.size(); }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // The app-type check runs only for fresh inflation, so a reused view keeps its
            // original layout. Each layout must provide both ids read by ViewHolder.
            if (Utils.getAppType(mContext).equals("CHINAJAPAN")||Utils.getAppType(mContext).equals("HUASHAN")) {
                convertView = mInflater.inflate(R.layout.list_item_patient_cj_health_profile, null);
            } else {
                convertView = mInflater.inflate(R.layout.list_item_patient_health_profile, null);
            }
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ServiceModel item = mList.get(position);
        if (item != null) {
            viewHolder.myStaffClassifyTitle.setText(item.getTitle());
            viewHolder.myStaffClassifyIcon.setImageResource(item.getIconId());
        }
        mViewList.add(convertView);
        return convertView;
    }

    // Temporary holder for views for list item
    public static class ViewHolder {
        public TextView myStaffClassifyTitle;
        public ImageView myStaffClassifyIcon;

        public ViewHolder(View view) {
            myStaffClassifyIcon = (ImageView) view.findViewById(R.id.iv_list_item_patient_health_profile);
            myStaffClassifyTitle = (TextView) view.findViewById(R.id.tv_list_item_patient_health_profile);
        }
    }
}
