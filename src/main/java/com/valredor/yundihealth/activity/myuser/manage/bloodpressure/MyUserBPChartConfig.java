/*
 * Builds the blood pressure chart, with one line for systolic and one for diastolic, plus a
 * low/normal/high summary over a range that starts at mStartTime. initChartView plots and
 * setGlucoseInfoTextView counts from the same mPressureModels list. Tap handling reuses
 * MyUserBGChartConfig.listen, so selections on this chart reach the listener the same way as on
 * the glucose chart.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodpressure;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserBGChartConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压记录图：收缩压、舒张压两条线按测量日落点；控压方案（没有时 140/90）以上算偏高，90/60 以下算偏低
 */
public class MyUserBPChartConfig {

    private CombinedChart mChart;
    private List<SCPressureModel> mPressureModels;
    private ChartListener mChartListener;
    private String mStartTime;
    /**
     * Only the first plan here supplies the upper limits for the summary.
     */
    private List<SCPressureControlModel> mPressureControlModels;

    public MyUserBPChartConfig(CombinedChart chart, List<SCPressureModel> pressureModels, Context context, ChartListener chartListener,
                               MyUserChartConfig.STATUS status, String startTime, List<SCPressureControlModel> pressureControlModels) {
        this.mChart = chart;
        this.mPressureModels = pressureModels;
        this.mChartListener = chartListener;
        this.mStartTime = startTime;
        this.mPressureControlModels = pressureControlModels;
    }

    /**
     * Each reading adds one point to both lines at the same x index, so the two lists stay the
     * same length; a reading outside the label range is dropped from both.
     */
    public void initChartView(MyUserChartConfig.STYLE style, MyUserChartConfig.STATUS status) {
        List<String> xVals = MyUserChartConfig.xLabels(style, mStartTime);
        List<Entry> systolic = new ArrayList<Entry>();
        List<Entry> diastolic = new ArrayList<Entry>();
        if (status != MyUserChartConfig.STATUS.EMPTY && mPressureModels != null) {
            for (SCPressureModel model : mPressureModels) {
                int x = MyUserChartConfig.xIndex(mStartTime, model.getMeasureTime());
                if (x >= 0 && x < xVals.size()) {
                    systolic.add(new Entry(MyUserChartConfig.parse(model.getSystolic()), x));
                    diastolic.add(new Entry(MyUserChartConfig.parse(model.getDiastolic()), x));
                }
            }
        }
        List<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // The systolic set keeps the library's default color, and the diastolic set gets a fixed
        // color so the two lines can be told apart.
        dataSets.add(new LineDataSet(systolic, "收缩压"));
        LineDataSet diastolicSet = new LineDataSet(diastolic, "舒张压");
        diastolicSet.setColor(Color.rgb(0xf5, 0x8a, 0x2c));
        dataSets.add(diastolicSet);
        // The combined data holds only a line layer, which carries both data sets.
        CombinedData data = new CombinedData(xVals);
        data.setData(new LineData(xVals, dataSets));
        mChart.setDescription("");
        mChart.setNoDataText("暂无血压数据");
        mChart.setData(data);
        MyUserBGChartConfig.listen(mChart, mChartListener);
    }

    /** 偏低、正常、偏高的比例（按收缩压 / 舒张压） */
    public void setGlucoseInfoTextView(TextView info) {
        float maxSystolic = 140f;
        float maxDiastolic = 90f;
        if (mPressureControlModels != null && mPressureControlModels.size() > 0) {
            SCPressureControlModel control = mPressureControlModels.get(0);
            // Upper limits come from the plan's systolic and diastolic values; a value that does
            // not parse to a positive number keeps 140 or 90.
            maxSystolic = MyUserChartConfig.parse(control.getSystolic()) > 0 ? MyUserChartConfig.parse(control.getSystolic()) : maxSystolic;
            maxDiastolic = MyUserChartConfig.parse(control.getDiastolic()) > 0 ? MyUserChartConfig.parse(control.getDiastolic()) : maxDiastolic;
        }
        int low = 0, normal = 0, high = 0;
        if (mPressureModels != null) {
            for (SCPressureModel model : mPressureModels) {
                float s = MyUserChartConfig.parse(model.getSystolic());
                float d = MyUserChartConfig.parse(model.getDiastolic());
                // High is checked first, so a reading over either upper limit counts as high even
                // when the other value is low: 150/55 is high. Low uses fixed floors that the plan
                // does not change: 85/70 is low and 120/80 is normal.
                if (s > maxSystolic || d > maxDiastolic) {
                    high++;
                } else if (s < 90 || d < 60) {
                    low++;
                } else {
                    normal++;
                }
            }
        }
        MyUserChartConfig.showRate(info, low, normal, high);
    }

    public void initBackgroundChart(CombinedChart backgroundChart, MyUserChartConfig.STYLE style, MyUserChartConfig.STATUS status) {
        backgroundChart.setTouchEnabled(false);
        backgroundChart.setDescription("");
    }

    /**
     * Because this extends the glucose listener, a blood pressure listener can be passed straight
     * to MyUserBGChartConfig.listen.
     */
    public interface ChartListener extends MyUserBGChartConfig.ChartListener {
    }
}
