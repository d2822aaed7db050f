// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a y axis: range, label count and label format.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mAxisMinValue;
    private float mAxisMaxValue;
    private int mLabelCount = 6;
    private ValueFormatter mValueFormatter;

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    /** 顶部留白（占范围的百分比） */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    /** 底部留白（占范围的百分比） */
    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = true;
        mAxisMaxValue = max;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    /**
     * This takes the value itself. The library's method takes an index into the axis's computed
     * label entries. With no formatter set, this falls back to a fixed one-decimal pattern.
     */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value);
        return new java.text.DecimalFormat("###,###,##0.#").format(value);
    }

    /** 由数据的最小/最大值算出坐标轴范围（自定义的最小/最大值优先） */
    public float[] computeRange(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            dataMax = dataMax + 1f;
            dataMin = dataMin - 1f;
            range = 2f;
        }
        float min = mCustomAxisMin ? mAxisMinValue : dataMin - range / 100f * mSpacePercentBottom;
        float max = mCustomAxisMax ? mAxisMaxValue : dataMax + range / 100f * mSpacePercentTop;
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }
}
