/*
 * Draws one filter tab, inflated from a layout: a label with an optional dropdown indicator on its
 * right and a bottom line. The checked state picks the active or normal colour, the indicator and
 * the line's visibility. Every style setter reapplies the current state, so changes show at once.
 */
package com.valredor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FilterButton extends RelativeLayout implements Checkable {

    private View bottomLine;
    private TextView textView;
    /**
     * Starts false, so the first setter call shows the normal style.
     */
    private boolean isChecked;
    private Drawable mDropdownActiveIndicator = null;
    private Drawable mDropdownNormalIndicator = null;
    /**
     * Defaults come from resources and are replaced only when FilterBar passes its own colours.
     */
    private int mTextNormalColor = getResources().getColor(R.color.font_black_content);
    private int mTextActiveColor = getResources().getColor(R.color.green);

    public FilterButton(Context context) {
        this(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // attachToRoot true places the layout inside this view, so the returned view is this
        // RelativeLayout and the lookups search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button, this, true);

        textView = (TextView) view.findViewById(R.id.textView);
        bottomLine = view.findViewById(R.id.bottomLine);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;

        Drawable indicator = null;
        if (checked) {
            indicator = mDropdownActiveIndicator;
            textView.setTextColor(mTextActiveColor);
            bottomLine.setVisibility(VISIBLE);
        } else {
            indicator = mDropdownNormalIndicator;
            textView.setTextColor(mTextNormalColor);
            // INVISIBLE rather than GONE keeps the line's space, so the tab's height stays the
            // same when toggled.
            bottomLine.setVisibility(INVISIBLE);
        }

        // A null indicator leaves whatever compound drawable was set before in place.
        if (indicator != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, indicator, null);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a toggle also updates the colour, the indicator and the
        // line.
        setChecked(!isChecked);
    }

    public int getTextActiveColor() {
        return mTextActiveColor;
    }

    public void setTextActiveColor(int textActiveColor) {
        this.mTextActiveColor = textActiveColor;
        setChecked(isChecked);
    }

    public int getTextNormalColor() {
        return mTextNormalColor;
    }

    public void setTextNormalColor(int textNormalColor) {
        this.mTextNormalColor = textNormalColor;
        setChecked(isChecked);
    }

    public Drawable getDropdownNormalIndicator() {
        return mDropdownNormalIndicator;
    }

    public void setDropdownNormalIndicator(Drawable dropdownNormalIndicator) {
        this.mDropdownNormalIndicator = dropdownNormalIndicator;
        setChecked(isChecked);
    }

    public Drawable getDropdownActiveIndicator() {
        return mDropdownActiveIndicator;
    }

    public void setDropdownActiveIndicator(Drawable dropdownActiveIndicator) {
        this.mDropdownActiveIndicator = dropdownActiveIndicator;
        setChecked(isChecked);
    }
}
