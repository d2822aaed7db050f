/*
 * Binds phone appointment records to list rows showing the time, doctor, hospital, status, patient
 * phone and message. Tapping the phone number opens the dialer with that number. Tapping the
 * process view passes the row position to the OnProcessClickListener set through
 * setOnProcessClickListener. refreshListView swaps in a new list and redraws.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class PhoneAppointmentAdapter extends BaseAdapter {

    private List<SCAppointmentModel> mSymptomList;
    private static final String TAG = PhoneAppointmentAdapter.class.getSimpleName();
    private LayoutInflater mInflater; // Inflater for views
    private Context mContext;

    public PhoneAppointmentAdapter(List<SCAppointmentModel> symptomList, Context context) {
        mContext = context;
        this.mSymptomList = symptomList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * May stay null, in which case a tap on the process view does nothing.
     */
    private OnProcessClickListener mOnClickListener;

    public void setOnProcessClickListener(OnProcessClickListener imageClickListener) {
        this.mOnClickListener = imageClickListener;
    }

    @Override
    public int getCount() {
        // The list must not be null, because neither the constructor nor refreshListView checks
        // it.
        return mSymptomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSymptomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_phone_appointment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SCAppointmentModel item = mSymptomList.get(position);
        if (item != null) {
            viewHolder.mAppointmentTimeTv.setText(item.getBookingTime());
            viewHolder.mDoctorNameTv.setText(item.getPersonName());

            // The divider between name and duty shows only when a duty exists; both branches set
            // it because views are recycled.
            if (TextUtils.isEmpty(item.getPersonDuty())) {
                viewHolder.mNameDivideTitleTv.setVisibility(View.GONE);
            } else {
                viewHolder.mNameDivideTitleTv.setVisibility(View.VISIBLE);
            }

            viewHolder.mDoctorTitleTv.setText(item.getPersonDuty());
            viewHolder.mHospitalTv.setText(item.getComName());

            // Statuses 1 and 2 get the app base color, and any other status gets the color_797979
            // resource.
            if (item.getBookingStatus() == 1 || item.getBookingStatus() == 2) {
                viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
            } else {
                viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            }

            // The status number indexes the bookingstatusitems string array directly, so it must
            // lie between 0 and the array length minus one, or this throws.
            viewHolder.mAppointmentStatusTv.setText(mContext.getResources().getStringArray(R.array.bookingstatusitems)[item.getBookingStatus()]);
            // getCanModify must not return null here, and only "1" shows the process action.
            if (item.getCanModify().equals("1")) {
                viewHolder.mAppointmentProcessTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mAppointmentProcessTv.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a recycled view reports the position it
            // currently shows, not the one it was created for.
            viewHolder.mAppointmentProcessTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) mOnClickListener.onItemClick(position);
                }
            });

            viewHolder.mPatientPhoneTv.setText(item.getPhone());
            viewHolder.mPatientPhoneTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.mPatientPhoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured at this bind, so the dialed number belongs to the row as
                    // last bound. FLAG_ACTIVITY_NEW_TASK lets the intent start even when mContext
                    // is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            // An empty or null message falls back to the no_leave_msg string.
            viewHolder.mPatientMsg.setText(TextUtils.isEmpty(item.getConsultingContent()) ? mContext.getResources().getString(R.string.no_leave_msg) : item.getConsultingContent());
        }
        return convertView;
    }

    /**
     * Replaces the list and redraws, because getView reads mSymptomList on every call.
     */
    public void refreshListView(List<SCAppointmentModel> symptomList) {
        this.mSymptomList = symptomList;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView mAppointmentTimeTv;
        TextView mDoctorNameTv;
        TextView mNameDivideTitleTv;
        TextView mDoctorTitleTv;
        TextView mHospitalTv;
        TextView mAppointmentStatusTv;
        TextView mAppointmentProcessTv;
        TextView mPatientPhoneTv;
        TextView mPatientMsg;

        public ViewHolder(View view) {
            mAppointmentTimeTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_time);
            mDoctorNameTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_doctor_name);
            mNameDivideTitleTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_doctor_name_divide_title);
            mDoctorTitleTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_doctor_title);
            mHospitalTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_doctor_hospital);
            mAppointmentStatusTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_status);
            mAppointmentProcessTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_process);
            mPatientPhoneTv = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_patient_phone);
            mPatientMsg = (TextView) view.findViewById(R.id.tv_list_item_phone_appointment_patient_msg);
        }
    }

    /**
     * Receives the position of the row whose process view was tapped.
     */
    public interface OnProcessClickListener {
        public void onItemClick(int position);
    }
}
