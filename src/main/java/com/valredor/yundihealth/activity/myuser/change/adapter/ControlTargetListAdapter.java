/*
 * Shows a list of control-target records, one row each, in a RecyclerView. Each row shows the
 * control period, a colored status label picked from the record's using-state code, the name from
 * getComCodeName, the creator and the summary. Row taps go to an optional OnItemClickListener.
 * setData and getData share the caller's list object instead of copying it, so changes made
 * through getData appear on screen only after a notify call.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.sdk.model.SCControlTargetListModel;
import com.valredor.yundihealth.R;

import java.util.ArrayList;
import java.util.List;

public class ControlTargetListAdapter extends RecyclerView.Adapter<ControlTargetListAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so the adapter shows no rows before setData. setData may later
     * replace it with null, which getItemCount also treats as empty.
     */
    private List<SCControlTargetListModel> mData = new ArrayList<SCControlTargetListModel>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ControlTargetListAdapter(Context context) {
        mContext = context;
    }

    public List<SCControlTargetListModel> getData() {
        return mData;
    }

    /**
     * Keeps the caller's list reference itself, then redraws every row.
     */
    public void setData(List<SCControlTargetListModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_control_target, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SCControlTargetListModel model = mData.get(position);

        //set control period
        String endDate = model.getEndDate();
        // An open period reads "S 至今" when the end date is null or empty. A closed one reads "S 至
        // E": the extra space is added only before a real end date.
        holder.mTvStartEndDate.setText(model.getStartDate() + " 至" + (TextUtils.isEmpty(endDate) ? "今" : " " + endDate));

        //set control using status
        if (model.getUsingState().equals("0")) {
            // Only state "2" uses the highlight color ui_color_t1. States "0", "1", "3" and "5"
            // use grey color_797979. Any other code matches no branch, so this row's status view
            // is not updated.
            holder.mTvUseStatus.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            holder.mTvUseStatus.setText(mContext.getResources().getString(R.string.status_submit));
        } else if (model.getUsingState().equals("1")) {
            holder.mTvUseStatus.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            holder.mTvUseStatus.setText(mContext.getResources().getString(R.string.status_verify));
        } else if (model.getUsingState().equals("2")) {
            holder.mTvUseStatus.setTextColor(mContext.getResources().getColor(R.color.ui_color_t1));
            holder.mTvUseStatus.setText(mContext.getResources().getString(R.string.status_using));
        } else if (model.getUsingState().equals("3")) {
            holder.mTvUseStatus.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            holder.mTvUseStatus.setText(mContext.getResources().getString(R.string.status_used));
        } else if (model.getUsingState().equals("5")) {
            holder.mTvUseStatus.setTextColor(mContext.getResources().getColor(R.color.color_797979));
            holder.mTvUseStatus.setText(mContext.getResources().getString(R.string.status_closed));
        }

        holder.mTvStudioName.setText(model.getComCodeName());
        // Appends " 制定" after the creator name, so creator "X" shows as "X 制定".
        holder.mTvDocName.setText(String.format("%s 制定", model.getCreatorName()));
        holder.mTvSuggest.setText(model.getSummary());

        // A new listener replaces the old one on every bind. It captures this bind's position and
        // model, so a click reports the values from binding time. The listener field is read at
        // click time, so a listener set after binding still receives clicks.
        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the six row views once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlRoot;
        TextView mTvStartEndDate;
        TextView mTvUseStatus;
        TextView mTvStudioName;
        TextView mTvDocName;
        TextView mTvSuggest;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
            mTvStartEndDate = (TextView) itemView.findViewById(R.id.tv_start_end_date);
            mTvUseStatus = (TextView) itemView.findViewById(R.id.tv_use_status);
            mTvStudioName = (TextView) itemView.findViewById(R.id.tv_studio_name);
            mTvDocName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            mTvSuggest = (TextView) itemView.findViewById(R.id.tv_suggest);
        }
    }

    /**
     * item点击事件定义
     */
    public  interface OnItemClickListener {
        public void onItemClick(int position,SCControlTargetListModel scCbDetailModel);
    }
}
