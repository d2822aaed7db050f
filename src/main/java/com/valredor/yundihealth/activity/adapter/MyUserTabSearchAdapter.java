/*
 * Reuses MyUserTabAdapter's binding with the tag search row layout and its TextView id; only the
 * constructor differs, so binding and updateList come from the parent.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;

import com.valredor.sdk.model.SCMemberTabModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 按标签筛选出的患者列表里，每一行患者的标签（横排显示标签名）
 */
public class MyUserTabSearchAdapter extends MyUserTabAdapter {

    public MyUserTabSearchAdapter(Context context, List<SCMemberTabModel> tabList) {
        super(context, tabList, R.layout.list_item_my_user_tab_search, R.id.tv_list_item_my_user_tab_search);
    }
}
