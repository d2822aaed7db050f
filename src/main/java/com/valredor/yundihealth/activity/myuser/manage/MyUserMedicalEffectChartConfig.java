/*
 * Plots one day's glucose readings on a 24-hour axis. The chart description lists which medicine
 * effect durations are in use, with their times. setMedicalEffectInfo stores the five flags and
 * the readings, and setMedicalEffectTimeInfo copies the five time lists in the same order. refresh
 * builds the chart from whatever both have stored, so they are called before it.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valredor.sdk.model.SCGlucoseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 药效图：一天 24 小时里的血糖（横轴为小时），以及这一天用到的超短效、短效、中效、长效、超长效药的用药时间
 */
public class MyUserMedicalEffectChartConfig {

    /**
     * The index order here matches mEffects and mEffectTimes, from very short to very long.
     */
    private static final String[] EFFECT_NAMES = {"超短效", "短效", "中效", "长效", "超长效"};
    private LineChart mEffectView;
    private LineChart mEffectViewBackground;
    private List<SCGlucoseModel> mGlucoseModels;
    /**
     * All false until setMedicalEffectInfo, so the description is empty before that call.
     */
    private boolean[] mEffects = new boolean[5];
    private List<List<String>> mEffectTimes = new ArrayList<List<String>>();

    public MyUserMedicalEffectChartConfig(LineChart effectView, LineChart effectViewBackground, List<SCGlucoseModel> glucoseModels) {
        this.mEffectView = effectView;
        this.mEffectViewBackground = effectViewBackground;
        this.mGlucoseModels = glucoseModels;
    }

    public void setMedicalEffectInfo(boolean isVeryShortTime, boolean isShortTime, boolean isMiddleTime, boolean isLongTime,
                                     boolean isVeryLongTime, List<SCGlucoseModel> glucoseModels) {
        mEffects = new boolean[]{isVeryShortTime, isShortTime, isMiddleTime, isLongTime, isVeryLongTime};
        mGlucoseModels = glucoseModels;
    }

    public void setMedicalEffectTimeInfo(List<String> veryShortTimeList, List<String> shortTimeList, List<String> middleTimeList,
                                         List<String> longTimeList, List<String> veryLongTimeList) {
        mEffectTimes.clear();
        // Each list is copied, so later changes by the caller do not affect the description. A
        // null argument throws NullPointerException from the ArrayList constructor.
        mEffectTimes.add(new ArrayList<String>(veryShortTimeList));
        mEffectTimes.add(new ArrayList<String>(shortTimeList));
        mEffectTimes.add(new ArrayList<String>(middleTimeList));
        mEffectTimes.add(new ArrayList<String>(longTimeList));
        mEffectTimes.add(new ArrayList<String>(veryLongTimeList));
    }

    public void refresh() {
        List<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            xVals.add(i + ":00");
        }
        List<Entry> entries = new ArrayList<Entry>();
        if (mGlucoseModels != null) {
            for (SCGlucoseModel model : mGlucoseModels) {
                String time = model.getMeasureTime();
                // The measure time needs at least 13 characters, so the hour at indices 11–12
                // exists. For example, "yyyy-MM-dd 08:30:00" lands at x 8. Shorter or null times
                // are skipped.
                if (time != null && time.length() >= 13) {
                    entries.add(new Entry(MyUserChartConfig.parse(model.getValue()), Integer.parseInt(time.substring(11, 13))));
                }
            }
        }
        StringBuilder effects = new StringBuilder();
        for (int i = 0; i < mEffects.length; i++) {
            if (mEffects[i]) {
                effects.append(EFFECT_NAMES[i]);
                // Guards the case where no time lists were set; the effect name then appears
                // without times.
                if (i < mEffectTimes.size()) {
                    // Appends the list's toString form, with its brackets and comma-separated
                    // items.
                    effects.append(mEffectTimes.get(i));
                }
                effects.append(' ');
            }
        }
        // trim removes the trailing space left after the last name.
        mEffectView.setDescription(effects.toString().trim());
        mEffectView.setData(new LineData(xVals, new LineDataSet(entries, "血糖")));
        mEffectViewBackground.setTouchEnabled(false);
    }
}
