/*
 * Binds SCPressureMonitorSchemeModel records to ListView rows and recycles inflated rows through a
 * ViewHolder kept in each row's tag. getView writes the scheme name, person, reviewer and remark.
 * It then picks the status label, its color and the date texts from the record's Integer status, 0
 * to 3. refreshListView swaps the backing list and triggers a rebind. The save and
 * changeMonitorSchemeStatusResult pair sends a changed scheme to the server through the SDK and
 * restyles a given button from the status in the reply.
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
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class PressureMonitorSchemeAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference, not copied; null makes getCount report no rows.
	 */
	private List<SCPressureMonitorSchemeModel> mList;
	private LayoutInflater mInflater;
	
	public PressureMonitorSchemeAdapter(List<SCPressureMonitorSchemeModel> list,Context context) {
		super();
		
		this.mList = list;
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
		// Returns the position itself, boxed as an Integer, rather than the record at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Sends the scheme with the SERVERONLY fetch style. The callback from
	 * changeMonitorSchemeStatusResult restyles the button from the reply.
	 */
	private void save(SCPressureMonitorSchemeModel pressureMonitorSchemeModel, final Button button){
		//调用修改接口，修改 状态
		SCSDKOpenAPI.getInstance(mContext).modifyMonitorScheme(pressureMonitorSchemeModel, changeMonitorSchemeStatusResult(button), SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * Callback bound to one button. Success passes the result to changeStatusSuccess, failure
	 * toasts the message ErrorOperation builds from the SCError, and finish and cancel do nothing.
	 */
	private SCResultInterface changeMonitorSchemeStatusResult(final Button button) {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
				PressureMonitorSchemeAdapter.this.changeStatusSuccess(button, result);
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
				// 请求数据Cancle
			}
		};
	}
	
	/**
	 * update the button according to the returned status
	 * @param <T>
	 */
	private <T> void changeStatusSuccess(Button button, T result) {
		// Only the first element's status is read. Assigning it to an int unboxes it, so that
		// status must not be null. Status 2 gives theme-colored text and frame, 3 gives gray, and
		// any other value leaves the button unchanged.
		List<SCPressureMonitorSchemeModel> tList = null;
		if (result != null) {
			tList = (List<SCPressureMonitorSchemeModel>) result;
			if (tList != null && tList.size() > 0) {
				int status = tList.get(0).getStatus();
				if (status == 2) {
					button.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
					button.setBackgroundResource(R.drawable.bg_theme_frame);
				}
				if (status == 3) {
					button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					button.setText(mContext.getResources().getString(R.string.doseschedule_status_used));
					button.setBackgroundResource(R.drawable.button_grey_bg);
				}
			}
		}
	}
	
	/**
	 * Integer status codes. getView compares only SUBMIT by name and uses the literals 1, 2 and 3
	 * for the other states.
	 */
	private final int GLUCOSECONTROLSCHEDULESTATUS_SUBMIT = 0;
	private final int DOSESCHEDULESTATUS_USELESS = 1;
	private final int DOSESCHEDULESTATUS_USING = 2;
	private final int DOSESCHEDULESTATUS_USED = 3;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mList != null) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Inflated with no parent, and views are looked up once per inflated row; recycled
				// rows read the holder back from the tag.
				convertView = mInflater.inflate(R.layout.activity_myuser_manage_monitor_scheme_item_style2, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_name_textview);
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_doctor_textview);
				viewHolder.reviewNameTextView = (TextView) convertView.findViewById(R.id.tv_review);
				viewHolder.startTimeTv = (TextView) convertView.findViewById(R.id.dosage_schedule_start_time_textview);
				viewHolder.endTimeTv = (TextView) convertView.findViewById(R.id.dosage_schedule_end_time_textview);
				viewHolder.desciptionTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_comment_textview);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.line_type_imageview);
				viewHolder.statusTv = (TextView) convertView.findViewById(R.id.dosage_schedule_status_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				SCPressureMonitorSchemeModel model = mList.get(position);
				if (model != null) {
					String title = "";
					// These values may be null; TextView.setText with null shows empty text.
					title = model.getPressureMonitorName();//血压监测方案名称
					String name = "";
					name = model.getPersonName();//医生姓名
					String desciption = "";
					desciption = model.getPressureMonitorContent();//计划描述
					viewHolder.titleTextView.setText(title);
					viewHolder.nameTextView.setText(name);
					viewHolder.reviewNameTextView.setText(model.getDoctorName());
					// A null or empty description shows the remark label followed by a fixed
					// fallback word.
					if(desciption == null || desciption.isEmpty()){
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + "无");
					}else{
						viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + desciption);
					}
					
					// getStatus returns an Integer, so the int constant and literals are boxed for
					// equals, and a status of 2 matches equals(2). A null status sets no status
					// text or dates, so a recycled row keeps what the previous record wrote.
					if (model.getStatus() != null) {
						if (model.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_SUBMIT)) {
							viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_submit));
							viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(model.getStartDate()));
							viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							// Every state paints the indicator line in the base color. Only the
							// label color differs: base color for state 1, gray for states 0, 2
							// and 3.
							viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if(model.getStatus().equals(1)){
							viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
							viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_verify));
							viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(model.getStartDate()));
							viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if(model.getStatus().equals(2)){
							viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_using));
							viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(model.getStartDate()));
							viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
							viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
						} else if(model.getStatus().equals(3)){
							viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
							viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_used));
							viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(model.getStartDate()));
							// Only state 3 shows an end date; states 0 to 2 show the end label
							// without a date.
							viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(model.getEndDate()));
							viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
						}else{
							// A status outside 0 to 3 is logged, and the row's status and date
							// views keep their previous contents.
							SCLog.e(getClass().toString(),"用药方案item出现数据错误");
						}
					}
				}
			}
		}
		return convertView;
	}
	
	public void refreshListView(List<SCPressureMonitorSchemeModel> list) {
		// Replaces the reference, then notifyDataSetChanged makes the list rebind every visible
		// row from the new data.
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Plain field holder, filled in getView when a row is inflated and stored as that row's tag.
	 */
	public static class ViewHolder {
		public TextView titleTextView;
		
		public TextView nameTextView;
		
		public TextView reviewNameTextView;
		
		public TextView startTimeTv;
		
		public TextView endTimeTv;
		
		public TextView desciptionTextView;
		
		public ImageView imageView;
		
		public TextView statusTv;
	}
}
