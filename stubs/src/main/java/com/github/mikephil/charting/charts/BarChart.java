// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a bar chart drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        drawBars(canvas, mData);
    }

    /** 同一格里多个数据集的柱子并排 */
    void drawBars(Canvas canvas, BarData data) {
        int setCount = data.getDataSetCount();
        float slot = slotWidth();
        for (int s = 0; s < setCount; s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            float groupWidth = slot * (1f - set.getBarSpace());
            float barWidth = groupWidth / setCount;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getYVals().get(i);
                float left = xPixel(e.getXIndex()) - groupWidth / 2f + barWidth * s;
                float top = yPixel(Math.max(e.getVal(), Math.max(mYMin, 0f)));
                float bottom = yPixel(Math.min(e.getVal(), Math.max(mYMin, 0f)));
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(i));
                // Selected bars get no overlay here; MPAndroidChart draws a translucent highlight
                // over the bar picked by a tap.
                canvas.drawRect(left, top, left + barWidth, bottom, mRenderPaint);
                drawValueText(canvas, set, e, left + barWidth / 2f, top);
            }
        }
    }
}
