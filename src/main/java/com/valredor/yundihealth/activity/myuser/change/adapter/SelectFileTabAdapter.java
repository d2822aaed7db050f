/*
 * Draws a row of text tabs and highlights one of them, showing its title in the base color with an
 * underline while the rest are gray. Taps are only reported to the listener. The highlight moves
 * only when the caller passes a position to setSelectPosition, which rebinds every tab.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

import java.util.List;

public class SelectFileTabAdapter extends RecyclerView.Adapter<SelectFileTabAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mSchemeTitleList;
    /**
     * Starts at 0, so the first tab is highlighted before any call to setSelectPosition. A value
     * outside the list highlights no tab.
     */
    private int mSelectPosition = 0;
    private OnClickListener mOnClickListener;

    public SelectFileTabAdapter(Context context, List<String> schemeTitleList) {
        mContext = context;
        mSchemeTitleList = schemeTitleList;
    }

    @Override
    public SelectFileTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_tab, parent, false);
        return new SelectFileTabAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectFileTabAdapter.ViewHolder holder, final int position) {
        holder.mTitleTv.setText(mSchemeTitleList.get(position));
        if (mSelectPosition == position) {
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
            holder.mBottomLineIv.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_919191));
            holder.mBottomLineIv.setVisibility(View.GONE);
        }
        // Reports the position captured at bind time and leaves the highlight unchanged. The
        // caller decides whether to move it.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onTabItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSchemeTitleList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Does a full refresh so that both the old tab and the new tab restyle.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        LinearLayout mRootLl;
        ImageView mBottomLineIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootLl = (LinearLayout) itemView.findViewById(R.id.ll_list_item_select_tab);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_list_item_select_tab);
            mBottomLineIv = (ImageView) itemView.findViewById(R.id.iv_list_item_select_tab_bottom_line);
        }
    }

    /**
     * Receives the tapped tab's index in the title list.
     */
    public interface OnClickListener {
        void onTabItemClick(int position);
    }
}
