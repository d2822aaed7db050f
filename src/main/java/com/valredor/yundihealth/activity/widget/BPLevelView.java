/*
 * Draws a horizontal bar of six equal colored segments, with an optional triangle above one of
 * them. refresh stores a clamped level and requests a redraw. onDraw uses that level to place and
 * color the triangle. onMeasure asks for a default height of 24 dp so the marker and the bar both
 * fit.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 血压分级条：六段颜色（理想、正常、正常高值、1 级、2 级、3 级高血压），
 * refresh(level) 在第 level 段（1~6）上方画出指示三角，0 表示无读数不指示
 */
public class BPLevelView extends View {

    private static final int LEVEL_COUNT = 6;
    /**
     * Entry i colors segment i+1, and onDraw reuses it for the marker, so the array must keep
     * LEVEL_COUNT entries.
     */
    private static final int[] LEVEL_COLORS = {
            0xFF4CAF50, 0xFF8BC34A, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFE53935
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mLevel;

    public BPLevelView(Context context) {
        super(context);
    }

    public BPLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BPLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置当前血压级别（0 无，1~6 对应六段）并重绘 */
    public void refresh(int level) {
        // Clamps to 0..6, so 9 becomes 6 and -1 becomes 0; this keeps LEVEL_COLORS[mLevel - 1] in
        // onDraw in range.
        mLevel = Math.max(0, Math.min(LEVEL_COUNT, level));
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns 24 dp when the height is unspecified, caps it at the parent's limit
        // under AT_MOST, and uses the parent's size when the spec is exact.
        int height = resolveSize((int) dp(24), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float segment = width / LEVEL_COUNT;
        float markerHeight = dp(8);
        // The bar starts below the 8 dp marker plus a 2 dp gap; at the default 24 dp height with
        // no padding the bar is 14 dp tall.
        float barTop = getPaddingTop() + markerHeight + dp(2);
        float barBottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < LEVEL_COUNT; i++) {
            mPaint.setColor(LEVEL_COLORS[i]);
            canvas.drawRect(left + i * segment, barTop, left + (i + 1) * segment, barBottom, mPaint);
        }
        if (mLevel > 0) {
            // Center of segment mLevel: for a 600 px content width each segment is 100 px, so
            // level 3 gives cx = left + 250.
            float cx = left + (mLevel - 0.5f) * segment;
            float top = getPaddingTop();
            mPath.reset();
            mPath.moveTo(cx - markerHeight / 2, top);
            mPath.lineTo(cx + markerHeight / 2, top);
            mPath.lineTo(cx, top + markerHeight);
            mPath.close();
            // The marker takes the color of the segment it points at.
            mPaint.setColor(LEVEL_COLORS[mLevel - 1]);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
