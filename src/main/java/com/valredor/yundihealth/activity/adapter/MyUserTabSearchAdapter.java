package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredor.sdk.model.SCMemberTabModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 按标签筛选出的患者列表里，每一行患者的标签（横排显示标签名）
 */
public class MyUserTabSearchAdapter extends RecyclerView.Adapter<MyUserTabSearchAdapter.ViewHolder> {
    private Context mContext;
    private List<SCMemberTabModel> mTabList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTabNameTv;

        public ViewHolder(View view) {
            super(view);
            mTabNameTv = (TextView) view.findViewById(R.id.tv_list_item_my_user_tab_search);
        }
    }

    public MyUserTabSearchAdapter(Context context, List<SCMemberTabModel> tabList) {
        mContext = context;
        mTabList = tabList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_user_tab_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SCMemberTabModel item = mTabList.get(position);
        if (item != null) {
            holder.mTabNameTv.setText(item.getTabName());
        }
    }

    @Override
    public int getItemCount() {
        return mTabList == null ? 0 : mTabList.size();
    }
}
