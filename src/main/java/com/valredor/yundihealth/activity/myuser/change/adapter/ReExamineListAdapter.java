/*
 * Binds each re-examination reminder to a list row: it builds a readable interval from the cycle,
 * cycle type and type codes, then fills in the creation date, studio, doctor and summary. Row
 * clicks and long clicks go to one optional listener as the row's current adapter position.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCReExamineModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.List;

public class ReExamineListAdapter extends BaseQuickAdapter<SCReExamineModel, BaseViewHolder> {
    private Context mContext;
    /**
     * Optional. When it is null, a click does nothing, and a long press is still consumed.
     */
    private OnItemClickListener mOnItemClickListener;

    public ReExamineListAdapter(Context context, List<SCReExamineModel> reExamineModelList) {
        super(R.layout.list_item_re_examine, reExamineModelList);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCReExamineModel item) {
        if (item != null) {
            // 显示复查提醒详情
            String cycleType = "";
            // Cycle type 0 picks the week string and 1 the month string. Any other code leaves the
            // unit empty.
            if (item.getCycleType().equals("0")) {
                cycleType = mContext.getResources().getString(R.string.week);
            } else if (item.getCycleType().equals("1")) {
                cycleType = mContext.getResources().getString(R.string.month);
            }

            // Type 0 reads as a delay and type 1 as a repeat. With cycle 3 and cycle type 0, type
            // 0 shows 3, the week string and 后, while type 1 shows 每3个 and then the week string.
            // Other type codes do not set this text.
            if (item.getType().equals("0")) {
                helper.setText(R.id.tv_list_item_re_examine_time, item.getCycle() + cycleType + "后");
            } else if (item.getType().equals("1")) {
                helper.setText(R.id.tv_list_item_re_examine_time, "每" + item.getCycle() + "个" + cycleType);
            }

            helper.setText(R.id.tv_list_item_re_examine_create_time, Utils.getYMDDate(item.getCreateTime()));
            helper.setText(R.id.tv_list_item_re_examine_studio, item.getComCName());
            helper.setText(R.id.tv_list_item_re_examine_doctor, item.getPersonName());
            helper.setText(R.id.tv_list_item_re_examine_summary, item.getSummary());

            // The position is read when the tap happens, not when the row is bound.
            helper.getView(R.id.ll_list_item_re_examine_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(helper.getAdapterPosition());
                    }
                }
            });

            helper.getView(R.id.ll_list_item_re_examine_root).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(helper.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for it.
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onLongClick(int position);
    }
}
