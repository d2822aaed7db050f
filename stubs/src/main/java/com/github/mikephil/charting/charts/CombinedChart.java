// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): bars and lines on one chart, drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    private final BarChart mBarRenderer;
    private final LineChart mLineRenderer;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarRenderer = new BarChart(context);
        mLineRenderer = new LineChart(context);
    }

    /**
     * Bars are always drawn before lines here; MPAndroidChart's CombinedChart lets setDrawOrder
     * change that order.
     */
    @Override
    protected void drawValues(Canvas canvas) {
        // 借用柱状图 / 折线图的画法，坐标系与本图一致
        if (mData.getBarData() != null) {
            syncRenderer(mBarRenderer);
            mBarRenderer.mData = mData.getBarData();
            mBarRenderer.drawBars(canvas, mData.getBarData());
        }
        if (mData.getLineData() != null) {
            syncRenderer(mLineRenderer);
            mLineRenderer.mData = mData.getLineData();
            mLineRenderer.drawLines(canvas, mData.getLineData());
        }
    }

    private void syncRenderer(BarLineChartBase<?> r) {
        r.mContentRect.set(mContentRect);
        r.mYMin = mYMin;
        r.mYMax = mYMax;
        r.mXCount = mXCount;
        r.mScaleX = mScaleX;
    }
}
