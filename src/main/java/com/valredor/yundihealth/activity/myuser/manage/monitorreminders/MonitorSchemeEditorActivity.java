/*
 * Shared editor for monitoring schemes, where subclasses supply the time slot names and map a
 * scheme type T to and from name, remarks, per-slot weekly counts and per-day check strings.
 * setContentView reads the patient, mode and scheme from the extras, and initWidget builds one
 * count field per slot and fills them. The title's confirm button runs save, which validates the
 * input, works out which days each slot is measured on, fills the scheme and passes it to
 * saveScheme. On success the screen finishes with result 1000 and the saved scheme.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增或编辑监测方案：方案名称、每个时段每周监测几次（0-7）、备注。
 * action_mode 1 新增（monitorschememodel 为最近的方案时用它预填），2 编辑 monitorschememodel；
 * 保存成功后返回 1000，带回保存后的 monitorschememodel。
 */
public abstract class MonitorSchemeEditorActivity<T extends Serializable> extends TitleActivity {

    /** 每周监测 n 次时落在哪几天（0 为周一），与方案详情页的排布一致 */
    private static final int[][] DAYS_BY_FREQUENCY = {{}, {0}, {0, 2}, {0, 2, 4}, {0, 2, 3, 4}, {0, 2, 3, 4, 5},
            {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4, 5, 6}};

    protected int mMode = 1;
    protected SCUserModel mScUserModel;
    protected T mScheme;

    private EditText mNameEditText;
    private EditText mContentEditText;
    /**
     * One field per entry of getTimeNames, in the same order, so index i matches the i-th count of
     * getFrequencies and fillScheme.
     */
    private List<EditText> mFrequencyEditTexts = new ArrayList<EditText>();

    /** 各时段名称 */
    protected abstract String[] getTimeNames();

    /** 新增时的空方案 */
    protected abstract T newScheme();

    protected abstract String getName(T scheme);

    protected abstract String getContent(T scheme);

    /** 各时段每周监测次数 */
    protected abstract String[] getFrequencies(T scheme);

    /** 把页面上的内容写进方案；weekStates 为周一到周日每天各时段是否监测（"0"/"1" 串） */
    protected abstract void fillScheme(T scheme, String name, String content, int[] frequencies, String[] weekStates);

    /** 新增（mode 1）或修改（mode 2）方案 */
    protected abstract void saveScheme(T scheme, int mode, SCResultInterface result);

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        // Reads mMode, so it relies on setContentView having already loaded the extras.
        mTopTitleTextView.setText(mMode == 2 ? R.string.monitor_scheme_edit : R.string.monitor_scheme_add);
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_or_edit_monitor_scheme);
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            mScUserModel = (SCUserModel) bundle.getSerializable("userinfo");
            mMode = bundle.getInt("action_mode", 1);
            mScheme = (T) bundle.getSerializable("monitorschememodel");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mNameEditText = (EditText) findViewById(R.id.monitor_scheme_name_et);
        mContentEditText = (EditText) findViewById(R.id.monitor_scheme_comment_et);
        LinearLayout container = (LinearLayout) findViewById(R.id.monitor_scheme_frequency_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String timeName : getTimeNames()) {
            View row = inflater.inflate(R.layout.list_item_monitor_scheme_frequency, container, false);
            ((TextView) row.findViewById(R.id.monitor_frequency_name_tv)).setText(timeName);
            mFrequencyEditTexts.add((EditText) row.findViewById(R.id.monitor_frequency_et));
            container.addView(row);
        }
        // In add mode a passed scheme only pre-fills the fields; save then builds a fresh one with
        // newScheme.
        if (mScheme != null) {
            showScheme(mScheme);
        }
        // Runs after showScheme, so a new scheme always gets the default name plus today's date in
        // yyyyMMdd form even when pre-filled, while edit mode keeps the stored name.
        if (mMode != 2) {
            mNameEditText.setText(getString(R.string.monitor_scheme_default_name) + Utils.getCurrentTime("yyyyMMdd"));
        }
    }

    @Override
    protected void startInvoke() throws Exception {

    }

    /** 把方案显示到页面上 */
    protected void showScheme(T scheme) {
        mNameEditText.setText(getName(scheme));
        mContentEditText.setText(getContent(scheme));
        showFrequencies(getFrequencies(scheme));
    }

    /** 显示各时段每周监测次数 */
    protected void showFrequencies(String[] frequencies) {
        // Stops at the shorter of the field list and the count array; each count goes through
        // SafeParseInt with fallback 0 and is shown as a plain number.
        for (int i = 0; i < mFrequencyEditTexts.size() && i < frequencies.length; i++) {
            mFrequencyEditTexts.get(i).setText(String.valueOf(Utils.SafeParseInt(frequencies[i], 0)));
        }
    }

    private void save() {
        // Emoji are removed before the emptiness check, so a name made only of emoji and spaces is
        // rejected.
        String name = Utils.deleteEmoji(mNameEditText.getText().toString().trim());
        if (Utils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), R.string.dosage_scheme_name_null, Toast.LENGTH_SHORT).show();
            return;
        }
        int[] frequencies = new int[mFrequencyEditTexts.size()];
        int total = 0;
        for (int i = 0; i < frequencies.length; i++) {
            String text = mFrequencyEditTexts.get(i).getText().toString().trim();
            // Blank fields count as 0, and the -1 fallback lies outside 0 to 7, so the range check
            // below rejects it. For example, "" gives 0, "5" gives 5 and "9" is rejected.
            frequencies[i] = Utils.SafeParseInt(Utils.isEmpty(text) ? "0" : text, -1);
            // The range check must come before the day mapping, which indexes DAYS_BY_FREQUENCY by
            // the count and has entries only for 0 to 7.
            if (frequencies[i] < 0 || frequencies[i] > 7) {
                Toast.makeText(getApplicationContext(), R.string.monitor_scheme_frequency_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            total += frequencies[i];
        }
        // At least one measurement per week is required across all slots.
        if (total == 0) {
            Toast.makeText(getApplicationContext(), R.string.monitor_scheme_frequency_null, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] weekStates = new String[7];
        // Builds one string per weekday with one digit per slot, set to 1 when that slot's count
        // places a measurement on that day. For example, with counts {2, 0, 7}, Monday gives "101"
        // because 2 covers days 0 and 2 and 7 covers every day, and Tuesday gives "001".
        for (int day = 0; day < 7; day++) {
            StringBuilder builder = new StringBuilder();
            for (int frequency : frequencies) {
                boolean check = false;
                for (int d : DAYS_BY_FREQUENCY[frequency]) {
                    check |= d == day;
                }
                builder.append(check ? 1 : 0);
            }
            weekStates[day] = builder.toString();
        }
        // Edit mode updates the scheme it was given in place; otherwise, or if no scheme was
        // given, a new one is filled.
        T scheme = (mMode == 2 && mScheme != null) ? mScheme : newScheme();
        fillScheme(scheme, name, mContentEditText.getText().toString().trim(), frequencies, weekStates);
        // The progress dialog is closed in both the success and the failure callback of
        // saveResult.
        showProgressDialog();
        saveScheme(scheme, mMode, saveResult(scheme));
    }

    private SCResultInterface saveResult(final T scheme) {
        return new SCResultInterface() {
            @Override
            public <V> void onSuccess(V result, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                Object saved = scheme;
                // Uses the first element of a non-empty list result as the saved scheme and
                // otherwise returns the locally filled one; either is cast to Serializable when
                // put in the intent.
                if (result instanceof List && !((List<?>) result).isEmpty()) {
                    saved = ((List<?>) result).get(0);
                }
                hiddenKeyboart();
                sendBroadcast(new Intent("com.valredor.broadcast.updatemonitorscheme"));
                Toast.makeText(getApplicationContext(), mMode == 2 ? R.string.modify_success : R.string.add_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("monitorschememodel", (Serializable) saved);
                setResult(1000, intent);
                finish();
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // On failure the page stays open with the user's input, so confirm can be pressed
                // again; an empty message shows no toast.
                String errorMsg = ErrorOperation.getErrorMessage(scError, MonitorSchemeEditorActivity.this);
                if (!Utils.isEmpty(errorMsg)) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }
}
