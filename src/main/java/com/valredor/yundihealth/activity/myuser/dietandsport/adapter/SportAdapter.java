/*
 * Extends DietAdapter, built with type "0", to show sport posts. Rows whose step flag is "1" are
 * reworked into step rows with a step type label, the step count from the first extension, the
 * walk-and-run icon and a click that reports a step item. The listener is stored here and also
 * passed to the base adapter, so other rows keep the base click handling.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.dietandsport.SCDietOrSportTopicModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 运动适配器：运动帖子同 DietAdapter 的运动类型；历史步数帖子显示步数，点开步数详情
 */
public class SportAdapter extends DietAdapter {

    private OnItemClickListener mOnItemClickListener;

    public SportAdapter(Context context, List<SCDietOrSportTopicModel> list) {
        super(context, "0", list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        // Forwarded so that DietAdapter's own row clicks reach the same listener.
        super.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCDietOrSportTopicModel model) {
        // Base binding runs first; step rows then overwrite its label, icon and root click
        // listener.
        super.convert(helper, model);
        if (model != null && "1".equals(model.getStepsFlag())) {
            // 步数
            helper.setText(R.id.tv_list_item_diet_and_sport_type, "步数");
            // The count comes only from the first extension; without any extension, the text set
            // by the base adapter stays.
            if (model.getExtension() != null && model.getExtension().size() > 0) {
                helper.setText(R.id.tv_list_item_diet_and_sport_sport_spend_time, model.getExtension().get(0).getNumber() + "步");
            }
            helper.setImageResource(R.id.iv_list_item_diet_and_sport_icon, R.drawable.icon_sport_type_walk_and_run);
            helper.getView(R.id.ll_list_item_diet_and_sport_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reports the adapter position minus one, so adapter position 3 is
                        // reported as 2.
                        mOnItemClickListener.onItemStepClick(helper.getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener extends DietAdapter.OnItemClickListener {
        void onItemStepClick(int position);
    }
}
