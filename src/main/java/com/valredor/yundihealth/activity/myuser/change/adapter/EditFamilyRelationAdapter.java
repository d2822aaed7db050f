/*
 * Shows a list of strings as checkbox rows and lets the user tick any number of them. getView
 * inflates or recycles a row and paints its checkbox from isSelect. It also installs a click
 * listener that toggles the row's index through removeSelectPositions or setSelectPositions. Each
 * change calls notifyDataSetChanged, so every row rebinds and its icon follows mSelectPositions,
 * which callers read back through getSelectPositions.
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

/**
 * 描述: 编辑家庭成员关系
 */
public class EditFamilyRelationAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;
    /**
     * Applies to every row at once; setShowBottomLine flips it and redraws the whole list.
     */
    private boolean isShowBottomLine=true;
    public EditFamilyRelationAdapter(Context mContext, List<String> mList) {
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
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs once per inflated
        // view.
        if(null==convertView){
            convertView = mInflater.inflate(R.layout.list_item_edit_family_relation,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        String item=mList.get(position);
        // A null entry skips all binding, leaving the row's text, icon and listener as they
        // already were.
        if(null!=item){
            viewHolder.mNameTv.setText(item);
            if (isSelect(position)) {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_check);
            } else {
                viewHolder.mSelectedIv.setImageResource(R.drawable.icon_checkbox_uncheck);
            }
            if(isShowBottomLine){
                viewHolder.mBottomLineIv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mBottomLineIv.setVisibility(View.GONE);
            }
            // The listener is reinstalled on every bind, so a recycled view always toggles the
            // position it now shows.
            viewHolder.mRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Selections are not cleared here, so indices ticked earlier stay ticked against the same
     * positions of the new list.
     */
    public void updateList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds selected row indices in the order they were ticked; no duplicate check is made, so a
     * value added twice needs two removals before isSelect turns false.
     */
    private List<Integer> mSelectPositions=new ArrayList<Integer>();

    public void setSelectPositions(Integer i) {
        mSelectPositions.add(i);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller's edits change the selection without a redraw.
     */
    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }

    /**
     * The Integer parameter makes this List.remove(Object), which deletes by value: with [3, 5],
     * removing 5 leaves [3]. An int argument would pick remove(int index) and fail on index 5.
     */
    public void removeSelectPositions(Integer i) {
        mSelectPositions.remove(i);
        notifyDataSetChanged();
    }

    public boolean isSelect(int i) {
        boolean isSelect = false;
        for (Integer selectPosition : mSelectPositions) {
            if (i == selectPosition.intValue()) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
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
            this.mRootLl = (LinearLayout) view.findViewById(R.id.ll_list_item_edit_family_relation);
            this.mNameTv = (TextView) view.findViewById(R.id.tv_list_item_edit_family_relation_name);
            this.mSelectedIv = (ImageView) view.findViewById(R.id.iv_list_item_edit_family_relation_selected);
            this.mBottomLineIv = (ImageView) view.findViewById(R.id.iv_list_item_edit_family_relation_bottom_line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
