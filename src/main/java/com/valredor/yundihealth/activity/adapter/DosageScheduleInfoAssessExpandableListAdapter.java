/*
 * Adapts fixed in-memory data for an expandable list with a single comment group and its comment
 * rows. The constructor calls initData, which fills two parallel structures: mHeaderData holds one
 * map per group and mChildData holds one list of row maps per group, with the same index on both.
 * The framework reads the counts, then asks getGroupView and getChildView for views, and each view
 * is filled from string keys looked up in those maps. Because initData clears the comment rows
 * once it has added them, the list holds one header and no rows.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 方案详情方案里面的评论列表
 */
public class DosageScheduleInfoAssessExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Map keys shared by initData and the view methods; a key put under one name and read under
     * another gives null, and the following toString call then throws NullPointerException.
     */
    final String HEADERIMGE = "HeaderImage";
    final String HEADERTITLE = "HeaderTitle";
    final String ASSESSLINE = "AssessLine";
    final String ASSESSTIME = "AssessTime";
    final String ASSESSDOCTOR = "AssessDoctor";
    final String ASSESSCONTENT = "AssessContent";

    /**
     * Set before initData runs, because initData reads resources through it and both view methods
     * get the layout inflater from it.
     */
    private Context mContext = null;
    /**
     * One map per group, indexed by groupPosition; its size is the group count.
     */
    private ArrayList<HashMap<String, Object>> mHeaderData = null;
    private HashMap<String, Object> mDosageScheduleInfoHeader = null;
    /**
     * Parallel to mHeaderData, so mChildData.get(i) holds the rows of group i; a group without a
     * matching list here makes getChildrenCount throw IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> mChildData = null;
    /**
     * The same list object as mChildData.get(0), so adding to it or clearing it through this field
     * changes what the first group shows.
     */
    private ArrayList<HashMap<String, Object>> mDosageScheduleInfoHeaderData = null;

    public DosageScheduleInfoAssessExpandableListAdapter(Context mContext) {
        this.mContext = mContext;
        initData();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the comment text of the row as a String, not the row map.
        return mChildData.get(groupPosition).get(childPosition).get(ASSESSCONTENT).toString();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the row index within its group, and hasStableIds below reports these ids as
        // stable.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildData.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is; a new one is inflated only when the list has none
        // to hand back.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate( R.layout.activity_myuser_manage_dosage_schedule_info_expandablelistview_assess_child_item_style, null);
        }

        // Looked up on every call, and every field below is set each time, so a recycled view
        // never keeps text from the row it showed before.
        ImageView line_imageview = (ImageView)convertView.findViewById(R.id.line_imageview);
        TextView mAssessTimeTextView = (TextView)convertView.findViewById(R.id.dosage_schedule_info_assess_time_textview);
        TextView mAssessDoctorTextView = (TextView)convertView.findViewById(R.id.dosage_schedule_info_assess_doctor_textview);
        TextView mAssessCotentTextView = (TextView)convertView.findViewById( R.id.dosage_schedule_info_assess_content_textview);

        // ASSESSLINE holds a boxed Integer drawable id; toString followed by parseInt turns it
        // back into the same int for setBackgroundResource.
        line_imageview.setBackgroundResource(Integer.parseInt(mChildData.get(groupPosition).get(childPosition).get(ASSESSLINE).toString()));
        mAssessTimeTextView.setText(mChildData.get(groupPosition).get(childPosition).get(ASSESSTIME).toString());
        mAssessDoctorTextView.setText(mChildData.get(groupPosition).get(childPosition).get(ASSESSDOCTOR).toString());
        mAssessCotentTextView.setText(mChildData.get(groupPosition).get(childPosition).get(ASSESSCONTENT).toString());

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group title is the HEADERTITLE string, which getGroupView puts into its text view.
        return mHeaderData.get(groupPosition).get(HEADERTITLE).toString();
    }

    @Override
    public int getGroupCount() {
        return mHeaderData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate( R.layout.activity_myuser_manage_dosage_schedule_info_expandablelistview_parent_item_style, null);
        }

        TextView title = (TextView)convertView.findViewById( R.id.dosage_schedule_info_expandablelistview_parent_textview);
        title.setText(getGroup(groupPosition).toString());

        ImageView imageView = (ImageView)convertView.findViewById( R.id.dosage_schedule_info_expandablelistview_parent_imageview);
        // The icon comes straight from a drawable resource id, not from the HEADERIMGE entry that
        // initData stores.
        imageView.setBackgroundResource(R.drawable.dosage_schedule_assess_ic);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected, so the list gives them no click or selection handling.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Builds one header map titled "评论", adds its row list to mChildData, fills that list with
     * five rows and then empties it.
     */
    private void initData() {
        mHeaderData = new ArrayList<HashMap<String, Object>>();
        mDosageScheduleInfoHeader = new HashMap<String, Object>();

        mDosageScheduleInfoHeader.put(HEADERIMGE, mContext.getResources().getDrawable(R.drawable.dosage_schedule_assess_ic));
        mDosageScheduleInfoHeader.put(HEADERTITLE, "评论");

        mHeaderData.add(mDosageScheduleInfoHeader);

        mChildData = new ArrayList<ArrayList<HashMap<String, Object>>>();
        mDosageScheduleInfoHeaderData = new ArrayList<HashMap<String, Object>>();
        // Added while still empty; this is safe because mChildData keeps the reference, so the
        // rows added later are seen through it.
        mChildData.add(mDosageScheduleInfoHeaderData);
        HashMap<String, Object> mMedicineList = null;
        mMedicineList = new HashMap<String, Object>();
        // Each row keeps its line drawable as a resource id, which getChildView parses back into
        // an int; the first four rows use the medium line and the fifth uses the end line.
        mMedicineList.put(ASSESSLINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(ASSESSTIME, "2013.12.20");
        mMedicineList.put(ASSESSDOCTOR, "陈一");
        mMedicineList.put(ASSESSCONTENT, "建议减少服药剂量");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(ASSESSLINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(ASSESSTIME, "2013.12.20");
        mMedicineList.put(ASSESSDOCTOR, "陈二");
        mMedicineList.put(ASSESSCONTENT, "病情减轻，服药剂量");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(ASSESSLINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(ASSESSTIME, "2013.02.20");
        mMedicineList.put(ASSESSDOCTOR, "陈二");
        mMedicineList.put(ASSESSCONTENT, "病情减轻，建议减少服药剂量");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(ASSESSLINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(ASSESSTIME, "2013.12.20");
        mMedicineList.put(ASSESSDOCTOR, "陈三");
        mMedicineList.put(ASSESSCONTENT, "病情减轻，建议减少服药剂量");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(ASSESSLINE, R.drawable.line_view_bule_end_activate_bg);
        mMedicineList.put(ASSESSTIME, "2013.12.20");
        mMedicineList.put(ASSESSDOCTOR, "陈二");
        mMedicineList.put(ASSESSCONTENT, "病情减轻，建议减少服药剂量");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        // Empties the shared list, so getChildrenCount(0) returns 0 and getChildView is never
        // called; the group can expand but shows no rows.
        mDosageScheduleInfoHeaderData.clear();
    }
}
