/*
 * Draws one tab per page of a ViewPager, labelled with the page titles from the pager's adapter,
 * and keeps the highlighted tab in step with the pager both ways. Swiping updates the highlight
 * through a page-change listener, and tapping a tab moves the pager. Tab count and titles are read
 * from the pager's adapter each time, so no tabs appear until the pager has an adapter.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 选择饮食或运动的分类标签：标题取自 ViewPager 的页面，点一个标签翻到那一页
 */
public class SelectDietOrSportTabAdapter extends RecyclerView.Adapter<SelectDietOrSportTabAdapter.TabHolder> {
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Index of the highlighted tab; it starts at the pager's current page.
     */
    private int mSelectPosition;

    public SelectDietOrSportTabAdapter(Context context, ViewPager viewPager) {
        this.mContext = context;
        this.mViewPager = viewPager;
        this.mSelectPosition = viewPager.getCurrentItem();
        // Registered in the constructor; each page change updates the highlight and redraws all
        // tabs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /** 当前选中的分类 */
    public int getSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_select_diet_or_sport_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gives an empty label.
        holder.nameTextView.setText(adapter == null ? "" : adapter.getPageTitle(position));
        // The selected state lets the label's drawables and colours style the highlighted tab.
        holder.nameTextView.setSelected(position == mSelectPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time; when the page actually changes,
                // setCurrentItem also triggers onPageSelected, which sets the same value again.
                mSelectPosition = holder.getAdapterPosition();
                mViewPager.setCurrentItem(mSelectPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        TabHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_list_item_select_diet_or_sport_tab);
        }
    }
}
