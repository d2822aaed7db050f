// Stand-in for CircleProgressView (at.grabner.circleprogress): a ring drawn on the framework Canvas whose arc spins between spin() and stopSpinning().
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final long FRAME_DELAY = 16;
    private static final float SPIN_SPEED = 6f;   // 每帧转过的角度
    private static final float SPIN_LENGTH = 90f; // 转动的弧长

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    private boolean mSpinning;
    private float mCurrentAngle;

    private final Runnable mSpinRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mSpinning) return;
            mCurrentAngle = (mCurrentAngle + SPIN_SPEED) % 360f;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * Reads nothing from attrs, so rim and bar colour and width stay fixed here, unlike the
     * library, which styles them from its XML attributes.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(6 * density);
        mRimPaint.setColor(0xFFE0E0E0);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(6 * density);
        mBarPaint.setColor(Color.parseColor("#FF2196F3"));
    }

    /** 开始转圈 (不确定进度) */
    public void spin() {
        if (mSpinning) return;
        mSpinning = true;
        removeCallbacks(mSpinRunnable);
        post(mSpinRunnable);
    }

    /** 停止转圈 */
    public void stopSpinning() {
        mSpinning = false;
        removeCallbacks(mSpinRunnable);
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSpinRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSpinning) {
            removeCallbacks(mSpinRunnable);
            post(mSpinRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRimPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= stroke) return;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        mCircleBounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        // Only the rim and the spinning arc are drawn; the library's view also draws a value arc
        // and text.
        if (mSpinning) {
            canvas.drawArc(mCircleBounds, mCurrentAngle - 90, SPIN_LENGTH, false, mBarPaint);
        }
    }
}
