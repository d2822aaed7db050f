/*
 * Builds a dialog around one NumberPicker that is preset from a text value and reports the chosen
 * integer through OnPicked when the positive button is pressed. The dialog is created but not
 * shown, so the caller decides when to show it.
 */
package com.valredor.yundihealth.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.valredor.yundihealth.R;

/**
 * 数字选择对话框的公共部分：一个 NumberPicker，确定时把选中的数字交给回调
 */
class NumberPickerDialogBuilder {

    /**
     * The dialog is passed along with the number so the receiver can dismiss it or read from it.
     */
    interface OnPicked {
        void onPicked(AlertDialog dialog, int number);
    }

    /**
     * @param current 当前值（空或不是数字时用 defaultValue）
     */
    static AlertDialog build(Context context, int titleResId, String current, int min, int max, int defaultValue,
                             final OnPicked onPicked) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int value = defaultValue;
        if (current != null) {
            try {
                // Parsing as a double and then rounding accepts decimal text: "72.6" gives 73 and
                // "72.4" gives 72. Math.round returns a long, hence the cast.
                value = (int) Math.round(Double.parseDouble(current.trim()));
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
        // Clamps into [min, max]: with min 30 and max 250, a current value of "300" shows 250 and
        // "10" shows 30.
        picker.setValue(Math.max(min, Math.min(max, value)));

        FrameLayout container = new FrameLayout(context);
        container.addView(picker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The positive button is attached after create() so that its listener can refer to the
        // final dialog variable.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setView(container)
                .setNegativeButton(R.string.number_picker_cancel, null)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.number_picker_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Clearing focus first makes the picker commit any pending edit before
                        // getValue is read.
                        picker.clearFocus();
                        if (onPicked != null) {
                            onPicked.onPicked(dialog, picker.getValue());
                        }
                    }
                });
        return dialog;
    }
}
