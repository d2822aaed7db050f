/*
 * Wraps an MPAndroidChart BarChart: the constructor applies fixed styling (no touch, no right axis
 * or legend, a left axis starting at zero with whole-number labels), and showSolidPieChart later
 * builds one colored data set from the given entries. Callers set maxY and the x labels first,
 * because showSolidPieChart rounds maxY up through getYMax for the axis ceiling and uses the label
 * count to pick a horizontal scale. maxY starts at 400 and the label list starts empty.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BarChartManagger {
    // the bar chart
    public BarChart barChart;
    // 最大Y值
    public float maxY;
    //列表显示标签
    public List<String> xListLable;

    /**
     * Styling is applied at once, so the chart has its axes configured before any data arrives.
     */
    public BarChartManagger(BarChart pieChart) {
        this.barChart = pieChart;
        xListLable = new ArrayList<String>();
        initBarChart();
    }

    private void initBarChart() {
        barChart.setPinchZoom(true);
        // enable/disable the zooming touch gesture
        barChart.setScaleEnabled(true);
        barChart.setDragEnabled(false);
        // 无数据时不显示提示文字
        barChart.setNoDataText("");
        // 不显示图表的说明 内容
        barChart.setDescription("");
        //设置背景颜色
        barChart.setGridBackgroundColor(Color.parseColor("#00000000"));

        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // With touch turned off, the pinch, scale and drag flags set above have no effect unless
        // touch is enabled again.
        barChart.setTouchEnabled(false);
        // animate calls invalidate()...
        barChart.animateX(1500);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); // 网格线
        xAxis.setTextSize(11);
        xAxis.setTextColor(Color.parseColor("#878787"));
        xAxis.setAxisLineColor(Color.parseColor("#cccccc"));

        // 左侧Y坐标轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setSpaceBottom(20f); //Y轴底部留白20%
        leftAxis.setSpaceTop(20f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinValue(0f);
        // Default ceiling when setMaxY is never called; getYMax(400) gives an axis maximum of 500.
        maxY = 400f;

        leftAxis.setDrawGridLines(true); // 网格线
        leftAxis.setTextSize(11);
        leftAxis.setDrawLabels(true); // label
        leftAxis.setDrawAxisLine(true); // Y轴线
        leftAxis.setAxisLineColor(Color.parseColor("#cccccc"));
        leftAxis.setGridColor(Color.parseColor("#cccccc"));
        leftAxis.setAxisLineWidth(2f); // 坐标轴宽度
        leftAxis.setLabelCount(5);
        leftAxis.setTextColor(Color.parseColor("#878787"));

        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float f) {
                // The "#" pattern drops all decimals, so a tick at 87.5 is shown as a whole
                // number.
                DecimalFormat mFormat = new DecimalFormat("#");
                return mFormat.format(f);
            }
        });
    }

    /**
     * 设置最大Y值
     * @param maxY
     */
    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    /**
     * 设置（日：x月）（月：x日）（年：x月）（周：x）
     */
    public void setxListLable(List<String> xListLable) {
        // The list reference is kept as given, so later changes by the caller show up on the next
        // showSolidPieChart; a null list fails at the size check there.
        this.xListLable = xListLable;
    }

    /**
     * 设置柱状图数据
     * @param yVals
     * @param barColor
     */
    public void showSolidPieChart(List<BarEntry> yVals, int barColor) {
        BarDataSet set = new BarDataSet(yVals, "");
        set.setColor(barColor);
        set.setDrawValues(true); //显示value值
        set.setValueTextSize(11f);
        set.setValueTextColor(Color.BLACK);
        set.setValueTypeface(Typeface.DEFAULT_BOLD);
        set.setBarSpacePercent(30f); //柱状图与柱状图之间的间距

        // Bar value labels use the same whole-number format as the Y axis.
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float f) {
                DecimalFormat mFormat = new DecimalFormat("#");
                return mFormat.format(f);
            }
        });

        YAxis leftY = barChart.getAxisLeft();
        /**
         * 设置y轴坐标值
         */
        leftY.setAxisMaxValue(getYMax(maxY));
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 根据标签数量设置X轴缩放比例
        Matrix matrix = new Matrix();
        // Fewer labels keep the normal scale; 12 labels scale x by 0.5, 18 by 0.3, and 25 by 0.2.
        if (xListLable.size() <= 10) {
            matrix.postScale(1f, 1f);
        } else if (xListLable.size() <= 15) {
            matrix.postScale(0.5f, 1f);
        } else if (xListLable.size() <= 20) {
            matrix.postScale(0.3f, 1f);
        } else{
            matrix.postScale(0.2f, 1f);
        }
        // The same label list feeds the axis and the BarData below, so each entry's x index must
        // match a label position.
        xAxis.setValues(xListLable);
        barChart.getViewPortHandler().refresh(matrix, barChart, false);
        BarData BarData = new BarData(xListLable, set);
        barChart.setData(BarData);
        barChart.invalidate();
    }

    /**
     * 格式化Y坐标轴的显示数据
     * @param maxY
     * @return
     */
    public float getYMax(float maxY) {
        // Rounds up to the next multiple of 100 above 100, otherwise to the next multiple of 20,
        // and an exact multiple still gains a full step: 400 gives 500, 100 gives 120 (it is not
        // above 100), and 0 gives 20.
        float top = 0;
        if (maxY > 100) {
            top = maxY - maxY % 100 + 100;
        } else {
            top = maxY - maxY % 20 + 20;
        }
        return top;
    }
}
