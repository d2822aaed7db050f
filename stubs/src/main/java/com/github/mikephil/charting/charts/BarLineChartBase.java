// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the base of bar/line charts: axes, grid and x/y mapping.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mPinchZoomEnabled = false;
    protected boolean mScaleEnabled = true;
    protected boolean mDragEnabled = true;
    protected final Paint mGridBackgroundPaint = new Paint();
    protected final RectF mContentRect = new RectF();
    protected float mYMin;
    protected float mYMax;
    protected int mXCount = 1;
    protected float mScaleX = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the light grey. The one-argument constructor goes through
        // Chart and leaves the new Paint at its default black. MPAndroidChart uses the grey
        // default whichever constructor is called.
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    /**
     * This flag, along with the scale and drag flags below, is only stored. Touch handling here
     * never pans or zooms. In MPAndroidChart these switches control pinch zoom, scaling and
     * dragging of the chart.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** x 轴的格数 */
    private int computeXCount() {
        int count = mData.getXValCount();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) count = Math.max(count, e.getXIndex() + 1);
        }
        return Math.max(count, 1);
    }

    protected float slotWidth() {
        return mContentRect.width() * mScaleX / mXCount;
    }

    /** 第 xIndex 格中心的横坐标 */
    protected float xPixel(int xIndex) {
        return mContentRect.left + slotWidth() * (xIndex + 0.5f);
    }

    protected float yPixel(float value) {
        float range = mYMax - mYMin;
        return mContentRect.bottom - (value - mYMin) / range * mContentRect.height();
    }

    protected String xLabel(int index) {
        List<String> values = mXAxis.getValues() != null && !mXAxis.getValues().isEmpty() ? mXAxis.getValues() : mData.getXVals();
        return index < values.size() ? values.get(index) : "";
    }

    @Override
    protected void drawData(Canvas canvas) {
        float textSizeLeft = mAxisLeft.getTextSize() * mDensity;
        float textSizeX = mXAxis.getTextSize() * mDensity;
        float left = getPaddingLeft() + (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? textSizeLeft * 3.5f : 8 * mDensity);
        // The right axis only reserves margin space here; no labels, grid lines or axis line are
        // drawn for it, unlike MPAndroidChart, which draws an enabled right axis.
        float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? textSizeLeft * 3.5f : 8 * mDensity);
        float top = getPaddingTop() + 8 * mDensity;
        float bottom = getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? textSizeX * 2f : 8 * mDensity);
        mContentRect.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

        mXCount = computeXCount();
        mScaleX = mViewPortHandler.getScaleX();
        float[] range = mAxisLeft.computeRange(mData.getYMin(), mData.getYMax());
        mYMin = range[0];
        mYMax = range[1];

        canvas.drawRect(mContentRect, mGridBackgroundPaint);

        // 左侧 y 轴：网格线与标签
        Paint p = mRenderPaint;
        if (mAxisLeft.isEnabled()) {
            int count = mAxisLeft.getLabelCount();
            mTextPaint.setTextSize(textSizeLeft);
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < count; i++) {
                float v = mYMin + (mYMax - mYMin) * i / (count - 1);
                float y = yPixel(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(1f);
                    p.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(mContentRect.left, y, mContentRect.right, y, p);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(mAxisLeft.getFormattedLabel(v), mContentRect.left - 4 * mDensity, y + textSizeLeft / 3f, mTextPaint);
                }
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(mAxisLeft.getAxisLineWidth() * mDensity);
                p.setColor(mAxisLeft.getAxisLineColor());
                canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, p);
            }
        }

        // x 轴：轴线与标签
        if (mXAxis.isEnabled()) {
            int count = mXCount;
            mTextPaint.setTextSize(textSizeX);
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Any position other than TOP is drawn as if it were at the bottom; MPAndroidChart
            // also draws both-sided and inside positions differently.
            boolean atTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float lineY = atTop ? mContentRect.top : mContentRect.bottom;
            for (int i = 0; i < count; i++) {
                float x = xPixel(i);
                if (x > mContentRect.right) break;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(1f);
                    p.setColor(mXAxis.getGridColor());
                    canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, p);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    canvas.drawText(xLabel(i), x, atTop ? lineY - 4 * mDensity : lineY + textSizeX * 1.3f, mTextPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(mXAxis.getAxisLineWidth() * mDensity);
                p.setColor(mXAxis.getAxisLineColor());
                canvas.drawLine(mContentRect.left, lineY, mContentRect.right, lineY, p);
            }
        }

        int save = canvas.save();
        canvas.clipRect(mContentRect.left, 0, mContentRect.right, getHeight());
        drawValues(canvas);
        canvas.restoreToCount(save);
    }

    /** 画数据（柱 / 线） */
    protected abstract void drawValues(Canvas canvas);

    protected void drawValueText(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTypeface(set.getValueTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.getFormattedValue(e.getVal()), x, y - 4 * mDensity, mTextPaint);
        mTextPaint.setTypeface(null);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mContentRect.width() <= 0) return null;
        int xIndex = (int) ((x - mContentRect.left) / slotWidth());
        if (xIndex < 0 || xIndex >= mXCount) return null;
        // 取该格上离触点最近的数据集
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            if (e != null) {
                float d = Math.abs(yPixel(e.getVal()) - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = i;
                }
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }
}
