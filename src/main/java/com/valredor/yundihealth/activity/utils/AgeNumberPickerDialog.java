/*
 * Wraps the shared NumberPickerDialogBuilder to pick an age between 0 and 120, then hands the
 * dialog and the picked number to an optional listener.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valredor.yundihealth.R;

/**
 * 选择年龄（0-120 岁）
 */
public class AgeNumberPickerDialog {

    public interface OnWNumberSetListener {
        void OnNumberSet(AlertDialog dialog, int number);
    }

    private final Context mContext;
    private final String mCurrent;
    private OnWNumberSetListener mListener;

    public AgeNumberPickerDialog(Context context, String current) {
        mContext = context;
        // The current value stays a string and goes to the builder unchanged.
        mCurrent = current;
    }

    public void setOnNumberSetListener(OnWNumberSetListener listener) {
        mListener = listener;
    }

    public void show() {
        NumberPickerDialogBuilder.build(mContext, R.string.number_picker_title_age, mCurrent, 0, 120, 50,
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
