/*
 * Binds a list of SCPressureControlModel records to ListView rows and reuses inflated rows through
 * a ViewHolder stored in each row's tag. getView fills each row's text fields, and
 * statusBtnAndTvShow then maps the record's status string to the status label, the date texts and
 * the status button's look. The caller supplies the click listener for each row's add button with
 * setProcessClickListener. The caller swaps the data with refreshListView, after which the list
 * re-renders. The save and changeDoseSchduleStatusResult pair sends a changed record to the server
 * through the SDK and restyles a given button from the status in the reply.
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
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class PressureControlSchemeAdapter2 extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Held by reference, not copied; null is allowed, and getCount then reports no rows.
	 */
	private List<SCPressureControlModel> mList;
	private LayoutInflater mInflater;
	
	//处理事件监听
	private View.OnClickListener mProcessClickListener;
	
	public PressureControlSchemeAdapter2(List<SCPressureControlModel> list, Context context) {
		super();
		mList = list;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 为按钮添加监听器
	 * @param mClickListener
	 */
	public void setProcessClickListener(
			View.OnClickListener mClickListener) {
		// getView attaches the listener while binding, so only rows bound after this call get it.
		// Passing null later does not remove a listener already set on a recycled row's add
		// button.
		this.mProcessClickListener = mClickListener;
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
		// The position serves as the id, so ids are not stable across refreshListView.
		return position;
	}
	
	/**
	 * Sends the record with the SERVERONLY fetch style. The callback built by
	 * changeDoseSchduleStatusResult restyles the button passed in from the reply.
	 */
	private void save(SCPressureControlModel glucoseMedPlanModel, final Button button){
		//调用修改接口，修改方案状态
		SCSDKOpenAPI.getInstance(mContext).modifyGlucoseControlData(glucoseMedPlanModel, changeDoseSchduleStatusResult(button), SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * Builds a callback bound to one button. Success hands the result to changeStatusSuccess,
	 * failure shows a short toast with the message ErrorOperation derives from the SCError, and
	 * finish and cancel do nothing.
	 */
	private SCResultInterface changeDoseSchduleStatusResult(final Button button) {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
				PressureControlSchemeAdapter2.this.changeStatusSuccess(button, result);
			}

			@Override
			public void onFinish(SCSuccess success, SCError error) {
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable e) {
				Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(error, mContext.getApplicationContext()), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancle(SCSuccess success, SCError error) {
			}
		};
	}
	
	/**
	 * update the button according to the returned status
	 * @param <T>
	 */
	private <T> void changeStatusSuccess(Button button, T result) {
		// The result is cast unchecked, so it must be a list of SCPressureControlModel, and only
		// its first element is read. Status "2" gives theme-colored text and a theme frame, and
		// "3" gives gray text and a gray background. Any other status, a null result or an empty
		// list leaves the button as it was.
		List<SCPressureControlModel> tList = null;
		if (result != null) {
			tList = (List<SCPressureControlModel>) result;
			if (tList != null && tList.size() > 0) {
				String status = tList.get(0).getStatus();
				if (status != null && status.equalsIgnoreCase(PRESSURECONTROLSCHEDULESTATUS_USING)) {
					button.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
					button.setBackgroundResource(R.drawable.bg_theme_frame);
				}
				if (status != null && status.equalsIgnoreCase(PRESSURECONTROLSCHEDULESTATUS_USED)) {
					button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_used));
					button.setBackgroundResource(R.drawable.button_grey_bg);
				}
			}
		}
	}
	
	/**
	 * String status codes compared with the model's string status. USING ("2") and USED ("3")
	 * drive the button restyling and the add-row rule below.
	 */
	private final String PRESSURECONTROLSCHEDULESTATUS_SUBMIT = "0";
	private final String PRESSURECONTROLSCHEDULESTATUS_USELESS = "1";
	private final String PRESSURECONTROLSCHEDULESTATUS_USING = "2";
	private final String PRESSURECONTROLSCHEDULESTATUS_USED = "3";
	public final String PRESSURECONTROLSCHEDULESTATUS_WAITRELEASE = "4";
	public final String PRESSURECONTROLSCHEDULESTATUS_CLOSE = "5";
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null list no row is built, and the given convertView is returned as passed,
		// possibly null.
		if (mList != null) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Inflated with no parent, so layout_* attributes on the item layout's root are
				// not applied. Keeping the holder in the tag lets recycled rows skip the
				// findViewById lookups.
				convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_schedule_item_style, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				SCPressureControlModel model = mList.get(position);
				if (model != null) {
					String title = "";
					if (model.getPressureControlSchemeName() != null) {
						title = model.getPressureControlSchemeName().toString();//血压控制方案名称
						
					}
					String name = "";
					if (model.getPersonName() == null) {
						name = "";
					} else {
						name = model.getPersonName().toString();//医生姓名
					}
					String startTime = "";
					if (model.getStartDate() != null) {
						startTime = model.getStartDate();//有效期起始时间
					}
					String endTime = "";
					if (model.getEndDate() != null) {
						endTime = model.getEndDate();
					}
					String desciption = "";
					if (model.getPressureControlSchemeContent() == null) {
						desciption = "";
					} else {
						desciption = model.getPressureControlSchemeContent().toString();//计划描述
					}
					
					// The title shows the record's getComCodeName value, and
					// Utils.getPressureControlSchemeAbstract builds the abstract from the whole
					// record.
					viewHolder.titleTextView.setText(model.getComCodeName());
					viewHolder.nameTextView.setText(name);
					viewHolder.reviewNameTextView.setText(model.getDoctorName());
					viewHolder.digestTextView.setText(Utils.getPressureControlSchemeAbstract(model));
					
					// Both branches prefix the remark label, so an empty or null description shows
					// the label alone.
					if(desciption.isEmpty()){
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + desciption);
					}else{
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + desciption);
					}
					
					// The status label, status button and both date texts depend only on the
					// status and are set in statusBtnAndTvShow.
					statusBtnAndTvShow(model, viewHolder.statusTextView, viewHolder.statusButton, viewHolder.startTimeTv, viewHolder.endTimeTv);
					
					viewHolder.addButton.setText(R.string.pressure_control_scheme_add);
					
					// The add row appears only when the list holds exactly one record whose status
					// is "2" or "3". For example, a single record with status "3" shows it, and
					// with two records every row hides it. Putting the constant first lets a null
					// status simply fail the test.
					if (mList.size() == 0 || (mList.size() == 1 && (PRESSURECONTROLSCHEDULESTATUS_USING.equalsIgnoreCase(model.getStatus()) || PRESSURECONTROLSCHEDULESTATUS_USED.equalsIgnoreCase(model.getStatus())))) {
						viewHolder.addLl.setVisibility(View.VISIBLE);
					}else{
						viewHolder.addLl.setVisibility(View.GONE);
					}
					
					//为item的按钮设置监听
					if (mProcessClickListener != null) {
						// One listener is shared by all rows; it receives the clicked add button
						// as its view but no position.
						viewHolder.addButton.setOnClickListener(mProcessClickListener);
					}
					
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Switches on the int that Utils.praserScheduleStatusType returns for the status string, with
	 * cases 0 to 5. Any other value sets nothing, so a recycled row keeps the previous record's
	 * label, dates and button.
	 */
	private void statusBtnAndTvShow(SCPressureControlModel medicalSchemeModel, TextView viewStatusTv, Button viewStatusBtn, TextView startTimeTv
			, TextView endTimeTv) {
		String status = medicalSchemeModel.getStatus();
		// canModify starts false and is not changed in this method, so cases 0, 1 and 4 take their
		// first branch and hide the status button.
		boolean canModify = false;
		switch (Utils.praserScheduleStatusType(status)) {
		case 0:
			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_submit);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");
			if(!canModify){//不能修改
				viewStatusBtn.setVisibility(View.GONE);
			}else{
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(mContext.getResources().getString(R.string.status_submit));
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
				
			}
			break;
		case 1:
			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_verify);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");
			if(!canModify){//不能修改
				viewStatusBtn.setVisibility(View.GONE);
			}else{
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(R.string.status_verify);
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
			}
			break;
		case 2:
			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_using);
			// In cases 2, 3 and 5 the button is hidden, yet it is still given text, colors and a
			// background and set unclickable.
			viewStatusBtn.setVisibility(View.GONE);
			viewStatusBtn.setText(R.string.status_using);
			viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
			viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
			viewStatusBtn.setClickable(false);
			// Case 2 shows the start date from Utils.getYMDDate followed by a tab, and an end
			// label with no date. Cases 3 and 5 show both formatted start and end dates.
			startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
			endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
			break;
		case 3:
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
		case 4:
			viewStatusTv.setVisibility(View.VISIBLE);
			viewStatusTv.setText(R.string.status_wating_release);
			startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
			endTimeTv.setText("");
			if(!canModify){//不能修改
				viewStatusBtn.setVisibility(View.GONE);
			}else{
				viewStatusBtn.setVisibility(View.VISIBLE);
				viewStatusBtn.setText(R.string.status_release);
				viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
				viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
				viewStatusBtn.setClickable(true);
			}
			break;
		case 5:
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
		default:
			break;
		}
	}

	public void refreshListView(List<SCPressureControlModel> list) {
		// Replaces the reference rather than copying it. notifyDataSetChanged makes the list call
		// getCount and getView again, so rows rebind to the new data.
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's views once per inflation. Each id must exist in the item layout, or its field
	 * stays null and binding fails when getView sets text on it.
	 */
	public static class ViewHolder {
		
		TextView titleTextView;

		TextView nameTextView;
		
		TextView reviewNameTextView;
		
		TextView statusTextView;
		Button statusButton;
		
		TextView startTimeTv;
		
		TextView endTimeTv;
		
		TextView desciptionTextView;
		
		TextView digestTextView;
		
		LinearLayout addLl;
		
		Button addButton;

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

}
