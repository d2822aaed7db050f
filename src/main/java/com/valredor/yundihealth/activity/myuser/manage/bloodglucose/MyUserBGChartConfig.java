/*
 * Builds the blood glucose line chart and the low/normal/high summary for a patient's readings
 * over a range that starts at mStartTime. The caller constructs it with the readings and control
 * plans, then calls initChartView to plot and setGlucoseInfoTextView to fill the summary; both
 * read the same mGlucoseModels list. The static listen helper forwards chart taps to a
 * ChartListener and is also used by the blood pressure chart.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖记录图：一周 / 一个月的血糖按测量日落点，控糖方案（没有时 4.4～10.0）之外的算偏低 / 偏高
 */
public class MyUserBGChartConfig {

    private CombinedChart mChart;
    private List<SCGlucoseModel> mGlucoseModels;
    private Context mContext;
    private ChartListener mChartListener;
    private MyUserChartConfig.STATUS mStatus;
    /**
     * Start of the shown range; the x labels and every reading's x position are both computed from
     * it.
     */
    private String mStartTime;
    /**
     * Only the first plan in this list supplies the summary's limits.
     */
    private List<SCGlucoseControlModel> mGlucoseControlModels;

    public MyUserBGChartConfig(CombinedChart chart, List<SCGlucoseModel> glucoseModels, Context context, ChartListener chartListener,
                               MyUserChartConfig.STATUS status, String startTime, List<SCGlucoseControlModel> glucoseControlModels) {
        this.mChart = chart;
        this.mGlucoseModels = glucoseModels;
        this.mContext = context;
        this.mChartListener = chartListener;
        this.mStatus = status;
        this.mStartTime = startTime;
        this.mGlucoseControlModels = glucoseControlModels;
    }

    /**
     * Each reading goes at the index that MyUserChartConfig.xIndex gives for its measure time
     * relative to mStartTime; with 7 labels, an index of -1 or 7 is dropped. When status is EMPTY
     * the labels are still drawn but no points are plotted.
     */
    public void initChartView(MyUserChartConfig.STYLE style, MyUserChartConfig.STATUS status) {
        mStatus = status;
        List<String> xVals = MyUserChartConfig.xLabels(style, mStartTime);
        List<Entry> entries = new ArrayList<Entry>();
        if (status != MyUserChartConfig.STATUS.EMPTY && mGlucoseModels != null) {
            for (SCGlucoseModel model : mGlucoseModels) {
                int x = MyUserChartConfig.xIndex(mStartTime, model.getMeasureTime());
                if (x >= 0 && x < xVals.size()) {
                    entries.add(new Entry(MyUserChartConfig.parse(model.getValue()), x));
                }
            }
        }
        mChart.setDescription("");
        mChart.setNoDataText("暂无血糖数据");
        mChart.setData(MyUserChartConfig.lineData(xVals, entries, "血糖"));
        listen(mChart, mChartListener);
    }

    /** 偏低、正常、偏高的比例 */
    public void setGlucoseInfoTextView(TextView glucoseInfo) {
        // Default range, kept when there is no plan or a plan limit does not parse to a positive
        // number.
        float min = 4.4f;
        float max = 10.0f;
        if (mGlucoseControlModels != null && mGlucoseControlModels.size() > 0) {
            SCGlucoseControlModel control = mGlucoseControlModels.get(0);
            // Lower limit from the plan's preprandial minimum, upper from its postprandial
            // maximum; for example, a minimum of "5.0" and a maximum of "0" give the range 5.0 to
            // 10.0.
            min = MyUserChartConfig.parse(control.getPreprandialGlucoseMin()) > 0 ? MyUserChartConfig.parse(control.getPreprandialGlucoseMin()) : min;
            max = MyUserChartConfig.parse(control.getPostprandialGlucoseMax()) > 0 ? MyUserChartConfig.parse(control.getPostprandialGlucoseMax()) : max;
        }
        int low = 0, normal = 0, high = 0;
        if (mGlucoseModels != null) {
            for (SCGlucoseModel model : mGlucoseModels) {
                float value = MyUserChartConfig.parse(model.getValue());
                // Both limits are inclusive: with the defaults, 4.4 and 10.0 count as normal, 4.3
                // as low and 10.1 as high.
                if (value < min) {
                    low++;
                } else if (value > max) {
                    high++;
                } else {
                    normal++;
                }
            }
        }
        // The three counts cover every reading once, since each falls into exactly one branch.
        MyUserChartConfig.showRate(glucoseInfo, low, normal, high);
    }

    public void initBackgroundChart(CombinedChart backgroundChart, MyUserChartConfig.STYLE style, MyUserChartConfig.STATUS status) {
        // Only turns off touch on the background chart and clears its description; no data is set
        // on it here.
        backgroundChart.setTouchEnabled(false);
        backgroundChart.setDescription("");
    }

    /** 点中图上的点时交给 listener */
    public static void listen(CombinedChart chart, final ChartListener listener) {
        // A null listener is allowed; selections are then dropped.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (listener != null) {
                    listener.onValueSelected(e, dataSetIndex, h);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Gets the selected entry, data set index and highlight exactly as the chart reported them.
     */
    public interface ChartListener {
        void onValueSelected(Entry e, int dataSetIndex, Highlight h);
    }
}
