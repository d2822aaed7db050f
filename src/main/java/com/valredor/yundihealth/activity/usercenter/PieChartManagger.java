/*
 * Sets up an MPAndroidChart PieChart as a static, non-interactive ring and fills it with slices.
 * The constructor stores the chart and a style type and styles the chart right away, so the chart
 * must be non-null when it is built. After that, setCenterText changes the centre label, and
 * showSolidPieChart replaces the data with the given entries and colours and redraws the chart.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChartManagger {

	public PieChart pieChart;
	public int mType;

	public PieChartManagger(PieChart pieChart,int type) {
		this.pieChart = pieChart;
		this.mType = type;
		initPieChart();
	}

	/**
	 * 初始化图表
	 */
	private void initPieChart(){
		// Types 0 to 3 differ only in hole and ring size and centre text: 0 has a large hole with
		// a black two-line label, and 1 to 3 show a bold "×" in blue, orange and green. Any other
		// type skips this block and gets only the common settings below.
		if(mType == 0){
			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleRadius(75);
			pieChart.setTransparentCircleRadius(75);
			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setDrawCenterText(true);
			pieChart.setCenterText("500\n患者总数");
			pieChart.setCenterTextColor(Color.BLACK);
			pieChart.setCenterTextSizePixels(60);
			pieChart.setCenterTextTypeface(Typeface.DEFAULT);
		}else if(mType == 1){
			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleRadius(60);
			pieChart.setTransparentCircleRadius(50);
			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setDrawCenterText(true);
			pieChart.setCenterText("×");
			pieChart.setCenterTextColor(Color.parseColor("#344eb7"));
			pieChart.setCenterTextSizePixels(60);
			pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
		}else if(mType == 2){
			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleRadius(60);
			pieChart.setTransparentCircleRadius(50);
			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setDrawCenterText(true);
			pieChart.setCenterText("×");
			pieChart.setCenterTextColor(Color.parseColor("#F5A623"));
			pieChart.setCenterTextSizePixels(60);
			pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
		}else if(mType == 3){
			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleRadius(60);
			pieChart.setTransparentCircleRadius(60);
			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setDrawCenterText(true);
			pieChart.setCenterText("×");
			pieChart.setCenterTextColor(Color.parseColor("#7ed321"));
			pieChart.setCenterTextSizePixels(60);
			pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
		}
		pieChart.animateX(1500);

		// disable rotation of the chart by touch
		pieChart.setRotationEnabled(false);
		// Raw values are kept rather than percentages, although values and slice labels are not
		// drawn anyway.
		pieChart.setUsePercentValues(false);

		pieChart.setDescription("");
		pieChart.setDrawMarkerViews(false);
		pieChart.setDrawSliceText(false);

		pieChart.setBackgroundColor(0);

		pieChart.setDragDecelerationFrictionCoef(0.75f);
		pieChart.setClickable(false);
		// With touch and clicks off, the chart cannot be rotated, dragged or tapped, so it acts as
		// a static display.
		pieChart.setTouchEnabled(false);

       /*    图例*/
		Legend legend = pieChart.getLegend();
		// The legend is hidden, so slice meaning has to come from the surrounding layout.
		legend.setEnabled(false);

	}

	/**
	 * 设置圆心中间内容
	 *  Asetting center text
	 * @param text
	 */
	public void setCenterText(String text) {
		// Null is turned into an empty string so the centre text is cleared rather than set to
		// null.
		if(TextUtils.isEmpty(text)){
			text = "";
		}
		if(pieChart!=null){
			pieChart.setCenterText(text);

		}
	}
	/**
	 * 设置饼图显示
	 * @param yvals    数据
	 * @param colors   颜色
     */
    public void showSolidPieChart(List<Entry> yvals,List<Integer> colors){
		PieDataSet dataset = new PieDataSet(yvals, "");
		// Colours are applied to slices in entry order.
		dataset.setColors(colors);
		dataset.setDrawValues(false);
		dataset.setSliceSpace(1.5f);
		dataset.setSelectionShift(5f);

		// Three empty x labels serve x indexes 0 to 2; slice text is disabled, so they never
		// appear on screen.
		ArrayList<String> xVals = new ArrayList<String>();

		xVals.add("");
		xVals.add("");
		xVals.add("");

		PieData pieData = new PieData(xVals, dataset);

		pieChart.setData(pieData);
		// invalidate forces a redraw so the new data appears at once.
		pieChart.invalidate();
	}
}
