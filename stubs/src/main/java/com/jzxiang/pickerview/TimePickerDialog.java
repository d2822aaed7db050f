// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview): a working date/time picker (framework NumberPickers in a support DialogFragment).
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * 底部弹出的时间选择框：上面一行"取消 / 标题 / 确定"，下面是年、月、日（、时、分）滚轮。
 * 点"确定"把选中的时间（毫秒）交给 OnDateSetListener。
 */
public class TimePickerDialog extends DialogFragment {

    private long mMinMillseconds;
    private long mMaxMillseconds;
    private long mCurrentMillseconds;
    private Type mType = Type.ALL;
    private boolean mCyclic = true;
    private int mThemeColor = Color.parseColor("#e60012");
    private String mTitleString = "";
    private OnDateSetListener mCallBack;

    private Calendar mSelected;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker;

    public TimePickerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(mThemeColor);
        cancel.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(mTitleString);
        title.setGravity(Gravity.CENTER);
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextColor(mThemeColor);
        sure.setPadding(pad, pad, pad, pad);
        toolbar.addView(cancel);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        toolbar.addView(sure);
        root.addView(toolbar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mYearPicker = addPicker(wheels, "年");
        mMonthPicker = addPicker(wheels, "月");
        mDayPicker = mType != Type.YEAR_MONTH ? addPicker(wheels, "日") : null;
        mHourPicker = mType == Type.ALL ? addPicker(wheels, "时") : null;
        mMinutePicker = mType == Type.ALL ? addPicker(wheels, "分") : null;
        root.addView(wheels);

        initSelected();
        refreshPickers();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
                dismiss();
            }
        });
        return root;
    }

    private NumberPicker addPicker(LinearLayout parent, final String unit) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (value < 10 ? "0" + value : String.valueOf(value)) + unit;
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                readPickers();
                refreshPickers();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void initSelected() {
        long current = mCurrentMillseconds != 0 ? mCurrentMillseconds : System.currentTimeMillis();
        if (mMinMillseconds != 0 && current < mMinMillseconds) current = mMinMillseconds;
        if (mMaxMillseconds != 0 && current > mMaxMillseconds) current = mMaxMillseconds;
        mSelected = Calendar.getInstance();
        mSelected.setTimeInMillis(current);
        mSelected.set(Calendar.SECOND, 0);
        mSelected.set(Calendar.MILLISECOND, 0);
    }

    /** 把滚轮上的值写回选中时间（日子超出当月天数时取当月最后一天） */
    private void readPickers() {
        int year = mYearPicker.getValue();
        int month = mMonthPicker.getValue() - 1;
        int day = mDayPicker != null ? mDayPicker.getValue() : mSelected.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        day = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        mSelected.set(Calendar.YEAR, year);
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(Calendar.MONTH, month);
        mSelected.set(Calendar.DAY_OF_MONTH, day);
        if (mHourPicker != null) mSelected.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        if (mMinutePicker != null) mSelected.set(Calendar.MINUTE, mMinutePicker.getValue());
        long t = mSelected.getTimeInMillis();
        if (mMinMillseconds != 0 && t < mMinMillseconds) mSelected.setTimeInMillis(mMinMillseconds);
        if (mMaxMillseconds != 0 && t > mMaxMillseconds) mSelected.setTimeInMillis(mMaxMillseconds);
    }

    /** 按最小/最大时间限定各个滚轮的范围 */
    private void refreshPickers() {
        Calendar min = null, max = null;
        if (mMinMillseconds != 0) {
            min = Calendar.getInstance();
            min.setTimeInMillis(mMinMillseconds);
        }
        if (mMaxMillseconds != 0) {
            max = Calendar.getInstance();
            max.setTimeInMillis(mMaxMillseconds);
        }
        int year = mSelected.get(Calendar.YEAR);
        int month = mSelected.get(Calendar.MONTH) + 1;
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        int hour = mSelected.get(Calendar.HOUR_OF_DAY);

        setRange(mYearPicker, min != null ? min.get(Calendar.YEAR) : 1900,
                max != null ? max.get(Calendar.YEAR) : 2100, year);

        boolean atMinYear = min != null && year == min.get(Calendar.YEAR);
        boolean atMaxYear = max != null && year == max.get(Calendar.YEAR);
        setRange(mMonthPicker, atMinYear ? min.get(Calendar.MONTH) + 1 : 1,
                atMaxYear ? max.get(Calendar.MONTH) + 1 : 12, month);

        boolean atMinMonth = atMinYear && month == min.get(Calendar.MONTH) + 1;
        boolean atMaxMonth = atMaxYear && month == max.get(Calendar.MONTH) + 1;
        if (mDayPicker != null) {
            setRange(mDayPicker, atMinMonth ? min.get(Calendar.DAY_OF_MONTH) : 1,
                    atMaxMonth ? max.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        }
        boolean atMinDay = atMinMonth && day == min.get(Calendar.DAY_OF_MONTH);
        boolean atMaxDay = atMaxMonth && day == max.get(Calendar.DAY_OF_MONTH);
        if (mHourPicker != null) {
            setRange(mHourPicker, atMinDay ? min.get(Calendar.HOUR_OF_DAY) : 0,
                    atMaxDay ? max.get(Calendar.HOUR_OF_DAY) : 23, hour);
        }
        if (mMinutePicker != null) {
            boolean atMinHour = atMinDay && hour == min.get(Calendar.HOUR_OF_DAY);
            boolean atMaxHour = atMaxDay && hour == max.get(Calendar.HOUR_OF_DAY);
            setRange(mMinutePicker, atMinHour ? min.get(Calendar.MINUTE) : 0,
                    atMaxHour ? max.get(Calendar.MINUTE) : 59, mSelected.get(Calendar.MINUTE));
        }
    }

    private void setRange(NumberPicker picker, int minValue, int maxValue, int value) {
        picker.setMinValue(Math.min(minValue, picker.getMaxValue()));
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(Math.max(minValue, Math.min(maxValue, value)));
        picker.setWrapSelectorWheel(mCyclic);
    }

    /** 当前选中的时间（毫秒） */
    private long getCurrentMillSeconds() {
        if (mSelected == null) {
            initSelected();
        }
        return mSelected.getTimeInMillis();
    }

    /**
     * This Builder covers only part of the library's. It has no setters for the cancel or confirm
     * text or the unit labels, so those stay fixed.
     */
    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitleString = title;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
