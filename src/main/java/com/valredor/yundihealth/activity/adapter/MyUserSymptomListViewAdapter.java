/*
 * Lists symptom records with date, time and description, plus a collapsible section holding three
 * photo grids for symptom, medical record and prescription attachments. Each bind builds a
 * MyUserSymptomImageAdapter for every non-empty grid, tagged with its category and the record
 * position, and gives it the shared image click listener, so a tap reports which record and grid
 * it came from. Expansion is kept in mExpanded by position rather than on the recycled row, so a
 * reused row shows the right state.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 症状记录列表：时间、描述；点展开按钮显示症状、病历、处方照片
 */
public class MyUserSymptomListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SCBasicSymptomsModel> mSymptomList;
    private MyUserSymptomImageAdapter.SymptomImageClickListener mImageClickListener;
    /** 已展开的记录 */
    private final Set<Integer> mExpanded = new HashSet<Integer>();

    public MyUserSymptomListViewAdapter(List<SCBasicSymptomsModel> symptomModelList, Context context) {
        this.mContext = context;
        this.mSymptomList = symptomModelList;
        mInflater = LayoutInflater.from(context);
    }

    public void setImageClickListener(MyUserSymptomImageAdapter.SymptomImageClickListener listener) {
        this.mImageClickListener = listener;
    }

    public void refreshListView(List<SCBasicSymptomsModel> symptomList) {
        this.mSymptomList = symptomList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSymptomList == null ? 0 : mSymptomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSymptomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_myuser_symptom, parent, false);
        }
        SCBasicSymptomsModel symptomModel = mSymptomList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_list_item_myuser_symptom_time))
                .setText(Utils.formatDisplayDateAndTime(symptomModel.getRecordDate()));
        ((TextView) convertView.findViewById(R.id.tv_list_item_myuser_symptom_description))
                .setText(symptomModel.getSymptomsDescription());
        // Category numbers passed here are 2 for symptom photos, 0 for medical record photos and 1
        // for prescription photos.
        fillImages(convertView, R.id.nsgv_list_item_myuser_symptom_symptom, symptomModel.getSymptomAttachFiles(), 2, position);
        fillImages(convertView, R.id.nsgv_list_item_myuser_symptom_medical_record, symptomModel.getMedicalRecordAttachFiles(), 0, position);
        fillImages(convertView, R.id.nsgv_list_item_myuser_symptom_prescription, symptomModel.getPrescriptionAttachFiles(), 1, position);

        final View images = convertView.findViewById(R.id.ll_list_item_myuser_symptom_images);
        final ImageView toggle = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
        // The state is set again on every bind because the row may have been expanded for another
        // position before it was recycled.
        showExpanded(images, toggle, mExpanded.contains(position));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true only if the position was expanded, so expand is its
                // negation; for example, tapping a collapsed row makes remove return false, expand
                // becomes true, and the position is added.
                boolean expand = !mExpanded.remove(position);
                if (expand) {
                    mExpanded.add(position);
                }
                showExpanded(images, toggle, expand);
            }
        });
        return convertView;
    }

    private static void showExpanded(View images, ImageView toggle, boolean expanded) {
        images.setVisibility(expanded ? View.VISIBLE : View.GONE);
        toggle.setImageResource(expanded ? R.drawable.arrow_up : R.drawable.arrow_down);
    }

    private void fillImages(View row, int gridId, List<SCBasicAttachModel> files, int category, int position) {
        NoScrollGridView grid = (NoScrollGridView) row.findViewById(gridId);
        // A null or empty list hides that grid, so only categories that have photos take space.
        if (files == null || files.isEmpty()) {
            grid.setVisibility(View.GONE);
            return;
        }
        grid.setVisibility(View.VISIBLE);
        // A new adapter on each bind is how this row's category and position reach the click
        // listener.
        MyUserSymptomImageAdapter adapter = new MyUserSymptomImageAdapter(mContext, files);
        adapter.setImageType(category);
        adapter.setSymptomIndex(position);
        adapter.setSymptomImageClickListener(mImageClickListener);
        grid.setAdapter(adapter);
    }
}
