/*
 * Lists past service appointments, one row per SCAppointmentModel, with service and user names,
 * order time, consulting content, avatar, purchased duration, status and booking period. getView
 * first copies each nullable model field into a local with an empty-string or zero fallback, then
 * fills the views of a reused ViewHolder. Avatar loading is handed to the SCSDKOpenAPI image
 * loader. Only booking statuses 3 and 4 set the status and booking texts; refreshListView replaces
 * the list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.CircleImageView;

import java.util.List;

public class HistoricalServiceAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    private List<SCAppointmentModel> mList;

    public HistoricalServiceAdapter(Context context, List<SCAppointmentModel> list) {

        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not asked for positions.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (mList != null) {
            if (convertView == null) {
                // As with the other list adapters, the layout is inflated only for a new row;
                // reused rows read their ViewHolder from the tag.
                convertView = mInflater.inflate(R.layout.fragment_historical_service_listview_item, null);


                // init view holder
                viewHolder = new ViewHolder();
                viewHolder.mServiceNameTv = (TextView)convertView.findViewById(R.id.historical_service_service_name_tv);
                viewHolder.mServiceUserNameTv = (TextView)convertView.findViewById(R.id.historical_service_user_name_tv);
                viewHolder.mServiceOrderTimeTv = (TextView)convertView.findViewById(R.id.historical_service_order_date_tv);
                viewHolder.mServiceBookingsTv = (TextView)convertView.findViewById(R.id.historical_service_bookings_date_tv);
                viewHolder.mServiceConsulContentTv = (TextView)convertView.findViewById(R.id.historical_service_consulting_content_tv);
                viewHolder.mServiceTimeTv = (TextView) convertView.findViewById(R.id.historical_service_time);
                viewHolder.mServiceStatusTv = (TextView) convertView.findViewById(R.id.historical_service_status);
                viewHolder.mUserAvatarImg = (CircleImageView) convertView.findViewById(R.id.myservice_myuser_avatar_img);


                // set tag for convertview
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SCAppointmentModel model =  mList.get(position);

            String serviceName = "";
            String serviceUserName = "";
            String serviceOrderTime = "";
            String serviceStartTime = "";
            String serviceEndTime = "";
            String serviceConsulContent = "";
            String serviceTime = "";
            // Zero, the fallback for a missing booking status, matches neither of the handled
            // statuses 3 and 4.
            int serviceStatus = 0;


            if (model.getServiceName() != null) {
                serviceName = model.getServiceName();
            }

            if (model.getUserName() != null) {
                serviceUserName = model.getUserName();
            }

            if (model.getCreateTime() != null) {
                serviceOrderTime = model.getCreateTime();
            }

            if (model.getServiceStartTime() != null) {
                serviceStartTime = model.getServiceStartTime();
            }


            if (model.getServiceEndTime() != null) {
                serviceEndTime = model.getServiceEndTime();
            }

            if (model.getConsultingContent() != null) {
                serviceConsulContent = model.getConsultingContent();
            }


            if (model.getPurchasedTime() != null) {
                serviceTime = model.getPurchasedTime();
            }

            if (model.getBookingStatus() != null) {
                serviceStatus = model.getBookingStatus();
            }

            // calculate the end time HH:mm
            String endTime = "";
            if (serviceEndTime != null && !serviceEndTime.isEmpty()) {
                // Keeps the last five characters as the HH:mm end time, so an end time ending in
                // 16:30 gives 16:30.
                endTime = serviceEndTime.substring(serviceEndTime.length() - 5, serviceEndTime.length());
            }


            viewHolder.mServiceNameTv.setText(serviceName);
            viewHolder.mServiceUserNameTv.setText(serviceUserName);
            viewHolder.mServiceOrderTimeTv.setText(serviceOrderTime);
            // The content is prefixed with the consul_content string resource; joining the
            // CharSequence with a String yields plain text.
            viewHolder.mServiceConsulContentTv.setText(convertView.getResources().getText(R.string.consul_content)+ serviceConsulContent);

            // With no avatar the image is cleared, so a reused row does not keep the previous
            // user's picture.
            if(model.getUserAvatar()!= null && !TextUtils.isEmpty(model.getUserAvatar())){
                SCSDKOpenAPI.getInstance(convertView.getContext()).imageLoader(model.getUserAvatar(), viewHolder.mUserAvatarImg, null);
            }else{
                viewHolder.mUserAvatarImg.setImageDrawable(null);
            }

            // The purchased duration is shown with the minute suffix; when it is empty the view is
            // set to GONE and takes no space.
            if(serviceTime != null && !Utils.isEmpty(serviceTime)){
                viewHolder.mServiceTimeTv.setVisibility(View.VISIBLE);
                viewHolder.mServiceTimeTv.setText(serviceTime + convertView.getResources().getString(R.string.minute));
            }else{
                viewHolder.mServiceTimeTv.setVisibility(View.GONE);
            }

           // status 3: done
            if (serviceStatus == 3) {
                viewHolder.mServiceStatusTv.setText(convertView.getResources().getText(R.string.has_done));

                // With both a start time and an end time the booking text reads start, a dash,
                // then the HH:mm end, for example "<start>-16:30"; otherwise it falls back to the
                // model's booking time as text.
                if (!Utils.isEmpty(serviceStartTime) && !Utils.isEmpty(endTime)) {
                    viewHolder.mServiceBookingsTv.setText(serviceStartTime + "-" + endTime);
                } else {
                    viewHolder.mServiceBookingsTv.setText(model.getBookingTime().toString());
                }
             // status 4: closed
            } else if (serviceStatus == 4) {
                viewHolder.mServiceStatusTv.setText(convertView.getResources().getText(R.string.has_close));
                // A closed booking shows the no string in place of a booking period.
                viewHolder.mServiceBookingsTv.setText(convertView.getResources().getText(R.string.no));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's views once per inflated row; getView keeps it in the row's tag.
     */
    public static class ViewHolder {

        public TextView mServiceNameTv;
        public TextView mServiceUserNameTv;
        public TextView mServiceOrderTimeTv;
        public TextView mServiceConsulContentTv;
        public TextView mServiceStatusTv;
        public TextView mServiceBookingsTv;
        public TextView mServiceTimeTv;

        public CircleImageView mUserAvatarImg;

    }

    // refresh the existing list view, just pass the new model list into the method
    public void refreshListView(List<SCAppointmentModel> newList) {
        // Replaces the list reference and notifies, so the list redraws from the new data.
        this.mList = newList;
        notifyDataSetChanged();
    }
}
