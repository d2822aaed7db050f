package com.valredor.yundihealth.activity.widget.treeviewholder;

import android.content.Context;
import android.util.TypedValue;

/**
 * 复查项目树各级节点共用的尺寸与箭头文字
 */
final class TreeHolderUtil {

    static final String ARROW_COLLAPSED = "▶";
    static final String ARROW_EXPANDED = "▼";

    private TreeHolderUtil() {
    }

    static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
