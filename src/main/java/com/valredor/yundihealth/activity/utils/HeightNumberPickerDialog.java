/*
 * Wraps the shared NumberPickerDialogBuilder to pick a height between 50 and 250 cm, then hands
 * the dialog and the picked number to an optional listener.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valredor.yundihealth.R;

/**
 * 选择身高（50-250 cm）
 */
public class HeightNumberPickerDialog {

    public interface OnNumberSetListener {
        void OnNumberSet(AlertDialog dialog, int number);
    }

    private final Context mContext;
    private final String mCurrent;
    private OnNumberSetListener mListener;

    public HeightNumberPickerDialog(Context context, String current) {
        mContext = context;
        // The current value stays a string and goes to the builder unchanged.
        mCurrent = current;
    }

    public void setOnNumberSetListener(OnNumberSetListener listener) {
        mListener = listener;
    }

    public void show() {
        NumberPickerDialogBuilder.build(mContext, R.string.number_picker_title_height, mCurrent, 50, 250, 170,
                new NumberPickerDialogBuilder.OnPicked() {
                    @Override
                    public void onPicked(AlertDialog dialog, int number) {
                        // With no listener set, a pick does nothing beyond whatever the builder
                        // itself does with the dialog.
                        if (mListener != null) {
                            mListener.OnNumberSet(dialog, number);
                        }
                    }
                }).show();
    }
}
