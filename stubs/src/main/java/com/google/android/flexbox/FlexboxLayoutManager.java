// Stand-in for google flexbox-layout (com.google.android.flexbox): a support RecyclerView.LayoutManager that lays items in rows and wraps them.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向依次排列，一行放不下时换行（FlexWrap.WRAP）；AlignItems.STRETCH 时同一行的项等高。
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Starts as NOWRAP, whereas the library's one-argument constructor sets WRAP. Without
     * setFlexWrap(WRAP), every item here stays on one row.
     */
    private int mFlexWrap = FlexWrap.NOWRAP;
    /**
     * Stored but never read by the layout. Items always run left to right in rows, and
     * JustifyContent has no effect, unlike the library.
     */
    private int mFlexDirection = FlexDirection.ROW;
    private int mAlignItems = AlignItems.STRETCH;
    private int mJustifyContent = JustifyContent.FLEX_START;

    private int mScrollOffset;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
        setAutoMeasureEnabled(true);
    }

    public void setFlexWrap(int flexWrap) {
        if (mFlexWrap != flexWrap) {
            mFlexWrap = flexWrap;
            requestLayout();
        }
    }

    public void setFlexDirection(int flexDirection) {
        if (mFlexDirection != flexDirection) {
            mFlexDirection = flexDirection;
            requestLayout();
        }
    }

    public void setAlignItems(int alignItems) {
        if (mAlignItems != alignItems) {
            mAlignItems = alignItems;
            requestLayout();
        }
    }

    public void setJustifyContent(int justifyContent) {
        if (mJustifyContent != justifyContent) {
            mJustifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is fetched and laid out on each pass, including those far off screen. The
        // library lays out only the visible items and recycles the rest.
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            mContentHeight = 0;
            mScrollOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        boolean wrap = mFlexWrap != FlexWrap.NOWRAP && right > left;

        int y = getPaddingTop();
        int x = left;
        int lineHeight = 0;
        List<View> line = new ArrayList<View>();
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (wrap && !line.isEmpty() && x + w > right) {
                layoutLine(line, left, y, lineHeight);
                y += lineHeight;
                x = left;
                lineHeight = 0;
                line.clear();
            }
            line.add(view);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        layoutLine(line, left, y, lineHeight);
        y += lineHeight;
        mContentHeight = y + getPaddingBottom();

        int maxOffset = Math.max(0, mContentHeight - getHeight());
        if (getHeight() == 0) maxOffset = 0;
        mScrollOffset = Math.min(mScrollOffset, maxOffset);
        if (mScrollOffset != 0) {
            offsetChildrenVertical(-mScrollOffset);
        }
    }

    /** 排好一行：从左到右，STRETCH 时拉到行高 */
    private void layoutLine(List<View> line, int left, int top, int lineHeight) {
        int x = left;
        for (View view : line) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int decoratedHeight = getDecoratedMeasuredHeight(view);
            // Any value other than STRETCH leaves items at the top of their line, so CENTER and
            // FLEX_END behave as FLEX_START here.
            if (mAlignItems == AlignItems.STRETCH) {
                int target = lineHeight - lp.topMargin - lp.bottomMargin;
                if (decoratedHeight < target) {
                    int insets = decoratedHeight - view.getMeasuredHeight();
                    view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(target - insets, View.MeasureSpec.EXACTLY));
                    decoratedHeight = getDecoratedMeasuredHeight(view);
                }
            }
            int l = x + lp.leftMargin;
            int t = top + lp.topMargin;
            int w = getDecoratedMeasuredWidth(view);
            layoutDecorated(view, l, t, l + w, t + decoratedHeight);
            x = l + w + lp.rightMargin;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        int newOffset = Math.max(0, Math.min(maxOffset, mScrollOffset + dy));
        int consumed = newOffset - mScrollOffset;
        mScrollOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
