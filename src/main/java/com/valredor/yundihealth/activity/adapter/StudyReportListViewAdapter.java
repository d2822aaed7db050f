/*
 * Shows study report records as list rows, each with a formatted record time, the record content
 * and a numbered title that comes from the row's position, not from the record. The adapter keeps
 * the caller's list by reference. addLast appends into that same list, and refreshListView swaps
 * in a new one; both then trigger a redraw. getView builds or reuses a row, using a holder stored
 * in the row's tag, and fills it from the record at that position.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCStudyRecordModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyReportListViewAdapter extends BaseAdapter {
    /**
     * Same list object the caller passed in or last refreshed with, so addLast also changes the
     * caller's list.
     */
    private List<SCStudyRecordModel> mScStudyRecordModelListView;
    private LayoutInflater mInflater;
    private Context mContext;

    public StudyReportListViewAdapter(List<SCStudyRecordModel> scStudyRecordModelList, Context context) {
        mContext = context;
        mScStudyRecordModelListView = scStudyRecordModelList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends each new record in order to the end of the current list, then redraws; earlier rows
     * keep their numbered titles because numbering follows position.
     */
    public void addLast(List<SCStudyRecordModel> mScStudyRecordModelList) {
        if (null != mScStudyRecordModelList && mScStudyRecordModelList.size() == 0) {

        }
        for (SCStudyRecordModel scStudyRecordModel : mScStudyRecordModelList) {
            mScStudyRecordModelListView.add(scStudyRecordModel);
        }
        notifyDataSetChanged();
    }

    //学习报告标题数据
    private ArrayList<HashMap<String, Object>> getDate() {
        //1.组装学习报告标题ListView需要显示的数据
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        // Counts from 1 to size inclusive, so the entry at index p holds title number p+1; with
        // three records, index 0 gets number 1 and index 2 gets number 3.
        for (int i = 1; i < mScStudyRecordModelListView.size() + 1; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", "学习报告" + i);
            listItem.add(map);
        }
        return listItem;
    }

    public int getCount() {
        // A null list reads as zero rows, so the view never asks getView for a position.
        return mScStudyRecordModelListView != null ? mScStudyRecordModelListView.size() : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (mScStudyRecordModelListView != null) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its three text views are looked up once; a recycled row
            // gets them back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_tips_study_report_listview_item_style, null);

                viewHolder = new ViewHolder();
                viewHolder.studyReportDateTextView = (TextView) convertView.findViewById(R.id.study_report_time_textview);
                //学习报告标题
                viewHolder.studyReportTitleTextView = (TextView) convertView.findViewById(R.id.study_report_record_date_textview);
                viewHolder.studyReportContentTextView = (TextView) convertView.findViewById(R.id.study_report_content_textview);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                SCStudyRecordModel scStudyRecordModel = mScStudyRecordModelListView.get(position);
                // A null or empty record date becomes an empty string before it is reformatted.
                String dateTime = "";
                if (null != scStudyRecordModel.getRecordDate() && !scStudyRecordModel.getRecordDate().isEmpty()) {
                    dateTime = scStudyRecordModel.getRecordDate();
                }
                // Reformats the date from second precision to minute precision, e.g. "2020-01-02
                // 03:04:05" becomes "2020-01-02 03:04".
                viewHolder.studyReportDateTextView.setText(Utils.StringPattern(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                viewHolder.studyReportContentTextView.setText(scStudyRecordModel.getContent());
                // Rebuilds the whole title list for every row drawn, then takes the entry at this
                // position, which yields the fixed prefix followed by position+1.
                viewHolder.studyReportTitleTextView.setText(getDate().get(position).get("ItemTitle").toString());
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference instead of copying into it; later addLast calls append to this
     * new list.
     */
    public void refreshListView(List<SCStudyRecordModel> mScStudyRecordModelList) {
        mScStudyRecordModelListView = mScStudyRecordModelList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView studyReportDateTextView;
        private TextView studyReportTitleTextView;
        private TextView studyReportContentTextView;
    }
}
