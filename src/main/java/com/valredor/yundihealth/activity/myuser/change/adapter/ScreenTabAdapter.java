/*
 * Shows a list of filter tab groups, and each row holds a title and an inner RecyclerView of
 * selectable chips. A group whose exclusion code is "2" gets a nested ScreenTabChildAdapter in a
 * vertical list. Any other group gets a ScreenTabItemAdapter in a wrapping flexbox. Inner adapters
 * are built on first bind and cached per model, so their selection state survives row recycling
 * and rebinding. getEditTabAdapterList gathers every cached chip adapter so callers can read the
 * selections, and chip clicks from flexbox groups are forwarded to this adapter's listener.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.sdk.model.SCScreenTabModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ScreenTabAdapter extends RecyclerView.Adapter<ScreenTabAdapter.ViewHolder> {
    private List<SCScreenTabModel> mTabList;
    private Context mContext;

    /**
     * Nested adapters built for exclusion "2" groups. getEditTabAdapterList pulls their own chip
     * adapters out of them.
     */
    private List<ScreenTabChildAdapter> mEditTabChildAdapterList = new ArrayList<>();
    /**
     * Chip adapters built directly for every other group, in the order their rows were first
     * bound.
     */
    private List<ScreenTabItemAdapter> mEditTabAdapterList = new ArrayList<>();
    /**
     * Cache of the inner adapter for each tab model, looked up by reference. Two models with equal
     * contents therefore still get separate adapters and separate selection state.
     */
    private Map<SCScreenTabModel, RecyclerView.Adapter<?>> mTabAdapterMap = new IdentityHashMap<>();
    private ScreenTabAdapter.OnItemClickListener mOnItemClickListener;

    public ScreenTabAdapter(Context context, List<SCScreenTabModel> tabList) {
        mContext = context;
        mTabList = tabList;
    }

    @Override
    public ScreenTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_patient_tab, parent, false);
        ScreenTabAdapter.ViewHolder viewHolder = new ScreenTabAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScreenTabAdapter.ViewHolder holder, final int position) {
        SCScreenTabModel item = mTabList.get(position);
        if (item != null) {
            holder.mTabTitleTv.setText(item.getTabName());
            // Only the first two groups set a dot image here.
            if (position == 0) {
                holder.mTabDotIv.setImageResource(R.drawable.icon_orange_dot);
            } else if (position == 1) {
                holder.mTabDotIv.setImageResource(R.drawable.icon_green_dot);
            }
            // The divider below a row is hidden only for the last group.
            if (position == mTabList.size() - 1) {
                holder.mBottomLineIv.setVisibility(View.GONE);
            } else {
                holder.mBottomLineIv.setVisibility(View.VISIBLE);
            }
            // A vertical linear layout is the default, and the flexbox branch below replaces it.
            holder.mTagRv.setLayoutManager(new LinearLayoutManager(mContext));
            if ("2".equals(item.getExclusion())) {
                // The instanceof check treats a cached adapter of the other kind as missing, so a
                // new adapter of the right kind is built.
                ScreenTabChildAdapter screenTabItemAdapter = mTabAdapterMap.get(item) instanceof ScreenTabChildAdapter ? (ScreenTabChildAdapter) mTabAdapterMap.get(item) : null;
                if (screenTabItemAdapter == null) {
                    screenTabItemAdapter = new ScreenTabChildAdapter(mContext, item.getChildTabs(), item.getExclusion());
                    mEditTabChildAdapterList.add(screenTabItemAdapter);
                    mTabAdapterMap.put(item, screenTabItemAdapter);
                }
                holder.mTagRv.setAdapter(screenTabItemAdapter);
            } else {
                // Chips flow left to right, wrap onto new lines and align to the start.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setAlignItems(AlignItems.STRETCH);
                layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                holder.mTagRv.setLayoutManager(layoutManager);
                ScreenTabItemAdapter screenTabItemAdapter = mTabAdapterMap.get(item) instanceof ScreenTabItemAdapter ? (ScreenTabItemAdapter) mTabAdapterMap.get(item) : null;
                if (screenTabItemAdapter == null) {
                    // The child tabs are copied, so later changes to the model's child list are
                    // not seen by an adapter that already exists.
                    List<SCScreenTabChildModel> list = new ArrayList<>();
                    for (SCScreenTabChildModel c : item.getChildTabs()) {
                        list.add(c);
                    }
                    screenTabItemAdapter = new ScreenTabItemAdapter(mContext, list, item.getExclusion());
                    // The forwarded position is the chip's index inside this group, not the
                    // group's row position.
                    screenTabItemAdapter.setOnItemClickListener(new ScreenTabItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position);
                            }
                        }
                    });
                    mEditTabAdapterList.add(screenTabItemAdapter);
                    mTabAdapterMap.put(item, screenTabItemAdapter);
                }
                holder.mTagRv.setAdapter(screenTabItemAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    /**
     * Swaps in a new group list and drops cached adapters whose model the new list does not
     * contain. The two adapter lists are trimmed to match the cache. Adapters for kept models keep
     * their selections, and every row is rebound afterwards.
     */
    public void updateList(List<SCScreenTabModel> tabList) {
        mTabList = tabList;
        mTabAdapterMap.keySet().retainAll(tabList);
        mEditTabChildAdapterList.retainAll(mTabAdapterMap.values());
        mEditTabAdapterList.retainAll(mTabAdapterMap.values());
        notifyDataSetChanged();
    }

    /**
     * Returns a new flat list. Chip adapters from every nested child adapter come first, then the
     * directly built ones, each part in first-bind order rather than row order. A group whose row
     * was never bound has no adapter and adds nothing.
     */
    public List<ScreenTabItemAdapter> getEditTabAdapterList() {
        List<ScreenTabItemAdapter> list = new ArrayList<>();
        for (ScreenTabChildAdapter c : mEditTabChildAdapterList) {
            list.addAll(c.getEditTabAdapterList());
        }
        list.addAll(mEditTabAdapterList);
        return list;
    }

    public void setOnItemClickListener(ScreenTabAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mTabDotIv;
        TextView mTabTitleTv;
        RecyclerView mTagRv;
        ImageView mBottomLineIv;

        public ViewHolder(View view) {
            super(view);
            mTabDotIv = (ImageView) view.findViewById(R.id.iv_list_item_select_patient_tab_title_dot);
            mTabTitleTv = (TextView) view.findViewById(R.id.tv_list_item_select_patient_tab_title);
            mTagRv = (RecyclerView) view.findViewById(R.id.rv_list_item_select_patient_tab);
            mBottomLineIv = (ImageView) view.findViewById(R.id.iv_list_item_select_patient_tab_bottom_line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
