// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a pie / ring chart drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mUsePercentValues = false;
    private boolean mDrawXLabels = true;
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(12 * mDensity);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** 中间空洞半径（占半径的百分比） */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setCenterTextSizePixels(float sizePixels) {
        mCenterTextPaint.setTextSize(sizePixels);
    }

    public void setCenterTextTypeface(Typeface t) {
        mCenterTextPaint.setTypeface(t);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawXLabels = enabled;
    }

    private float getTotal(PieDataSet set) {
        float total = 0f;
        for (Entry e : set.getYVals()) total += Math.abs(e.getVal());
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f - set.getSelectionShift() * mDensity;
        if (radius <= 0) radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = getTotal(set);
        float angle = 270f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float sweep = total == 0f ? 0f : Math.abs(e.getVal()) / total * 360f;
            if (sweep <= 0f) continue;
            boolean selected = mHighlight != null && mHighlight.getXIndex() == e.getXIndex();
            mRenderPaint.setColor(set.getColor(i));
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() / 2f : 0f;
            RectF box = mCircleBox;
            if (selected) {
                float shift = set.getSelectionShift() * mDensity;
                box = new RectF(mCircleBox.left - shift, mCircleBox.top - shift, mCircleBox.right + shift, mCircleBox.bottom + shift);
            }
            canvas.drawArc(box, angle + space, sweep - space * 2, true, mRenderPaint);
            if (set.isDrawValuesEnabled()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float vx = cx + (float) Math.cos(mid) * radius * 0.75f;
                float vy = cy + (float) Math.sin(mid) * radius * 0.75f;
                float value = mUsePercentValues && total != 0f ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
                mTextPaint.setColor(set.getValueTextColor());
                String text = set.getFormattedValue(value) + (mUsePercentValues ? " %" : "");
                canvas.drawText(text, vx, vy, mTextPaint);
                if (mDrawXLabels && e.getXIndex() < mData.getXValCount()) {
                    canvas.drawText(mData.getXVals().get(e.getXIndex()), vx, vy + mTextPaint.getTextSize(), mTextPaint);
                }
            }
            angle += sweep;
        }

        if (mDrawHole) {
            mRenderPaint.setColor(mTransparentCircleColor);
            mRenderPaint.setAlpha(105);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mRenderPaint);
            mRenderPaint.setAlpha(255);
            // The hole is always white here; MPAndroidChart uses white only as its default and
            // lets setHoleColor change it.
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextPaint.getTextSize() * 1.1f;
            float y = cy - lineHeight * (lines.length - 1) / 2f + mCenterTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        if (set == null) return null;
        float cx = mCircleBox.centerX(), cy = mCircleBox.centerY();
        float dist = (float) Math.hypot(x - cx, y - cy);
        float radius = mCircleBox.width() / 2f;
        if (dist > radius || (mDrawHole && dist < radius * mHoleRadiusPercent / 100f)) return null;
        float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        float rel = ((a - 270f) % 360f + 360f) % 360f;
        float total = getTotal(set);
        float acc = 0f;
        for (Entry e : set.getYVals()) {
            acc += total == 0f ? 0f : Math.abs(e.getVal()) / total * 360f;
            if (rel <= acc) return new Highlight(e.getXIndex(), 0);
        }
        return null;
    }
}
