/*
 * Adapter that turns a list of appointment models into timeline rows showing creation time,
 * service, person, address, booking time and status text. Each row's top and bottom timeline
 * segments and its divider depend on the row's place in the list. An action button appears only
 * for certain pairs of service unit and booking status. Button clicks go to an optional
 * OnProcessClickListener, with the row's model stored as the button's tag.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class AppointmentListViewAdapter extends BaseAdapter {
	private static final String TAG = AppointmentListViewAdapter.class
			.getSimpleName();
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<SCAppointmentModel> mSymptomList;
	private LayoutInflater mInflater;
	private OnProcessClickListener mOnClickListener;
	private Context mContext;

	public AppointmentListViewAdapter(List<SCAppointmentModel> pArticleList,
			Context pContext) {
		mContext = pContext;
		mSymptomList = pArticleList;
		mInflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setOnProcessClickListener(
			OnProcessClickListener imageClickListener) {
		mOnClickListener = imageClickListener;
	}

	@Override
	public int getCount() {
		int mCount = 0;

		if (mSymptomList != null) {
			mCount = mSymptomList.size();
		}

		return mCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (mSymptomList != null) {
			ViewHolder viewHolder = null;

			// Rows are recycled: a new view is inflated, with a ViewHolder in its tag, only when
			// no old view is offered. Every visibility below must therefore be set on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_service_appoinment_list_item,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				final SCAppointmentModel symptomModel = mSymptomList.get(position);

				// The first row hides the top segment, the last row hides the bottom, and a single
				// row hides both. With three rows, row 0 shows only the bottom, row 1 shows both,
				// and row 2 shows only the top.
				if (position == 0) {
					if (mSymptomList.size() == 1) {
						viewHolder.timeLineTopIv
								.setVisibility(View.INVISIBLE);
						viewHolder.timeLineBottomIv
								.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.timeLineTopIv
								.setVisibility(View.INVISIBLE);
						viewHolder.timeLineBottomIv.setVisibility(View.VISIBLE);
					}
				} else if (position == mSymptomList.size() - 1) {
					viewHolder.timeLineTopIv.setVisibility(View.VISIBLE);
					viewHolder.timeLineBottomIv
							.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.timeLineTopIv.setVisibility(View.VISIBLE);
					viewHolder.timeLineBottomIv.setVisibility(View.VISIBLE);
				}

				viewHolder.createTimeTextView.setText(Utils
						.formatDisplayDateAndTime(symptomModel.getCreateTime()));
				viewHolder.serviceNameTextView.setText(symptomModel
						.getServiceName());
				viewHolder.servicePersonNameTextView.setText(symptomModel.getServicePeopleName());
				viewHolder.serviceAddressTextView.setText(symptomModel.getAddress());
				viewHolder.appointmentTimeTextView.setText(symptomModel.getBookingTime());
				// The booking status is used as an index into the bookingstatusitems string array,
				// so it must lie within that array's bounds.
				viewHolder.statusTextView.setText(mContext.getResources()
						.getStringArray(R.array.bookingstatusitems)[symptomModel
						.getBookingStatus()]);

				// Listeners get the model back through v.getTag().
				viewHolder.appointmentProcessButton.setTag(symptomModel);

				// The button is reset to hidden first because a recycled button may still be
				// visible from an earlier row. Units other than "1" or "2" keep it hidden.
				viewHolder.appointmentProcessButton.setVisibility(View.GONE);
				
				// For unit "1", status 1 shows cancel and status 2 shows complete. For unit "2",
				// status 1 or 2 shows cancel. Any other status hides the button.
				if (symptomModel.getServiceUnit().toString().equals("1")) {
					if(symptomModel.getBookingStatus()==1){
						viewHolder.appointmentProcessButton
						.setVisibility(View.VISIBLE);
						viewHolder.appointmentProcessButton.setText(R.string.service_cancel);
					}else if(symptomModel.getBookingStatus()==2){
						viewHolder.appointmentProcessButton
						.setVisibility(View.VISIBLE);
						viewHolder.appointmentProcessButton.setText(R.string.service_complete);
					}else{
						viewHolder.appointmentProcessButton
						.setVisibility(View.GONE);
					}
				} else if (symptomModel.getServiceUnit().toString().equals("2")) {
					if (symptomModel.getBookingStatus()==1 || symptomModel.getBookingStatus()==2) {
						viewHolder.appointmentProcessButton
								.setVisibility(View.VISIBLE);
						viewHolder.appointmentProcessButton.setText(R.string.service_cancel);
					}else{
						viewHolder.appointmentProcessButton
								.setVisibility(View.GONE);
					}
				}

				// The last row has no divider after it.
				if (position == mSymptomList.size() - 1) {
					viewHolder.dividerView.setVisibility(View.GONE);
				} else {
					viewHolder.dividerView.setVisibility(View.VISIBLE);
				}

				// A new listener is attached on every bind, and it does nothing when no
				// OnProcessClickListener is set.
				viewHolder.appointmentProcessButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mOnClickListener != null) {
									mOnClickListener.onClick(v);
								}
							}
						});

			}
		}
		return convertView;
	}

	/**
	 * Replaces the list as given, including null, and redraws.
	 */
	public void refreshListView(List<SCAppointmentModel> aList) {
		mSymptomList = aList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {

		ImageView timelineImageView;
		ImageView timeLineTopIv;
		ImageView timeLineBottomIv;
		TextView createTimeTextView;;
		TextView serviceNameTextView;
		TextView servicePersonNameTextView;
		TextView serviceAddressTextView;
		TextView appointmentTimeTextView;
		TextView statusTextView;
		Button appointmentProcessButton;
		View dividerView;

		public ViewHolder(View view) {

			timelineImageView = (ImageView) view
					.findViewById(R.id.timeline_imageview);
			createTimeTextView = (TextView) view
					.findViewById(R.id.create_time_textview);
			serviceNameTextView = (TextView) view
					.findViewById(R.id.textview_service_name);
			servicePersonNameTextView = (TextView) view
					.findViewById(R.id.username_textview);
			serviceAddressTextView = (TextView) view
					.findViewById(R.id.textview_service_address);
			appointmentTimeTextView = (TextView) view
					.findViewById(R.id.appointment_time_textview);
			statusTextView = (TextView) view
					.findViewById(R.id.service_status_textview);
			appointmentProcessButton = (Button) view
					.findViewById(R.id.appointment_process_button);
			dividerView = view.findViewById(R.id.divider_view);
			timeLineTopIv = (ImageView) view.findViewById(R.id.iv_timeline_top);
			timeLineBottomIv = (ImageView) view
					.findViewById(R.id.iv_timeline_bottom);

		}

	}

	/**
	 * 
	 * @Description: 按钮点击接口
	 */
	public interface OnProcessClickListener {

		void onClick(View v);

	}

}
