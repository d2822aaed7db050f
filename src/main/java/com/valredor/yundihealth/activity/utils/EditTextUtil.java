/*
 * Provides two EditText helpers. One attaches a watcher that cuts text down to a maximum length;
 * the other moves the cursor to a clamped position.
 */
package com.valredor.yundihealth.activity.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.yundihealth.R;

/**
 * 输入框：限制字数、光标位置
 */
public class EditTextUtil {

    /**
     * 超过 maxNum 个字时截掉多出的部分并提示
     */
    public static void limitTextNum(final Context context, final EditText editText, final int maxNum) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxNum) {
                    // The delete fires afterTextChanged again, but the shortened text is no longer
                    // too long, so the tip appears once per over-long edit.
                    s.delete(maxNum, s.length());
                    Toast.makeText(context, context.getString(R.string.edit_text_limit_num, maxNum), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 把光标放到 position，-1 或越界时放到末尾
     */
    public static void setEditSelection(EditText editText, int position) {
        int length = editText.getText() == null ? 0 : editText.getText().length();
        if (position < 0 || position > length) {
            // With five characters, both position 8 and position -1 become 5; null text counts as
            // length 0.
            position = length;
        }
        editText.setSelection(position);
    }
}
