/*
 * Shows filter tags as removable chips: each row binds a tag name, and its delete icon reports the
 * row position to an OnItemClickListener. The listener is expected to change the data and hand it
 * back through updateList, which swaps the list and rebinds every row so the positions captured at
 * bind time are refreshed.
 */
package com.valredor.yundihealth.activity.tips.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCScreenTabChildModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class SelectedScreenTabAdapter extends RecyclerView.Adapter<SelectedScreenTabAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied; a caller's changes to this list appear only after a notify
     * call such as updateList.
     */
    private List<SCScreenTabChildModel> mTabChildList;
    private OnItemClickListener mOnItemClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mTabLl;
        TextView mTabTitleTv;
        ImageView mTabDeleteIv;

        public ViewHolder(View view) {
            super(view);
            mTabLl = (LinearLayout) view.findViewById(R.id.ll_list_item_selected_screen_tab);
            mTabTitleTv = (TextView) view.findViewById(R.id.tv_list_item_selected_screen_tab_title);
            mTabDeleteIv = (ImageView) view.findViewById(R.id.iv_list_item_selected_screen_tab_delete);
        }
    }

    public SelectedScreenTabAdapter(Context context, List<SCScreenTabChildModel> tabChildList) {
        mContext = context;
        mTabChildList = tabChildList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_selected_screen_tab, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SCScreenTabChildModel item = mTabChildList.get(position);
        if (item != null) {
            holder.mTabTitleTv.setText(item.getTabName());

            // position is the value at bind time; it stays correct only because data changes go
            // through notifyDataSetChanged, which rebinds every row. With no listener set the tap
            // does nothing.
            holder.mTabDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mTabChildList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference and rebinds everything; passing back the same list after editing
     * it also works.
     */
    public void updateList(List<SCScreenTabChildModel> tabList) {
        mTabChildList = tabList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onDeleteClick(int position);
    }
}
