/*
 * Expandable list adapter that groups a flat list of drugs by second-level class, with the
 * distinct third-level classes of each group as children. refreshData rebuilds two parallel lists:
 * the group names, and at the same index an insertion-ordered map from third-class id to name.
 * Group order therefore follows first appearance in the drug list. Each child view carries its
 * third-class id as the tag of its TextView, and bundleDrugModels turns that id back into the
 * matching drugs.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valredor.sdk.model.SCDrugModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品分类列表：分组为二级分类，子项为三级分类（子项的 tag 为三级分类 id）
 */
public class ChoseMedicineCategoryListExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SCDrugModel> mScDrugModels = new ArrayList<SCDrugModel>();
	/** 二级分类名称 */
	private List<String> mGroupList = new ArrayList<String>();
	/** 每个二级分类下的三级分类（id → 名称） */
	private List<Map<String, String>> mChildList = new ArrayList<Map<String, String>>();

	public ChoseMedicineCategoryListExpandableListAdapter(List<SCDrugModel> scDrugModels, Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		refreshData(scDrugModels);
	}

	/** 按药品的二级、三级分类整理分组 */
	public void refreshData(List<SCDrugModel> scDrugModels) {
		// A null argument becomes an empty list, so the adapter shows no groups instead of
		// failing.
		mScDrugModels = scDrugModels == null ? new ArrayList<SCDrugModel>() : scDrugModels;
		mGroupList.clear();
		mChildList.clear();
		for (SCDrugModel drug : mScDrugModels) {
			// Drugs without a second class are gathered under an empty-named group rather than
			// dropped.
			String group = drug.getSecondClass() == null ? "" : drug.getSecondClass();
			// Example: drugs with classes A, B, A give groups [A, B], and the third drug reuses
			// index 0. Each lookup scans the groups seen so far.
			int index = mGroupList.indexOf(group);
			if (index < 0) {
				mGroupList.add(group);
				mChildList.add(new LinkedHashMap<String, String>());
				index = mGroupList.size() - 1;
			}
			// Drugs without a third-class id add no child; a repeated id keeps the first name seen
			// for it.
			if (drug.getThirdClassId() != null && !mChildList.get(index).containsKey(drug.getThirdClassId())) {
				mChildList.get(index).put(drug.getThirdClassId(), drug.getThirdClass());
			}
		}
		notifyDataSetChanged();
	}

	/** 选中的三级分类下的药品 */
	public List<SCDrugModel> bundleDrugModels(int groupPosition, int childPosition, String thirdClassId) {
		// Matching uses only thirdClassId, and groupPosition and childPosition do not affect the
		// result. A null id returns an empty list.
		List<SCDrugModel> drugModels = new ArrayList<SCDrugModel>();
		for (SCDrugModel drug : mScDrugModels) {
			if (thirdClassId != null && thirdClassId.equals(drug.getThirdClassId())) {
				drugModels.add(drug);
			}
		}
		return drugModels;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The key set is copied to a list on each call so it can be indexed in insertion order.
		// The returned child is the third-class id, not its name.
		return new ArrayList<String>(mChildList.get(groupPosition).keySet()).get(childPosition);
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_medicine_category_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.second_class_textview)).setText(mGroupList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_medicine_category_child, parent, false);
		}
		String thirdClassId = (String) getChild(groupPosition, childPosition);
		TextView textView = (TextView) convertView.findViewById(R.id.third_class_textview);
		textView.setText(mChildList.get(groupPosition).get(thirdClassId));
		textView.setTag(thirdClassId);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
