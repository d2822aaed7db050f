/*
 * Lists article titles and passes taps and long presses on each row to an OnItemClickListener,
 * along with the row's current adapter position.
 */
package com.valredor.yundihealth.activity.tips.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCCollectedArticleModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class TrainingCenterAdapter extends BaseQuickAdapter<SCCollectedArticleModel, BaseViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public TrainingCenterAdapter(Context context, List<SCCollectedArticleModel> articleList) {
        super(R.layout.list_item_training_center, articleList);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCCollectedArticleModel item) {
        if (item != null) {
            helper.setText(R.id.tv_list_item_training_center_title, item.getTitle());

            // The position is read at event time with getAdapterPosition, so it tracks the row's
            // current place; with no listener set, taps are ignored.
            helper.getView(R.id.ll_list_item_training_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(helper.getAdapterPosition());
                    }
                }
            });

            helper.getView(R.id.ll_list_item_training_center).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(helper.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click for it, even when no listener is set.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks get an adapter position, which can be RecyclerView.NO_POSITION if the row is
     * being removed.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);

        public void onLongClick(int position);
    }
}
