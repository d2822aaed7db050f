package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.valredor.yundihealth.R;

/**
 * 获取验证码的倒计时按钮：startTimer() 开始 60 秒倒计时（期间不可点击），
 * 结束或 stopTimer(text) 时恢复可点击、恢复原背景并显示给定文字
 */
public class TimeButton extends Button {

    private static final long TOTAL_TIME = 60 * 1000L;
    private static final long INTERVAL = 1000L;

    private CountDownTimer mTimer;
    private Drawable mOriginalBackground;
    private CharSequence mOriginalText;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured after the XML attributes are applied. reset() restores this background.
        mOriginalBackground = getBackground();
        mOriginalText = getText();
    }

    /** 开始倒计时 */
    public void startTimer() {
        // Stops any running countdown first, so two timers never update the text at once.
        cancelTimer();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated. For example, 59400 ms shows 59.
                setText(getResources().getString(R.string.time_button_count_down, (int) (millisUntilFinished / INTERVAL)));
            }

            @Override
            public void onFinish() {
                // Cleared first, so a later cancelTimer does nothing with a finished timer.
                mTimer = null;
                // Empty or missing original text falls back to the resend string.
                reset(mOriginalText != null && mOriginalText.length() > 0
                        ? mOriginalText : getResources().getString(R.string.time_button_resend));
            }
        };
        // Shows 60 straight away, before the first tick arrives.
        setText(getResources().getString(R.string.time_button_count_down, (int) (TOTAL_TIME / INTERVAL)));
        mTimer.start();
    }

    /** 停止倒计时，按钮显示 text */
    public void stopTimer(String text) {
        cancelTimer();
        reset(text);
    }

    private void reset(CharSequence text) {
        setText(text);
        setEnabled(true);
        setBackground(mOriginalBackground);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so its callbacks no longer update a detached view.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
