/*
 * Text field that draws an X in extra right padding and clears its text when that area is tapped.
 * updateClearVisible sets one flag from the enabled state, focus and text. It runs on text change,
 * focus change and setEnabled, and both onDraw and onTouchEvent read that flag.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示“×”，点击清空内容
 */
public class ClearEditText extends EditText {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Size of the clear area in px (20 dp); it also sets the stroke width and the arm length of
     * the X.
     */
    private final int mClearSize;
    private boolean mShowClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the default EditText look, which a zero defStyleAttr would
        // drop.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mPaint.setColor(0xFFBFBFBF);
        mPaint.setStrokeWidth(mClearSize / 8f);
        // Widens the right padding by mClearSize so text never runs under the X; a later
        // setPadding call replaces this space.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mClearSize, getPaddingBottom());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearVisible();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearVisible();
    }

    private void updateClearVisible() {
        // All conditions must hold, so an empty, disabled or unfocused field hides the X.
        boolean show = isEnabled() && hasFocus() && getText() != null && getText().length() > 0;
        // Redraws only when the flag flips.
        if (show != mShowClear) {
            mShowClear = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowClear) {
            // 画一个“×”
            float half = mClearSize / 4f;
            // Scroll offsets are added because the canvas is in scrolled coordinates. The X sits
            // in the added strip, left of any original right padding: with width 300, original
            // padding 20 and mClearSize 40, cx is 260 at zero scroll.
            float cx = getScrollX() + getWidth() - getPaddingRight() + mClearSize / 2f;
            float cy = getScrollY() + getHeight() / 2f;
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, mPaint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP anywhere in the right padding clears the text; DOWN and MOVE still go to
        // super, so a press still focuses the field.
        if (mShowClear && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
