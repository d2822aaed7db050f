// Stand-in for Android-PullToRefresh (com.handmark): a working pull-to-refresh GridView on the framework.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain GridView, unlike the library, which creates its own GridView subclass here.
        GridView gv = new GridView(context, attrs);
        gv.setId(android.R.id.list);
        return gv;
    }
}
