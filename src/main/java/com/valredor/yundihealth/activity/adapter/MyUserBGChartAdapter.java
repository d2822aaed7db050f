/*
 * Supplies a ViewPager with one page per inner list of SCGlucoseModel readings, each page holding
 * a CombinedChart configured through MyUserChartConfig and a BarChart behind it. refresh swaps the
 * data and the scatter flag, then notifyDataSetChanged arms a countdown so that getItemPosition
 * reports each existing page as gone. This makes the pager rebuild its pages through
 * instantiateItem. Pages are torn down by removing their view from the container.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;

import java.util.List;

public class MyUserBGChartAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private List<List<SCGlucoseModel>> mLists;
    private Context mContext;
    private int mCount;
    /**
     * Number of pending getItemPosition calls that still answer POSITION_NONE; set to the page
     * count on each data change and decremented per call.
     */
    private int mChildCount = 0;
    private CombinedChart mChart;
    private BarChart mBackgroundChart;
    private MyUserChartConfig mUserChartConfig;
    private boolean mIsSctterChart = false;

    /**
     * With a null context nothing is set, leaving mCount at 0 and mInflater null; a null list also
     * yields 0 pages.
     */
    public MyUserBGChartAdapter(List<List<SCGlucoseModel>> lists, boolean ischart, Context context){
        if (context != null){
            mLists = lists;
            mContext = context;
            mCount = mLists == null ? 0 : mLists.size();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mIsSctterChart = ischart;
        }
    }

    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While the countdown lasts, each page is reported removed; e.g. with 3 pages the first 3
        // calls return POSITION_NONE and later calls get the default unchanged answer.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void refresh(List<List<SCGlucoseModel>> lists, boolean ischart){
        mLists = lists;
        mCount = mLists == null ? 0 : mLists.size();
        mIsSctterChart = ischart;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated against the container for layout parameters but not attached, since addView
        // below attaches it.
        View v = mInflater.inflate(R.layout.adapter_my_user_bgchart,container,false) ;

        mChart = (CombinedChart)v.findViewById(R.id.myuser_bgchart);
        mBackgroundChart = (BarChart) v.findViewById(R.id.myuser_bgchart_background);
        // The chart fields are overwritten for every page, so they always refer to the most
        // recently created page.
        mUserChartConfig = new MyUserChartConfig(mChart, mContext, mLists.get(position));
        // Only scatter mode initialises the chart and links the background chart; otherwise the
        // config object is created and nothing more is done here.
        if(mIsSctterChart){

            mUserChartConfig.initScatterView();
            mUserChartConfig.setBackgroundChart(mBackgroundChart);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity comparison recognises a page.
        return arg0==arg1;
    }
}
