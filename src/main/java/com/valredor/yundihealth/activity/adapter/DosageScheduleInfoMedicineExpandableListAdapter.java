/*
 * Adapts fixed in-memory medication data for an expandable list with one group, "方案详情", holding
 * five medicine rows. The constructor runs initData, which builds mHeaderData with one map per
 * group and mChildData with one row list per group; a position in one matches the same position in
 * the other. The framework reads the counts from these lists, then calls getGroupView for the
 * header and getChildView for each row. Each view is filled from string keys looked up in the row
 * or header maps. Unlike the assessment list, these rows are kept, so the group shows all five.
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
 * 方案详情药品信息的列表
 */
public class DosageScheduleInfoMedicineExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Keys written in initData and read in getChildView; each row map must hold all six row keys,
     * or the missing one returns null and toString throws.
     */
    final String HEADERIMGE = "HeaderImage";
    final String HEADERTITLE = "HeaderTitle";
    final String MEDICINELINE = "MedicineLine";
    final String MEDICINEINGREDIENT = "MedicineIngredient";
    final String MEDICINENAME = "MedicineName";
    final String MEDICINEDOSE = "MedicineDose";
    final String MEDICINEDOSEUNIT = "MedicineDoseUnit";
    final String MEDICINECLASSIFY = "MedicineClassify";

    /**
     * Must be set before initData, because initData uses it for resources and both view methods
     * use it for the inflater.
     */
    private Context mContext = null;
    /**
     * One map per group; the list size is what getGroupCount reports.
     */
    private ArrayList<HashMap<String, Object>> mHeaderData = null;
    private HashMap<String, Object> mDosageScheduleInfoHeader = null;
    /**
     * Index i holds the rows of group i and must line up with mHeaderData, or getChildrenCount
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<HashMap<String, Object>>> mChildData = null;
    /**
     * The same object as mChildData.get(0), so rows added through this field are the rows the list
     * shows.
     */
    private ArrayList<HashMap<String, Object>> mDosageScheduleInfoHeaderData = null;

    public DosageScheduleInfoMedicineExpandableListAdapter(Context mContext) {
        this.mContext = mContext;
        initData();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the row's ingredient string, which is also the first text set in getChildView.
        return mChildData.get(groupPosition).get(childPosition).get(MEDICINEINGREDIENT).toString();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are row indices within a group, reported as stable by hasStableIds.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With the data from initData this returns 5 for group 0.
        return mChildData.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates only when the list passes in no recycled view; otherwise the old view is filled
        // again.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate( R.layout.activity_myuser_manage_dosage_schedule_info_expandablelistview_medicine_child_item_style, null);
        }

        // The views are looked up on every call, and all six are set each time, so a reused row
        // cannot keep values from an earlier position.
        ImageView line_imageview = (ImageView)convertView.findViewById(R.id.line_imageview);
        TextView mMedicineDrugCnameTextView = (TextView)convertView.findViewById(R.id.dosage_schedule_info_medicine_drug_cname_textview);
        TextView mMedicineProductNameTextView = (TextView)convertView.findViewById(R.id.dosage_schedule_info_medicine_product_name_textview);
        TextView mMedicineDoseTextView = (TextView)convertView.findViewById( R.id.dosage_schedule_info_medicine_dose_textview);
        TextView mMedicineDoseUnitTextView = (TextView)convertView.findViewById( R.id.dosage_schedule_info_medicine_dose_unit_textview);
        TextView mMedicineClassifyTextView = (TextView)convertView.findViewById( R.id.dosage_schedule_info_medicine_classify_textview);

        // MEDICINELINE holds a boxed Integer drawable id; toString and parseInt give back the int
        // that setBackgroundResource needs.
        line_imageview.setBackgroundResource(Integer.parseInt(mChildData.get(groupPosition).get(childPosition).get(MEDICINELINE).toString()));
        mMedicineDrugCnameTextView.setText(mChildData.get(groupPosition).get(childPosition).get(MEDICINEINGREDIENT).toString());
        mMedicineProductNameTextView.setText(mChildData.get(groupPosition).get(childPosition).get(MEDICINENAME).toString());
        // The dose is kept as a String such as "2" and shown as is; the unit goes in a separate
        // view, so row one reads 2 with "ml/次" beside it.
        mMedicineDoseTextView.setText(mChildData.get(groupPosition).get(childPosition).get(MEDICINEDOSE).toString());
        mMedicineDoseUnitTextView.setText(mChildData.get(groupPosition).get(childPosition).get(MEDICINEDOSEUNIT).toString());
        mMedicineClassifyTextView.setText(mChildData.get(groupPosition).get(childPosition).get(MEDICINECLASSIFY).toString());

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The title string that getGroupView writes into the header text view.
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
        // Uses the drawable id directly; the HEADERIMGE entry put in the header map is not read
        // here.
        imageView.setBackgroundResource(R.drawable.dosage_schedule_info_ic);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so tapping one triggers no child selection.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Builds the single header map and its row list, then adds five medicine rows; the same order
     * puts the rows at child positions 0 to 4.
     */
    private void initData() {
        mHeaderData = new ArrayList<HashMap<String, Object>>();
        mDosageScheduleInfoHeader = new HashMap<String, Object>();

        mDosageScheduleInfoHeader.put(HEADERIMGE, mContext.getResources().getDrawable(R.drawable.dosage_schedule_info_ic));
        mDosageScheduleInfoHeader.put(HEADERTITLE, "方案详情");

        mHeaderData.add(mDosageScheduleInfoHeader);

        mChildData = new ArrayList<ArrayList<HashMap<String, Object>>>();
        mDosageScheduleInfoHeaderData = new ArrayList<HashMap<String, Object>>();
        // The empty list is added to mChildData before it is filled; this works because mChildData
        // holds the same reference.
        mChildData.add(mDosageScheduleInfoHeaderData);
        // One reference reused for each new row map; each put block starts with a new HashMap, so
        // the rows never share a map.
        HashMap<String, Object> mMedicineList = null;
        mMedicineList = new HashMap<String, Object>();
        // The drawable id is boxed as an Integer here and parsed back in getChildView.
        mMedicineList.put(MEDICINELINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(MEDICINEINGREDIENT, "门素");
        mMedicineList.put(MEDICINENAME, "（科德平）");
        mMedicineList.put(MEDICINEDOSE, "2");
        mMedicineList.put(MEDICINEDOSEUNIT, "ml/次");
        mMedicineList.put(MEDICINECLASSIFY, "口服药/糖尿病");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(MEDICINELINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(MEDICINEINGREDIENT, "门冬胰岛素");
        mMedicineList.put(MEDICINENAME, "（科德平）");
        mMedicineList.put(MEDICINEDOSE, "4");
        mMedicineList.put(MEDICINEDOSEUNIT, "pcs/次");
        mMedicineList.put(MEDICINECLASSIFY, "黄素类/口服药/糖尿病");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(MEDICINELINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(MEDICINEINGREDIENT, "格列灭咚咚咚咚咚咚素");
        mMedicineList.put(MEDICINENAME, "（诺和锐）");
        mMedicineList.put(MEDICINEDOSE, "5");
        mMedicineList.put(MEDICINEDOSEUNIT, "ml/次");
        mMedicineList.put(MEDICINECLASSIFY, "黄素类/口服药/糖尿病");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        // Rows three to five hold the same values except for their line drawable; they are
        // separate maps, so changing one leaves the others unchanged.
        mMedicineList = new HashMap<String, Object>();
        mMedicineList.put(MEDICINELINE, R.drawable.line_view_bule_medium_activate_bg);
        mMedicineList.put(MEDICINEINGREDIENT, "格列灭咚咚咚咚咚咚素");
        mMedicineList.put(MEDICINENAME, "（诺和锐）");
        mMedicineList.put(MEDICINEDOSE, "5");
        mMedicineList.put(MEDICINEDOSEUNIT, "ml/次");
        mMedicineList.put(MEDICINECLASSIFY, "黄素类/口服药/糖尿病");
        mDosageScheduleInfoHeaderData.add(mMedicineList);

        mMedicineList = new HashMap<String, Object>();
        // Only the fifth row uses the end line drawable; the first four use the medium one.
        mMedicineList.put(MEDICINELINE, R.drawable.line_view_bule_end_activate_bg);
        mMedicineList.put(MEDICINEINGREDIENT, "格列灭咚咚咚咚咚咚素");
        mMedicineList.put(MEDICINENAME, "（诺和锐）");
        mMedicineList.put(MEDICINEDOSE, "5");
        mMedicineList.put(MEDICINEDOSEUNIT, "ml/次");
        mMedicineList.put(MEDICINECLASSIFY, "黄素类/口服药/糖尿病");
        mDosageScheduleInfoHeaderData.add(mMedicineList);
    }
}
