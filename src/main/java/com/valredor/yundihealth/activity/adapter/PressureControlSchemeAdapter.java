/*
 * Shows pressure control schemes as list rows with the scheme name, person name, doctor name, a
 * remark and a status-dependent label, start-date line and end-date line. The status codes "0" to
 * "3" pick the wording and colour of each row, and refreshListView swaps the backing list and
 * redraws. changeDoseSchduleStatusResult builds a result callback for a status-change request. On
 * success, changeStatusSuccess restyles the given Button from the status of the first returned
 * model. On failure, it shows the error message in a toast.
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
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class PressureControlSchemeAdapter extends BaseAdapter {

    private List<SCPressureControlModel> mList;

    private Context mContext;

    /**
     * Codes compared case-sensitively with equals against SCPressureControlModel.getStatus() in
     * getView to choose how a row is labelled.
     */
    private final String GLUCOSECONTROLSCHEDULESTATUS_SUBMIT = "0";

    private final String GLUCOSECONTROLSCHEDULESTATUS_USELESS = "1";

    private final String GLUCOSECONTROLSCHEDULESTATUS_USING = "2";

    private final String GLUCOSECONTROLSCHEDULESTATUS_USED = "3";

    private LayoutInflater mInflater;

    /**
     * The list is stored as given and may be null, in which case getCount reports zero rows.
     */
    public PressureControlSchemeAdapter(List<SCPressureControlModel> glucoseControlSchemeList, Context context) {
        this.mList = glucoseControlSchemeList;
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index itself serves as the id, so ids shift when the list is replaced.
        return position;
    }

    /**
     * The button is captured so the callback can restyle it when the request answers. onFinish and
     * onCancle take no action, so only success and failure change the UI.
     */
    private SCResultInterface changeDoseSchduleStatusResult(final Button button) {
        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T successObject, SCSuccess success, SCError error) {
                changeStatusSuccess(button, successObject);
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                // The error is turned into text by ErrorOperation and shown through the
                // application context rather than the adapter's context.
                Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(error, mContext.getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }

    /**
     * Expects the success object to be a list of SCPressureControlModel and reads only the status
     * of its first element. "2" gives the using style and "3" gives the used style. Any other
     * status, an empty list or a null object leaves the button unchanged. The cast checks only
     * that the object is a List, so a wrong element type surfaces at get(0).
     */
    private <T> void changeStatusSuccess(Button button, T successObject) {
        if (successObject != null) {
            List<SCPressureControlModel> changeList = (List<SCPressureControlModel>) successObject;
            if (changeList != null && changeList.size() > 0) {
                String status = changeList.get(0).getStatus();
                if (status != null && status.equalsIgnoreCase("2")) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getView runs only for positions below getCount(), so mList is non-null in practice. A
        // new row looks up its eight child views once and stores them in the tag, and recycled
        // rows reuse them.
        if (mList != null) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_myuser_manage_pressure_control_schedule_item_style2, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.glucose_control_schedule_name_textview);
                viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.glucose_control_schedule_doctor_textview);
                viewHolder.reviewNameTextView = (TextView)convertView.findViewById(R.id.tv_review);
                viewHolder.startTimeTv = (TextView)convertView.findViewById(R.id.glucose_control_schedule_start_time_textview);
                viewHolder.endTimeTv = (TextView)convertView.findViewById(R.id.glucose_control_schedule_end_time_textview);
                viewHolder.desciptionTextView = (TextView)convertView.findViewById(R.id.glucose_control_schedule_comment_textview);
                viewHolder.statusTv = (TextView)convertView.findViewById(R.id.glucose_control_schedule_status_textview);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.line_type_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder != null) {
                SCPressureControlModel doseScheduleModel = mList.get(position);
                if (null != doseScheduleModel){

                    // Null fields become empty strings here so that the text views and the isEmpty
                    // test below never receive null. The doctor name is passed to setText
                    // directly, without this defaulting.
                    String name = doseScheduleModel.getPressureControlSchemeName() == null ? "" : doseScheduleModel.getPressureControlSchemeName().toString();
                    String nameDoc = doseScheduleModel.getPersonName() == null ? "" : doseScheduleModel.getPersonName().toString();
                    String startDate = doseScheduleModel.getStartDate() == null ? "" :doseScheduleModel.getStartDate();
                    String endDate =doseScheduleModel.getEndDate() == null ? "" : doseScheduleModel.getEndDate();
                    String desc = doseScheduleModel.getPressureControlSchemeContent() == null ? "" : doseScheduleModel.getPressureControlSchemeContent().toString();


                    viewHolder.titleTextView.setText(name);
                    viewHolder.nameTextView.setText(nameDoc);
                    viewHolder.reviewNameTextView.setText(doseScheduleModel.getDoctorName());

                    // The remark label is always shown. An empty description gets a fixed
                    // placeholder after it instead of being left blank.
                    if (desc.isEmpty()) {
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + "无");
                    } else {
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.remark) + desc);
                    }

                    // A null status skips this whole block, and so does a status outside "0" to
                    // "3" apart from the log line. In those cases a recycled row keeps the
                    // previous row's status, start and end texts.
                    if(doseScheduleModel.getStatus()!=null){
                        // Statuses "0" and "1" pass the raw start date to Utils.getYMDDate.
                        // Statuses "2" and "3" pass the null-defaulted startDate instead.
                        if(doseScheduleModel.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_SUBMIT)){
                            viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_submit));
                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(doseScheduleModel.getStartDate()));
                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                        }else if(doseScheduleModel.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_USELESS)){
                            viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_verify));
                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(doseScheduleModel.getStartDate()));
                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                        }else if(doseScheduleModel.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_USING)){
                            viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_using));
                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(startDate));
                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                        }else if(doseScheduleModel.getStatus().equals(GLUCOSECONTROLSCHEDULESTATUS_USED)){
                            viewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                            viewHolder.statusTv.setText(convertView.getResources().getString(R.string.status_wating_used));
                            viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(startDate));
                            viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(endDate));
                            viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                        }else{
                            // An unrecognised status is only logged, and the row's status views
                            // are left as they were.
                            SCLog.e(this.getClass().toString(), "控糖目标item出现数据错误");
                        }
                    }
                }


            }
        }
        return convertView;
    }

    /**
     * Replaces the backing list, which may be null, and asks the list view to redraw every visible
     * row.
     */
    public void refreshListView(List<SCPressureControlModel> doseScheduleList) {

        this.mList = doseScheduleList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's text and image views found in
     * activity_myuser_manage_pressure_control_schedule_item_style2. getView fills these fields
     * right after inflating a new row.
     */
    public static class ViewHolder {

        public TextView titleTextView;

        public TextView nameTextView;

        public TextView reviewNameTextView;

        public TextView startTimeTv;

        public TextView endTimeTv;

        public ImageView imageView;

        public TextView statusTv;

        public TextView desciptionTextView;
    }

}
