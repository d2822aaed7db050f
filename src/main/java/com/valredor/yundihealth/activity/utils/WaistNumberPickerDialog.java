/*
 * Wraps a shared number-picker builder for waist values: the constructor stores the context and
 * the current value as text, an optional listener is set, and show() builds and shows the dialog,
 * passing each picked number on to the listener.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valredor.yundihealth.R;

/**
 * 选择腰围（30-200 cm）
 */
public class WaistNumberPickerDialog {

    public interface OnNumberSetListener {
        void OnNumberSet(AlertDialog dialog, int number);
    }

    private final Context mContext;
    private final String mCurrent;
    /**
     * Null until setOnNumberSetListener is called; picks made while it is null are dropped by the
     * check in the callback.
     */
    private OnNumberSetListener mListener;

    public WaistNumberPickerDialog(Context context, String current) {
        mContext = context;
        mCurrent = current;
    }

    public void setOnNumberSetListener(OnNumberSetListener listener) {
        mListener = listener;
    }

    public void show() {
        // The bounds 30 and 200 match the range in the class comment. The callback reads the
        // listener field at pick time, so a listener set after show() still gets the number.
        NumberPickerDialogBuilder.build(mContext, R.string.number_picker_title_waist, mCurrent, 30, 200, 80,
                new NumberPickerDialogBuilder.OnPicked() {
                    @Override
                    public void onPicked(AlertDialog dialog, int number) {
                        if (mListener != null) {
                            mListener.OnNumberSet(dialog, number);
                        }
                    }
                }).show();
    }
}
