/*
 * Text-only popup menu whose rows come from addItems and whose click handlers come from a separate
 * list matched to rows by position. Each row's index is fixed when it is added. A tap runs the
 * handler at that index, if any, then closes the popup. Rows and handlers can be supplied in
 * either order, since the handler list is looked up only at tap time.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字弹出菜单：addItems 添加菜单项，setOnItemClickListener 按顺序给每项设点击事件，
 * 点击后执行对应事件并收起菜单
 */
public class SCPopMenu extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mItemsLayout;
    private final List<TextView> mItemViews = new ArrayList<TextView>();
    private List<View.OnClickListener> mClickListeners = new ArrayList<View.OnClickListener>();

    public SCPopMenu(Context context) {
        super(context);
        mContext = context;
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackgroundColor(Color.WHITE);
        setContentView(mItemsLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /** 添加菜单项 */
    public void addItems(String[] items) {
        for (String item : items) {
            // The index is the number of rows already added, so a second addItems call continues
            // the numbering: adding {"A","B"} then {"C"} gives C index 2.
            final int index = mItemViews.size();
            TextView itemView = new TextView(mContext);
            itemView.setText(item);
            itemView.setTextColor(0xFF333333);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPadding(dp(16), 0, dp(16), 0);
            // A 140dp minimum width keeps short labels from making a narrow menu.
            itemView.setMinWidth(dp(140));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row without a handler, because the list is shorter or holds null there,
                    // just closes the menu; with two handlers, tapping C above only dismisses.
                    if (index < mClickListeners.size() && mClickListeners.get(index) != null) {
                        mClickListeners.get(index).onClick(v);
                    }
                    dismiss();
                }
            });
            mItemsLayout.addView(itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
            mItemViews.add(itemView);
        }
    }

    /** 依次对应各菜单项的点击事件 */
    public void setOnItemClickListener(List<View.OnClickListener> clickListeners) {
        // null is replaced by an empty list, so every tap then only closes the menu. The given
        // list is kept rather than copied, so later changes to it affect which handler runs.
        mClickListeners = clickListeners != null ? clickListeners : new ArrayList<View.OnClickListener>();
    }
}
