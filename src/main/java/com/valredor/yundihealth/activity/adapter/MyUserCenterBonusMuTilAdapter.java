/*
 * Renders one bonus order per row: order code, pay time, goods count, customer name with phone,
 * and settlement amount. It then fills a nested RecyclerView with the order's goods through
 * MyUserCenterBonusListItemAdapter. convert runs each time BaseQuickAdapter binds a row, so a new
 * layout manager and a new child adapter are built on every bind.
 */
package com.valredor.yundihealth.activity.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCUserCenterBonusInfoModel;
import com.valredor.yundihealth.R;

import java.util.List;

public class MyUserCenterBonusMuTilAdapter extends BaseQuickAdapter<SCUserCenterBonusInfoModel,BaseViewHolder> {
    public MyUserCenterBonusMuTilAdapter(@Nullable List<SCUserCenterBonusInfoModel> data) {
        super(R.layout.list_item_bonus_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SCUserCenterBonusInfoModel item) {
        if(item.getGoods()!=null){
            String.valueOf(item.getGoods().size());
        }
        // Only the order code and the customer line get fixed prefixes; name and phone are joined
        // with a middle dot.
        helper.setText(R.id.tv_list_item_bonus_orderno,"订单编号:"+item.getOrderCode())
        .setText(R.id.tv_list_item_bonus_ordernodate,item.getPayTime())
        .setText(R.id.tv_list_item_bonus_count,item.getGoodsCount())
        .setText(R.id.tv_list_item_bonus_userinfo,"患者："+item.getCustomer_name()+"·"+item.getCustomer_mobile())
        .setText(R.id.tv_list_item_bonus_total,item.getOrderSettAmount());
        //添加子项
        RecyclerView itemRecyclerView= (RecyclerView) helper.getView(R.id.rv_myusercenterbonusmutiladapter_list);
        // With a null or empty goods list the nested list is not touched, so a recycled row keeps
        // the adapter it was last given.
        if(item.getGoods() != null && item.getGoods().size() > 0){
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            itemRecyclerView.setLayoutManager(layoutManager);
            MyUserCenterBonusListItemAdapter myUserCenterBonusListItemAdapter = new MyUserCenterBonusListItemAdapter(item.getGoods());
            itemRecyclerView.setAdapter(myUserCenterBonusListItemAdapter);
            myUserCenterBonusListItemAdapter.notifyDataSetChanged();
        }
    }
}
