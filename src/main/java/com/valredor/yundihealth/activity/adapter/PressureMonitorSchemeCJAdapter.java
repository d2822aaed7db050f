/*
 * Feeds a list of blood-pressure monitoring schemes to list rows, showing for each the person, the
 * verifying doctor, a summary and a status-coloured label with start and end date lines. getView
 * inflates a single row layout, fills a ViewHolder by hand and keeps it in the view's tag so
 * recycled rows skip the view lookups, then picks the label text, colour and date format from the
 * model's integer status. refreshListView swaps the list reference and triggers a redraw. A
 * separate save path sends a changed scheme to the SDK's modifyMonitorScheme, and its callback
 * restyles a given button or shows an error toast.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 *血压监测计划适配器
 *
 */
public class PressureMonitorSchemeCJAdapter extends BaseAdapter {

	/**
	 * Rows are read straight from this list reference; a null list gives a count of zero.
	 */
	private List<SCPressureMonitorSchemeModel> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Integer status codes compared with the model's boxed status, so 0 waits for submission, 1
     * waits for verification, 2 is in use and 3 is finished.
     */
    private final int GLUCOSECONTROLSCHEDULESTATUS_SUBMIT = 0;          //待提交
    private final int DOSESCHEDULESTATUS_USELESS = 1;           //待审核
    private final int DOSESCHEDULESTATUS_USING = 2;             //进行中
    private final int DOSESCHEDULESTATUS_USED = 3;  
    
	public PressureMonitorSchemeCJAdapter(List<SCPressureMonitorSchemeModel> list, Context context) {
		mList = list;
        mContext = context;
        // The inflater is fetched from the context here, so the context must not be null when the
        // adapter is built.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		 return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer rather than the model; callers needing the model
		// must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Passes the model to modifyMonitorScheme with the SERVERONLY fetch style and a callback bound
	 * to mButton, so the button reflects the status the server sends back.
	 */
	private void save(SCPressureMonitorSchemeModel mPressureMonitorSchemeModel, Button mButton) {
    	
    	SCSDKOpenAPI.getInstance(mContext).modifyMonitorScheme( mPressureMonitorSchemeModel, changeMonitorSchemeStatusResult(mButton), SCEnum.STYLE_GETDATA.SERVERONLY);
    
    }
	
	 /**
     * 修改方案状态的结果回调
     * @param mButton
     * @return
     */
    private SCResultInterface changeMonitorSchemeStatusResult(final Button mButton) {
        // The callback closes over the button. Success goes to changeStatusSuccess, failure shows
        // a short toast with the message from ErrorOperation using the application context, and
        // finish and cancel are left empty.
        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess mSCInformation, SCError scError) {
              
                changeStatusSuccess(mButton, result);
            }

            @Override
            public void onFailure(SCSuccess mSCInformation, SCError scError, Throwable throwable) {
               
                Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(scError, mContext.getApplicationContext()), Toast.LENGTH_SHORT).show();
                
              
            }

            @Override
            public void onFinish(SCSuccess mSCInformation, SCError scError) {
               
               
            }

            @Override
            public void onCancle(SCSuccess mSCInformation, SCError scError) {
              
               
            }

        
        };

    }
    /**
     * 改变方案状态
     * @param button
     * @param result
     * @param <T>
     */
    private <T> void changeStatusSuccess(Button button, T result) {
        if (result != null) {
            // The generic result is cast unchecked to a list of scheme models, and only the first
            // entry's status decides the restyle.
            List<SCPressureMonitorSchemeModel> list =  (List<SCPressureMonitorSchemeModel>) result;
            if (list != null && list.size() > 0) {
            
            	// Unboxing the status into an int means a null status on the first entry throws
            	// instead of being skipped.
            	int status =list.get(0).getStatus();
                // Status 2 gets the in-use text on the base colour and themed frame, status 3 gets
                // the finished text in grey on a grey background, and any other value leaves the
                // button untouched.
                if (status == DOSESCHEDULESTATUS_USING) {
                    button.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    button.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
                    button.setBackgroundResource(R.drawable.bg_theme_frame);
                }
                if (status == DOSESCHEDULESTATUS_USED) {
                    button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    button.setText(mContext.getResources().getString(R.string.doseschedule_status_used));
                    button.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        }
    }
	
	
	/**
	 * Its fields are filled inside getView rather than by a constructor; titleTextView is not
	 * looked up there, so it stays null.
	 */
	public static class ViewHolder {
		public TextView titleTextView;//方案名称
		public TextView nameTextView;
        public TextView startTimeTv;
        public TextView endTimeTv;
        public TextView reviewNameTextView;//审核医生
        public ImageView imageView;
        public TextView desciptionTextView;//摘要
        public TextView statusTv;
    }

    /**
     * 配置控件
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (mList != null) {
	            ViewHolder viewHolder = null;
	            if (convertView == null) {
	                // Inflated with no parent, and the child views are found once here and kept in
	                // the tag for later reuse.
	                convertView = mInflater.inflate(R.layout.activity_myuser_manage_monitor_cj_scheme_item_style2, null);
	                viewHolder = new ViewHolder();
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
	            	SCPressureMonitorSchemeModel medicalSchemeModel = mList.get(position);
	                if (medicalSchemeModel != null) {
	                    viewHolder.nameTextView.setText(medicalSchemeModel.getPersonName());
	                    viewHolder.reviewNameTextView.setText(medicalSchemeModel.getDoctorName());
	                    // TextUtils.isEmpty treats both null and "" as empty, so either case shows
	                    // the summary title followed by the literal 无.
	                    if (TextUtils.isEmpty(medicalSchemeModel.getSummary())) {
	                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.summary_title) + "无");
	                       
	                    } else {
	                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.summary_title) + medicalSchemeModel.getSummary());
	                    }
	                    
	                    // A null status skips all status styling, so a recycled row keeps the
	                    // label and dates of the row it showed before.
	                    if (medicalSchemeModel.getStatus() != null) {
	                    	
	                        // Integer.equals receives the int constant autoboxed, so this compares
	                        // numeric values; for example a status of 1 fails this test and
	                        // matches the next one.
	                        if (medicalSchemeModel.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_SUBMIT)) {
	                            viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
	                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_submit));  // 待提交
	                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
	                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
	                            // Every known status gives the line image the same app base
	                            // colour; only the label colour differs, and only the in-use
	                            // status (2) uses ui_color_t1.
	                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
	                            
	                        } else if (medicalSchemeModel.getStatus().equals(DOSESCHEDULESTATUS_USELESS)) {
	                        	viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
	                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_verify)); // 待审核
	                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
	                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
	                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
	                           
	                        } else if (medicalSchemeModel.getStatus().equals(DOSESCHEDULESTATUS_USING)) {
	                        	viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.ui_color_t1));
	                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_using));
	                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
	                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
	                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
	                           
	                        } else if (medicalSchemeModel.getStatus().equals(DOSESCHEDULESTATUS_USED)) {
	                        	viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
	                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_used));
	                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
	                            // Only the finished status shows a real end date; the other
	                            // statuses show just the end-time label after the start date.
	                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.end)+Utils.getYMDDate(medicalSchemeModel.getEndDate()));
	                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
	                           
	                        }else {
	                        	// Unknown status values are only logged, and the row's status and
	                        	// date views keep whatever they last showed.
	                        	SCLog.e(this.getClass().toString(), "用药方案item出现数据错误");
	                        }
	                    }

	                }
	            }
	        }
	  
	        return  convertView;
	}
	
	
	
	/**
     * 更新数据
     * @param list
     */
    public void refreshListView(List<SCPressureMonitorSchemeModel> list) {
		 // The new list is kept by reference, not copied, and notifyDataSetChanged makes the list
		 // view rebind its visible rows from it.
		 this.mList = list;
	     notifyDataSetChanged();
		
	}

}
