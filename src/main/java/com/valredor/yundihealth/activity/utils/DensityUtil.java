/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel, so 3 dp at
 * density 1.5 gives 5 px.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
