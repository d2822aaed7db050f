/*
 * Popup window with one row per model, each row an icon beside a title, built once in the
 * constructor from the given list. Taps report the row's index in that list to
 * OnItemClickListener. The popup does not close itself on a tap, so the caller decides when to
 * dismiss it; a touch outside or the back key closes it.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valredor.yundihealth.model.IconTextPopMenuModel;

import java.util.List;

/**
 * 图标 + 文字的弹出菜单，点击某项回调其位置
 */
public class SCIconTextPopMenu extends PopupWindow {

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SCIconTextPopMenu(Context context, List<IconTextPopMenuModel> items) {
        super(context);
        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        // 16dp horizontal padding on each row, converted to pixels for the current screen density.
        int padding = dp(context, 16);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each row's click handler keeps its own index rather
            // than the loop counter.
            final int position = i;
            IconTextPopMenuModel model = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);

            ImageView icon = new ImageView(context);
            // getIconId must be a drawable resource id; getTitle is shown as plain text.
            icon.setImageResource(model.getIconId());
            row.addView(icon, new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20)));

            TextView text = new TextView(context);
            text.setText(model.getTitle());
            text.setTextColor(0xFF333333);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(dp(context, 10), 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The listener is read when tapped, so it may be set after construction;
                        // with none set, a tap does nothing.
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            // Rows are 44dp high and fill the popup's width, which wraps the widest row.
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 44));
            itemsLayout.addView(row, rowLp);
        }
        setContentView(itemsLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touch and focus, lets a tap outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
