/*
 * Horizontal search box built in code: a borderless single-line text field that takes the
 * remaining width, followed by a clear button shown only while there is text. Callers read the
 * trimmed query through getText or work with the field itself through getEditText.
 */
package com.valredor.yundihealth.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredor.yundihealth.R;

/**
 * 搜索输入框：左侧“搜索”提示、输入框、右侧清除。XML 中 android:hint 作为输入框提示文字
 */
public class SearchEditView extends LinearLayout {

    private EditText mEditText;
    private TextView mClearView;

    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 8dp padding is reused on both ends of the box and on the clear button.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        CharSequence hint = null;
        if (attrs != null) {
            // Only the standard android:hint attribute is read from the XML; the array is recycled
            // right after, as TypedArray requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            hint = a.getText(0);
            a.recycle();
        }

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setBackground(null);
        // Without an XML hint, the string resource is used instead.
        mEditText.setHint(hint != null ? hint : getResources().getString(R.string.search_edit_view_hint));
        // Zero width with weight 1 lets the field take all the space the clear button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mClearView = new TextView(context);
        mClearView.setText("×");
        mClearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mClearView.setPadding(padding, 0, padding, 0);
        // Starts hidden because the field starts empty.
        mClearView.setVisibility(GONE);
        addView(mClearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this button again.
                mEditText.setText("");
            }
        });

        mEditText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text length on every change, including text set from
                // code, so "a" shows the button and "" hides it.
                mClearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** 输入的关键字（去掉首尾空白） */
    public String getText() {
        // Leading and trailing spaces are removed, so "  tea " gives "tea" and a blank field gives
        // "".
        return mEditText.getText().toString().trim();
    }
}
