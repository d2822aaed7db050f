/*
 * Binds a list of strings to radio rows where at most one row is chosen, tracked as a single index
 * in mSelectPosition. getView picks the checked or unchecked radio icon by comparing each position
 * with that index and installs a click handler that calls setSelectPosition. setSelectPosition
 * then calls notifyDataSetChanged, so the old row loses its mark and the new one gains it in the
 * same redraw. getSelectItem turns the index back into the chosen string.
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

import java.util.List;

/**
 * 描述: 修改患者信息单选
 */
public class EditInfoSingleSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is chosen; any other value is an index into mList.
     */
    private int mSelectPosition=-1;
    private boolean isShowBottomLine=true;


    public EditInfoSingleSelectAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;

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
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_edit_info_single_select, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = mList.get(position);
        // A null entry is returned as inflated or recycled, with no text, icon or handler applied.
        if (null != item) {

            viewHolder.mNameTv.setText(item);
            if(mSelectPosition==position){
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_radiobutton_check);
            }else{
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_radiobutton_uncheck);
            }
            if(isShowBottomLine){
                viewHolder.mBottomLineIv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mBottomLineIv.setVisibility(View.GONE);
            }
            // Clicking only sets the index, so tapping the chosen row keeps it chosen; there is no
            // way to clear the choice by clicking.
            viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectPosition(position);
                }
            });
        }
        return convertView;

    }

    /**
     * mSelectPosition is not reset, so the chosen index carries over and must still fit the new
     * list for getSelectItem.
     */
    public void updateList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Returns an empty string when nothing is chosen; with mList ["A", "B"] and index 1 it returns
     * "B".
     */
    public String getSelectItem() {
        return mSelectPosition != -1 ? mList.get(mSelectPosition) : "";
    }

    /**
     * Any int is stored as given, including -1 to clear the choice.
     */
    public void setSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
        notifyDataSetChanged();
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.isShowBottomLine = showBottomLine;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        LinearLayout mRootLl;
        TextView mNameTv;
        ImageView mSelectedIv;
        ImageView mBottomLineIv;

        public ViewHolder(View view) {
            this.mRootLl = (LinearLayout) view.findViewById(R.id.ll_list_item_edit_info_single_select);
            this.mNameTv = (TextView) view.findViewById(R.id.tv_list_item_edit_info_single_select_name);
            this.mSelectedIv = (ImageView) view.findViewById(R.id.iv_list_item_edit_info_single_select_selected);
            this.mBottomLineIv = (ImageView) view.findViewById(R.id.iv_list_item_edit_info_single_select_bottom_line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
