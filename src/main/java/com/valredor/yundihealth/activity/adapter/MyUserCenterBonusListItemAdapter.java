/*
 * Shows each bonus goods item as a row with its goods name and its total price prefixed by the
 * yuan sign. BaseQuickAdapter inflates the row layout and calls convert for each bound row.
 * MyUserCenterBonusMuTilAdapter uses this adapter as its nested goods list.
 */
package com.valredor.yundihealth.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCUserBonusListItemModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class MyUserCenterBonusListItemAdapter extends BaseQuickAdapter<SCUserBonusListItemModel,BaseViewHolder> {

    public MyUserCenterBonusListItemAdapter(@Nullable List<SCUserBonusListItemModel> data) {
        super(R.layout.list_item_bonusaddapter_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SCUserBonusListItemModel item) {
        helper.setText(R.id.tv_list_item_bonus_service_package,item.getGoodsName())
        .setText(R.id.tv_list_item_service_package_money,"¥"+item.getGoodsTotalPrice());
    }
}
