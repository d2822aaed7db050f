/*
 * Shows one group's tags as clickable chips in a RecyclerView, in either single or multiple choice
 * mode set at construction. The constructor seeds mSelectPositions with every index whose labeled
 * flag is "1". onBindViewHolder styles each chip by whether it is selected and by the mode. Its
 * click handler updates the selection, then notifies the optional listener. getSelectTab maps the
 * stored indices back to tag models for the caller.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCPatInfoTabChildModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 编辑标签的适配器
 */
public class EditTabAdapter extends RecyclerView.Adapter<EditTabAdapter.ViewHolder> {
    private Context mContext;
    private List<SCPatInfoTabChildModel> mTabChildList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * True gives single choice: a click replaces the selection instead of toggling it.
     */
    private boolean mIsSingle;
    /**
     * Chosen indices in the order they were added; getSelectTab returns tags in this same order.
     */
    private List<Integer> mSelectPositions = new ArrayList<>();

    public EditTabAdapter(Context mContext, List<SCPatInfoTabChildModel> mTabChildList, boolean mIsSingle) {
        this.mContext = mContext;
        this.mTabChildList = mTabChildList;
        this.mIsSingle = mIsSingle;
        // Seeding uses addSelectPositions, which skips notifyDataSetChanged because no rows exist
        // yet. In single mode several "1" flags all start selected, and the first click reduces
        // them to one. getLabeled must not be null.
        if (mTabChildList.size() > 0) {
            for (int i = 0; i < mTabChildList.size(); i++) {
                if (mTabChildList.get(i).getLabeled().equals("1")) {
                    addSelectPositions(i);
                }
            }

        }
    }

    @Override
    public EditTabAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_patient_tab_item, viewGroup,
                false);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(EditTabAdapter.ViewHolder viewHolder, final int position) {
        SCPatInfoTabChildModel item = mTabChildList.get(position);
        if (null != item) {
            viewHolder.mTabItemTv.setText(item.getTabName());
            // Three looks: selected single is a filled theme chip with white text, selected
            // multiple is a theme frame with theme text, and unselected is a white frame with gray
            // text.
            if (isSelect(position)) {
                if (mIsSingle) {
                    //单选的,那么被选中时添加蓝色的背景样式
                    viewHolder.mTabItemLl.setBackgroundResource(R.drawable.btn_theme_round_normal_shape);
                    viewHolder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                } else {
                    //多选的,那么被选中时是白色的背景,蓝色的字体和蓝色的边框
                    viewHolder.mTabItemLl.setBackgroundResource(R.drawable.bg_theme_round_frame_btn_normal);
                    viewHolder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                }

            } else {
                //没选中时,白色背景,黑色的字体和边框
                viewHolder.mTabItemLl.setBackgroundResource(R.drawable.btn_white_round_frame_normal_shape);
                viewHolder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            }
            viewHolder.mTabItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single mode always calls setSelectPositions, so clicking the chosen chip
                    // clears and re-adds it and it stays chosen.
                    if (mIsSingle) {
                        //单选
                        setSelectPositions(position);
                    } else {
                        //多选
                        if (isSelect(position)) {
                            removeSelectPositions(position);
                        } else {
                            setSelectPositions(position);
                        }
                    }
                    // The listener runs after the selection has changed, so it sees the new state.
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mTabChildList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * In single mode the clear leaves exactly one entry; with [2] and a click on 5 the list
     * becomes [5]. Multiple mode appends without a duplicate check.
     */
    public void setSelectPositions(Integer i) {
        if (mIsSingle) {
            //如果当前是单选,那么则清空集合
            mSelectPositions.clear();
        }
        mSelectPositions.add(i);
        notifyDataSetChanged();
    }


    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }


    /**
     * Each stored index must still be valid for mTabChildList; with picks [3, 0] the result is tag
     * 3 followed by tag 0.
     */
    public List<SCPatInfoTabChildModel> getSelectTab() {
        List<SCPatInfoTabChildModel> list = new ArrayList<>();
        for (Integer selectPosition : mSelectPositions) {
            list.add(mTabChildList.get(selectPosition.intValue()));
        }
        return list;
    }

    /**
     * Passing an Integer selects List.remove(Object), so the value is removed, not the element at
     * that index.
     */
    public void removeSelectPositions(Integer i) {
        mSelectPositions.remove(i);
        notifyDataSetChanged();
    }

    /**
     * Walks every stored index and returns true on the first int match; an empty list gives false.
     */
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

    /**
     * This and addSelectPositions change picks without redrawing, so a caller must call
     * notifyDataSetChanged to show the new state.
     */
    public void clearSelectPositions() {
        mSelectPositions.clear();
    }

    public void addSelectPositions(Integer i) {
        mSelectPositions.add(i);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mTabItemLl;
        TextView mTabItemTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mTabItemLl = (LinearLayout) itemView.findViewById(R.id.ll_list_item_select_patient_tab_item);
            this.mTabItemTv = (TextView) itemView.findViewById(R.id.tv_list_item_select_patient_tab_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
