/*
 * Binds a list of SCPressureMonitorSchemeModel entries to list rows, filling each row's text views
 * from one model and styling a status label, a status button and the date lines from the scheme's
 * status code. getView inflates one of two row layouts depending on Utils.getAppType, caches the
 * found views in a ViewHolder kept as the view's tag, and hands the status-dependent parts to
 * statusBtnAndTvShow. The list is held by reference and replaced through refreshListView, which
 * triggers a redraw. A separate path, save, sends a changed model to the SDK; its callback from
 * changeDoseSchduleStatusResult either restyles the given button through changeStatusSuccess or
 * shows an error toast.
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
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

/**
 * 用于给血压监测方案列表适配数据
 */
public class PressureMonitorSchemeAdapter2 extends BaseAdapter {

    /**
     * The backing rows, held by reference rather than copied, so changes the caller makes to this
     * list appear at the next redraw; null is allowed and yields zero rows.
     */
    private List<SCPressureMonitorSchemeModel> mList;
    private Context                           mContext;
    /**
     * Click handler for the add-scheme button in each row; it stays null until
     * setProcessClickListener is called, and getView attaches it only when it is set.
     */
    private View.OnClickListener              mProcessClickListener;
    /**
     * Obtained once in the constructor from the context's layout-inflater service and reused for
     * every row inflated in getView.
     */
    private LayoutInflater                    mInflater;
    
    /**
     * Status codes kept as decimal strings so they can be compared with the text that "" +
     * getStatus() produces, for example an Integer status 2 becomes "2".
     */
    public final String                      PRESSURE_MONITOR_SCHEME_STATUS_WAITRELEASE = "4";// 待发布
    public final String                      PRESSURE_MONITOR_SCHEME_STATUS_CLOSE = "5";// 已关闭  
    private final String                      PRESSURE_MONITOR_SCHEME_STATUS_SUBMIT = "0";// 待提交
    private final String                      PRESSURE_MONITOR_SCHEME_STATUS_USELESS = "1";// 待审核
    private final String                      PRESSURE_MONITOR_SCHEME_STATUS_USING = "2";// 使用中
    private final String                      PRESSURE_MONITOR_SCHEME_STATUS_USED = "3";// 已完成
    

    public PressureMonitorSchemeAdapter2(List<SCPressureMonitorSchemeModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
        // The constructor needs a non-null context, because the inflater is fetched here right
        // away.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The listener is read while rows are bound, so rows bound before this call get no handler
     * until they are bound again.
     */
    public void setProcessClickListener(View.OnClickListener mClickListener) {
        this.mProcessClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        // With a null list the adapter reports no rows, so getView is never asked to bind a
        // position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	
        // The row's position doubles as its id, so ids are not stable once the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Sends the model to the SDK's modifyGlucoseControlData with the SERVERONLY fetch style and
     * passes in a callback bound to mButton, so the button can be restyled once the server
     * answers.
     */
    private void save(SCPressureMonitorSchemeModel mGlucoseControlModel, Button mButton) {
    	
    	SCSDKOpenAPI.getInstance(mContext).modifyGlucoseControlData( mGlucoseControlModel, changeDoseSchduleStatusResult(mButton), SCEnum.STYLE_GETDATA.SERVERONLY);
    
    }

    /**
     * 修改方案状态的结果回调
     * @param mButton
     * @return
     */
    private SCResultInterface changeDoseSchduleStatusResult(final Button mButton) {
        // Builds an SCResultInterface that closes over the button. Success restyles it, failure
        // shows a short toast using the application context and the message ErrorOperation derives
        // from scError, and finish and cancel do nothing.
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
     * 改变方案状态成功后的处理
     * @param button
     * @param result
     * @param <T>
     */
    private <T> void changeStatusSuccess(Button button, T result) {
        // The result arrives as an unchecked generic and is cast to a list of scheme models; only
        // the first element's status is looked at.
        if (result != null) {
            List<SCPressureMonitorSchemeModel> list =  (List<SCPressureMonitorSchemeModel>) result;
            if (list != null && list.size() > 0) {
            
            	// Concatenating with "" turns the status into text, so a null status becomes
            	// "null" and matches neither branch, which leaves the button as it was.
            	String status =  "" +list.get(0).getStatus();
                // "2" gives the in-use look (base colour, themed frame) and "3" gives the finished
                // look (grey text and grey background); any other status changes nothing.
                if (status!= null &&status.equalsIgnoreCase("2")) {
                    button.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    button.setText(mContext.getResources().getString(R.string.doseschedule_status_using));
                    button.setBackgroundResource(R.drawable.bg_theme_frame);
                }
                if (status != null && status.equalsIgnoreCase("3")) {
                    button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    button.setText(mContext.getResources().getString(R.string.doseschedule_status_used));
                    button.setBackgroundResource(R.drawable.button_grey_bg);
                }
            }
        }
    }

    /**
     * Holds the views of one row so a recycled row can be rebound without running findViewById
     * again; both row layouts must contain every id looked up here.
     */
    public static class ViewHolder {

        TextView    titleTextView;
        TextView    nameTextView;// 医生名字
        TextView    reviewNameTextView;// 审核名字
        TextView    startTimeTv;
        TextView    endTimeTv;
        TextView    digestTextView;
        TextView    desciptionTextView;
        TextView    statusTextView;
        Button       statusButton;// 状态按钮
        LinearLayout addLl;
        Button              addButton;// 添加血压新方案的按钮

        public ViewHolder(View mView) {
            titleTextView = (TextView) mView.findViewById(R.id.control_schedule_name_textview);
            nameTextView = (TextView) mView.findViewById(R.id.control_schedule_doctor_textview);
            reviewNameTextView = (TextView) mView.findViewById(R.id.tv_review);
            startTimeTv = (TextView) mView.findViewById(R.id.control_schedule_start_time_textview);
            endTimeTv = (TextView) mView.findViewById(R.id.control_schedule_end_time_textview);
            digestTextView = (TextView) mView.findViewById(R.id.control_schedule_digest_textview);
            desciptionTextView = (TextView) mView.findViewById(R.id.control_schedule_comment_textview);
            statusTextView = (TextView) mView.findViewById(R.id.control_schedule_status_textview);
            statusButton = (Button) mView.findViewById(R.id.control_schedule_status_switch);
            addLl = (LinearLayout) mView.findViewById(R.id.ll_control_scheme_add);
            addButton = (Button) mView.findViewById(R.id.control_scheme_add);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mList != null) {
        	
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The layout is picked only when a new view is inflated, so a recycled view keeps
                // the layout it was first built with.
                if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
                    convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_cj_schedule_item_style, null);
                } else {
                    convertView = mInflater.inflate(R.layout.activity_myuser_manage_control_schedule_item_style, null);
                }
                viewHolder = new ViewHolder(convertView);
                // The holder is stored as the tag so that the else branch can get it back when the
                // list passes in a recycled convertView.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder != null) {
                SCPressureMonitorSchemeModel glucoseControlModel = mList.get(position);
                if (glucoseControlModel != null) {
                    // Null names and contents are turned into empty strings so the text built
                    // later never contains the word "null".
                    String title = glucoseControlModel.getPressureMonitorName() == null? "" : glucoseControlModel.getPressureMonitorName().toString();
                    String uiname = glucoseControlModel.getPersonName() == null? "" : glucoseControlModel.getPersonName().toString();
                    String startTime = glucoseControlModel.getStartDate() == null ? "" : glucoseControlModel.getStartDate();
                    String endTime = glucoseControlModel.getEndDate() == null ? "" : glucoseControlModel.getEndDate();
                    String description = glucoseControlModel.getPressureMonitorContent() == null ? "" : glucoseControlModel.getPressureMonitorContent().toString();
                    // The title view shows getComCodeName, not the pressure monitor name computed
                    // above.
                    viewHolder.titleTextView.setText(glucoseControlModel.getComCodeName());
                    viewHolder.nameTextView.setText(uiname);
                    viewHolder.reviewNameTextView.setText(glucoseControlModel.getDoctorName());
                    viewHolder.digestTextView.setText(Utils.getPressureMonitorSchemeAbstract(glucoseControlModel));
                    if (description.isEmpty()) {
                        // The remark label is always followed by the description, so an empty
                        // description shows only the label.
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + description);
                    } else {
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + description);
                    }

                 
                     // Sets the status label, the status button and both date lines according to
                     // the status code; see statusBtnAndTvShow for the mapping.
                     statusBtnAndTvShow(glucoseControlModel,viewHolder.statusTextView,viewHolder.statusButton, viewHolder.startTimeTv, viewHolder.endTimeTv);
                   
                    viewHolder.addButton.setText(R.string.pressure_monitor_scheme_add);
                    // 只有一个使用中或已完成的方案时才显示添加新方案的入口
                    if (mList.size() != 0 && !(mList.size() == 1 && (((""+glucoseControlModel.getStatus()).equalsIgnoreCase(PRESSURE_MONITOR_SCHEME_STATUS_USING) || ((""+glucoseControlModel.getStatus()).equalsIgnoreCase(PRESSURE_MONITOR_SCHEME_STATUS_USED))))) ) {
                        viewHolder.addLl.setVisibility(View.GONE);
                    } else{
                    	viewHolder.addLl.setVisibility(View.VISIBLE);
                    }
                    // The listener is re-attached on every bind because recycled rows may carry a
                    // button from an earlier binding.
                    if (mProcessClickListener != null) {
                        viewHolder.addButton.setOnClickListener(mProcessClickListener);
                    }

                }
            }
        }
        // When mList is null the convertView is returned as it came, which may be null.
        return convertView;
    }


    /**
     * 根据方案状态显示状态文本、状态按钮和起止时间
     * @param medicalSchemeModel
     * @param statusTextView
     * @param statusButton
     * @param startTimeTv
     * @param endTimeTv
     */
    private  void  statusBtnAndTvShow(SCPressureMonitorSchemeModel medicalSchemeModel,TextView statusTextView,Button statusButton, TextView startTimeTv, TextView endTimeTv){
        // Utils.praserScheduleStatusType maps the status text to the case numbers 0 to 5 used
        // below; any other result reaches the default branch and leaves every view as it was last
        // set, including text left over from a recycled row.
        int statusType = Utils.praserScheduleStatusType(""+medicalSchemeModel.getStatus());
        // canVerify starts false and is not changed here, so cases 1, 0 and 4 always take the
        // branch that hides the status button.
        boolean canVerify = false;
        switch (statusType) {
            case 1:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.status_wating_verify);
            	 // Schemes still waiting for verification have no running period, so the start
            	 // line shows a "no start or end" text and the end line is cleared.
            	 startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
                 endTimeTv.setText("");
                if(!canVerify){
                	statusButton.setVisibility(View.GONE);
                }else {
                	statusButton.setVisibility(View.VISIBLE);
                	statusButton.setText(R.string.status_verify);
                    statusButton.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    statusButton.setBackgroundResource(R.drawable.bg_theme_frame);
                    statusButton.setClickable(true);
                }
           
                break;

            case 2:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.status_using);
                statusButton.setVisibility(View.GONE);
                statusButton.setText(R.string.status_using);
                statusButton.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                statusButton.setBackgroundResource(R.drawable.bg_theme_frame);
                statusButton.setClickable(false);
               
               
                // An in-use scheme shows its start date, followed by a tab, and only the end-time
                // label, because it has no end date yet.
                startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
                endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
               
                break;
            case 3:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.status_used);
                statusButton.setVisibility(View.GONE);
                statusButton.setText(R.string.status_used);
                statusButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                statusButton.setBackgroundResource(R.drawable.button_grey_bg);
                statusButton.setClickable(false);
               
                // Finished schemes (case 3) and closed ones (case 5) show both dates through
                // Utils.getYMDDate, the start date after the time label and the end date after the
                // end label.
                startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
                break;
            case 0:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.status_wating_submit);
                startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
                endTimeTv.setText("");
                if(!canVerify){
                	statusButton.setVisibility(View.GONE);
                }else {
                	statusButton.setVisibility(View.VISIBLE);
                	statusButton.setText(mContext.getResources().getString(R.string.status_submit));
                    statusButton.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    statusButton.setBackgroundResource(R.drawable.bg_theme_frame);
                    statusButton.setClickable(true);
                }
                break;
            case 4:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.status_wating_release);
                startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
                endTimeTv.setText("");
                if(!canVerify){
                	statusButton.setVisibility(View.GONE);
                }else {
                	statusButton.setVisibility(View.VISIBLE);
                	statusButton.setText(R.string.status_release);
                    statusButton.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    statusButton.setBackgroundResource(R.drawable.bg_theme_frame);
                    statusButton.setClickable(true);
                }
                break;
            case 5:
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(R.string.close);
                statusButton.setVisibility(View.GONE);
                statusButton.setText(R.string.close);
                statusButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                statusButton.setBackgroundResource(R.drawable.button_grey_bg);
                statusButton.setClickable(false);
               
             
                startTimeTv.setText(mContext.getResources().getString(R.string.time)+ Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                endTimeTv.setText(mContext.getResources().getString(R.string.end)+ Utils.getYMDDate(medicalSchemeModel.getEndDate()));
                break;
                default:
                	break;
        }
    
    
    }
  
    
        

    /**
     * Replaces the list reference, which may be null and then gives zero rows, and calls
     * notifyDataSetChanged so the list view asks for the count and visible rows again.
     */
    public void refreshListView(List<SCPressureMonitorSchemeModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

}
