// Stand-in for PinnedSectionListView (com.hb.views): a framework ListView that pins the current section row at the top.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表滚动时，把当前分组（adapter 中 isItemViewTypePinned 为 true 的行）画在顶部；
 * 下一个分组行顶上来时把它推上去。
 */
public class PinnedSectionListView extends ListView {

    /** 带分组的 adapter：哪些 viewType 是需要固定在顶部的分组行 */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter pinned, int position) {
        if (position < 0 || position >= adapter.getCount()) return false;
        int type = adapter.getItemViewType(position);
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }

    /**
     * The pinned row is only drawn here, with no shadow beneath it and no touch handling; the
     * library's PinnedSectionListView also draws a shadow and sends taps on the pinned row to the
     * list's item click listener.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter pinned = getPinnedAdapter();
        ListAdapter adapter = getAdapter();
        if (pinned == null || adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, pinned, i)) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // 第一行本身就是分组且完全贴顶时不用再画
        if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        if (mPinnedPosition != section || mPinnedView == null) {
            View view = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = section;
        }
        // 下一个分组行把当前分组推上去
        mTranslateY = 0;
        int pinnedHeight = mPinnedView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (isPinned(adapter, pinned, pos)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeight + getPaddingTop()) {
                    mTranslateY = top - pinnedHeight - getPaddingTop();
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + pinnedHeight + mTranslateY);
        canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
        mPinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }
}
