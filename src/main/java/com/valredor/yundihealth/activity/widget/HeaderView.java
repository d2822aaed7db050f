/*
 * Builds a title bar entirely in code: a back text on the left, a single-line title in the middle,
 * and a right action area that shows either text or an icon. The children are created in the
 * constructor path, then optional XML attributes fill the title, the right text, or the icon, and
 * an icon hides the text. Clicks on the whole header are redirected to the right area once it
 * exists, and the back text finishes the hosting Activity.
 */
package com.valredor.yundihealth.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 页面顶部标题栏：左侧返回、中间标题、右侧操作（文字或图标）。
 * XML 中可用 app:hvMidText / app:hvRightText / app:hvRightImage 设定标题、右侧文字与图标。
 * 左侧默认点击关闭所在 Activity，调用方可通过 getLeftView() 另设点击事件。
 */
public class HeaderView extends RelativeLayout {

    /**
     * All five children are created in init and never replaced, so the getters always return the
     * same views.
     */
    private TextView mLeftView;
    private TextView mMidText;
    private FrameLayout mRightView;
    private TextView mRightText;
    private ImageView mRightImage;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // All sizes go through dp(), so at density 2.0 the 12 dp padding becomes 24 px and the 48
        // dp height becomes 96 px.
        int padding = dp(12);
        // A background given in XML is kept; only a header without one gets the app colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.app_base_color));
        }
        setMinimumHeight(dp(48));

        // 左侧返回
        mLeftView = new TextView(context);
        // Fixed ids let a layout or caller find the left and right areas by id.
        mLeftView.setId(R.id.hv_header_left);
        mLeftView.setText(R.string.header_back);
        mLeftView.setTextColor(Color.WHITE);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftLp);
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only happens when the context is itself an Activity; with a wrapped
                // context the back text does nothing until a caller sets its own listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // 右侧操作区：文字与图标
        mRightView = new FrameLayout(context);
        // The right area is a FrameLayout so the text and the icon occupy the same centred spot
        // and visibility decides which one is seen.
        mRightView.setId(R.id.hv_header_right);
        mRightView.setPadding(padding, 0, padding, 0);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightView, rightLp);

        mRightText = new TextView(context);
        mRightText.setTextColor(Color.WHITE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setGravity(Gravity.CENTER);
        mRightView.addView(mRightText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mRightImage = new ImageView(context);
        // The icon starts gone, so a header with no attributes shows only the (empty) right text.
        mRightImage.setVisibility(GONE);
        mRightView.addView(mRightImage, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));

        // 中间标题
        mMidText = new TextView(context);
        mMidText.setTextColor(Color.WHITE);
        mMidText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMidText.setSingleLine(true);
        mMidText.setEllipsize(TextUtils.TruncateAt.END);
        mMidText.setGravity(Gravity.CENTER);
        LayoutParams midLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        midLp.addRule(CENTER_IN_PARENT);
        // The 72 dp side margins keep a long title from running under the back text or the right
        // action, and it is cut with an ellipsis instead.
        midLp.leftMargin = dp(72);
        midLp.rightMargin = dp(72);
        addView(mMidText, midLp);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
            CharSequence mid = a.getText(R.styleable.HeaderView_hvMidText);
            CharSequence right = a.getText(R.styleable.HeaderView_hvRightText);
            Drawable rightImage = a.getDrawable(R.styleable.HeaderView_hvRightImage);
            // The TypedArray is recycled right after its three values are read; the values
            // themselves stay usable.
            a.recycle();
            if (mid != null) {
                mMidText.setText(mid);
            }
            if (right != null) {
                mRightText.setText(right);
            }
            // An icon set in XML wins over right text: the text is hidden even if hvRightText was
            // also given.
            if (rightImage != null) {
                mRightImage.setImageDrawable(rightImage);
                mRightImage.setVisibility(VISIBLE);
                mRightText.setVisibility(GONE);
            }
        }
    }

    private int dp(int value) {
        // The float result is truncated by the cast, so at density 1.5 dp(12) gives 18 and dp(72)
        // gives 108.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 左侧返回按钮 */
    public View getLeftView() {
        return mLeftView;
    }

    /** 中间标题 */
    public TextView getMidText() {
        return mMidText;
    }

    public void setMidText(String text) {
        mMidText.setText(text);
    }

    /** 右侧操作区（文字/图标所在的容器） */
    public View getRightView() {
        return mRightView;
    }

    /** 右侧文字 */
    public TextView getRightText() {
        return mRightText;
    }

    public void setRightText(String text) {
        // Setting text always makes the text visible and hides any icon, which is the reverse of
        // the XML icon case.
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightImage.setVisibility(GONE);
    }

    /**
     * 标题栏上唯一的操作是右侧按钮（保存、完成等），点击事件设在右侧操作区上
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // While mRightView is still null, before init has run (as during the superclass
        // constructor), the listener goes to the header itself; afterwards it lands on the right
        // area and the rest of the bar stays unclickable.
        if (mRightView == null) {
            super.setOnClickListener(l);
        } else {
            mRightView.setOnClickListener(l);
        }
    }
}
