/*
 * Shows a list of users in the statistics_today_user_item layout, filling one row per UserItem
 * through the BaseQuickAdapter row binding.
 */
package com.valredor.yundihealth.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.UserItem;
import com.valredor.yundihealth.R;

import java.util.List;

public class PatientStatisticsAdapter extends BaseQuickAdapter<UserItem,BaseViewHolder>{

    public PatientStatisticsAdapter(@Nullable List<UserItem> data){
        super(R.layout.statistics_today_user_item,data);
    }

    /**
     * Chains setText calls on the helper to copy the name, phone, studio-join time and signing
     * info of the item into the four text views of the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserItem item) {
        helper.setText(R.id.statistics_item_name,item.getName())
                .setText(R.id.statistics_item_phone,item.getPhone())
                    .setText(R.id.statistics_item_time,item.getAddStudioTime())
                    .setText(R.id.statistics_item_signinfo,item.getIsSignName());

    }
}
