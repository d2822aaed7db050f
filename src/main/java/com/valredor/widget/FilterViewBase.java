package com.valredor.widget;

import android.view.View;

/**
 * Adds setAnchorView to Filterable so FilterBar can place each item's view below its button.
 */
public abstract class FilterViewBase<T> implements Filterable<T> {

    @Override
    public abstract void show();

    @Override
    public abstract void dismiss();

    @Override
    public abstract boolean isShowing();

    @Override
    public abstract T getSelected();

    public abstract void setAnchorView(View anchorView);
}
