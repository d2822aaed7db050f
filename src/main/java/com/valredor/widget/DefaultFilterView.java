/*
 * Wraps a caller-supplied content view in a popup with a black background and drops it down
 * beneath an anchor view. FilterBar sets the anchor to the item's button, and show uses whichever
 * anchor was set last. getSelected always returns null here.
 */
package com.valredor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class DefaultFilterView<T> extends FilterViewBase<T> {
    protected Context mContext;
    private PopupWindow mPopupWindow;
    private View mAnchorView;

    public DefaultFilterView(Context context, View contentView) {
        mContext = context;
        LinearLayout popupView = new LinearLayout(context);
        popupView.setBackgroundColor(context.getResources().getColor(R.color.background_color_black));
        popupView.addView(contentView);
        // MATCH_PARENT in both directions lets the popup fill the space below the anchor.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void show() {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(mAnchorView);
        }
    }

    @Override
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public T getSelected() {
        return null;
    }

    @Override
    public void setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
    }
}
