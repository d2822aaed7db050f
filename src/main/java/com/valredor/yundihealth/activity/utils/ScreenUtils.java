/*
 * Splits the current display width into equal columns.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 表格等分成 columns 列时每格的宽度（px）
     */
    public static int getFormWidth(Context context, int columns) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the remainder: 1080 px over 7 columns gives 154. Zero or negative
        // columns return the full width instead of dividing by zero.
        return columns <= 0 ? screenWidth : screenWidth / columns;
    }
}
