/*
 * Binds a list of SCMedicalSchemeModel records into dose schedule rows, choosing the status label
 * and the start and end time texts from each record's status code. A private save path sends a
 * changed scheme through SCSDKOpenAPI. Its callback dismisses the shared progress dialog, then
 * either toasts an error or takes the first returned model. With that model it broadcasts the user
 * id and redraws the status text, button and time views that save was given, through
 * statusBtnAndTvShow. refreshListView swaps the backing list and asks the list view to rebind
 * every row.
 */
package com.valredor.yundihealth.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.valredor.sdk.model.SCMedicalSchemeModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

/**
 * The dose schedule adapter.
 */
public class DoseScheduleAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows and getView does no binding.
     */
    private List<SCMedicalSchemeModel> mList;
    private Context mContext;
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局

    /**
     * These codes "0" to "5" are the same literals getView compares getStatus() against when
     * picking a row's status text.
     */
    public final String DOSESCHEDULESTATUS_WAITINGSUBMIT = "0";
    public final String DOSESCHEDULESTATUS_WATINGVERIFY = "1";
    public final String DOSESCHEDULESTATUS_USING = "2";
    public final String DOSESCHEDULESTATUS_USED = "3";
    public final String DOSESCHEDULESTATUS_WAITRELEASE = "4";
    public final String DOSESCHEDULESTATUS_CLOSE = "5";


    /**
     * Instantiates a new dose schedule adapter.
     *
     * @param list    the list
     * @param context the context
     */
    public DoseScheduleAdapter(List<SCMedicalSchemeModel> list, Context context) {
        this.mList = list;
        this.mContext = context;

        // Fetched once here and reused by every getView call to inflate rows.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of throwing.
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Save.
     *
     * @param medicalSchemeModel the medical scheme model
     * @param viewStatusBtn     the status button
     * @param viewStatusTv     the status text view
     * @param startTimeTv     the start time text view
     * @param endTimeTv     the end time text view
     */
    private void save(SCMedicalSchemeModel medicalSchemeModel, Button viewStatusBtn, TextView viewStatusTv, TextView startTimeTv, TextView endTimeTv) {
        // The callback is built per call and captures the four views, so the server result redraws
        // the row that started the save; SERVERONLY is passed as the SDK's data style.
        SCSDKOpenAPI.getInstance(mContext).modifyMedicalSchemeData(medicalSchemeModel, changeDoseSchduleStatusResult(viewStatusBtn, viewStatusTv, startTimeTv, endTimeTv), SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Result callback for changing the dose schedule status.
     *
     * @return the result interface
     */
    private SCResultInterface changeDoseSchduleStatusResult(final Button viewStatusBtn, final TextView viewStatusTv, final TextView startTimeTv, final TextView endTimeTv) {
        // onFinish and onCancle do nothing, so only the success and failure paths dismiss the
        // progress dialog.
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccessData, SCError scErrorData) {
                dismissProgressDialog();
                // The generic result is passed on as is; changeStatusSuccess casts it to a list of
                // scheme models.
                changeStatusSuccess(viewStatusBtn, viewStatusTv, startTimeTv, endTimeTv, t);
            }

            @Override
            public void onFinish(SCSuccess scSuccessData, SCError scErrorData) {

            }

            @Override
            public void onFailure(SCSuccess scSuccessData, SCError scErrorData, Throwable throwable) {
                dismissProgressDialog();
                // The message text comes from ErrorOperation, given the SDK error and the code 6,
                // and is toasted on the application context.
                String errorMessage = ErrorOperation.getResponseMessage(scErrorData, 6);
                Toast.makeText(mContext.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccessData, SCError scErrorData) {

            }
        };
    }

    /**
     * Broadcasts the changed schedule and updates the status views.
     */
    private <T> void changeStatusSuccess(Button viewStatusBtn, TextView viewStatusTv, TextView startTimeTv, TextView endTimeTv, T t) {

        // Only the first model of the returned list is used; a null or empty result sends no
        // broadcast and leaves the views unchanged.
        if (t != null) {
            List<SCMedicalSchemeModel> schemeModelList = (List<SCMedicalSchemeModel>) t;
            if (schemeModelList != null && schemeModelList.size() > 0) {
                String statusString = schemeModelList.get(0).getStatus();
                String Verifyflag = schemeModelList.get(0).getFlag();
                String userId = schemeModelList.get(0).getUserId();
                SCMedicalSchemeModel medicalSchemeModel = schemeModelList.get(0);
                Intent mIntent = new Intent();
                // Any receiver registered for the action "DosageScheduleReceiver" gets the changed
                // record's userId; the broadcast goes out before the views are redrawn.
                mIntent.setAction("DosageScheduleReceiver");
                mIntent.putExtra("userId", userId);
                mContext.sendBroadcast(mIntent);
                statusBtnAndTvShow(medicalSchemeModel, viewStatusTv, viewStatusBtn, startTimeTv, endTimeTv);
            }
        }


    }

    /**
     * Caches a row's child views and is stored as the row view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView titleTextView;
        public TextView nameTextView;
        public TextView reviewNameTextView;
        public TextView starttimeTextView;
        public TextView endtimeTextView;
        public TextView desciptionTextView;
        public TextView statusTextView;
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With a null list the convertView is returned as given, which is null when the list view
        // has no row to recycle.
        if (mList != null) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the layout params on the item XML's root are not
                // applied.
                convertView = mInflater.inflate(R.layout.activity_myuser_manage_dosage_schedule_item_style2, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_name_textview);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_doctor_textview);
                viewHolder.reviewNameTextView = (TextView) convertView.findViewById(R.id.tv_review);
                viewHolder.starttimeTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_start_time_textview);
                viewHolder.endtimeTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_end_time_textview);
                viewHolder.desciptionTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_comment_textview);
                viewHolder.statusTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_status_textview);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.line_type_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                SCMedicalSchemeModel medicalSchemeModel = mList.get(position);
                if (medicalSchemeModel != null) {

                    viewHolder.titleTextView.setText(medicalSchemeModel.getComCodeName());
                    viewHolder.nameTextView.setText(medicalSchemeModel.getPersonName());
                    viewHolder.reviewNameTextView.setText(medicalSchemeModel.getDoctorName());
                    // When Utils.isEmpty reports the summary empty, the summary_title prefix is
                    // followed by a fixed placeholder word; otherwise it is followed by the
                    // summary itself.
                    if (Utils.isEmpty(medicalSchemeModel.getSummary())) {
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.summary_title) + "无");
                    } else
                        viewHolder.desciptionTextView.setText(mContext.getResources().getString(R.string.summary_title) + medicalSchemeModel.getSummary());
                    // Codes "0", "1" and "4" show the no-time string with a blank end; "2" shows
                    // the start date and the endtime label; "3" and "5" show both dates. For "3",
                    // the start view reads the time string plus Utils.getYMDDate(startDate). An
                    // empty or other code matches no branch, so a recycled row keeps the status
                    // and time texts it had before.
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("0")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.status_wating_submit));
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time_start_end_no));
                        viewHolder.endtimeTextView.setText("");
                        // Every branch sets the same app_base_color background on the line image.
                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }else
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("1")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.status_wating_verify));
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time_start_end_no));
                        viewHolder.endtimeTextView.setText("");

                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }else
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("2")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.status_wating_using));
                        // The trailing tab separates the start date from the endtime label shown
                        // in the next view.
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate())+"\t");
                        viewHolder.endtimeTextView.setText(convertView.getResources().getString(R.string.endtime));
                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }else
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("3")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.status_wating_used));
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                        viewHolder.endtimeTextView.setText(convertView.getResources().getString(R.string.end)+Utils.getYMDDate(medicalSchemeModel.getEndDate()));
                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }else
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("4")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.status_wating_release));
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time_start_end_no));
                        viewHolder.endtimeTextView.setText("");
                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }else
                    if (!Utils.isEmpty(medicalSchemeModel.getStatus())&&medicalSchemeModel.getStatus().equals("5")) {
                        viewHolder.statusTextView.setText(convertView.getResources().getText(R.string.close));
                        viewHolder.starttimeTextView.setText(convertView.getResources().getString(R.string.time)+Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                        viewHolder.endtimeTextView.setText(convertView.getResources().getString(R.string.end)+Utils.getYMDDate(medicalSchemeModel.getEndDate()));
                        viewHolder.imageView.setBackgroundResource(R.color.app_base_color);
                    }
                }
            }
        }
        return convertView;
    }

    private void statusBtnAndTvShow(SCMedicalSchemeModel medicalSchemeModel, TextView viewStatusTv, Button viewStatusBtn, TextView startTimeTv, TextView endTimeTv) {
        // Redraws the row after a save from the returned model's status and flag.
        String statusString = medicalSchemeModel.getStatus();
        String Verifyflag = medicalSchemeModel.getFlag();
        boolean canVerify = false;
        // Utils.praserScheduleStatusType turns the status string into the int used by the switch.
        int status = Utils.praserScheduleStatusType(statusString);
        // canVerify is false for a null, empty or "0" flag and true for any other flag value.
        if (!Utils.isEmpty(Verifyflag)) {
            if (Verifyflag.equals("0")) {
                canVerify = false;
            } else canVerify = true;
        }
        // Only the values 0 to 3 have a case; any other value leaves all five views as they were.
        switch (status) {
            case 0:
                viewStatusTv.setVisibility(View.VISIBLE);
                viewStatusTv.setText(R.string.status_wating_submit);
                viewStatusTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
                endTimeTv.setText("");
                // In states 0 and 1 the action button appears only when canVerify is true, and it
                // is then clickable with the submit or verify label.
                if(!canVerify){
                    viewStatusBtn.setVisibility(View.GONE);
                }else {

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
                viewStatusTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                startTimeTv.setText(mContext.getResources().getString(R.string.time_start_end_no));
                endTimeTv.setText("");
                if(!canVerify){
                    viewStatusBtn.setVisibility(View.GONE);
                }else {

                    viewStatusBtn.setVisibility(View.VISIBLE);
                    viewStatusBtn.setText(R.string.status_verify);
                    viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
                    viewStatusBtn.setClickable(true);
                }


                break;

            case 2:
                // States 2 and 3 hide the status text and show the button as a non-clickable
                // badge: themed frame for 2, grey background and text for 3.
                viewStatusTv.setVisibility(View.GONE);
                viewStatusBtn.setVisibility(View.VISIBLE);
                viewStatusBtn.setText(R.string.status_using);
                viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                viewStatusBtn.setBackgroundResource(R.drawable.bg_theme_frame);
                viewStatusBtn.setClickable(false);
                // Same time formats that getView uses for codes "2" and "3", so a redrawn row
                // matches a freshly bound one.
                startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()) + "\t");
                endTimeTv.setText(mContext.getResources().getString(R.string.endtime));
                break;

            case 3:
                viewStatusTv.setVisibility(View.GONE);
                viewStatusBtn.setVisibility(View.VISIBLE);
                viewStatusBtn.setText(R.string.status_used);
                viewStatusBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                viewStatusBtn.setBackgroundResource(R.drawable.button_grey_bg);
                viewStatusBtn.setClickable(false);
                startTimeTv.setText(mContext.getResources().getString(R.string.time) + Utils.getYMDDate(medicalSchemeModel.getStartDate()));
                endTimeTv.setText(mContext.getResources().getString(R.string.end) + Utils.getYMDDate(medicalSchemeModel.getEndDate()));
                break;
        }
    }

    /**
     * Shared by show and dismiss; created on the first show and reused after that.
     */
    protected ProgressDialog progressDialog;

    protected void showProgressDialog(String message) {
        // Reusing the existing dialog means repeated shows update one dialog instead of stacking
        // new ones.
        progressDialog = progressDialog == null ? new ProgressDialog(mContext) : progressDialog;
        progressDialog.setTitle(null);
        progressDialog.setMessage(message);
        // The user can cancel the dialog; a later callback then finds it not showing and its
        // dismiss does nothing.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void showProgressDialog() {
        // Default message used when no text is given.
        showProgressDialog("请稍等...");
    }

    protected void dismissProgressDialog() {
        // Calling this before any show, or after the dialog was cancelled, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Refresh list view.
     */
    public void refreshListView(List<SCMedicalSchemeModel> list) {
        // Keeps the passed list by reference; notifyDataSetChanged makes the list view call
        // getCount and getView again against it.
        mList = list;
        notifyDataSetChanged();
    }

}
