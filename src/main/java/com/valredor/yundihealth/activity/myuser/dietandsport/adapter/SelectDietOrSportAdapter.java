/*
 * Lists diet or sport items that can be selected and shows a check mark on selected rows.
 * Selection is a set of adapter positions kept here rather than on the items. Callers get
 * single-select through setSelectPosition, or multi-select by adding and removing positions, and
 * every change redraws the whole list. Row clicks only report the position to the listener, so the
 * caller decides how selection changes.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.yundihealth.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择饮食或运动的条目：饮食可多选（setSelectPositions / removeSelectPositions），运动单选（setSelectPosition）
 */
public class SelectDietOrSportAdapter extends BaseQuickAdapter<SCDietOrSportItemModel, BaseViewHolder> {
    private Context mContext;
    /**
     * Holds positions, not items, so replacing or reordering the data leaves the marks on the same
     * row numbers.
     */
    private Set<Integer> mSelectPositions = new HashSet<Integer>();
    private OnItemClickListener mOnItemClickListener;

    public SelectDietOrSportAdapter(Context context, List<SCDietOrSportItemModel> list) {
        super(R.layout.list_item_select_diet_or_sport, list);
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public boolean isSelect(int position) {
        return mSelectPositions.contains(position);
    }

    /** 单选 */
    public void setSelectPosition(int position) {
        // Clearing first leaves exactly one selected position.
        mSelectPositions.clear();
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    /** 多选：加一项 */
    public void setSelectPositions(int position) {
        // Set semantics: adding a position that is already selected changes nothing.
        mSelectPositions.add(position);
        notifyDataSetChanged();
    }

    /** 多选：去掉一项 */
    public void removeSelectPositions(int position) {
        // The int is boxed, so the value is removed; removing a position that is not selected does
        // nothing.
        mSelectPositions.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllSelectPositions() {
        mSelectPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCDietOrSportItemModel model) {
        if (model != null) {
            helper.setText(R.id.tv_list_item_select_diet_or_sport_name, model.getItemName());
            helper.setText(R.id.tv_list_item_select_diet_or_sport_unit, model.getItemUnit());
            // Checks the holder's current adapter position; INVISIBLE keeps the check icon's
            // space, so the row layout does not shift when the mark toggles.
            helper.getView(R.id.iv_list_item_select_diet_or_sport_check).setVisibility(isSelect(helper.getAdapterPosition()) ? View.VISIBLE : View.INVISIBLE);
            helper.getView(R.id.ll_list_item_select_diet_or_sport_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, not at bind time.
                        mOnItemClickListener.onItemClick(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
