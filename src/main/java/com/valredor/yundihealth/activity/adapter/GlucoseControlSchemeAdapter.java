/*
 * Shows glucose control scheme records as list rows, recycling each row's views through a
 * ViewHolder kept in the row's tag. getView fills the scheme name, person name, reviewing doctor
 * and remark, then picks the status label, colour and date texts from the record's status code "0"
 * to "3". refreshListView swaps in a new list reference and asks the attached list to redraw.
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
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class GlucoseControlSchemeAdapter extends BaseAdapter {

	private final String GLUCOSECONTROLSCHEDULESTATUS_SUBMIT = "0";//待提交
	private final String GLUCOSECONTROLSCHEDULESTATUS_USELESS = "1";//待审核
	private final String GLUCOSECONTROLSCHEDULESTATUS_USING = "2";//待执行
	private final String GLUCOSECONTROLSCHEDULESTATUS_USED = "3";//已完成
	/**
	 * May be null; getCount then reports zero rows and getView returns the passed-in view unbound.
	 */
	private List<SCGlucoseControlModel> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public GlucoseControlSchemeAdapter(List<SCGlucoseControlModel> pList, Context pContext) {
		super();
		this.mList = pList;
		this.mContext = pContext;
		// The inflater is fetched once here and reused for every row inflated in getView.
		this.mInflater = (LayoutInflater)pContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing rather than failing.
		int size = 0;
		if (mList != null) {
			size = mList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list and a position below getCount; the list view only asks for such
		// positions.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after refreshListView the same id can refer to a
		// different record.
		return position;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	static public class ViewHolder {

		public TextView titleTextView;//控糖方案名字
		public TextView nameTextView;//医生名字
		public TextView reviewNameTextView;//审核医生

		public TextView startTimeTv; // 开始时间
		public TextView endTimeTv; // 结束时间
		public TextView desciptionTextView;//备注
		public TextView statusTv;//状态
		public ImageView imageView;

	}

	private void save(SCGlucoseControlModel glucoseControlModel, final Button button) {
		SCSDKOpenAPI.getInstance(mContext).modifyGlucoseControlData(glucoseControlModel, changeDoseSchduleStatusResult(button), SCEnum.STYLE_GETDATA.SERVERONLY);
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
				// Inflated without a parent, so the row is not attached here; the list attaches it
				// after getView returns.
				convertView = mInflater.inflate(R.layout.activity_myuser_manage_glucose_control_schedule_item_style2, null);
				mHolder = new ViewHolder();
				mHolder.titleTextView = (TextView) convertView.findViewById(R.id.glucose_control_schedule_name_textview);
				mHolder.nameTextView = (TextView) convertView.findViewById(R.id.glucose_control_schedule_doctor_textview);
				mHolder.reviewNameTextView = (TextView) convertView.findViewById(R.id.tv_review);
				mHolder.startTimeTv = (TextView) convertView.findViewById(R.id.glucose_control_schedule_start_time_textview);
				mHolder.endTimeTv = (TextView) convertView.findViewById(R.id.glucose_control_schedule_end_time_textview);
				mHolder.desciptionTextView = (TextView) convertView.findViewById(R.id.glucose_control_schedule_comment_textview);
				mHolder.statusTv = (TextView) convertView.findViewById(R.id.glucose_control_schedule_status_textview);
				mHolder.imageView = (ImageView) convertView.findViewById(R.id.line_type_imageview);
				// The holder rides on the view, so when this view comes back as convertView the
				// lookups above are not repeated.
				convertView.setTag(mHolder);
			}
			else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Guards against a recycled view whose tag holds no holder.
			if (mHolder != null) {
				SCGlucoseControlModel itemData = (SCGlucoseControlModel) mList.get(position);
				if(itemData != null) {
					// Null name, person, dates and content become empty strings; the reviewing
					// doctor name at the setText below is passed without this check.
					String name = itemData.getGlucoseControlName() == null ? "" : itemData.getGlucoseControlName().toString();
					String doctorName = itemData.getPersonName() == null ? "" : itemData.getPersonName().toString();
					String starttime = itemData.getStartDate() == null ? "" : itemData.getStartDate();//开始日期
					String endtime = itemData.getEndDate() == null ? "" : itemData.getEndDate();//结束日期
					String content = itemData.getGlucoseControlContent() == null ? "" : itemData.getGlucoseControlContent().toString();

					mHolder.titleTextView.setText(name);
					mHolder.nameTextView.setText(doctorName);
					mHolder.reviewNameTextView.setText(itemData.getDoctorName());
					// With no content the row reads the remark label followed by the literal 无;
					// otherwise the label is followed by the content.
					if (content.isEmpty()) {
						mHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) +"无");
					} else {
						mHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) +content);
					}
					// A null status skips this block, so a recycled row keeps the status, dates
					// and line colour it showed before. Statuses "0" to "2" show the start date
					// and only the end-time label; "3" also formats the end date.
					if (itemData.getStatus() != null) {
						if (itemData.getStatus().equals("0")) {
							mHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							mHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_submit));
							mHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+ Utils.getYMDDate(itemData.getStartDate()));
							mHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							mHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if (itemData.getStatus().equals("1")) {
							mHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
							mHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_verify));
							mHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+ Utils.getYMDDate(itemData.getStartDate()));
							mHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							mHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if (itemData.getStatus().equals("2")) {
							mHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							mHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_using));
							mHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+ Utils.getYMDDate(starttime));
							mHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							mHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if (itemData.getStatus().equals("3")) {
							mHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							mHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_used));
							mHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+ Utils.getYMDDate(starttime));
							mHolder.endTimeTv.setText(mContext.getResources().getString(R.string.end)+Utils.getYMDDate(endtime));
							mHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else {
							// An unknown status is only logged, leaving this row's status, date
							// and line views unchanged.
							SCLog.e(this.getClass().toString(), "控糖目标item出现数据错误");
						}
					}
				}
			}
		}

		return convertView;
	}

	public void refreshListView(List<SCGlucoseControlModel> pList) {
		// The new list is kept by reference, so later changes to it appear on the next
		// notifyDataSetChanged.
		mList = pList;
		notifyDataSetChanged();
	}
}
