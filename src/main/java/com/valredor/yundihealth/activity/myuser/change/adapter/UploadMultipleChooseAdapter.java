/*
 * Shows a list of strings in an AdapterView, with a checkbox icon on each row, and keeps a
 * multi-selection as a list of row indices. Tapping a row toggles its index through isSelect,
 * setSelectPositions and removeSelectPositions. Each change calls notifyDataSetChanged so the
 * icons repaint. Callers read the chosen indices with getSelectPositions.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class UploadMultipleChooseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    /**
     * Holds indices into mList, not the strings. updateList swaps the list without clearing this,
     * so kept indices then refer to rows of the new list.
     */
    private List<Integer> mSelectPositions = new ArrayList<>();
    private boolean isShowBottomLine = true;
    private LayoutInflater mInflater;

    public UploadMultipleChooseAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        // Fetched once here and reused by every getView call.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows arrive as convertView with their ViewHolder in the tag, so the
        // findViewById lookups run only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.upload_multiple_choose, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UploadMultipleChooseAdapter.ViewHolder) convertView.getTag();
        }

        String nutritionName = mList.get(position);
        if (nutritionName != null) {
            viewHolder.mNameTv.setText(nutritionName);

            if (isSelect(position)) {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_check);
            } else {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_uncheck);
            }

            viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row: a tap on a selected row removes its index, otherwise the
                    // index is added. Tapping row 3 twice leaves the selection as it was.
                    if (isSelect(position)) {
                        removeSelectPositions(position);
                    } else {
                        setSelectPositions(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void updateList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<Integer> getSelectPositions() {
        // Returns the live list, so changes a caller makes to it alter what isSelect reports.
        return mSelectPositions;
    }

    public void setSelectPositions(Integer position) {
        // Adds without checking for an existing entry. A direct call for an index that is already
        // present stores it twice, and one later remove then takes out only one copy.
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    public void removeSelectPositions(Integer position) {
        // The Integer parameter selects List.remove(Object), which removes the first entry equal
        // to the value. An int argument would remove by index instead. For example, with [2, 5],
        // removing value 5 leaves [2].
        mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    public boolean isSelect(int position) {
        boolean isSelect = false;
        // Linear scan. Comparing int with Integer unboxes p, so values are compared, not
        // references.
        for (Integer p : mSelectPositions) {
            if (position == p) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        isShowBottomLine = showBottomLine;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        LinearLayout mRootLl;
        TextView mNameTv;
        ImageView mSelectedIv;

        public ViewHolder(View view) {
            mRootLl = (LinearLayout) view.findViewById(R.id.ll_list_item_edit_info_multi_select);
            mNameTv = (TextView) view.findViewById(R.id.tv_list_item_edit_info_multi_select_name);
            mSelectedIv = (ImageView) view.findViewById(R.id.iv_list_item_edit_info_multi_select_selected);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
