/*
 * Binds a list of SCMedicalRecordModel records to rows of a list widget, showing the person name,
 * the doctor name, the record name, the first ten characters of the record date and a status
 * label. getView inflates a row only when no recycled view is offered and caches the row's
 * children in a ViewHolder stored as the view tag, so reused rows skip the lookups. The status
 * string selects one of five label strings through an if/else chain. refreshListView swaps the
 * backing list and asks the widget to redraw.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCMedicalRecordModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class MyStaffHealthReportAdapter extends BaseAdapter {
    private final String HEALTH_REPORT_MODIFY_OK= "1";//已修改
    private final String HEALTH_REPORT_WAITINGSUBMIT = "0";//待提交
    private final String HEALTH_REPORT_WATINGVERIFY = "1";//待审核
    private final String HEALTH_REPORT_WATINGRELEASE = "2";//待发布
    private final String HEALTH_REPORT_HASRELEAS = "3";//已发布
    /**
     * Status codes compared with getStatus() in getView; the chain tests "4" first, then "0", "1",
     * "2" and "3".
     */
    private final String HEALTH_REPORT_WATINGPERFECT = "4";
    /**
     * Backing list, may be null: getCount then returns 0 and getView returns the convert view
     * unchanged.
     */
    private List<SCMedicalRecordModel> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnModifyStatusBtnListener mModifyStatusBtnListener;

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear after
     * notifyDataSetChanged; the inflater comes from the given context.
     */
    public MyStaffHealthReportAdapter(List<SCMedicalRecordModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnModifyStatusBtnListener(OnModifyStatusBtnListener btnListener){
        this.mModifyStatusBtnListener = btnListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget has no rows to request.
        int count = 0;

        if (mList != null){
            count = mList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // With no list a fresh empty model is returned rather than null; with a list, an
        // out-of-range position throws from List.get.
        Object obj = new SCMedicalRecordModel();

        if (mList != null){
            obj = mList.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot, not the record, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mList != null){
            ViewHolder viewHolder = null;

            // No recycled row is offered: inflate the layout and look up each child once.
            if (convertView == null){
                // With a null root, the layout's own root layout parameters are not applied.
                convertView = mInflater.inflate(R.layout.fragment_myhealth_service_health_report_item_style2, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.dosage_schedule_doctor_textview);
                viewHolder.reviewNameTextView = (TextView)convertView.findViewById(R.id.tv_review);
                viewHolder.tvHealthReportDate = (TextView)convertView.findViewById(R.id.tv_health_report_date);
                viewHolder.tvHealthReportComment = (TextView) convertView.findViewById(R.id.tv_health_report_comment);
                viewHolder.ivLineType = (ImageView)convertView.findViewById(R.id.iv_line_type);
                viewHolder.tvHealthReportStatus = (TextView)convertView.findViewById(R.id.health_report_status_textview);
                // The holder rides on the view tag so the else branch can reuse the looked-up
                // children.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            if (viewHolder != null){
                SCMedicalRecordModel medicalRecordModel = mList.get(position);

                // A null record leaves a recycled row showing whatever it held before.
                if (medicalRecordModel != null){
                    viewHolder.nameTextView.setText(medicalRecordModel.getPersonName());
                    viewHolder.reviewNameTextView.setText(medicalRecordModel.getDoctorName());
                    viewHolder.tvHealthReportComment.setText(medicalRecordModel.getMedicalRecordName() == null ? "" : medicalRecordModel.getMedicalRecordName());
                    // The date is cut to its first ten characters, e.g. a 19-character value keeps
                    // characters 0 to 9, while a null, empty or 9-character value clears the
                    // field.
                    if(medicalRecordModel.getRecordDate() != null && !medicalRecordModel.getRecordDate().isEmpty()){
                        if(medicalRecordModel.getRecordDate().length()>=10){
                            viewHolder.tvHealthReportDate.setText(medicalRecordModel.getRecordDate().substring(0,10));
                        } else {
                            viewHolder.tvHealthReportDate.setText("");
                        }
                    } else {
                        viewHolder.tvHealthReportDate.setText("");
                    }
                    // Every branch sets the same line colour and differs only in the label string.
                    // A status outside "0"–"4" sets neither view, so a reused row keeps its
                    // previous label and colour.
                    if(!Utils.isEmpty(medicalRecordModel.getStatus()) && medicalRecordModel.getStatus().equals(HEALTH_REPORT_WATINGPERFECT)){
                        viewHolder.tvHealthReportStatus.setText(convertView.getResources().getText(R.string.status_wating_perfect));
                        viewHolder.ivLineType.setBackgroundResource(R.color.app_base_color);
                    } else if(!Utils.isEmpty(medicalRecordModel.getStatus()) && medicalRecordModel.getStatus().equals(HEALTH_REPORT_WAITINGSUBMIT)){
                        viewHolder.tvHealthReportStatus.setText(convertView.getResources().getText(R.string.status_wating_submit));
                        viewHolder.ivLineType.setBackgroundResource(R.color.app_base_color);
                    }else if(!Utils.isEmpty(medicalRecordModel.getStatus()) && medicalRecordModel.getStatus().equals(HEALTH_REPORT_WATINGVERIFY)){
                        viewHolder.tvHealthReportStatus.setText(convertView.getResources().getText(R.string.status_wating_verify));
                        viewHolder.ivLineType.setBackgroundResource(R.color.app_base_color);
                    }else if(!Utils.isEmpty(medicalRecordModel.getStatus()) && medicalRecordModel.getStatus().equals(HEALTH_REPORT_WATINGRELEASE)){
                        viewHolder.tvHealthReportStatus.setText(convertView.getResources().getText(R.string.status_wating_release));
                        viewHolder.ivLineType.setBackgroundResource(R.color.app_base_color);
                    }else if(!Utils.isEmpty(medicalRecordModel.getStatus()) && medicalRecordModel.getStatus().equals(HEALTH_REPORT_HASRELEAS)){
                        viewHolder.tvHealthReportStatus.setText(convertView.getResources().getText(R.string.status_has_release));
                        viewHolder.ivLineType.setBackgroundResource(R.color.app_base_color);
                    }


                }
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference and redraws; a null list is shown as empty, because getCount and
     * getView both check for it.
     */
    public void refreshListView(List<SCMedicalRecordModel> list){
        this.mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the six child views of one row; filled once per inflated row in getView.
     */
    public static class ViewHolder {
        public TextView nameTextView;
        public TextView reviewNameTextView;
        public TextView tvHealthReportDate;
        public TextView tvHealthReportComment;
        public TextView tvHealthReportStatus;
        public ImageView ivLineType;
    }

    /**
     * Callback type accepted by setOnModifyStatusBtnListener; it receives the clicked view.
     */
    public interface OnModifyStatusBtnListener{
        void onClick(View view);
    }
}
