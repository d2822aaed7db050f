// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the chart's zoom matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private float mScaleX = 1f;

    /** 设置新的缩放矩阵；与原库一样，横向缩放不小于 1 */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        float[] values = new float[9];
        mMatrixTouch.getValues(values);
        // Only the x scale is limited here; the library also bounds the y scale and translation.
        mScaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        values[Matrix.MSCALE_X] = mScaleX;
        mMatrixTouch.setValues(values);
        if (invalidate) chart.invalidate();
        return mMatrixTouch;
    }

    public float getScaleX() {
        return mScaleX;
    }
}
