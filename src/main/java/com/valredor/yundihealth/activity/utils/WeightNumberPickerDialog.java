/*
 * Wraps a shared number-picker builder for weight values: the constructor stores the context and
 * the current value as text, an optional listener is set, and show() builds and shows the dialog,
 * passing each picked number on to the listener.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valredor.yundihealth.R;

/**
 * 选择体重（2-250 kg）
 */
public class WeightNumberPickerDialog {

    public interface OnWNumberSetListener {
        void OnNumberSet(AlertDialog dialog, int number);
    }

    private final Context mContext;
    private final String mCurrent;
    /**
     * Null until setOnNumberSetListener is called; picks made while it is null are dropped by the
     * check in the callback.
     */
    private OnWNumberSetListener mListener;

    public WeightNumberPickerDialog(Context context, String current) {
        mContext = context;
        mCurrent = current;
    }

    public void setOnNumberSetListener(OnWNumberSetListener listener) {
        mListener = listener;
    }

    public void show() {
        // The bounds 2 and 250 match the range in the class comment. The callback reads the
        // listener field at pick time, so a listener set after show() still gets the number.
        NumberPickerDialogBuilder.build(mContext, R.string.number_picker_title_weight, mCurrent, 2, 250, 60,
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
