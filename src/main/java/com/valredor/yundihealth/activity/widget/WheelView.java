package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valredor.yundihealth.activity.adapter.WheelAdapter;
import com.valredor.yundihealth.activity.listener.OnWheelChangedListener;
import com.valredor.yundihealth.activity.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 WheelAdapter 的各项，上下拖动切换当前项，
 * 当前项变化时通知 OnWheelChangedListener，拖动开始/结束时通知 OnWheelScrollListener
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    private float mScrollOffset;
    private boolean mScrolling;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each row is 36 dp high. The view is five rows tall plus padding.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFCCCCCC);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Resets to the first item without notifying change listeners.
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped to the adapter range. For example, with 10 items, 12 becomes 9 and
        // -3 becomes 0. Listeners run only when the item actually changes. A null or empty adapter
        // is ignored.
        index = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, touches are not consumed and go to the parent.
        if (mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps parent scroll containers from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging down makes the offset positive and moves toward earlier items.
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // The cast truncates toward zero, so the remainder stays under one row height. For
                // example, rows of 72 px and a 150 px drag move back 2 items and leave 6 px. At
                // either end the clamp keeps the item, but the offset still drops by whole rows.
                int steps = (int) (mScrollOffset / mItemHeight);
                if (steps != 0) {
                    setCurrentItem(mCurrentItem - steps);
                    mScrollOffset -= steps * mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, the partial offset is dropped and the wheel snaps to the current
                // item.
                mScrollOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two lines frame the center row, which holds the current item.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        // Draws three rows on each side, one more than the five visible, so rows shifted by the
        // offset still appear at the edges.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) {
                continue;
            }
            String text = mAdapter.getItem(i);
            // A null item leaves its row blank.
            if (text == null) {
                continue;
            }
            float y = centerY + (i - mCurrentItem) * mItemHeight + mScrollOffset;
            mTextPaint.setColor(i == mCurrentItem ? 0xFF333333 : 0xFF999999);
            // Moves the baseline by half of (ascent + descent) so the text sits centered on y. For
            // example, ascent -15 and descent 4 put the baseline at y + 5.5.
            canvas.drawText(text, centerX, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
