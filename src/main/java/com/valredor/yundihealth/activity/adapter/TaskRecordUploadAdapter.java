/*
 * Shows a list of strings as choices that can each be marked selected. Selection is kept as a
 * separate list of row positions, not of values. setSelectPositions adds a position and
 * removeSelectPositions removes one, both then redraw, and getView shows the selected marker for
 * any position found in that list. updateList swaps the strings but keeps the selected positions
 * as they are.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class TaskRecordUploadAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> mList;
    /**
     * Positions may repeat, since adding does not check for duplicates; a position counts as
     * selected while at least one copy remains.
     */
    private List<Integer> mSelectPositions = new ArrayList<>();
    private boolean isShowBottomLine = true;

    public TaskRecordUploadAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; both the constructor and updateList must receive one.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.task_record_choose, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String str = mList.get(position);
        if (str != null) {
            viewHolder.mNameTv.setText(str);
        }
        // Sets the marker's visibility on every bind, so a recycled row shows it only when its
        // current position is selected.
        viewHolder.mSelectedIv.setVisibility(isSelect(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void updateList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy; changes made through it skip the redraw.
     */
    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }

    /**
     * Appends even if the position is already present, so adding position 2 twice needs two
     * removals to clear it.
     */
    public void setSelectPositions(Integer position) {
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Because the argument is an Integer, this calls List.remove(Object) and drops the first equal
     * value, not the element at that index; removing a position that is absent changes nothing but
     * still redraws.
     */
    public void removeSelectPositions(Integer position) {
        mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Scans every stored position and returns true if any equals this one.
     */
    public boolean isSelect(int position) {
        boolean isSelect = false;
        for (Integer p : mSelectPositions) {
            if (position == p.intValue()) {
                isSelect = true;
            }
        }
        return isSelect;
    }

    public void setShowBottomLine(boolean isShowBottomLine) {
        this.isShowBottomLine = isShowBottomLine;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder {
        TextView mNameTv;
        TextView mSelectedIv;
        LinearLayout mRootLl;

        public ViewHolder(View convertView) {
            mRootLl = (LinearLayout) convertView.findViewById(R.id.ll_list_item_edit_info_multi_select);
            mNameTv = (TextView) convertView.findViewById(R.id.tv_list_item_edit_info_multi_select_name);
            mSelectedIv = (TextView) convertView.findViewById(R.id.iv_list_item_edit_info_multi_select_selected);
        }
    }
}
