/*
 * Collects fragments and their tab titles in two parallel lists and serves them to a ViewPager, so
 * page i shows the i-th fragment under the i-th title. Pages are only ever appended, and each
 * append notifies the pager.
 */
package com.valredor.yundihealth.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页适配器：ViewPager 的每一页是一个 Fragment，带标题
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds to both lists together so their indexes stay aligned, then calls notifyDataSetChanged
     * so the count and titles are read again.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    /** 带分类图标地址的页（标签栏只显示标题） */
    public void addFragment(Fragment fragment, String title, String iconUrl) {
        addFragment(fragment, title);
    }

    /**
     * Returns the internal list itself rather than a copy, so callers see later additions.
     */
    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
