// Stand-in for Android-PullToRefresh (com.handmark): a working pull-to-refresh ListView on the framework.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 与原库一样，列表第一行是（不可点击的）刷新提示框，所以 onItemClick 的 position 从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        // A plain ListView, unlike the library, which returns its own ListView subclass here.
        return new ListView(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = createListView(context, attrs);
        lv.setId(android.R.id.list);
        FrameLayout headerFrame = new FrameLayout(context);
        // This header frame stays empty and no footer frame is added; the library puts its header
        // loading layout inside the frame and adds a footer frame as well.
        lv.addHeaderView(headerFrame, null, false);
        return lv;
    }
}
