// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a line chart drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        drawLines(canvas, mData);
    }

    void drawLines(Canvas canvas, LineData data) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mRenderPaint.setColor(set.getColor(0));
            Entry prev = null;
            for (Entry e : set.getYVals()) {
                if (prev != null) {
                    canvas.drawLine(xPixel(prev.getXIndex()), yPixel(prev.getVal()), xPixel(e.getXIndex()), yPixel(e.getVal()), mRenderPaint);
                }
                prev = e;
            }
            for (Entry e : set.getYVals()) {
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                if (set.isDrawCirclesEnabled()) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getCircleColor());
                    // Circles are drawn solid here; MPAndroidChart by default leaves a smaller
                    // hole of the hole colour in the middle of each circle.
                    canvas.drawCircle(x, y, set.getCircleSize() * mDensity, mRenderPaint);
                }
                drawValueText(canvas, set, e, x, y);
            }
        }
    }
}
