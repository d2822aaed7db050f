/*
 * Binds a list of SCAppointmentModel records to rows of the doctor consulting appointment layout
 * for a ListView, showing booking time, patient name, an underlined phone number, a coloured
 * status label and the consulting message. getView inflates a row only when no recycled view is
 * given and caches its TextViews in a ViewHolder kept in the view's tag, so recycled rows skip the
 * lookups. Tapping the phone number opens the dialer with that number filled in. refreshListView
 * swaps the backing list and asks the ListView to redraw.
 */
package com.valredor.yundihealth.activity.usercenter.myappointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class DoctorConsultingAppointmentAdapter extends BaseAdapter {
	private static final String TAG = DoctorConsultingAppointmentAdapter.class.getSimpleName();

	private LayoutInflater mInflater;

	private Context mContext;

	private List<SCAppointmentModel> mList;

	public DoctorConsultingAppointmentAdapter(Context context, List<SCAppointmentModel> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The row count follows the current list, so the list must not be null.
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart and callers must go by position.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null view means no recycled row is available, so the layout is inflated and its holder
		// attached with setTag; otherwise the holder attached earlier is read back.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_doctor_consulting_appointment, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}

		final SCAppointmentModel item = mList.get(position);
		if (item != null) {
			viewHolder.mAppointmentTimeTv.setText(item.getBookingTime());
			viewHolder.mPatientNameTv.setText(item.getUserName());
			viewHolder.mPatientPhoneTv.setText(item.getPhone());
			//下划线
			viewHolder.mPatientPhoneTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// Status values 1 and 2 get the app base colour; any other value gets the grey
			// color_797979.
			if (item.getBookingStatus().intValue() == 1 || item.getBookingStatus().intValue() == 2) {
				viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
			} else {
				viewHolder.mAppointmentStatusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
			}
			// The status number is used directly as an index into the bookingstatusitems array, so
			// it must lie between 0 and the array length minus one; e.g. status 2 shows the third
			// entry.
			viewHolder.mAppointmentStatusTv.setText(mContext.getResources().getStringArray(R.array.bookingstatusitems)[item.getBookingStatus()]);
			viewHolder.mPatientMsgTv.setText(item.getConsultingContent());
			// The listener is set on every bind, so a recycled row dials the number of the item it
			// shows now, not the one it showed before.
			viewHolder.mPatientPhoneTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
					// ACTION_DIAL only opens the dialer with the number filled in, and the
					// new-task flag lets the start work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		
		return view;
	}

	public void refreshListView(List<SCAppointmentModel> list) {
		// The adapter keeps the passed list itself rather than a copy, so later changes to that
		// list show on the next redraw.
		this.mList = list;
		notifyDataSetChanged();
	}
	
	public static class ViewHolder {
		TextView mPatientNameTv;
		TextView mAppointmentTimeTv;
		TextView mPatientPhoneTv;
		TextView mAppointmentStatusTv;
		TextView mPatientMsgTv;

		public ViewHolder(View view) {
			mPatientNameTv = (TextView) view.findViewById(R.id.tv_list_item_doctor_consulting_appointment_patient_name);
			mAppointmentTimeTv = (TextView) view.findViewById(R.id.tv_list_item_doctor_consulting_appointment_time);
			mPatientPhoneTv = (TextView) view.findViewById(R.id.tv_list_item_doctor_consulting_appointment_patient_phone);
			mAppointmentStatusTv = (TextView) view.findViewById(R.id.tv_list_item_doctor_consulting_appointment_status);
			mPatientMsgTv = (TextView) view.findViewById(R.id.tv_list_item_doctor_consulting_appointment_patient_msg);
		}
	}

	public interface OnProcessClickListener{
		void onItemClick(int position);
	}
}
