/*
 * Builds one ViewPager page per list of glucose readings. Each page has a combined chart, a
 * background chart and an info text view, set up through a chart config that gets the adapter's
 * current status, style, start time and control list. Value selections on any page's chart are
 * forwarded to the listener given at construction. refresh replaces every input, and
 * notifyDataSetChanged makes the pager rebuild each live page with it. When the scatter flag is
 * set, the config is still created but its view setup steps are skipped.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserBGChartConfig;

import java.util.List;

public class MyUserRecordBGChartAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private CombinedChart mChart;
    private CombinedChart mBackgroundChart;
    private Context mContext;
    private int mCount;
    private MyUserBGChartConfig mUserChartConfig;
    private List<List<SCGlucoseModel>> mLists;
    /**
     * Number of live pages still to answer POSITION_NONE after notifyDataSetChanged, counted down
     * by getItemPosition.
     */
    private int mChildCount = 0;
    /**
     * When true, instantiateItem builds the config but skips chart, text and background setup.
     */
    private boolean mIsSctterChart = false;
    private AdapterChartListener mAdapterChartListener;
    /**
     * EMPTY and WEEK apply until the first refresh supplies other values.
     */
    private MyUserChartConfig.STATUS mStatus = MyUserChartConfig.STATUS.EMPTY;
    private MyUserChartConfig.STYLE mStyle = MyUserChartConfig.STYLE.WEEK;
    private String mStartTime;
    private List<SCGlucoseControlModel> mGlucoseControlList;

    public MyUserRecordBGChartAdapter(List<List<SCGlucoseModel>> glucoseModels, boolean b, Context context, AdapterChartListener adapterChartListener,
                                      String startTime, List<SCGlucoseControlModel> glucoseControlModels) {
        // With a null context, every field keeps its default and getCount returns 0, so the pager
        // shows no pages.
        if (context != null) {
            this.mLists = glucoseModels;
            this.mContext = context;
            this.mCount = mLists == null ? 0 : mLists.size();
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mIsSctterChart = b;
            this.mAdapterChartListener = adapterChartListener;
            this.mStartTime = startTime;
            this.mGlucoseControlList = glucoseControlModels;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is set before super, since super triggers one getItemPosition call per live
        // page.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces every page to be rebuilt after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.adapter_my_user_bgrecordchart, container, false);
        mChart = (CombinedChart)view.findViewById(R.id.myuser_bgchart);
        // This relies on position being below mCount, which equals mLists.size(). Each page gets
        // its own forwarding listener.
        mUserChartConfig = new MyUserBGChartConfig(mChart, mLists.get(position), mContext, chartListener(), mStatus, mStartTime, mGlucoseControlList);
        mBackgroundChart = (CombinedChart) view.findViewById(R.id.myuser_bgchart_background);
        TextView glucoseInfo = (TextView) view.findViewById(R.id.glucose_info);
        if (!mIsSctterChart) {
            // Order: the main chart first, then the info text view, then the background chart with
            // the same style and status.
            mUserChartConfig.initChartView(mStyle, mStatus);
            mUserChartConfig.setGlucoseInfoTextView(glucoseInfo);
            mUserChartConfig.initBackgroundChart(mBackgroundChart, mStyle, mStatus);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * A null list gives zero pages. Unlike the constructor, this keeps the context and the
     * listener.
     */
    public void refresh(List<List<SCGlucoseModel>> glucoseModels, boolean b, MyUserChartConfig.STATUS status, MyUserChartConfig.STYLE style, String startTime, List<SCGlucoseControlModel> glucoseControlModels){
        this.mLists = glucoseModels;
        this.mCount = mLists == null ? 0 : mLists.size();
        this.mIsSctterChart = b;
        this.mStatus = status;
        this.mStyle = style;
        this.mStartTime = startTime;
        this.mGlucoseControlList = glucoseControlModels;
        notifyDataSetChanged();
    }

    /**
     * The listener is read at selection time. getClass() here is the anonymous class, so that is
     * what the log tag shows.
     */
    private MyUserBGChartConfig.ChartListener chartListener() {
        return new MyUserBGChartConfig.ChartListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                SCLog.i(getClass().toString(), String.valueOf(dataSetIndex));
                if (mAdapterChartListener != null)
                    mAdapterChartListener.onValueSelected(e, dataSetIndex, h);
            }
        };
    }

    /**
     * Receives the entry, data-set index and highlight of a selection on any page's chart.
     */
    public interface AdapterChartListener {
        void onValueSelected(Entry e, int dataSetIndex, Highlight h);
    }
}
