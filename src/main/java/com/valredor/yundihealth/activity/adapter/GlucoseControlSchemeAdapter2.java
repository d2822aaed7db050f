/*
 * Shows glucose control scheme records as list rows, with a ViewHolder that finds its child views
 * in its constructor and is kept in each row's tag. getView fills the title, person and reviewing
 * doctor names, a digest built by Utils from the whole record, and the remark. It then hands
 * status display to statusBtnAndTvShow, which turns the status string into an int through
 * Utils.praserScheduleStatusType and sets the label, button and date texts for codes 0 to 5. Each
 * row also has an add area, shown only when the list holds a single record with status "2" or "3";
 * its button gets whatever listener was passed to setProcessClickListener.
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
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class GlucoseControlSchemeAdapter2 extends BaseAdapter {

	/**
	 * Status codes are kept as strings here, while statusBtnAndTvShow switches on the int that
	 * Utils parses from the same string.
	 */
	private final String GLUCOSECONTROLSCHEDULESTATUS_SUBMIT = "0";//待提交
	private final String GLUCOSECONTROLSCHEDULESTATUS_USELESS = "1";//待审核
	private final String GLUCOSECONTROLSCHEDULESTATUS_USING = "2";//执行中
	private final String GLUCOSECONTROLSCHEDULESTATUS_USED = "3";//已结束
	public final String GLUCOSECONTROLSCHEDULESTATUS_WAITRELEASE = "4";//待发布
	public final String GLUCOSECONTROLSCHEDULESTATUS_CLOSE = "5";//已关闭
	
	private List<SCGlucoseControlModel> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Optional; when it stays null, getView sets no listener on the add buttons.
	 */
	private View.OnClickListener mProcessClickListener;

	public GlucoseControlSchemeAdapter2(List<SCGlucoseControlModel> pList, Context pContext) {
		super();
		this.mList = pList;
		this.mContext = pContext;
		this.mInflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Rows already on screen pick up a new listener only when they are bound again, for example
	 * after refreshListView.
	 */
	public void setProcessClickListener(View.OnClickListener l) {
		mProcessClickListener = l;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null list counts as zero rows, and getView then returns the passed-in view unbound.
		if (mList != null) {
			size = mList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a record when the list is replaced.
		return position;
	}

	static public class ViewHolder {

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

		/**
		 * Runs once per inflated row; every id must exist in the layout inflated in getView, or
		 * the matching field stays null and binding throws.
		 */
		public ViewHolder(View view) {
			titleTextView = (TextView) view.findViewById(R.id.control_schedule_name_textview);
			nameTextView = (TextView) view.findViewById(R.id.control_schedule_doctor_textview);
			reviewNameTextView = (TextView) view.findViewById(R.id.tv_review);
			startTimeTv = (TextView) view.findViewById(R.id.control_schedule_start_time_textview);
			endTimeTv = (TextView) view.findViewById(R.id.control_schedule_end_time_textview);
			digestTextView = (TextView) view.findViewById(R.id.control_schedule_digest_textview);
			desciptionTextView = (TextView) view.findViewById(R.id.control_schedule_comment_textview);
			statusTextView = (TextView) view.findViewById(R.id.control_schedule_status_textview);
			statusButton = (Button) view.findViewById(R.id.control_schedule_status_switch);
			addLl = (LinearLayout) view.findViewById(R.id.ll_control_scheme_add);
			addButton = (Button) view.findViewById(R.id.control_scheme_add);
		}

	}

	private void save(SCGlucoseControlModel itemData, final Button button) {
		SCSDKOpenAPI.getInstance(mContext).modifyGlucoseControlData(itemData, changeDoseSchduleStatusResult(button), SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	private SCResultInterface changeDoseSchduleStatusResult(final Button button) {
		SCResultInterface result = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T arg, SCSuccess scInformation, SCError scError) {
				changeStatusSuccess(button, arg);
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable errorResponse) {
				String errorString = ErrorOperation.getErrorMessage(scError, mContext.getApplicationContext());
				Toast.makeText(mContext.getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}
		};

		return result;
	}

	private <T> void changeStatusSuccess(Button button, T results) {
		if(results != null) {
			List<SCGlucoseControlModel> list = (List<SCGlucoseControlModel>) results;
			if(list != null && list.size() > 0) {
				String status = list.get(0).getStatus();
				if(status != null && status.equalsIgnoreCase(GLUCOSECONTROLSCHEDULESTATUS_USING)) {
					button.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
					button.setBackgroundResource(R.drawable.bg_theme_frame);
				}
				if(status != null && status.equalsIgnoreCase(GLUCOSECONTROLSCHEDULESTATUS_USED)) {
					button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_used));
					button.setBackgroundResource(R.drawable.button_grey_bg);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null != mList) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_schedule_item_style, null);
				mHolder = new ViewHolder(convertView);
				// Storing the holder in the tag lets a recycled view skip the constructor's
				// lookups.
				convertView.setTag(mHolder);
			}
			else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			if (mHolder != null) {
				SCGlucoseControlModel itemData = (SCGlucoseControlModel) mList.get(position);
				if(itemData != null) {
					String name = itemData.getGlucoseControlName() == null ? "" : itemData.getGlucoseControlName().toString();
					String doctorName = itemData.getPersonName() == null ? "" : itemData.getPersonName().toString();
					String startTime = itemData.getStartDate() == null ? "" : itemData.getStartDate();
					String endTime = itemData.getEndDate() == null ? "" : itemData.getEndDate();
					// A null content becomes an empty string, so the remark line then shows only
					// the remark label.
					String description = itemData.getGlucoseControlContent() == null ? "" : itemData.getGlucoseControlContent().toString();

					// The title comes from the record's com code name.
					mHolder.titleTextView.setText(itemData.getComCodeName());
					mHolder.nameTextView.setText(doctorName);
					mHolder.reviewNameTextView.setText(itemData.getDoctorName());
					
					// Utils derives the digest from the whole record, not from a single field.
					mHolder.digestTextView.setText(Utils.getGlucoseControlSchemeAbstract(itemData));
					
					if (description.isEmpty()) {
						mHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) +description);
					} else {
						mHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) +description);
					}
					// Status label, button state and both date lines are all set by
					// statusBtnAndTvShow.
					statusBtnAndTvShow(itemData, mHolder.statusTextView, mHolder.statusButton, mHolder.startTimeTv, mHolder.endTimeTv);
					
					// The add button text is set again on every bind, so recycled rows always show
					// it.
					mHolder.addButton.setText(R.string.glucose_control_scheme_add);
					// Example: a list holding one record with status "2" shows the add area; the
					// same record with status "0", or any list with two records, hides it on every
					// row.
					if(mList.size() == 0 || (mList.size() == 1 && ("2".equalsIgnoreCase(itemData.getStatus()) || "3".equalsIgnoreCase(itemData.getStatus())))) {
						mHolder.addLl.setVisibility(View.VISIBLE);
					} else {
						mHolder.addLl.setVisibility(View.GONE);
					}
					// The listener is only attached, never removed, so a recycled button keeps any
					// listener it was given before.
					if(mProcessClickListener != null) {
						mHolder.addButton.setOnClickListener(mProcessClickListener);
					}
				}
			}
		}

		return convertView;
	}
	
	/**
	 * Cases 0, 1 and 4 show no dates yet, while 3 and 5 show both start and end dates. A parsed
	 * value outside 0 to 5 matches no case and leaves all four views as they were.
	 */
	private void statusBtnAndTvShow (SCGlucoseControlModel medicalSchemeModel, TextView viewStatusTv, Button viewStatusBtn, TextView startTimeTv, TextView endTimeTv) {

		// canVerify stays false in this method, so cases 0, 1 and 4 always hide the status button.
		boolean canVerify = false;

		String statusString = medicalSchemeModel.getStatus();
		int nowStatus = Utils.praserScheduleStatusType(statusString);

		switch (nowStatus) {
		// Not submitted yet: the start line shows the no-dates text and the end line is cleared.
		case 0: // 待提交

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_submit);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (canVerify == false) {
				viewStatusBtn.setVisibility(View.GONE);
			} else {
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(mContext.getResources().getString(R.string.status_submit));
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
			}
			break;

		// Awaiting review: it shows the same empty date lines as case 0, with its own status text.
		case 1: // 待审核

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_verify);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (canVerify == false) {
				viewStatusBtn.setVisibility(View.GONE);
			} else {
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(R.string.status_verify);
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
			}
			break;

		// The button is hidden, yet still given the running text, theme colours and clickable
		// false. The start line shows the formatted start date plus a tab, and the end line shows
		// only the end-time label.
		case 2: // 执行中

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_using);

			viewStatusBtn.setVisibility(View.GONE);
			viewStatusBtn.setText(R.string.status_using);
			viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
			viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
			viewStatusBtn.setClickable(false);
			startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
			endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
			break;

		// Finished: both the formatted start and end dates are shown, and the hidden button is
		// styled grey.
		case 3: // 已完成

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_used);

			viewStatusBtn.setVisibility(View.GONE);
			viewStatusBtn.setText(R.string.status_used);
			viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			viewStatusBtn.setBackgroundResource(R.drawable.button_grey_bg);
			viewStatusBtn.setClickable(false);
			startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
			endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
			break;

		// Waiting for release: like case 0, it shows no dates and hides the button.
		case 4: // 待发布

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_release);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");

			if (canVerify == false) {
				viewStatusBtn.setVisibility(View.GONE);
			} else {
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(R.string.status_release);
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
			}
			break;

		// Closed: it shows both dates like case 3, with the close text as its status and a grey,
		// unclickable hidden button.
		case 5: // 已关闭

			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.close);

			viewStatusBtn.setVisibility(View.GONE);
			viewStatusBtn.setText(R.string.close);
			viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			viewStatusBtn.setBackgroundResource(R.drawable.button_grey_bg);
			viewStatusBtn.setClickable(false);
			startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
			endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
			break;
		}
	}

	public void refreshListView(List<SCGlucoseControlModel> pList) {
		// The list is kept by reference, and notifyDataSetChanged makes the list call getView
		// again for the rows on screen.
		mList = pList;
		notifyDataSetChanged();
	}
}
