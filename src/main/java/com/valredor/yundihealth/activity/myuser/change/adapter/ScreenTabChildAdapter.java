/*
 * Shows the sub-groups of a filter group whose exclusion code is "2", one row per sub-group, each
 * row holding a wrapping flexbox of chips. A row's chips are the sub-group itself followed by its
 * own child tabs. They are handled by a ScreenTabItemAdapter in the same selection mode as this
 * adapter. Chip adapters are built on first bind, cached by row position so selections survive
 * recycling, and exposed through getEditTabAdapterList; updateList discards them all.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenTabChildAdapter extends RecyclerView.Adapter<ScreenTabChildAdapter.ViewHolder> {
    private List<SCScreenTabChildModel> mTabList;
    private Context mContext;
    /**
     * Selection mode code, passed on unchanged to every chip adapter.
     */
    private String mIsSingle;
    /**
     * Chip adapters in the order their rows were first bound. getEditTabAdapterList hands out this
     * same list.
     */
    private List<ScreenTabItemAdapter> mEditTabAdapterList = new ArrayList<>();
    /**
     * Cache keyed by row position rather than by model, so it only matches the rows while the list
     * is unchanged. updateList clears it.
     */
    private Map<Integer, ScreenTabItemAdapter> mEditTabAdapterMap = new HashMap<>();
    private ScreenTabChildAdapter.OnItemClickListener mOnItemClickListener;

    public ScreenTabChildAdapter(Context context, List<SCScreenTabChildModel> tabList, String isSingle) {
        mContext = context;
        mTabList = tabList;
        mIsSingle = isSingle;
    }

    @Override
    public ScreenTabChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_patient_child_tab, parent, false);
        ScreenTabChildAdapter.ViewHolder viewHolder = new ScreenTabChildAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScreenTabChildAdapter.ViewHolder holder, final int position) {
        SCScreenTabChildModel item = mTabList.get(position);
        if (item != null) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setAlignItems(AlignItems.STRETCH);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            holder.mTagRv.setLayoutManager(layoutManager);
            ScreenTabItemAdapter screenTabItemAdapter = mEditTabAdapterMap.get(position);
            if (screenTabItemAdapter == null) {
                // The sub-group itself goes at index 0, ahead of its children. For sub-group A
                // with children B and C the chips are A, B, C. In mode "2" the chip adapter treats
                // index 0 as the whole group, so selecting A clears B and C, and getSelectTab then
                // returns B and C.
                List<SCScreenTabChildModel> list = new ArrayList<>();
                list.add(item);
                for (SCScreenTabChildModel c : item.getChildTabs()) {
                    list.add(c);
                }
                screenTabItemAdapter = new ScreenTabItemAdapter(mContext, list, mIsSingle);
                // Forwards the chip's index within this row only, not the row position.
                screenTabItemAdapter.setOnItemClickListener(new ScreenTabItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                mEditTabAdapterMap.put(position, screenTabItemAdapter);
                mEditTabAdapterList.add(screenTabItemAdapter);
            }
            holder.mTagRv.setAdapter(screenTabItemAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    /**
     * Discards every cached chip adapter along with its selection. New ones are built as the rows
     * bind again.
     */
    public void updateList(List<SCScreenTabChildModel> tabList) {
        mTabList = tabList;
        mEditTabAdapterMap.clear();
        mEditTabAdapterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy, so callers also see adapters added by later
     * binds.
     */
    public List<ScreenTabItemAdapter> getEditTabAdapterList() {
        return mEditTabAdapterList;
    }

    public void setOnItemClickListener(ScreenTabChildAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mTagRv;

        public ViewHolder(View view) {
            super(view);
            mTagRv = (RecyclerView) view.findViewById(R.id.rv_list_item_select_patient_child_tab);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
