/*
 * Trims an EditText's numeric text as it changes and passes every TextWatcher callback on to an
 * optional listener. afterTextChanged runs limit once per change, and limit edits the Editable in
 * place to drop surplus digits.
 */
package com.valredor.yundihealth.activity.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制数字输入：整数部分最多 integerDigits 位（-1 不限），小数部分最多 decimalDigits 位
 */
public class DecimalTextWatcher implements TextWatcher {

    public interface OnTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private final int mIntegerDigits;
    private final int mDecimalDigits;
    private OnTextWatcher mOnTextWatcher;
    /**
     * Set while limit runs, because editing the Editable inside afterTextChanged fires
     * afterTextChanged again.
     */
    private boolean mEditing;

    public DecimalTextWatcher(int integerDigits, int decimalDigits) {
        mIntegerDigits = integerDigits;
        mDecimalDigits = decimalDigits;
    }

    public void setOnTextWatcher(OnTextWatcher onTextWatcher) {
        mOnTextWatcher = onTextWatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mOnTextWatcher != null) {
            mOnTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mOnTextWatcher != null) {
            mOnTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mEditing) {
            mEditing = true;
            limit(s);
            mEditing = false;
        }
        // Nested calls skip trimming but still reach the listener, so the listener may see
        // afterTextChanged more than once for a single edit.
        if (mOnTextWatcher != null) {
            mOnTextWatcher.afterTextChanged(s);
        }
    }

    private void limit(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            // 以小数点开头时补 0
            s.insert(0, "0");
            // Re-read so that the dot position found below counts the inserted 0.
            text = s.toString();
        }
        int dot = text.indexOf('.');
        if (dot >= 0) {
            if (mDecimalDigits <= 0) {
                // When no decimals are allowed, the dot and everything after it are removed, so
                // "12.5" becomes "12".
                s.delete(dot, s.length());
                return;
            }
            if (text.length() - dot - 1 > mDecimalDigits) {
                // Decimals are trimmed first so the dot keeps its index for the next step. With 2
                // decimals, "12.345" becomes "12.34".
                s.delete(dot + 1 + mDecimalDigits, s.length());
            }
            if (mIntegerDigits >= 0 && dot > mIntegerDigits) {
                // Removes the integer digits just before the dot. With 3 integer digits, "12345.6"
                // becomes "123.6".
                s.delete(mIntegerDigits, dot);
            }
        } else if (mIntegerDigits >= 0 && text.length() > mIntegerDigits) {
            s.delete(mIntegerDigits, s.length());
        }
    }
}
