/*
 * Binds a list of member tags into a RecyclerView, one TextView per tag showing its name. The row
 * layout and TextView id are passed in, so subclasses reuse the same binding with their own row
 * layout, while the public constructor uses the default tag layout. updateList swaps the list and
 * redraws.
 */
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
 * 患者的标签（横排显示标签名）：患者列表、搜索结果、选择患者的每一行和患者基本资料页
 */
public class MyUserTabAdapter extends RecyclerView.Adapter<MyUserTabAdapter.ViewHolder> {
    private Context mContext;
    private List<SCMemberTabModel> mTabList;
    private final int mItemLayout;
    private final int mTabNameId;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTabNameTv;

        public ViewHolder(View view, int tabNameId) {
            super(view);
            // The TextView is looked up once per holder, using the id the adapter was built with.
            mTabNameTv = (TextView) view.findViewById(tabNameId);
        }
    }

    public MyUserTabAdapter(Context context, List<SCMemberTabModel> tabList) {
        this(context, tabList, R.layout.list_item_my_user_tab, R.id.tv_list_item_my_user_tab);
    }

    /** 别的列表用自己的行布局（itemLayout 里 tabNameId 显示标签名） */
    protected MyUserTabAdapter(Context context, List<SCMemberTabModel> tabList, int itemLayout, int tabNameId) {
        mContext = context;
        mTabList = tabList;
        mItemLayout = itemLayout;
        mTabNameId = tabNameId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the adapter's stored layout; viewType is not used.
        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        return new ViewHolder(view, mTabNameId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SCMemberTabModel item = mTabList.get(position);
        // A null entry leaves the TextView's current text in place.
        if (item != null) {
            holder.mTabNameTv.setText(item.getTabName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mTabList == null ? 0 : mTabList.size();
    }

    public void updateList(List<SCMemberTabModel> tabList) {
        mTabList = tabList;
        notifyDataSetChanged();
    }
}
