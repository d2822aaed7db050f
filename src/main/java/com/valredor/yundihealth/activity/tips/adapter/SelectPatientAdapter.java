/*
 * Shows a selectable patient list, each row with name, gender icon, age, tags and avatar, and
 * narrows the rows by a name search. The selection is kept as row positions in mSelectPositions.
 * convert draws each row, and its click handler toggles that row's position and then rebinds
 * everything, so every checkbox is redrawn from isSelect. mCopyPatientList holds the full
 * unfiltered list: NameFilter searches that copy, and publishResults refills mPatientList in place
 * and remaps the selected positions so the same patients stay ticked. refreshListView brings in
 * new data and replaces both lists.
 */
package com.valredor.yundihealth.activity.tips.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.MyUserTabAdapter;
import com.valredor.yundihealth.activity.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectPatientAdapter extends BaseQuickAdapter<SCUserInfoListModel, BaseViewHolder> implements
        Filterable {

    private Context mContext;

    /**
     * The list being shown; publishResults clears and refills it in place, so it must be a mutable
     * list.
     */
    private List<SCUserInfoListModel> mPatientList;
    /**
     * Snapshot of the full, unfiltered data; each filter run starts from it, so widening a query
     * after narrowing it brings the rows back.
     */
    private List<SCUserInfoListModel> mCopyPatientList;
    private OnClickListener mOnClickListener;

    /**
     * Selected rows by position in mPatientList, not by patient; the entries only mean something
     * against the current list contents, which is why publishResults remaps them.
     */
    private List<Integer> mSelectPositions = new ArrayList<Integer>();

    public SelectPatientAdapter(Context context, List<SCUserInfoListModel> patientList) {
        super(R.layout.list_item_select_patient, patientList);
        mContext = context;
        mPatientList = patientList;
        mCopyPatientList = new ArrayList<SCUserInfoListModel>();
        mCopyPatientList.addAll(patientList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCUserInfoListModel item) {
        if (item != null) {
            LinearLayout mRootLl= helper.getView(R.id.ll_list_item_select_patient_root);
            ImageView mSelectedIv = helper.getView(R.id.iv_list_item_select_patient_select);
            ImageView mMemberAvatarIv = helper.getView(R.id.iv_list_item_select_patient_avatar); // 头像
            TextView mMemberNameTv = helper.getView(R.id.tv_list_item_select_patient_name); //名字
            RecyclerView mMemberTagRv = helper.getView(R.id.rv_list_item_select_patient_tag); // 标签recyclerView
            ImageView mSexIv = helper.getView(R.id.iv_list_item_select_patient_sex); // 性别
            TextView mAgeTv = helper.getView(R.id.tv_list_item_select_patient_age); // 年龄
            ImageView mDivideLine = helper.getView(R.id.iv_list_item_select_patient_divide_line);

            // The display name falls back from remark name to name to the 未设置 placeholder.
            String nameStr = "";
            if (TextUtils.isEmpty(item.getRemarkName())) {
                if (TextUtils.isEmpty(item.getName())) {
                    nameStr = "未设置";
                } else {
                    nameStr = item.getName();
                }
            } else {
                nameStr = item.getRemarkName();
            }

            if (!nameStr.isEmpty()) {
                mMemberNameTv.setText(nameStr);
            } else {
                mMemberNameTv.setText("未设置");
            }

            // Gender code "0" shows the man icon with a color_3d97e4 divider and "1" shows the
            // female icon with color_ff899f; any other or empty code hides the icon with
            // INVISIBLE, so the row keeps its spacing.
            if (!TextUtils.isEmpty(item.getGender())) {
                if (item.getGender().equals("0")) {      // 男
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.man);
                    mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_3d97e4));
                } else if (item.getGender().equals("1")) { // 女
                    mSexIv.setVisibility(View.VISIBLE);
                    mSexIv.setImageResource(R.drawable.female);
                    mDivideLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff899f));
                } else {
                    mSexIv.setVisibility(View.INVISIBLE);
                }
            } else {
                mSexIv.setVisibility(View.INVISIBLE);
            }

            // Age gets the 岁 suffix, e.g. "35" becomes "35岁"; an empty age clears the text so a
            // recycled row shows nothing stale.
            if (!TextUtils.isEmpty(item.getAge())) {
                mAgeTv.setText(item.getAge() + "岁");
            } else {
                mAgeTv.setText("");
            }

            // the divider is only shown when both age and a known gender are present
            if (!TextUtils.isEmpty(item.getAge()) && !TextUtils.isEmpty(item.getGender())) {
                if (item.getGender().equals("0") || item.getGender().equals("1")) {
                    mDivideLine.setVisibility(View.VISIBLE);
                } else{
                    mDivideLine.setVisibility(View.INVISIBLE);
                }
            } else {
                mDivideLine.setVisibility(View.INVISIBLE);
            }

            // A new horizontal layout manager and MyUserTabAdapter are attached on every bind; a
            // null or empty tag list hides the tags with GONE, which frees their space.
            if (item.getTabList() != null) {
                if (item.getTabList().size() > 0) {
                    mMemberTagRv.setVisibility(View.VISIBLE);
                    mMemberTagRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    mMemberTagRv.setAdapter(new MyUserTabAdapter(mContext, item.getTabList()));
                } else {
                    mMemberTagRv.setVisibility(View.GONE);
                }
            } else {
                mMemberTagRv.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayCircleImageByUrl(mContext, item.getAvatar(), mMemberAvatarIv, R.drawable.icon_patient_default_avatar2);

            // The checkbox comes only from mSelectPositions, so it stays right after recycling as
            // long as a rebind follows each selection change.
            if (isSelect(helper.getAdapterPosition())) {
                mSelectedIv.setImageResource(R.drawable.icon_checkbox_check);
            } else {
                mSelectedIv.setImageResource(R.drawable.icon_checkbox_uncheck);
            }

            // The position is read at click time with getAdapterPosition rather than captured at
            // bind time, so it matches the row's current place; the setters call
            // notifyDataSetChanged, which redraws the checkbox.
            mRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect(helper.getAdapterPosition())) {
                        removeSelectPositions(helper.getAdapterPosition());
                    } else {
                        setSelectPositions(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Points mPatientList and the base adapter's mData at the new list and takes a fresh copy for
     * filtering; the selection positions are left untouched and now refer to rows of the new list.
     */
    public void refreshListView(List<SCUserInfoListModel> patientList) {
        mCopyPatientList = new ArrayList<SCUserInfoListModel>();
        mCopyPatientList.addAll(patientList);
        mPatientList = patientList;
        mData = patientList;
        notifyDataSetChanged();
    }

    /**
     * With selectAll true every index is selected, e.g. 3 patients give [0, 1, 2]; with false the
     * old positions are kept even if the new list is shorter, and publishResults later skips the
     * out-of-range ones.
     */
    public void refreshListView(List<SCUserInfoListModel> patientList, boolean selectAll) {
        mCopyPatientList = new ArrayList<SCUserInfoListModel>();
        mCopyPatientList.addAll(patientList);
        mPatientList = patientList;
        mData = patientList;
        if (selectAll) {
            mSelectPositions.clear();
            for (int i = 0; i < mPatientList.size(); i ++) {
                mSelectPositions.add(i);
            }
        }

        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public Filter getFilter() {
        return new NameFilter();
    }

    /**
     * Clears without notifying, so the caller must trigger a redraw for the checkboxes to update.
     */
    public void resetSelectPositions() {
        mSelectPositions.clear();
    }

    public void setSelectAllPositions() {
        mSelectPositions.clear();
        for (int i = 0; i < mPatientList.size(); i ++) {
            mSelectPositions.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * No duplicate check is made here; the row click handler only calls this when isSelect is
     * false for that position.
     */
    public void setSelectPositions(Integer position) {
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the selection directly.
     */
    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }

    /**
     * Because the parameter is an Integer, List.remove(Object) is chosen and the value is removed,
     * not the element at that index; e.g. with [5, 2], removing 2 leaves [5].
     */
    public void removeSelectPositions(Integer position) {
        mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    public boolean isSelect(int position) {
        boolean isSelect = false;

        for (Integer selectPosition : mSelectPositions) {
            if (position == selectPosition) {
                isSelect = true;
                break;
            }
        }

        return isSelect;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }

    private class NameFilter extends Filter {

        @Override
        synchronized protected FilterResults performFiltering(CharSequence arg) {
            FilterResults result = new FilterResults();
            List<SCUserInfoListModel> source = new ArrayList<SCUserInfoListModel>();
            if (result.values == null) {
                source.addAll(mCopyPatientList);
            }
            // For a non-empty query, keep patients whose getName contains it, matched
            // case-sensitively; remark names are not searched and empty names never match.
            // Whole-name matches that equal the Application_and_notify or group_chat strings,
            // ignoring case, are dropped.
            if (arg != null && arg.length() != 0) {
                String word = arg.toString();
                int count = source.size();
                ArrayList<SCUserInfoListModel> newValues = new ArrayList<SCUserInfoListModel>();

                for (int i = 0; i < count; i++) {
                    SCUserInfoListModel user = (SCUserInfoListModel) source.get(i);
                    String username = user.getName();
                    if (!TextUtils.isEmpty(username)) {
                        if (username.contains(word)) {
                            if (!username.equalsIgnoreCase(mContext.getString(R.string.Application_and_notify)) && !username.equalsIgnoreCase(mContext.getString(R.string.group_chat)))
                                newValues.add(user);
                        } else {
                            String[] strList = username.split(" ");
                            for (String itemString : strList) {
                                if (itemString.contains(word)) {
                                    newValues.add(user);
                                    break;
                                }
                            }
                        }
                    }

                }

                result.values = newValues;
                result.count = newValues.size();
            } else {
                result.values = mCopyPatientList;
                result.count = mCopyPatientList.size();
            }
            return result;

        }

        @Override
        synchronized protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Selection is carried over by patient rather than by position: the patients at the
            // old positions are collected, the list is refilled, and each new position whose
            // patient is in that set by equals is selected again. E.g. rows [A, B, C] with {0, 2},
            // filtered to [B, C], give {1}.
            List<SCUserInfoListModel> selected = new ArrayList<SCUserInfoListModel>();
            for (Integer selectPosition : mSelectPositions) {
                if (selectPosition >= 0 && selectPosition < mPatientList.size()) {
                    selected.add(mPatientList.get(selectPosition));
                }
            }
            // Changed in place, so every holder of this list reference, including mData after
            // refreshListView, sees the filtered rows.
            mPatientList.clear();
            mPatientList.addAll((List<SCUserInfoListModel>) filterResults.values);
            mSelectPositions.clear();
            for (int i = 0; i < mPatientList.size(); i++) {
                if (selected.contains(mPatientList.get(i))) {
                    mSelectPositions.add(i);
                }
            }

            // If nothing matched and the query is empty, it falls back to refreshListView with the
            // full copy, which also repoints mPatientList and mData at that list.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                if (constraint.length() != 0) {
                    notifyDataSetChanged();
                } else {
                    refreshListView(mCopyPatientList);
                }
            }
        }
    }
}
