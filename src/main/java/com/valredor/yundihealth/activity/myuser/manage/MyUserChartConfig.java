/*
 * Shared chart helpers for patient records. An instance wraps a CombinedChart and a glucose list
 * and draws one line of the readings in list order. The static helpers do the rest: build week or
 * month day labels from a start date, map a measure time to a day offset from that date, parse
 * values leniently, build the line data, and format the low/normal/high percentage text. Days are
 * compared by their yyyy-MM-dd start, so the time of day never affects an index.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valredor.sdk.model.SCGlucoseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 患者记录图表的公共设置：周图 / 月图（STYLE），有无数据（STATUS），
 * 以起始日为 0 的横轴（按测量日期落点），以及低、正常、高所占比例的说明
 */
public class MyUserChartConfig {

    /** 周图、月图 */
    public enum STYLE {
        WEEK, MONTH
    }

    /** 无数据、有数据 */
    public enum STATUS {
        EMPTY, OTHERS
    }

    private CombinedChart mChart;
    private Context mContext;
    private List<SCGlucoseModel> mGlucoseModels;

    public MyUserChartConfig(CombinedChart chart, Context context, List<SCGlucoseModel> glucoseModels) {
        this.mChart = chart;
        this.mContext = context;
        this.mGlucoseModels = glucoseModels;
    }

    /** 散点图：各次血糖按测量顺序落点 */
    public void initScatterView() {
        List<String> xVals = new ArrayList<String>();
        List<Entry> entries = new ArrayList<Entry>();
        if (mGlucoseModels != null) {
            for (SCGlucoseModel model : mGlucoseModels) {
                // A null time becomes an empty label, so the label and entry counts stay equal.
                xVals.add(null == model.getMeasureTime() ? "" : model.getMeasureTime());
                // The x index is the entry's position, so points are evenly spaced in list order
                // whatever the time gaps are. Unparseable values plot at 0.
                entries.add(new Entry(parse(model.getValue()), entries.size()));
            }
        }
        mChart.setData(lineData(xVals, entries, "血糖"));
    }

    public void setBackgroundChart(BarChart backgroundChart) {
        // Only turns off touch and clears the description; no data is set on this chart here.
        backgroundChart.setTouchEnabled(false);
        backgroundChart.setDescription("");
    }

    // ---------------------------------------------------------------- 各图表共用

    /** 横轴：起始日起 7 天或 30 天，标签 MM-dd */
    public static List<String> xLabels(STYLE style, String startTime) {
        List<String> labels = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // Starts at midnight of the start day, so each label is a whole day.
        calendar.setTimeInMillis(dayStart(startTime));
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // Any style other than MONTH gives 7 days.
        int days = style == STYLE.MONTH ? 30 : 7;
        for (int i = 0; i < days; i++) {
            labels.add(format.format(calendar.getTime()));
            // Calendar.add rolls over month ends: starting on day 29 of a 30-day month gives
            // labels 29, 30, then 01, 02 of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return labels;
    }

    /** 测量时间落在起始日之后的第几天 */
    public static int xIndex(String startTime, String measureTime) {
        // Integer division of the millisecond gap by one day. For example, a start on day 3 and a
        // measurement at any hour of day 5 gives 2, and a measurement before the start gives a
        // negative index.
        return (int) ((dayStart(measureTime) - dayStart(startTime)) / (24L * 60 * 60 * 1000));
    }

    /**
     * Parses only the leading yyyy-MM-dd; SimpleDateFormat.parse stops after the pattern, so full
     * timestamps are accepted. A parse failure or null input returns 0.
     */
    private static long dayStart(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Null, empty or non-numeric input returns 0f instead of throwing.
     */
    public static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }

    public static CombinedData lineData(List<String> xVals, List<Entry> entries, String label) {
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(Color.rgb(0x2a, 0x9d, 0xf4));
        dataSet.setCircleColor(Color.rgb(0x2a, 0x9d, 0xf4));
        // The same xVals feed both the combined data and the line data, so their label counts
        // match.
        CombinedData data = new CombinedData(xVals);
        data.setData(new LineData(xVals, dataSet));
        return data;
    }

    /** “偏低 x% 正常 y% 偏高 z%” */
    public static void showRate(TextView textView, int low, int normal, int high) {
        if (textView == null) {
            return;
        }
        int total = low + normal + high;
        // Avoids dividing by zero and clears the text when there are no readings.
        if (total == 0) {
            textView.setText("");
            return;
        }
        // Integer percentages truncate, so they can sum to less than 100: counts 1, 1, 1 give 33%
        // each, 99% in total.
        textView.setText("偏低 " + low * 100 / total + "%  正常 " + normal * 100 / total + "%  偏高 " + high * 100 / total + "%");
    }
}
