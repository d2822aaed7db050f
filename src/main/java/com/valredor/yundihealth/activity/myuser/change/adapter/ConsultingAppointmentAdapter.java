/*
 * Feeds a ListView of consulting appointments. getView inflates one row layout for each new view,
 * caches its TextViews in a ViewHolder stored as the view's tag, and fills them from the
 * SCAppointmentModel at that position. The list is held by reference and can be swapped through
 * refreshListView, which triggers a redraw. Tapping a row's phone number opens the dialer with
 * that number filled in. The status text comes from a string array indexed by the model's booking
 * status.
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

public class ConsultingAppointmentAdapter extends BaseAdapter {
    private static final String TAG = ConsultingAppointmentAdapter.class.getSimpleName();
    /**
     * Backing list read by getCount, getItem and getView. It must be non-null, because getCount
     * calls size() on it directly.
     */
    private List<SCAppointmentModel> mSymptomList;
    private OnProcessClickListener mOnClickListener;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The context is kept for resources and for starting the dial activity. It also supplies the
     * LayoutInflater used for every new row.
     */
    public ConsultingAppointmentAdapter(List<SCAppointmentModel> symptomList, Context context) {
        mContext = context;
        mSymptomList = symptomList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnProcessClickListener(OnProcessClickListener imageClickListener) {
        mOnClickListener = imageClickListener;
    }

    @Override
    public int getCount() {
        return mSymptomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSymptomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag. Otherwise the holder saved on the recycled view is reused,
        // which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_consulting_appointment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SCAppointmentModel item = mSymptomList.get(position);
        // A null entry skips all binding, and the row is returned as it was inflated or recycled.
        if (item != null) {
            // 预约时间
            viewHolder.mAppointmentTimeTv.setText(item.getBookingTime());

            // 医生信息
            viewHolder.mDoctorNameTv.setText(item.getPersonName());

            // The separator between doctor name and title is hidden when the duty text is null or
            // empty, so no dangling divider shows next to the name.
            if (TextUtils.isEmpty(item.getPersonDuty())){
                viewHolder.mNameDivideTitleTv.setVisibility(View.GONE);
            } else {
                viewHolder.mNameDivideTitleTv.setVisibility(View.VISIBLE);

            }
            viewHolder.mDoctorTitleTv.setText(item.getPersonDuty());
            viewHolder.mHospitalTv.setText(item.getComName());

            // 预约状态
            if (item.getBookingStatus() == 1 || item.getBookingStatus() == 2){
                // Statuses 1 and 2 are drawn in the app base color, and every other status uses
                // the gray color.
                viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
            } else {
                viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            }
            // The booking status is used directly as an index into the bookingstatusitems array,
            // so it must lie between 0 and the array length minus one. For example, status 2 shows
            // the third entry.
            viewHolder.mAppointmentStatusTv.setText(mContext.getResources().getStringArray(R.array.bookingstatusitems)[item.getBookingStatus()]);

            // 联系电话
            viewHolder.mPatientPhoneTv.setText(item.getPhone());
            // Underline plus anti-aliasing marks the phone number as tappable.
            viewHolder.mPatientPhoneTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.mPatientPhoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                    // NEW_TASK is set because mContext may not be an Activity, and starting an
                    // activity from a non-Activity context requires that flag. ACTION_DIAL only
                    // opens the dialer with the number filled in and does not place the call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            // 留言
            viewHolder.mPatientMsg.setText(TextUtils.isEmpty(item.getConsultingContent()) ?
                    mContext.getResources().getString(R.string.no_leave_msg) : item.getConsultingContent());

        }
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying the list, then asks the ListView to redraw
     * its rows.
     */
    public void refreshListView(List<SCAppointmentModel> itemList){
        mSymptomList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Holds the eight TextViews of one row, so each recycled view is looked up only once.
     */
    public static class ViewHolder {
        TextView mAppointmentTimeTv;
        TextView mDoctorNameTv;
        TextView mNameDivideTitleTv;
        TextView mDoctorTitleTv;
        TextView mHospitalTv;
        TextView mAppointmentStatusTv;
        TextView mPatientPhoneTv;
        TextView mPatientMsg;

        public ViewHolder(View convertView) {
            mAppointmentTimeTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_time);
            mDoctorNameTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_doctor_name);
            mNameDivideTitleTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_doctor_name_divide_title);
            mDoctorTitleTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_doctor_title);
            mHospitalTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_doctor_hospital);
            mAppointmentStatusTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_status);
            mPatientPhoneTv = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_patient_phone);
            mPatientMsg = (TextView) convertView.findViewById(R.id.tv_list_item_consulting_appointment_patient_msg);
        }
    }

    public interface OnProcessClickListener {
        void onItemClick(int position);
    }
}
