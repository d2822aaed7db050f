/*
 * Feeds an ExpandableListView from one SCCheckSecondModel. Each check class becomes a group
 * showing its class name, and that class's projects become children showing the project name and
 * its result with the unit appended. The adapter keeps its own list of classes, filled by setData
 * both at construction and on refreshData, while each class's project list is read again every
 * time it is needed.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCCheckClassNameModel;
import com.valredor.sdk.model.SCCheckProjectNameModel;
import com.valredor.sdk.model.SCCheckSecondModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院检查详情：检查分类为组，分类下的检查项目为子项
 */
public class HospitalCheckExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Holds the model's class objects in a separate list, so later changes to the model's own list
     * are not seen until refreshData is called.
     */
    private List<SCCheckClassNameModel> mClassList = new ArrayList<SCCheckClassNameModel>();

    public HospitalCheckExpandableListAdapter(Context context, SCCheckSecondModel checkSecondModel) {
        this.mContext = context;
        setData(checkSecondModel);
    }

    /**
     * Replaces all groups and tells the list to redraw; a null model or a null class list empties
     * it.
     */
    public void refreshData(SCCheckSecondModel checkSecondModel) {
        setData(checkSecondModel);
        notifyDataSetChanged();
    }

    private void setData(SCCheckSecondModel checkSecondModel) {
        mClassList.clear();
        if (checkSecondModel != null && checkSecondModel.getCheckSecondDTOs() != null) {
            mClassList.addAll(checkSecondModel.getCheckSecondDTOs());
        }
    }

    /**
     * A class with no project list is treated as having none, so getChildrenCount returns 0
     * instead of failing.
     */
    private List<SCCheckProjectNameModel> getProjects(int groupPosition) {
        List<SCCheckProjectNameModel> projects = mClassList.get(groupPosition).getCheckProjectDTOs();
        return projects == null ? new ArrayList<SCCheckProjectNameModel>() : projects;
    }

    @Override
    public int getGroupCount() {
        return mClassList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getProjects(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mClassList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProjects(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no view to reuse; a reused view has all its
        // text overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hospital_check_detail_group, parent, false);
        }
        TextView classNameTv = (TextView) convertView.findViewById(R.id.tv_list_item_hospital_check_detail_group_name);
        classNameTv.setText(mClassList.get(groupPosition).getClassName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hospital_check_detail_child, parent, false);
        }
        SCCheckProjectNameModel project = getProjects(groupPosition).get(childPosition);
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_list_item_hospital_check_detail_child_name);
        TextView resultTv = (TextView) convertView.findViewById(R.id.tv_list_item_hospital_check_detail_child_result);
        nameTv.setText(project.getProjectName());
        // Result and unit are joined with no separator, so result "5.6" with unit "mmol/L" shows
        // "5.6mmol/L". A null unit shows the result alone.
        resultTv.setText(project.getUnit() == null ? project.getResult() : project.getResult() + project.getUnit());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
