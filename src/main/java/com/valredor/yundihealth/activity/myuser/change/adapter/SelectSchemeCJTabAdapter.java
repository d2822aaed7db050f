/*
 * Shows scheme title strings as tabs in a RecyclerView, using the list_item_select_scheme_tab row
 * layout. The row at mSelectPosition is marked with the base color and a visible bottom line.
 * Every other row is grey with no line. A tap passes only the row index to OnClickListener, so the
 * owner must call setSelectPosition to move the mark. That call rebinds every row.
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

public class SelectSchemeCJTabAdapter extends RecyclerView.Adapter<SelectSchemeCJTabAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts at 0, so the first title is marked. Any index with no matching row leaves all rows
     * grey.
     */
    private int mSelectPosition = 0;
    private List<String> mSchemeTitleList;
    private OnClickListener mOnClickListener;

    public SelectSchemeCJTabAdapter(Context context, List<String> schemeTitleList) {
        mContext = context;
        mSchemeTitleList = schemeTitleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Uses its own scheme-tab layout, whose three ids the ViewHolder looks up. A change to the
        // layout must keep those ids.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_select_scheme_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTitleTv.setText(mSchemeTitleList.get(position));

        // Color and line are both reset in each branch because recycled holders carry state from
        // earlier rows.
        if (mSelectPosition == position) {
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.app_base_color));
            holder.mBottomLineIv.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_919191));
            holder.mBottomLineIv.setVisibility(View.GONE);
        }

        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // Fires with the index captured at bind time, and only when a listener has
                    // been set.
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

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        // Uses notifyDataSetChanged rather than item-level updates, so both the previously marked
        // row and the newly marked row repaint.
        notifyDataSetChanged();
    }

    /**
     * item的 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootLl;
        TextView mTitleTv;
        ImageView mBottomLineIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootLl = (LinearLayout) itemView.findViewById(R.id.ll_list_item_select_scheme_tab);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_list_item_select_scheme_tab);
            mBottomLineIv = (ImageView) itemView.findViewById(R.id.iv_list_item_select_scheme_tab_bottom_line);
        }
    }

    /**
     * item点击监听
     */
    public interface OnClickListener {
        void onTabItemClick(int position);
    }
}
