/*
 * Binds each step history model to a row showing its date label, its total steps (0 when null) and
 * one line per day.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCStepHistoryListModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 步数历史适配器：一个月一项，列出当月总步数和每天的步数
 */
public class StepHistoryAdapter extends BaseQuickAdapter<SCStepHistoryListModel, BaseViewHolder> {
    private Context mContext;

    public StepHistoryAdapter(Context context, List<SCStepHistoryListModel> list) {
        super(R.layout.list_item_step_history, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SCStepHistoryListModel model) {
        if (model != null) {
            helper.setText(R.id.tv_list_item_step_history_month, model.getDate());
            // A null total is shown as 0步.
            helper.setText(R.id.tv_list_item_step_history_total, (model.getTotalSteps() == null ? "0" : model.getTotalSteps()) + "步");
            StringBuilder days = new StringBuilder();
            if (model.getList() != null) {
                for (SCStepHistoryListModel.StepDay day : model.getList()) {
                    // A newline goes before every day except the first, so the text ends without a
                    // trailing newline.
                    if (days.length() > 0) {
                        days.append('\n');
                    }
                    // Each line is the date, two spaces, the step count and 步, for example 3200步
                    // at the end.
                    days.append(day.getDate()).append("  ").append(day.getSteps()).append("步");
                }
            }
            helper.setText(R.id.tv_list_item_step_history_days, days.toString());
        }
    }
}
