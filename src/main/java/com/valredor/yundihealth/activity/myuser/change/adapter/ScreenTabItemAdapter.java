/*
 * Shows a list of selectable filter chips and keeps the selection as a list of chip positions. The
 * mode code decides how taps change it: mode 1 keeps at most one position, mode 0 toggles freely,
 * and mode 2 treats index 0 as a whole-group chip that excludes the others. A tap updates the
 * selection, rebinds every chip to restyle it, and then notifies the listener. getSelectTab turns
 * the positions back into models, and setSelectTabList restores a selection from models by tab id.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenTabItemAdapter extends RecyclerView.Adapter<ScreenTabItemAdapter.ViewHolder> {
    private List<SCScreenTabChildModel> mTabChildList;
    /**
     * Selected positions, kept in the order they were added and never sorted.
     */
    private List<Integer> mSelectPositions = new ArrayList<>();
    /**
     * The last list given to setSelectTabList, read only inside that method.
     */
    private List<SCScreenTabChildModel> mSelectTabList = new ArrayList<>();
    private Context mContext;
    private String mIsSingle; // 是否单选 1：单选 0：多选 2: 多选和单选联用
    private ScreenTabItemAdapter.OnItemClickListener mOnItemClickListener;

    public ScreenTabItemAdapter(Context context, List<SCScreenTabChildModel> tabChildList, String isSingle) {
        mContext = context;
        mTabChildList = tabChildList;
        mIsSingle = isSingle;
    }

    @Override
    public ScreenTabItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_patient_tab_item, parent, false);
        ScreenTabItemAdapter.ViewHolder viewHolder = new ScreenTabItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ScreenTabItemAdapter.ViewHolder holder, final int position) {
        SCScreenTabChildModel item = mTabChildList.get(position);
        if (item != null) {
            holder.mTabItemTv.setText(item.getTabName());
            // A selected chip is filled in mode 1, and for index 0 in mode 2; otherwise it gets a
            // framed style. Unselected chips get the white framed style with gray text in every
            // mode.
            if (isSelect(position)) {
                // 1:单选 0:多选 2: 多选单选联用
                if ("1".equals(mIsSingle)) {
                    holder.mTabItemLl.setBackgroundResource(R.drawable.btn_theme_round_normal_shape);
                    holder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                } else if ("0".equals(mIsSingle)) {
                    holder.mTabItemLl.setBackgroundResource(R.drawable.bg_theme_round_frame_btn_normal);
                    holder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                } else if ("2".equals(mIsSingle)) {
                    if (position == 0) {
                        holder.mTabItemLl.setBackgroundResource(R.drawable.btn_theme_round_normal_shape);
                        holder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    } else {
                        holder.mTabItemLl.setBackgroundResource(R.drawable.bg_theme_round_frame_btn_normal);
                        holder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
                    }
                }
            } else {
                holder.mTabItemLl.setBackgroundResource(R.drawable.btn_white_round_frame_normal_shape);
                holder.mTabItemTv.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            }
            holder.mTabItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 2 example: with {0} selected, tapping chip 2 first removes 0 and then
                    // adds 2, giving {2}. Tapping 0 afterwards clears the list through
                    // setSelectPositions, giving {0}. Each change triggers a full rebind.
                    if ("2".equals(mIsSingle)) {
                        if (position == 0) {
                            if (isSelect(position)) {
                                removeSelectPositions(position);
                            } else {
                                setSelectPositions(position);
                            }
                        } else {
                            if (isSelect(0)) {
                                removeSelectPositions(0);
                            }
                            if (isSelect(position)) {
                                removeSelectPositions(position);
                            } else {
                                setSelectPositions(position);
                            }
                        }
                    } else {
                        // In mode 1, setSelectPositions clears the old choice first, so tapping B
                        // while A is selected leaves only B.
                        if (isSelect(position)) {
                            removeSelectPositions(position);
                        } else {
                            setSelectPositions(position);
                        }
                    }
                    // The listener runs after the selection has changed, so it can read the new
                    // state.
                    if (mOnItemClickListener != null) {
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

    public void setOnItemClickListener(ScreenTabItemAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Does not check for duplicates. The click handler calls it only for positions that are not
     * yet selected.
     */
    public void setSelectPositions(Integer position) {
        if ("1".equals(mIsSingle)) {
            mSelectPositions.clear();
        } else if ("2".equals(mIsSingle) && position == 0) {
            mSelectPositions.clear();
        }
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getSelectPositions() {
        return mSelectPositions;
    }

    public List<SCScreenTabChildModel> getSelectTab() {
        List<SCScreenTabChildModel> list = new ArrayList<>();
        // In mode 2 with the whole-group chip selected, every chip except index 0 is returned.
        // Otherwise the selected chips come back in the order they were selected.
        if ("2".equals(mIsSingle) && isSelect(0)) {
            list.addAll(mTabChildList);
            list.remove(mTabChildList.get(0));
        } else {
            for (Integer position : mSelectPositions) {
                list.add(mTabChildList.get(position));
            }
        }
        return list;
    }

    /**
     * The Integer parameter makes this call List.remove(Object), which removes the matching value
     * rather than the element at that index. With {5, 2}, removing 2 leaves {5}.
     */
    public void removeSelectPositions(Integer position) {
        mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that unboxes each stored Integer for the comparison.
     */
    public boolean isSelect(int position) {
        boolean isSelect = false;
        for (Integer i : mSelectPositions) {
            if (position == i) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    /**
     * Unlike the set and remove methods, this method and addSelectPositions do not refresh the
     * list. The caller must notify afterwards, as setSelectTabList does.
     */
    public void clearSelectPositions() {
        mSelectPositions.clear();
    }

    public void addSelectPositions(Integer position) {
        mSelectPositions.add(position);
    }

    /**
     * Marks every chip whose tab id matches any given model. Chips are scanned in list order, so
     * the positions end up sorted by chip index. Given ids that match no chip are ignored, and an
     * empty list just clears the selection. Mode rules are not applied here, so several matches
     * all stay selected even in mode 1.
     */
    public void setSelectTabList(List<SCScreenTabChildModel> selectTabList) {
        mSelectTabList = selectTabList;
        clearSelectPositions();
        if (mSelectTabList.size() > 0) {
            for (int i = 0; i < mTabChildList.size(); i++) {
                for (SCScreenTabChildModel c : mSelectTabList) {
                    if (mTabChildList.get(i).getTabId() == c.getTabId()) {
                        addSelectPositions(i);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mTabItemLl;
        TextView mTabItemTv;

        public ViewHolder(View view) {
            super(view);
            mTabItemLl = (LinearLayout) view.findViewById(R.id.ll_list_item_select_patient_tab_item);
            mTabItemTv = (TextView) view.findViewById(R.id.tv_list_item_select_patient_tab_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
