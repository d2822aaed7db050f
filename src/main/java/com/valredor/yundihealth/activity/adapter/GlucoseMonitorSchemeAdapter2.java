/*
 * Renders glucose monitoring schemes as list rows showing the scheme name, the person, the
 * reviewing doctor, an abstract built by Utils, a remark, and a status label with a time line
 * chosen by the scheme's status code. getView picks one of two row layouts by app type, caches
 * view lookups in a ViewHolder stored in the row tag, and passes the status display to
 * statusBtnAndTvShow. An "add" row appears only when the list holds a single scheme in status 2 or
 * 3, and its button gets the listener given to setProcessClickListener. A private save path sends
 * a scheme to the SDK, then restyles a status button from the first model in the success result,
 * or shows a toast on failure.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class GlucoseMonitorSchemeAdapter2 extends BaseAdapter {
	
	// 方案状态 string
	public final String GLUCOSE_MONITOR_SCHEME_STATUS_WAITRELEASE = "4"; // 待发布
	/**
	 * Status codes are kept as decimal strings. changeStatusSuccess compares them with the text
	 * form of a model's status, and getView parses them back to int.
	 */
	public final String GLUCOSE_MONITOR_SCHEME_STATUS_CLOSE = "5"; // 关闭
	private final String GLUCOSE_MONITOR_SCHEME_STATUS_SUBMIT = "0";
	private final String GLUCOSE_MONITOR_SCHEME_STATUS_USELESS = "1";
	private final String GLUCOSE_MONITOR_SCHEME_STATUS_USING = "2";
	private final String GLUCOSE_MONITOR_SCHEME_STATUS_USED = "3";

	/**
	 * Scheme list, which may be null; getCount then returns zero and getView binds nothing.
	 */
	private List<SCMonitorSchemeModel> mList;
	private LayoutInflater mInflater;
	/**
	 * Context used for resources, the SDK instance, the app type lookup and toasts.
	 */
	private Context mContext;
	/**
	 * The add-button listener is attached only while a row is bound, so rows drawn before it is
	 * set keep no listener from this adapter until they are bound again.
	 */
	private View.OnClickListener mProcessClickListener;

	public void setProcessClickListener(View.OnClickListener mClickListener) {
		this.mProcessClickListener = mClickListener;
	}

	public GlucoseMonitorSchemeAdapter2(List<SCMonitorSchemeModel> list, Context context) {
		super();
		mList = list;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void save(SCMonitorSchemeModel medicalSc,
			final Button statusBtn) {
        // Sends the scheme to the SDK with the SERVERONLY data style. The callback is bound to
        // this button, so the result restyles the same row's button.
        SCSDKOpenAPI.getInstance(mContext).modifyGlucoseControlData(medicalSc, changeDoseSchduleStatusResult(statusBtn), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Of the four callbacks, only onSuccess and onFailure do anything; onFinish and onCancle are
	 * left empty.
	 */
	private SCResultInterface changeDoseSchduleStatusResult(final Button b) {
		SCResultInterface result = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T object, SCSuccess success, SCError error) {
				changeStatusSuccess(b, object);
			}

			@Override
			public void onFinish(SCSuccess success, SCError error) {

			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable t) {
				// The toast text comes from ErrorOperation for the SDK's SCError and is shown
				// against the application context.
				Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(error, mContext.getApplicationContext()),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) {

			}

		};
		return result;
	}

	/**
	 * Expects the result to be a List of SCMonitorSchemeModel and reads only its first element. A
	 * non-List result throws ClassCastException here, and an empty list changes nothing.
	 */
	private <T> void changeStatusSuccess(final Button b, T object) {
		if (object != null) {
			List<SCMonitorSchemeModel> list2 = (List<SCMonitorSchemeModel>) object;
			if (list2 != null && list2.size() > 0) {
				SCMonitorSchemeModel model = list2.get(0);
				// String concatenation turns the status into its decimal text, so 2 becomes "2"
				// and a null status becomes "null", which matches neither branch below. Statuses
				// other than 2 and 3 leave the button as it was.
				String operateType = model.getStatus() + "";

				if (operateType != null && operateType.equalsIgnoreCase(GLUCOSE_MONITOR_SCHEME_STATUS_USING)) {
					b.setTextColor(mContext.getResources().getColor(
							R.color.app_base_color));
					b.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
					b.setBackgroundResource(R.drawable.bg_theme_frame);
				}

				if (operateType != null && operateType.equalsIgnoreCase(GLUCOSE_MONITOR_SCHEME_STATUS_USED)) {
					b.setTextColor(mContext.getResources().getColor(
							R.color.text_gray));
					b.setText(mContext.getResources().getString(
							R.string.doseschedule_status_used));
					b.setBackgroundResource(R.drawable.button_grey_bg);
				}

			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mList != null) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				// Two app types use the alternate layout. Both layouts must contain every id that
				// the ViewHolder constructor looks up.
				if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN"))
				{
					convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_cj_schedule_item_style, null);
				}
				else
				{
					convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_schedule_item_style, null);
				}
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				SCMonitorSchemeModel medicalSchemeModel = mList.get(position);

				if (medicalSchemeModel != null) {
					String schemeName = medicalSchemeModel.getComCodeName();
					String schemeDoctorName;
					String behind;
					String startDate;
					String endDate;
					String schemeDesc;

					// Each nullable model field is copied with an empty-string fallback before
					// use.
					if (medicalSchemeModel.getMonitorSchemeName() == null) {
						behind = "";
					} else {
						behind = medicalSchemeModel.getMonitorSchemeName()
								.toString();
					}

					if (medicalSchemeModel.getPersonName() == null) {
						schemeDoctorName = "";
					} else {
						schemeDoctorName = medicalSchemeModel.getPersonName()
								.toString();
					}

					if (medicalSchemeModel.getStartDate() == null) {
						startDate = "";
					} else {
						startDate = medicalSchemeModel.getStartDate();
					}

					if (medicalSchemeModel.getEndDate() == null) {
						endDate = "";
					} else {
						endDate = medicalSchemeModel.getEndDate();
					}

					if (medicalSchemeModel.getMonitorSchemeContent() == null) {
						schemeDesc = "";
					} else {
						schemeDesc = medicalSchemeModel.getMonitorSchemeContent().toString();
					}

					viewHolder.titleTextView.setText(schemeName);
					viewHolder.nameTextView.setText(schemeDoctorName);

					viewHolder.reviewNameTextView.setText(medicalSchemeModel.getDoctorName());
					// The abstract is built by Utils from the whole model, not from the fields
					// read above.
					viewHolder.digestTextView.setText(Utils.getGlucoseMonitorSchemeAbstract(medicalSchemeModel));

					if (schemeDesc.isEmpty()) {
						// The remark label always leads; with an empty description the row shows
						// the label alone.
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + schemeDesc);
					} else {
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + schemeDesc);
					}

					// Status label, status button and both time views are set by the status switch
					// below.
					statusBtnAndTvShow(medicalSchemeModel, viewHolder.statusTextView, viewHolder.statusButton, viewHolder.startTimeTv, viewHolder.endTimeTv);
					viewHolder.addButton.setText(R.string.glucose_monitor_scheme_add);
					// Example: a list holding one scheme with status 3 shows the add row, while a
					// list of two schemes hides it whatever their statuses. getStatus must be
					// non-null here, because it is unboxed with intValue.
					if (mList.size() == 0 || (mList.size() == 1 && (medicalSchemeModel.getStatus().intValue() == Integer.parseInt(GLUCOSE_MONITOR_SCHEME_STATUS_USING) || medicalSchemeModel.getStatus().intValue() == Integer.parseInt(GLUCOSE_MONITOR_SCHEME_STATUS_USED)))) {
						viewHolder.addLl.setVisibility(View.VISIBLE);
					} else {
						viewHolder.addLl.setVisibility(View.GONE);
					}
					// The listener is reattached on each bind, so recycled rows pick up the
					// current listener.
					if (mProcessClickListener != null) {
						viewHolder.addButton.setOnClickListener(mProcessClickListener);
					}
				}
			}
		}

		return convertView;
	}

	private void statusBtnAndTvShow(SCMonitorSchemeModel medicalSchemeModel,
			TextView statusTv, Button statusBtn, TextView startTimeTv, TextView endTimeTv) {
		// The status becomes its decimal text, for example 4 becomes "4", and Utils turns that
		// text into the case index. Values outside 0 to 5 hit default and leave the recycled row's
		// views as they were.
		String operateType = medicalSchemeModel.getStatus() + "";
		int statusType = Utils.praserScheduleStatusType(operateType);
		// canVerify starts false and is not changed in this method, so cases 0, 1 and 4 always
		// take the branch that hides the status button.
		boolean canVerify = false;

		/* Should be status of Integer type, begined at 0. */
		switch (statusType) {

		case 0: // 待录入
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.status_wating_submit);

			// The states with no schedule yet (0, 1 and 4) show the no-time text and clear the
			// end-time view.
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (!canVerify) {
				statusBtn.setVisibility(View.GONE);
			} else {
				statusBtn.setVisibility(View.VISIBLE);
				statusBtn.setText(mContext.getResources().getString(R.string.status_submit));
				statusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				statusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				statusBtn.setClickable(true);
			}
			break;
		case 1: // 校验
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.status_wating_verify);

			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (!canVerify) {
				statusBtn.setVisibility(View.GONE);
			} else {
				statusBtn.setVisibility(View.VISIBLE);
				statusBtn.setText(R.string.status_verify);
				statusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				statusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				statusBtn.setClickable(true);
			}
			break;

		case 2: // 使用中
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.status_using);

			// In cases 2, 3 and 5 the status button is hidden and made unclickable, but it is
			// still styled.
			statusBtn.setVisibility(View.GONE);
			statusBtn.setText(R.string.status_using);
			statusBtn.setTextColor(mContext.getResources().getColor(
					R.color.app_base_color));
			statusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
			statusBtn.setClickable(false);
			
			// For a scheme in use, the start date is formatted by Utils and followed by a tab. The
			// end slot gets a fixed string, not a date.
			startTimeTv.setText(mContext.getResources().getString(R.string.time)
					+ Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
			endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
			break;

		case 3: // 已用完
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.status_used);

			statusBtn.setVisibility(View.GONE);
			statusBtn.setText(R.string.status_used);
			statusBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			statusBtn.setBackgroundResource(R.drawable.button_grey_bg);
			statusBtn.setClickable(false);
			
			// Finished (3) and closed (5) schemes show both the start date and the end date.
			startTimeTv.setText(mContext.getResources().getString(R.string.time)
					+ Utils.getYMDDate(medicalSchemeModel.getStartDate()));
			endTimeTv.setText(mContext.getResources().getString(R.string.end)
					+ Utils.getYMDDate(medicalSchemeModel.getEndDate()));
			break;
		case 4: // 待发布(校验)
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.status_wating_release);

			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (!canVerify) {
				statusBtn.setVisibility(View.GONE);
			} else {
				statusBtn.setVisibility(View.VISIBLE);
				statusBtn.setText(R.string.status_release);
				statusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				statusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				statusBtn.setClickable(true);
			}
			break;
		case 5: // 已停用
			statusTv.setVisibility(View.VISIBLE);
			statusTv.setText(R.string.close);

			statusBtn.setVisibility(View.GONE);
			statusBtn.setText(R.string.close);
			statusBtn.setTextColor(mContext.getResources().getColor(
					R.color.text_gray));
			statusBtn.setBackgroundResource(R.drawable.button_grey_bg);
			statusBtn.setClickable(false);
			
			startTimeTv.setText(mContext.getResources().getString(R.string.time)
					+ Utils.getYMDDate(medicalSchemeModel.getStartDate()));
			endTimeTv.setText(mContext.getResources().getString(R.string.end)
					+ Utils.getYMDDate(medicalSchemeModel.getEndDate()));
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces the list reference and triggers a full rebind through getCount and getView.
	 */
	public void refreshListView(List<SCMonitorSchemeModel> list) {
		mList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's views, looked up once when the row is first inflated.
	 */
	public static class ViewHolder {
		TextView titleTextView;
		TextView nameTextView;
		TextView reviewNameTextView;
		
		TextView startTimeTv;
		TextView endTimeTv;
		TextView digestTextView;
		TextView desciptionTextView;
		TextView statusTextView;

		Button statusButton;
		
		LinearLayout addLl;
		Button addButton;

		public ViewHolder(View v) {
			this.titleTextView = (TextView) v.findViewById(R.id.control_schedule_name_textview);
			this.nameTextView = (TextView) v.findViewById(R.id.control_schedule_doctor_textview);
			this.reviewNameTextView = (TextView) v.findViewById(R.id.tv_review);
			this.startTimeTv = (TextView) v.findViewById(R.id.control_schedule_start_time_textview);
			this.endTimeTv = (TextView) v.findViewById(R.id.control_schedule_end_time_textview);
			this.digestTextView = (TextView) v.findViewById(R.id.control_schedule_digest_textview);
			this.desciptionTextView = (TextView) v.findViewById(R.id.control_schedule_comment_textview);
			this.statusTextView = (TextView) v.findViewById(R.id.control_schedule_status_textview);

			this.statusButton = (Button) v.findViewById(R.id.control_schedule_status_switch);
			
			// addLl is the container whose visibility getView toggles; addButton inside it
			// receives the process click listener.
			this.addLl = (LinearLayout) v.findViewById(R.id.ll_control_scheme_add);
			this.addButton = (Button) v.findViewById(R.id.control_scheme_add);
		}
	}
}
