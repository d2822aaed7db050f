/*
 * Wraps the shared NumberPickerDialogBuilder to pick the highest past diastolic pressure between
 * 30 and 200 mmHg, then hands the dialog and the picked number to an optional listener.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.valredor.yundihealth.R;

/**
 * 选择历史最高舒张压（30-200 mmHg）
 */
public class HisMaxDiastolicPickerDialog {

    public interface OnNumberSetListener {
        void OnNumberSet(AlertDialog dialog, int number);
    }

    private final Context mContext;
    private final String mCurrent;
    private OnNumberSetListener mListener;

    public HisMaxDiastolicPickerDialog(Context context, String current) {
        mContext = context;
        // The current value stays a string and goes to the builder unchanged.
        mCurrent = current;
    }

    public void setOnNumberSetListener(OnNumberSetListener listener) {
        mListener = listener;
    }

    public void show() {
        NumberPickerDialogBuilder.build(mContext, R.string.number_picker_title_his_max_diastolic, mCurrent, 30, 200, 90,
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
