/*
 * Shows groups of studios in an expandable list. Each group row shows a title and an expand arrow,
 * and each child row shows a studio card with name, patient count, doctors, assistants and group
 * leader. The adapter owns one mutable list, which setData replaces and addData extends, and each
 * change notifies the list. Rows are recycled through holder objects kept in the view tag. A child
 * card's styling depends on whether its group's index equals TYPE_FIRST_GROUP.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.sdk.model.ScStudioListModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class StudiosAdapter extends BaseExpandableListAdapter {
    /**
     * Compared with each group model's getIndex() in getChildView to choose the highlighted card
     * style; it is not returned as a view type.
     */
    public static final int TYPE_FIRST_GROUP = 1;
    public static final int TYPE_OTHER_GROUP = 2;
    /**
     * Set from the parent view in getGroupView and read by getChildView to load colors and
     * drawables.
     */
    private Context context;

    /**
     * Created once in the constructor and never reassigned, so it is never null. setData and
     * addData change its contents instead of replacing it.
     */
    private List<ScStudioListModel> mData;

    public List<ScStudioListModel> getData() {
        // Returns the live list, not a copy; a change made through it reaches the views only after
        // a later notify.
        return mData;
    }

    public void setData(List<ScStudioListModel> data) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not affect what is shown.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ScStudioListModel> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public StudiosAdapter() {
        mData = new ArrayList<>();
    }



    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children.
        return mData.size() <= 0 ? 0 : (mData.get(groupPosition).getChildCompany() == null ? 0 : mData.get(groupPosition).getChildCompany().size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getChildCompany().get(childPosition);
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
    public int getGroupTypeCount() {
        // All four type methods defer to BaseExpandableListAdapter, which reports one group type
        // and one child type. Every row of a level therefore shares one layout and one recycled
        // pool.
        return super.getGroupTypeCount();
    }

    @Override
    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The context is saved here for getChildView, which builds its drawables from this field.
        context = parent.getContext();
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_studio_list, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.mTvTitle.setText(mData.get(groupPosition).getComCName());
        // The arrow points up when the group is expanded and down when it is collapsed.
        groupHolder.mIvArrow.setImageResource(isExpanded? R.drawable.icon_theme_arrow_up : R.drawable.icon_theme_arrow_down);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_studio_list_child_first, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Each branch sets every background, text color and line color, so a recycled card never
        // keeps the style of the row it showed before.
        if (mData.get(groupPosition).getIndex() == TYPE_FIRST_GROUP) {
            childHolder.mRvBgFrame.setBackground(context.getResources().getDrawable(R.drawable.ic_card_bg_studio));
            childHolder.mLlContainerOuter.setBackground(context.getResources().getDrawable(R.drawable.ic_tv_bg_studio_card_title));
            childHolder.mLlContainerInner.setBackground(null);
            childHolder.mTvStudioName.setTextColor(0xffffffff);
            childHolder.mTvPatientCount.setTextColor(0xffffffff);
            childHolder.mIvBottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            childHolder.mRvBgFrame.setBackground(context.getResources().getDrawable(R.color.color_ffffff));
            childHolder.mLlContainerOuter.setBackground(null);
            childHolder.mLlContainerInner.setBackground(context.getResources().getDrawable(R.drawable.ic_tv_bg_studio_card_title_normal));
            childHolder.mTvStudioName.setTextColor(context.getResources().getColor(R.color.app_base_color));
            // The patient count takes the leader text's current color, which is the color from the
            // layout, because this view's color is never changed.
            childHolder.mTvPatientCount.setTextColor(childHolder.mTvChargeMan.getCurrentTextColor());
            childHolder.mIvBottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_f9f9f9));
        }

        // The bottom line is hidden only on the last child of the last group. For example, with 3
        // groups where the last has 2 children, only group 2 child 1 hides it.
        if (groupPosition == mData.size() - 1 && childPosition == mData.get(groupPosition).getChildCompany().size() - 1) {
            childHolder.mIvBottomLine.setVisibility(View.GONE);
        } else {
            childHolder.mIvBottomLine.setVisibility(View.VISIBLE);
        }

        ScStudioListModel.ChildCompany childData = mData.get(groupPosition).getChildCompany().get(childPosition);
        childHolder.mTvStudioName.setText(childData.getComCName());
        // The %d format needs getUserNum() to return an integer type; any other type makes
        // String.format throw.
        childHolder.mTvPatientCount.setText(String.format("患者数量：%d",childData.getUserNum()));
        // Empty or null names show "无" in place of blank text.
        childHolder.mTvStudioDoctors.setText(TextUtils.isEmpty(childData.getDoctors())? "无" : childData.getDoctors());
        childHolder.mTvStudioAssistants.setText(TextUtils.isEmpty(childData.getAssistants())? "无" : childData.getAssistants());
        childHolder.mTvChargeMan.setText(TextUtils.isEmpty(childData.getGroupLeader()) ? "无" : childData.getGroupLeader());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be selected, so taps on studio cards reach a child click listener.
        return true;
    }

    /**
     * Holds the card's views, found once at inflation and stored in the view tag for reuse.
     */
    private static class ChildHolder {
        TextView mTvStudioName;
        TextView mTvPatientCount;
        TextView mTvStudioDoctors;
        TextView mTvStudioAssistants;
        TextView mTvChargeMan;
        RelativeLayout mRvBgFrame;
        LinearLayout mLlContainerOuter;
        LinearLayout mLlContainerInner;
        ImageView mIvBottomLine;

        ChildHolder(View view) {
            mTvStudioName = (TextView) view.findViewById(R.id.tv_studio_name);
            mTvPatientCount = (TextView) view.findViewById(R.id.studio_patient_count);
            mTvStudioDoctors = (TextView) view.findViewById(R.id.tv_studio_doctors);
            mTvStudioAssistants = (TextView) view.findViewById(R.id.tv_studio_assistants);
            mTvChargeMan = (TextView) view.findViewById(R.id.tv_studio_charge_man);
            mRvBgFrame = (RelativeLayout) view.findViewById(R.id.rl_bg_frame);
            mLlContainerOuter = (LinearLayout) view.findViewById(R.id.ll_title_container);
            mLlContainerInner = (LinearLayout) view.findViewById(R.id.ll_title_container_inner);
            mIvBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        }
    }

    /**
     * Holds the group title and arrow views for the same tag-based reuse.
     */
    private static class GroupHolder {
        TextView mTvTitle;
        ImageView mIvArrow;

        GroupHolder(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_group_title);
            mIvArrow = (ImageView) view.findViewById(R.id.iv_group_indicator_arrow);
        }
    }
}
