/*
 * Expandable list adapter for a check report that reads only the first element of the given list.
 * Its check classes become groups, and each class's projects become children showing name and
 * result. The classes() and projects() helpers re-read the list on every call, so refreshData only
 * swaps the reference and notifies. When the list is null or empty, or its first entry has no
 * classes, the group count is zero.
 */
package com.valredor.yundihealth.activity.adapter;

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

import java.util.List;

/**
 * 最近一次检查报告：分组为检查分类，子项为该分类下的检查项目和结果
 */
public class CheckReportListExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<SCCheckSecondModel> mList;

    public CheckReportListExpandableListAdapter(Context context, List<SCCheckSecondModel> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<SCCheckSecondModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list when there is nothing to show. getGroupCount checks
     * for null; the other callers index into the result directly.
     */
    private List<SCCheckClassNameModel> classes() {
        if (mList == null || mList.isEmpty() || mList.get(0).getCheckSecondDTOs() == null) {
            return null;
        }
        return mList.get(0).getCheckSecondDTOs();
    }

    private List<SCCheckProjectNameModel> projects(int groupPosition) {
        // No null check on classes(); this relies on groupPosition being a valid group, which
        // implies classes() is non-null.
        return classes().get(groupPosition).getCheckProjectDTOs();
    }

    @Override
    public int getGroupCount() {
        return classes() == null ? 0 : classes().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A class whose project list is null shows as a group with no children.
        return projects(groupPosition) == null ? 0 : projects(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classes().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return projects(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they change when the data is replaced; hence they are not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_check_report_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_list_item_check_report_group_name))
                .setText(classes().get(groupPosition).getClassName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_check_report_project, parent, false);
        }
        SCCheckProjectNameModel project = projects(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_list_item_check_report_project_name)).setText(project.getProjectName());
        ((TextView) convertView.findViewById(R.id.tv_list_item_check_report_project_result)).setText(project.getResult());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Project rows are display-only and cannot be selected.
        return false;
    }
}
