/*
 * Binds each withdrawal-total row: it reformats the month, shows the amount after a yen sign, and
 * wires a withdraw button that reports its row to the listener set through setOnItemClickListener.
 * With no listener set, taps do nothing.
 */
package com.valredor.yundihealth.activity.usercenter.withdrawcash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCWithdrawTotalItemModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.TimeUtils;

import java.util.List;

public class WithdrawTotalAdapter extends BaseQuickAdapter<SCWithdrawTotalItemModel,BaseViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public WithdrawTotalAdapter(Context context, List<SCWithdrawTotalItemModel> data) {
        super(R.layout.list_item_withdraw_cash_total, data);
        this.mContext = context;
    }

    public interface OnItemClickListener {
        void onWithdrawClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SCWithdrawTotalItemModel item) {
        if(null == item){
            return;
        }
        String month = item.getMonths();
        // A null or empty month writes an empty string, so a recycled row never keeps an older
        // row's date; otherwise a "yyyy-MM-dd" value is changed to the year-month pattern.
        if(TextUtils.isEmpty(month)){
            helper.setText(R.id.tv_list_item_withdraw_cash_total_time,"");
        }else {
            helper.setText(R.id.tv_list_item_withdraw_cash_total_time,
                    TimeUtils.FormatTypeTrans(month,"yyyy-MM-dd","yyyy年MM月"));
        }
        TextView mWithdrawAmount = helper.getView(R.id.tv_list_item_withdraw_cash_total_amount);
        TextView mWithdrawBtn = helper.getView(R.id.tv_list_item_withdraw_cash_total_btn);
        mWithdrawAmount.setText("¥"+item.getFicoAmount());
        // A new listener replaces the old one on each bind, and it reads the position when
        // clicked, not when bound, so it stays current after rows move.
        mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position passed on is one less than the adapter position: a tap on
                    // adapter row 3 reports 2, which is the matching data index only when a single
                    // row comes before the data.
                    mOnItemClickListener.onWithdrawClick(helper.getAdapterPosition() - 1);
                }
            }
        });
    }
}
