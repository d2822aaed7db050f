/*
 * Shows a list of medication-scheme entries as the children of one expandable group. Each child
 * row shows the drug name, the product name in parentheses, the dose with its unit per time, and a
 * timing label. The constructor loads two string arrays that turn the numeric ids stored on each
 * entry into readable labels. Callers swap the backing list with updateList or refreshListView,
 * and getChildView formats whichever entry the list view asks for.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.yundihealth.R;

import java.util.Arrays;
import java.util.List;

public class DosageScheduleMedicalAdapter extends BaseExpandableListAdapter {
    
    private Context mContext;
    private LayoutInflater mInflater;
    
    private List<SCMedicalSchemeDetailModel> mList;
    
    /**
     * Labels indexed directly by the comma-separated ids held in the time interval's standard
     * period.
     */
    private List<String> mTimeIntervals;
    /**
     * Labels indexed by the frequency cycle minus one, so a cycle of "1" picks the first entry.
     */
    private List<String> mFrequencyTimes;
    
    /**
     * The list may be null; getChildrenCount then reports zero and no child rows are built.
     */
    public DosageScheduleMedicalAdapter(Context context, List<SCMedicalSchemeDetailModel> list) {
        this.mContext = context;
        this.mList = list;
        
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.mTimeIntervals = Arrays.asList(this.mContext.getResources().getStringArray(R.array.edit_dosage_schedule_time_interval_titles));
        this.mFrequencyTimes = Arrays.asList(this.mContext.getResources().getStringArray(R.array.spinner_dosage_frequency_time));
    }
    
    /**
     * Same effect as refreshListView. The list is stored by reference, so later changes the caller
     * makes to it show on the next redraw.
     */
    public void updateList(List<SCMedicalSchemeDetailModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
    
    /**
     * The group position is ignored because getGroupCount is always 1, so the child index maps
     * straight into mList.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mList != null ? this.mList.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        
        // A row is inflated only when no recycled view is given; the holder kept in the tag avoids
        // repeated findViewById calls on reuse.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_dosage_schedule_medical_child, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SCMedicalSchemeDetailModel item = this.mList.get(childPosition);
        
        if (item != null) {
            
            String drugName = "";
            String productName = "";
            
            // a drug id of "0" means the drug was entered by hand, not picked from the drug library
            if ("0".equals(item.getDrugId())) {
                drugName = !TextUtils.isEmpty(item.getDrugName()) ? item.getDrugName() : "";
                // The parentheses are added only when a product name exists, so "X" with product
                // "Y" shows as "X" and "(Y)".
                productName = !TextUtils.isEmpty(item.getProductName()) ? "(" + item.getProductName() + ")" : "";
            } else {
                SCDrugModel scDrugModel = item.getDrugModel();
                if (scDrugModel != null) {
                    drugName = !TextUtils.isEmpty(scDrugModel.getDrugCName()) ? scDrugModel.getDrugCName() : "";
                    productName = !TextUtils.isEmpty(scDrugModel.getProductName()) ? "(" + scDrugModel.getProductName() + ")" : "";
                }
            }
            
            String drugDose = !TextUtils.isEmpty(item.getDrugDose()) ? item.getDrugDose() : "";
            String unit = !TextUtils.isEmpty(item.getDrugDoseUnit()) ? item.getDrugDoseUnit() : "";
            // "/次" is appended even without a unit: dose "2" with unit "片" gives "2片/次", and with
            // no unit it gives "2/次".
            unit += "/次";
            
            String timeIntervalOrFrequency = "";
            
            // Any bad id, such as a non-numeric string or an index past the end of a label array,
            // is caught here, and the label built so far (possibly empty) is shown.
            try {
                if (item.getTimeInterval() != null && item.getTimeInterval().getStandardPeriod() != null) {
                    String timeIntervalIdStr = item.getTimeInterval().getStandardPeriod();
                    if (!TextUtils.isEmpty(timeIntervalIdStr)) {
                        // Example: with labels [A, B, C], a standard period of "0,2" builds
                        // "A/C/". The trailing slash is dropped to give "A/C", or other period "O"
                        // is appended to give "A/C/O".
                        String[] timeIntervalIds = timeIntervalIdStr.split(",");
                        for (String timeIntervalId : timeIntervalIds) {
                            timeIntervalOrFrequency += mTimeIntervals.get(Integer.valueOf(timeIntervalId)) + "/";
                        }
                        if (timeIntervalOrFrequency.length() > 0) {
                            if (TextUtils.isEmpty(item.getTimeInterval().getOtherPeriod())) {
                                timeIntervalOrFrequency = timeIntervalOrFrequency.substring(0, timeIntervalOrFrequency.length() - 1);
                            } else {
                                timeIntervalOrFrequency = timeIntervalOrFrequency + item.getTimeInterval().getOtherPeriod();
                            }
                        }   
                    } else {
                        timeIntervalOrFrequency = timeIntervalOrFrequency + item.getTimeInterval().getOtherPeriod();
                    }
                } else {
                    // Used when there is no time interval or its standard period is null: number +
                    // cycle label + times + unit title. Example: num "1", cycle "1", times "3"
                    // gives "1", then the first cycle label, then "3", then the unit string.
                    timeIntervalOrFrequency = item.getFrequency().getNum()
                            + this.mFrequencyTimes.get(Integer.valueOf(item.getFrequency().getCycle()) - 1) 
                            + item.getFrequency().getTimes()
                            + mContext.getString(R.string.unit_time_title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            viewHolder.mDrugNameTv.setText(drugName);
            viewHolder.mProductNameTv.setText(productName);
            viewHolder.mDrugDoseAndUnitTv.setText(drugDose + unit);
            viewHolder.mTimeIntervalOrFrequencyTv.setText(timeIntervalOrFrequency);
        }
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mList != null ? this.mList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A single constant group; its header row is inflated once and no data is bound to it.
        return 1;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.activity_myuser_manage_dosage_schedule_info_expandablelistview_parent_item_style, null);
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are for display only and cannot be selected.
        return false;
    }
    
    public void refreshListView(List<SCMedicalSchemeDetailModel> list){
        this.mList = list;
        notifyDataSetChanged();
    }
    
    /**
     * Holds the four text views of one inflated child row, looked up once when the row is created.
     */
    public static class ViewHolder {
        public TextView mDrugNameTv;
        public TextView mProductNameTv;
        public TextView mDrugDoseAndUnitTv;
        public TextView mTimeIntervalOrFrequencyTv;
        
        public ViewHolder(View view) {
            mDrugNameTv = (TextView) view.findViewById(R.id.tv_list_item_dosage_schedule_medical_child_drug_name);
            mProductNameTv = (TextView) view.findViewById(R.id.tv_list_item_dosage_schedule_medical_child_product_name);
            mDrugDoseAndUnitTv = (TextView) view.findViewById(R.id.tv_list_item_dosage_schedule_medical_child_drug_dose);
            mTimeIntervalOrFrequencyTv = (TextView) view.findViewById(R.id.tv_list_item_dosage_schedule_medical_child_time_interval_or_frequency);
        }
    }
}
