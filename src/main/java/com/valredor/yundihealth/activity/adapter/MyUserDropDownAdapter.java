/*
 * Shows SCTabChildModel tab names as chips in a RecyclerView, with at most one position
 * highlighted. Clicks go to an optional OnItemClickListener; a click does not change the selection
 * itself. Selection changes only through setSelectPosition, which stores the index and rebinds
 * every row. getSelectTab then returns the model at that index, or null while the selection is -1.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCTabChildModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class MyUserDropDownAdapter extends RecyclerView.Adapter<MyUserDropDownAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<SCTabChildModel> mList;
    private Context mContext;
    /**
     * -1 means nothing is selected; any other value is used as an index into mList.
     */
    private int mSelectPosition = -1;

    public MyUserDropDownAdapter(Context context, List<SCTabChildModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected; a stored index beyond the list size throws from
     * List.get.
     */
    public SCTabChildModel getSelectTab(){
        SCTabChildModel childModel = null;
        if (mSelectPosition != -1){
            childModel = mList.get(mSelectPosition);
        }

        return childModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_my_user_drop_down, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SCTabChildModel model = mList.get(position);
        if (model != null) {
            holder.mDropDownItemTv.setText(model.getTabName());
            // Both branches set the background and the text colour, so a recycled holder never
            // keeps the look of the row it showed before.
            if (mSelectPosition == position) {
                holder.mDropDownItemLl.setBackgroundResource(R.drawable.btn_theme_round_normal_shape);
                holder.mDropDownItemTv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            } else {
                holder.mDropDownItemLl.setBackgroundResource(R.drawable.btn_white_round_frame_normal_shape);
                holder.mDropDownItemTv.setTextColor(mContext.getResources().getColor(R.color.color_bfbfbf));
            }
            // The position is captured at bind time; since setSelectPosition rebinds all rows,
            // each listener is refreshed along with the highlight.
            holder.mDropDownItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // mList must be non-null; the constructor keeps it as given.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mDropDownItemLl;
        TextView mDropDownItemTv;

        public ViewHolder(View view) {
            super(view);
            mDropDownItemLl = (LinearLayout) view.findViewById(R.id.ll_grid_item_my_user_drop_down);
            mDropDownItemTv = (TextView) view.findViewById(R.id.tv_grid_item_my_user_drop_down);
        }
    }

}
