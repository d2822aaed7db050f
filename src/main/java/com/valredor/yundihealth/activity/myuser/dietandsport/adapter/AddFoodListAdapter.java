/*
 * BaseAdapter for a ListView of foods the user has added, with one row per SCDietOrSportItemModel
 * showing its name and its amount joined to its unit. Each row has a delete button that reports
 * the row position to the OnItemClickListener, and the owner decides what to remove and then calls
 * updateList. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.dietandsport.SCDietOrSportItemModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 添加饮食适配器
 */
public class AddFoodListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;
    private List<SCDietOrSportItemModel> mDietItemList;

    private OnItemClickListener onItemClickListener;

    public AddFoodListAdapter(Context context, List<SCDietOrSportItemModel> list) {
        mContext = context;
        mDietItemList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list by reference and redraws; getCount and getView then read from
     * that list.
     */
    public void updateList(List<SCDietOrSportItemModel> list) {
        mDietItemList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDietItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDietItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no view to reuse; a reused row keeps its
        // ViewHolder in its tag, which saves repeated findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_add_food, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SCDietOrSportItemModel itemModel = mDietItemList.get(position);
        if (itemModel != null) {
            viewHolder.mTitleTv.setText(itemModel.getItemName() );
            // Amount and unit are concatenated with no separator, so an amount of 2 and a unit "g"
            // would show as "2g".
            viewHolder.mNunUnitTv.setText(itemModel.getItemInputNum() + itemModel.getItemUnit());

            // The listener is set again on every bind so a reused row reports its current position
            // and not the one it had before.
            viewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDeleteClick(position);
                    }
                }
            });
        }

        return view;
    }

    public class ViewHolder {
        LinearLayout mRootLl;
        TextView mTitleTv;
        TextView mNunUnitTv;
        TextView mDeleteTv;

        public ViewHolder(View view) {
            mRootLl = (LinearLayout) view.findViewById(R.id.ll_list_item_add_food_root);
            mTitleTv = (TextView) view.findViewById(R.id.tv_list_item_add_food_title);
            mNunUnitTv = (TextView) view.findViewById(R.id.tv_list_item_add_food_num_unit);
            mDeleteTv = (TextView) view.findViewById(R.id.tv_list_item_add_food_delete);
        }
    }

    /**
     * Callback for the delete button, which receives the position in the list passed to the
     * adapter.
     */
    public interface OnItemClickListener {
        void onItemDeleteClick(int position);
    }
}
