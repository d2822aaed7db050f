/*
 * Binds SCAppointmentModel records to rows of the doctor phone appointment layout for a ListView,
 * showing time, patient name, a coloured status label, an underlined dialable phone number and the
 * patient's message or a no-message placeholder. Rows are recycled through a ViewHolder stored in
 * each view's tag. A process button is shown only for items whose canModify flag is "1"; tapping
 * it hands the row position to the OnProcessClickListener set through setOnProcessClickListener,
 * which leaves the handling to the caller. refreshListView replaces the backing list and triggers
 * a redraw.
 */
package com.valredor.yundihealth.activity.usercenter.myappointment.adapter;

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

public class DoctorPhoneAppointmentAdapter extends BaseAdapter {
	private static final String TAG = DoctorPhoneAppointmentAdapter.class.getSimpleName();

	/**
	 * Receives process-button taps; it may stay null, and then taps do nothing.
	 */
	private OnProcessClickListener mOnClickListener;

	private LayoutInflater mInflater;

	private Context mContext;

	private List<SCAppointmentModel> mList;

	public DoctorPhoneAppointmentAdapter(Context context, List<SCAppointmentModel> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnProcessClickListener(OnProcessClickListener imageClickListener) {
		this.mOnClickListener = imageClickListener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so only the position identifies a row.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled view the layout is inflated and its holder stored in the tag; a
		// recycled view gives back the holder it already carries.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_doctor_phone_appointment, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}

		final SCAppointmentModel item = mList.get(position);
		if (item != null) {
			viewHolder.mAppointmentTimeTv.setText(item.getBookingTime());
			viewHolder.mPatientNameTv.setText(item.getUserName());
			// Status values 1 and 2 get the app base colour; any other value gets the grey
			// color_797979.
			if (item.getBookingStatus().intValue() == 1 || item.getBookingStatus().intValue() == 2) {
				viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
			} else {
				viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
			}
			// The status number indexes the bookingstatusitems array directly, so it must be
			// within the array's bounds; e.g. status 1 shows the second entry.
			viewHolder.mAppointmentStatusTv.setText(mContext.getResources().getStringArray(R.array.bookingstatusitems)[item.getBookingStatus()]);
			// Only the exact string "1" shows the button; any other value hides it with GONE so it
			// takes no space. getCanModify must not return null here.
			if(item.getCanModify().equals("1")){
				viewHolder.mAppointmentProcessTv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mAppointmentProcessTv.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled row reports the position it
			// shows now rather than the one it was first bound to.
			viewHolder.mAppointmentProcessTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mOnClickListener != null){
						mOnClickListener.onItemClick(position);
					}
				}
			});

			viewHolder.mPatientPhoneTv.setText(item.getPhone());
			viewHolder.mPatientPhoneTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
			viewHolder.mPatientPhoneTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ACTION_DIAL opens the dialer with the number filled in without placing the
					// call; the new-task flag lets the start work from a non-Activity context.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});

			// A null or empty consulting content is replaced with the no_leave_msg string, so the
			// message field never shows blank.
			String messag = TextUtils.isEmpty(item.getConsultingContent()) ? mContext.getResources().getString(R.string.no_leave_msg) : item.getConsultingContent();
			viewHolder.mPatientMsgTv.setText(messag);
		}
		
		return view;
	}

	public void refreshListView(List<SCAppointmentModel> list) {
		// The passed list is kept as is, not copied, so the caller's later changes show on the
		// next redraw.
		this.mList = list;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		TextView mPatientNameTv;
		TextView mAppointmentTimeTv;
		TextView mPatientPhoneTv;
		TextView mAppointmentStatusTv;
		TextView mAppointmentProcessTv;
		TextView mPatientMsgTv;

		public ViewHolder(View view) {
			mPatientNameTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_patient_name);
			mAppointmentTimeTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_time);
			mPatientPhoneTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_patient_phone);
			mAppointmentStatusTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_status);
			mAppointmentProcessTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_process);
			mPatientMsgTv = (TextView)view.findViewById(R.id.tv_list_item_doctor_phone_appointment_patient_msg);
		}
	}

	/**
	 * Implemented by the owner of the adapter to act on the process button of the row at the given
	 * position.
	 */
	public interface OnProcessClickListener{
		void onItemClick(int position);
	}
}
