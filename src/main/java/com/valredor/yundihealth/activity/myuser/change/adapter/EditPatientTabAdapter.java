/*
 * Lists patient tag groups, each row showing a title and a nested wrapping grid of that group's
 * tags. onBindViewHolder gives each row's inner RecyclerView a new FlexboxLayoutManager and an
 * EditTabAdapter, chosen as single or multiple choice by the group's exclusion flag. Each inner
 * adapter is built once per position and cached in mEditTabAdapterMap and mEditTabAdapterList, so
 * recycling rows does not lose the user's picks. Tag clicks in any group are forwarded to the one
 * outer listener, and callers read the picks from the cached adapters.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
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
import com.valredor.sdk.model.SCPatInfoTabChildModel;
import com.valredor.sdk.model.SCPatInfoTabModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 编辑患者标签
 */
public class EditPatientTabAdapter extends RecyclerView.Adapter<EditPatientTabAdapter.ViewHolder> {
    private Context mContext;
    private List<SCPatInfoTabModel> mTabList;

    /**
     * Typed as ScreenTabAdapter's listener, not this class's own interface, so
     * setOnItemClickListener takes that type.
     */
    private ScreenTabAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Filled in the order rows are first bound, not by position, and holds only groups that have
     * been bound at least once.
     */
    private List<EditTabAdapter> mEditTabAdapterList = new ArrayList<>();
    /**
     * Keyed by row position so a rebind finds the same inner adapter and its selection state.
     */
    private Map<Integer, EditTabAdapter> mEditTabAdapterMap = new HashMap<>();

    public EditPatientTabAdapter(Context mContext, List<SCPatInfoTabModel> mTabList) {
        this.mContext = mContext;
        this.mTabList = mTabList;
    }

    @Override
    public EditPatientTabAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_patient_tab,
                viewGroup, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(EditPatientTabAdapter.ViewHolder viewHolder, final int position) {
        SCPatInfoTabModel item = mTabList.get(position);
        if (null != item) {
            viewHolder.mTabTitleTv.setText(item.getTabName());
            // Only the first two groups are given a dot image here: orange for 0, green for 1.
            if (position == 0) {
                viewHolder.mTabDotIv.setImageResource(R.drawable.icon_orange_dot);
            } else if (position == 1) {
                viewHolder.mTabDotIv.setImageResource(R.drawable.icon_green_dot);
            }
            // The last row hides its divider; with three groups, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE.
            if (position == mTabList.size() - 1) {
                viewHolder.mBottomLineIv.setVisibility(View.GONE);
            } else {
                viewHolder.mBottomLineIv.setVisibility(View.VISIBLE);
            }
            // A new layout manager is made on every bind; the cached inner adapter keeps the data
            // and picks.
            FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(mContext); //相同于 LinearLayoutManager
            mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);// 按正常方向换行
            mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);// 主轴为水平方向，起点在左端
            mFlexboxLayoutManager.setAlignItems(AlignItems.STRETCH);//定义项目在交叉轴上如何对齐
            mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//主轴上的对齐方式
            viewHolder.mTagRv.setLayoutManager(mFlexboxLayoutManager);
            //确定EditTabAdapter是单选还是多选的
            EditTabAdapter selectTabItemAdapter = mEditTabAdapterMap.get(position);
            // Creating the inner adapter only on a cache miss matters because its constructor
            // seeds picks from each tag's labeled flag; rebuilding on every bind would drop the
            // user's changes.
            if (selectTabItemAdapter == null) {
                List<SCPatInfoTabChildModel> childModels = new ArrayList<>();
                // The inner adapter gets its own list holding the same tag objects, so later
                // changes to the group's list do not change its row count.
                childModels.addAll(item.getChildTabs());
                // getExclusion must not be null here; "1" gives single choice and every other
                // value multiple choice.
                if (item.getExclusion().equals("1")) {
                    //1：则是单选
                    selectTabItemAdapter = new EditTabAdapter(mContext, childModels, true);
                } else {
                    //其他：多选
                    selectTabItemAdapter = new EditTabAdapter(mContext, childModels, false);
                }
                selectTabItemAdapter.setOnItemClickListener(new EditTabAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int childPosition) {
                        if (null != mOnItemClickListener) {
                            // Only the tag's index within its group is passed on, so the listener
                            // cannot tell which group was clicked.
                            mOnItemClickListener.onItemClick(childPosition);
                        }
                    }
                });
                mEditTabAdapterMap.put(position, selectTabItemAdapter);
                mEditTabAdapterList.add(selectTabItemAdapter);
            }
            viewHolder.mTagRv.setAdapter(selectTabItemAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    /**
     * Clearing both caches makes the next binds build fresh inner adapters, so picks reset to the
     * labeled flags of the new data.
     */
    public void updateList(List<SCPatInfoTabModel> list) {
        this.mTabList = list;
        mEditTabAdapterMap.clear();
        mEditTabAdapterList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live cached list; groups never bound yet have no adapter in it.
     */
    public List<EditTabAdapter> getEditTabAdapterList() {
        return mEditTabAdapterList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mTabDotIv;
        TextView mTabTitleTv;
        RecyclerView mTagRv;
        ImageView mBottomLineIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mTabDotIv = (ImageView) itemView.findViewById(R.id.iv_list_item_select_patient_tab_title_dot);
            this.mTabTitleTv = (TextView) itemView.findViewById(R.id.tv_list_item_select_patient_tab_title);
            this.mTagRv = (RecyclerView) itemView.findViewById(R.id.rv_list_item_select_patient_tab);
            this.mBottomLineIv = (ImageView) itemView.findViewById(R.id.iv_list_item_select_patient_tab_bottom_line);
        }
    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(ScreenTabAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
