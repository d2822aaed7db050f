/*
 * Grid that shows all its cells at full height and refuses every touch, so taps on its cells reach
 * the list item that contains it.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动、也不消费触摸事件的 GridView：按全部内容的高度测量，
 * 点击交给所在的列表项处理（列表项整体可点击）
 */
public class NoScrollTouchInterceptGridView extends GridView {

    public NoScrollTouchInterceptGridView(Context context) {
        super(context);
    }

    public NoScrollTouchInterceptGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollTouchInterceptGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Returning true for every event means the cells never receive touches, not even ACTION_DOWN.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截子项的触摸，交由 onTouchEvent 处理
        return true;
    }

    /**
     * Because ACTION_DOWN is not consumed here, the grid takes no part in the gesture, and the
     * parent handles the rest of it as its own touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不消费，事件回到父布局（列表项）
        return false;
    }
}
