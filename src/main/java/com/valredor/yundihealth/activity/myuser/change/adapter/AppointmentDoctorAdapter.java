/*
 * Lists bookable staff with their avatar, name, job title, hospital, expertise and available time,
 * taken from SCStaffServiceModel items. Each row has an appointment button, and its taps are
 * passed by position to the OnAppointmentClickListener. Rows are recycled through a ViewHolder
 * kept in the view's tag. refreshListView replaces the list and redraws all rows.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.sdk.model.SCStaffServiceModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDoctorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    private List<SCStaffServiceModel> mList = new ArrayList<SCStaffServiceModel>();
    private LayoutInflater mInflater;
    private OnAppointmentClickListener mOnClickListener;

    public AppointmentDoctorAdapter(List<SCStaffServiceModel> list, Context context) {
        this.mContext = context;
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Until this is set, appointment taps are ignored, because the click handler checks for null.
     */
    public void setOnAppointmentClickListener(OnAppointmentClickListener imageClickListener) {
        mOnClickListener = imageClickListener;
    }

    public interface OnAppointmentClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return mList.size();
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
        final ViewHolder viewHolder;
        SCStaffServiceModel item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_appointment_doctor, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        item = mList.get(position);
        if (item != null) {
            // A non-empty avatar key is turned into a full URL by the SDK and loaded with the
            // default avatar as placeholder; otherwise the default is set directly, so a recycled
            // row never keeps the previous person's image.
            if (item.getAvatar() != null && !TextUtils.isEmpty(item.getAvatar())) {
                String imgUrl = SCSDKOpenAPI.getInstance(mContext).getImageUrl(item.getAvatar());
                ImageLoader.getInstance().displayImageByUrl(mContext, imgUrl, viewHolder.mAvatarImg, R.drawable.icon_patient_default_avatar);
            } else {
                viewHolder.mAvatarImg.setImageResource(R.drawable.icon_patient_default_avatar);
            }

            viewHolder.mNameTv.setText(item.getServicePeopleName());
            // The divider between name and title is shown only when there is a title to separate.
            if(TextUtils.isEmpty(item.getJobTitle())){
                viewHolder.mNameDivideTitle.setVisibility(View.GONE);
            }else{
                viewHolder.mNameDivideTitle.setVisibility(View.VISIBLE);
            }
            viewHolder.mTitleTv.setText(item.getJobTitle());
            viewHolder.mHospitalTv.setText(item.getComCName());
            // Expertise is shown after a fixed label, even when the value is empty.
            viewHolder.mGoodFieldTv.setText("擅长:"+ item.getAreasExpertise());
            viewHolder.mLastTimeTv.setText(item.getAvailableTime());

            viewHolder.mAppointmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnClickListener) {
                        // The position is the one captured when this row was last bound.
                        mOnClickListener.onItemClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Takes the caller's list as is, with no copy; later changes to that list need another refresh
     * to show.
     */
    public void refreshListView(List<SCStaffServiceModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        CircleImageView mAvatarImg;
        TextView mNameTv;
        TextView mNameDivideTitle;
        TextView mTitleTv;
        TextView mHospitalTv;
        TextView mGoodFieldTv;
        TextView mLastTimeTv;
        Button mAppointmentBtn;

        public ViewHolder(View view) {
            mAvatarImg = (CircleImageView) view.findViewById(R.id.civ_list_item_appointment_doctor_avatar);
            mNameTv = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_name);
            mNameDivideTitle = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_name_divide_title);
            mTitleTv = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_title);
            mHospitalTv = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_hospital);
            mGoodFieldTv = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_good_at);
            mLastTimeTv = (TextView) view.findViewById(R.id.tv_list_item_appointment_doctor_last_time);
            mAppointmentBtn = (Button) view.findViewById(R.id.btn_list_item_appointment_doctor_appointment);
        }
    }
}
