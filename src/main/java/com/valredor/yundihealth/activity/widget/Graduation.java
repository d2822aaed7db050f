/*
 * Draws a horizontal ruler that the user drags left or right, with a fixed centre line marking
 * mValue. mValue is a whole tick count clamped to 0..MAX_VALUE. onTouchEvent turns touch moves
 * into whole-tick steps. Every change goes through updateValue, which clamps, redraws and notifies
 * the listener only when the value actually changes. onDraw lays out the visible ticks around that
 * value.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valredor.yundihealth.R;

/**
 * 刻度尺：左右拖动选择数值，中间竖线为当前值。
 * 数值以最小刻度为单位（血糖 0.1 mmol/L 一格，getValue()/10 即 mmol/L），范围 0~MAX_VALUE
 */
public class Graduation extends View {

    private static final int MAX_VALUE = 333;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels between neighbouring ticks; dragging by this much changes the value by
     * one.
     */
    private final float mSpacing;
    private float mValue;
    /**
     * X of the last point already turned into steps; movement smaller than one tick stays pending
     * here.
     */
    private float mLastX;
    private OnValueChangeListener mListener;

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public Graduation(Context context) {
        this(context, null);
    }

    public Graduation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Graduation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = dp(8);
        mLinePaint.setColor(0xFF999999);
        mLinePaint.setStrokeWidth(dp(1));
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mIndicatorPaint.setColor(getResources().getColor(R.color.app_base_color));
        mIndicatorPaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /** 当前值（最小刻度数） */
    public float getValue() {
        return mValue;
    }

    /** 设置当前值（最小刻度数）并通知监听 */
    public void setValue(int value) {
        updateValue(value);
    }

    private void updateValue(float value) {
        // Rounds, then clamps, so 12.6 becomes 13, 400 becomes 333 and -3 becomes 0.
        float v = Math.max(0, Math.min(MAX_VALUE, Math.round(value)));
        // An equal value skips the redraw and the callback, so setting the current value again
        // does not notify the listener.
        if (v != mValue) {
            mValue = v;
            invalidate();
            if (mListener != null) {
                mListener.onValueChange(mValue);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) dp(60), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Stops parents such as a scroll view from taking over the drag until the finger
                // lifts or the gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives positive steps and raises the value. With 8dp spacing, a
                // 20dp drag left gives 2.5 steps: the value rises by 2 and mLastX moves 16dp,
                // leaving 4dp toward the next step.
                float steps = (mLastX - event.getX()) / mSpacing;
                if (Math.abs(steps) >= 1) {
                    updateValue(mValue + (int) steps);
                    mLastX -= ((int) steps) * mSpacing;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        // Number of ticks needed to cover half the width, plus one so a tick is drawn just past
        // each edge.
        int half = (int) (centerX / mSpacing) + 1;
        int current = (int) mValue;
        for (int i = current - half; i <= current + half; i++) {
            if (i < 0 || i > MAX_VALUE) {
                continue;
            }
            float x = centerX + (i - mValue) * mSpacing;
            // Every tenth tick is longest and labelled, every fifth is medium, and the rest are
            // short.
            float length = i % 10 == 0 ? dp(24) : (i % 5 == 0 ? dp(16) : dp(10));
            canvas.drawLine(x, getPaddingTop(), x, getPaddingTop() + length, mLinePaint);
            if (i % 10 == 0) {
                // Labels show the tick count divided by 10 with integer division, so tick 50 reads
                // "5" and tick 120 reads "12".
                canvas.drawText(String.valueOf(i / 10), x, bottom - dp(4), mTextPaint);
            }
        }
        canvas.drawLine(centerX, getPaddingTop(), centerX, getPaddingTop() + dp(32), mIndicatorPaint);
    }
}
