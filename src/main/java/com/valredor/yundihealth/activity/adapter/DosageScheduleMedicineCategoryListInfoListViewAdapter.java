/*
 * Shows a list of drugs. Each row has the styled drug and product name, the specification, the
 * class path, a checkbox and a detail link. Selection is kept in mClickPosition as row positions.
 * Checkbox clicks toggle it, and a click on the row area is forwarded to the checkbox. getView
 * reads the selection back through isChecked, and bundleDrugModels returns the chosen drugs. In
 * single-choice mode a new pick clears the others and redraws the list. The detail link opens
 * MedicineInfoActivity with the drug's Chinese name and the serialized model.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valredor.sdk.model.SCDrugModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.MedicineInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DosageScheduleMedicineCategoryListInfoListViewAdapter extends BaseAdapter
{
    private Context mContext;
    private List<SCDrugModel> mScDrugModels;
    private LayoutInflater mInflater;
    /**
     * Static, so each constructor call replaces the map seen by all instances and by getIsSelected
     * callers. It is filled with false per index, while getView and the click handlers use
     * mClickPosition instead.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Positions are stored as decimal strings in click order, which is also the order
     * bundleDrugModels returns the drugs in.
     */
    private List<String> mClickPosition = new ArrayList<String>();
    
    /**
     * The intent and bundle are created on the first detail click and reused; each click
     * overwrites the same keys before starting the activity.
     */
    private Intent mIntent;
    private Bundle mBundle;
    
    /**
     * False by default, so several checkboxes can be checked at once.
     */
    private boolean mSingleChoiceMode = false;

    /**
     * A null list leaves mScDrugModels null; getCount then returns 0 and getView returns
     * convertView untouched.
     */
    public DosageScheduleMedicineCategoryListInfoListViewAdapter(List<SCDrugModel> scDrugModels, Context context)
    {
        // 初始化ListView的contenxt
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // 初始化需要显示的药品数据
        if (scDrugModels != null)
        {
            mScDrugModels = scDrugModels;
        }
        
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        
    }

    public static HashMap<Integer, Boolean> getIsSelected()
    {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected)
    {
    }

    // 初始化isSelected的数据
    private void initDate()
    {
        // One false entry per drug present at construction; drugs added later by addLast or
        // refreshListView get no entry.
        for (int i = 0; mScDrugModels != null && i < mScDrugModels.size(); i++)
        {
            getIsSelected().put(i, false);
        }
    }
    
    /**
     * Appends into the same list object the adapter already holds, so mScDrugModels must be
     * non-null here.
     */
    public void addLast(List<SCDrugModel> scDrugModels){
        if (scDrugModels != null && scDrugModels.size() == 0) {
        }
        
        for (SCDrugModel  scDrugModel : scDrugModels) {
            mScDrugModels.add(scDrugModel);
        }
        notifyDataSetChanged();
    }
    
    

    @Override
    public int getCount()
    {
        int i=0;
        if (mScDrugModels != null) {
            i= mScDrugModels.size();
        }
        
        return i;
    }

    @Override
    public Object getItem(int position)
    {
        Object object = null;
        if (mScDrugModels.get(position) != null) {
            object = mScDrugModels.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position)
    {
        int mposition=0;
        if (mScDrugModels != null) {
            mposition= position;
        }
        return mposition;
    }
    
    /**
     * Example: with clicks ["3", "0"] over 5 drugs, this returns drug 3, then drug 0. A stored
     * position at or past the current size, such as after refreshListView shrank the list, is
     * skipped.
     */
    public List<SCDrugModel> bundleDrugModels(){
        List<SCDrugModel> scDrugModels = new ArrayList<SCDrugModel>();
        for(String string:mClickPosition){
           if(mScDrugModels.size()>Integer.valueOf(string)){
               scDrugModels.add(mScDrugModels.get(Integer.valueOf(string)));
           }
        }
        return scDrugModels;
    }
    
    /**
     * Linear scan that parses each stored string and compares it with the position.
     */
    private boolean isChecked(int position){
        boolean isChecked= false;
        for (String string : mClickPosition) {
            if (position == Integer.valueOf(string)) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (mScDrugModels != null)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                
                // The row layout is inflated only for a fresh view; reused views get their holder
                // back from the tag.
                convertView = mInflater.inflate(R.layout.activity_myuser_manage_dosage_schedule_medicine_category_list_info_item_style, null);
                holder = new ViewHolder();
                holder.medicineDetailTextview = (TextView) convertView.findViewById(R.id.dosage_schedule_info_medicine_detail_textview);
                holder.medicineView = (View) convertView.findViewById(R.id.dosage_schedule_info_medicine_view);
                holder.medicineCheckBox = (CheckBox) convertView.findViewById(R.id.dosage_schedule_info_medicine_checkbox);
                holder.medicineDrugCnameTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_info_medicine_drug_cname_textview);
                holder.medicineDrugSpecificationTextView = (TextView) convertView.findViewById(R.id.dosage_schedule_info_medicine_drug_specification_textview);
                holder.medicineClassifyTextview = (TextView) convertView.findViewById(R.id.dosage_schedule_info_medicine_classify_textview);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            
            if (holder != null)
            {
                final SCDrugModel scDrugModel = mScDrugModels.get(position);
                final int clickPosition=position;
                if (scDrugModel != null)
                {
                    SpannableString spannableString = getMedicalInfoValue(scDrugModel);
                    holder.medicineDrugCnameTextView.setText(spannableString);
                    
                    String drugSpecification = "";
                    if (scDrugModel.getDrugSpec() == null) {
                        drugSpecification = "";
                    } else {
                        drugSpecification = scDrugModel.getDrugSpec();
                    }
                    holder.medicineDrugSpecificationTextView.setText(drugSpecification);
                    
                    String firstClassString = "";
                    if (scDrugModel.getFirstClass() == null)
                    {
                        firstClassString = "";
                    }
                    else
                    {
                        // Slashes follow the first and second classes only when those are present.
                        // "A", "B", "C" gives "A/B/C", a missing second class gives "A/C", and a
                        // missing third class leaves "A/B/".
                        firstClassString = scDrugModel.getFirstClass() + "/";
                    }
                    String secondClasString = "";
                    if (scDrugModel.getSecondClass() == null)
                    {
                        secondClasString = "";
                    }
                    else
                    {
                        secondClasString = scDrugModel.getSecondClass() + "/";
                    }
                    
                    String thirdClassString = "";
                    if (scDrugModel.getThirdClass() == null)
                    {
                        thirdClassString = "";
                    }
                    else
                    {
                        thirdClassString = scDrugModel.getThirdClass();
                    }
                    String classifyValue = firstClassString + secondClasString + thirdClassString;
                    holder.medicineClassifyTextview.setText(classifyValue);
                    
                    final ViewHolder finalViewHolder = holder;
                    // A click on the row area forwards to the checkbox through performClick, so
                    // both paths run the same toggle listener.
                    holder.medicineView.setOnClickListener(new View.OnClickListener()
                    {
                        
                        // when clik the view ,the checkbox can be clicked
                        @Override
                        public void onClick(View paramView)
                        {
                            finalViewHolder.medicineCheckBox.performClick();
                            
                        }
                    });
                    
                    // The listener is set before setChecked. setChecked does not fire an
                    // OnClickListener, so restoring the shown state never changes the selection.
                    holder.medicineCheckBox.setOnClickListener(checkBoxOnClick(clickPosition));
                    holder.medicineCheckBox.setChecked(isChecked(position));
                    holder.medicineDetailTextview.setOnClickListener(gotoMedicalDetail(scDrugModel));
                    
                }
            }
        }
        
        return convertView;

    }

    /**
     * Example: name "N" with product "P" gives "N(P) ". "N" is black at 1.1x size and "(P) " is
     * gray at normal size. A null product gives "N() ".
     */
    private SpannableString getMedicalInfoValue(SCDrugModel scDrugModel)
    {
        String drugCnameValue="";
        if (scDrugModel.getDrugCName() != null) {
            drugCnameValue= scDrugModel.getDrugCName();
        }
        
        
        String productName = "";
        if (scDrugModel.getProductName() == null) {
            productName = "";
        } else {
            productName = scDrugModel.getProductName();
        }
        
        String value = drugCnameValue + "(" + productName + ") ";
        
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, drugCnameValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), drugCnameValue.length(), value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, drugCnameValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), drugCnameValue.length(), value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }

    private View.OnClickListener gotoMedicalDetail(final SCDrugModel scDrugModel)
    {
        return new View.OnClickListener()
        {
            
            @Override
            public void onClick(View paramView)
            {
                if (mIntent == null)
                {
                    mIntent = new Intent(mContext, MedicineInfoActivity.class);
                }
                // The drug name goes in as a plain extra and the whole model as a serializable
                // extra in the bundle.
                mIntent.putExtra("drugmodeltomedicinedetail", scDrugModel.getDrugCName());
                mBundle = mBundle == null ? new Bundle() : mBundle;
                mBundle.putSerializable("medicaleinformation", scDrugModel);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }
        };
        
    }
    
    private View.OnClickListener checkBoxOnClick(final int clickPosition){
        return new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Toggles by string value: remove deletes the matching entry. A new pick in
                // single-choice mode clears the others first. The redraw then unchecks the other
                // rows, while in multi-choice mode the clicked box already shows its own state.
                if(mClickPosition.contains(String.valueOf(clickPosition))){
                    mClickPosition.remove(String.valueOf(clickPosition));
                }else{
                    if (mSingleChoiceMode) {
                        mClickPosition.clear();
                    }
                    mClickPosition.add(String.valueOf(clickPosition));
                }
                
                if (mSingleChoiceMode) {
                    notifyDataSetChanged();
                }
            }
        };
    }
    
    /**
     * mClickPosition is not cleared, so the stored positions now index into the new list.
     */
    public void refreshListView(List<SCDrugModel> scDrugModels){
        mScDrugModels = scDrugModels;
        notifyDataSetChanged();
    }
    
    public boolean isSingleChoiceMode() {
        return mSingleChoiceMode;
    }
    
    public void setSingleChoiceMode(boolean singleChoiceMode) {
        this.mSingleChoiceMode = singleChoiceMode;
    }

    /**
     * Views of one drug row, looked up once when the row is inflated in getView.
     */
    private static class ViewHolder
    {
        private View medicineView;
        private TextView medicineDetailTextview;
        private TextView medicineProductNameTextView;
        private TextView medicineDrugCnameTextView;
        private TextView medicineDrugSpecificationTextView;
        private TextView medicineClassifyTextview;
        private TextView medicineDoseTextview;
        private TextView medicineDoseUnitTextview;
        private CheckBox medicineCheckBox;
    }

}
