/*
 * Lists appointments with the patient name and booking time, and shows a finish button only for
 * appointments whose booking status is 1 or 2. The button carries its appointment as its tag, and
 * its click goes to the OnServiceFinishListener. refreshListView swaps in a new list and redraws.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 服务管理：预约服务列表，进行中的预约可点“完成”
 */
public class ReservationServiceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<SCAppointmentModel> mList;

	private OnServiceFinishListener mOnServiceFinishListener;

	public ReservationServiceAdapter(Context context, List<SCAppointmentModel> list) {
		this.mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_reservation_service, null);
			// The holder does the view lookups once and is kept on the row's tag for reuse.
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SCAppointmentModel item = mList.get(position);
		viewHolder.mPatientNameTv.setText(item.getUserName());
		viewHolder.mAppointmentTimeTv.setText(item.getBookingTime());
		// 状态1、2为未完成，可点完成
		boolean open = item.getBookingStatus() != null && (item.getBookingStatus().intValue() == 1 || item.getBookingStatus().intValue() == 2);
		viewHolder.mFinishBtn.setVisibility(open ? View.VISIBLE : View.GONE);
		// The tag is reset on every bind, so a recycled button always points at the appointment
		// now shown.
		viewHolder.mFinishBtn.setTag(item);
		// The listener is checked at click time, so setOnServiceFinishListener also works when
		// called after rows exist.
		viewHolder.mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnServiceFinishListener != null) {
					mOnServiceFinishListener.onClick(v);
				}
			}
		});
		return view;
	}

	public void refreshListView(List<SCAppointmentModel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setOnServiceFinishListener(OnServiceFinishListener listener) {
		this.mOnServiceFinishListener = listener;
	}

	public static class ViewHolder {
		TextView mPatientNameTv;
		TextView mAppointmentTimeTv;
		Button mFinishBtn;

		public ViewHolder(View view) {
			mPatientNameTv = (TextView) view.findViewById(R.id.tv_list_item_reservation_service_patient_name);
			mAppointmentTimeTv = (TextView) view.findViewById(R.id.tv_list_item_reservation_service_time);
			mFinishBtn = (Button) view.findViewById(R.id.btn_list_item_reservation_service_finish);
		}
	}

	/**
	 * 完成按钮点击，按钮的tag为该预约
	 */
	public interface OnServiceFinishListener {
		void onClick(View view);
	}
}
