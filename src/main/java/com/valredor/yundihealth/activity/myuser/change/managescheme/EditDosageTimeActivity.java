/*
 * Lets the user edit one medication's dosing time in one of two exclusive modes: a set of standard
 * time slots plus free text, or a frequency made of a count, a cycle and a number of times.
 * setContentView reads the incoming EditDosageTimeModel and drug index from the intent and binds
 * the views. initWidget then fills the slot grid and the cycle picker, and pre-fills the form from
 * that model. startInvoke wires the two title checkboxes so they act like radio buttons. On
 * submit, a new model for the chosen mode is built and returned with RESULT_OK, then the activity
 * finishes.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.valredor.sdk.model.SCDrugFrequencyModel;
import com.valredor.sdk.model.SCDrugTimeIntervalModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditDosageTimeIntervalAdapter;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;
import com.valredor.yundihealth.model.EditDosageTimeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditDosageTimeActivity extends BaseActivity
{
    private Context mContext;

    private EditDosageTimeModel mEditDosageTimeModel;
    /**
     * Holds -1 when the caller sent no "drug_index" extra. On submit it is echoed back only when
     * it is not -1.
     */
    private int mDrugPosition;

    private CheckBox mIntervalTitleCb;
    private LinearLayout mIntervalContentLl;
    private NoScrollGridView mIntervalGv;
    private EditText mIntervalOtherEt;

    private CheckBox mFrequencyTitleCb;
    private LinearLayout mFrequencyContentLl;
    private EditText mFrequencyTimeEt;
    private LinearLayout mFrequencyTimeSpinnerLl;
    private TextView mFrequencyTimeSpinnerTv;
    private EditText mFrequencyCountEt;

    private Button mSubmitBtn;

    private EditDosageTimeIntervalAdapter mTimeIntervalAdapter;
    /**
     * Slot labels from a string resource. Adapter positions index into this list, and the standard
     * period stores those positions rather than the labels.
     */
    private List<String> mTimeIntervals;

    private List<String> mFrequencyTimes;
    private OptionsPickerView mFrequencyOptions;
    /**
     * Zero-based index into mFrequencyTimes. It is shared by the picker callback, the pre-fill and
     * submit, and is stored as a one-based cycle (index 0 becomes "1").
     */
    private int mFrequencyType = 0;

    @Override
    protected void setContentView() throws Exception
    {
        this.setContentView(R.layout.activity_edit_dosage_time);

        mContext = this;

        // May be null when no model was passed; initWidget then skips all pre-filling.
        mEditDosageTimeModel = (EditDosageTimeModel) getIntent().getSerializableExtra("EXTRA_EDIT_DOSAGE_TIME_MODEL");
        mDrugPosition = getIntent().getIntExtra("drug_index", -1);

        mIntervalTitleCb = (CheckBox) findViewById(R.id.cb_activity_edit_dosage_time_interval_title);
        mIntervalContentLl = (LinearLayout) findViewById(R.id.ll_activity_edit_dosage_time_interval_content);
        mIntervalGv = (NoScrollGridView) findViewById(R.id.nsgv_activity_edit_dosage_time_interval);
        mIntervalOtherEt = (EditText) findViewById(R.id.et_activity_edit_dosage_time_interval_other);

        mFrequencyTitleCb = (CheckBox) findViewById(R.id.cb_activity_edit_dosage_time_frequency_title);
        mFrequencyContentLl = (LinearLayout) findViewById(R.id.ll_activity_edit_dosage_time_frequency_content);
        mFrequencyTimeEt = (EditText) findViewById(R.id.et_activity_edit_dosage_time_frequency_time);
        mFrequencyTimeSpinnerLl = (LinearLayout) findViewById(R.id.ll_activity_edit_dosage_time_frequency_time_spinner);
        mFrequencyTimeSpinnerTv = (TextView) findViewById(R.id.tv_activity_edit_dosage_time_frequency_time_spinner);
        mFrequencyCountEt = (EditText) findViewById(R.id.et_activity_edit_dosage_time_frequency_count);

        mSubmitBtn = (Button) findViewById(R.id.btn_activity_edit_dosage_time_submit);
    }

    @Override
    protected void initWidget() throws Exception
    {
        /**
         * 时间间隔视图
         */
        mTimeIntervals = Arrays.asList(getResources().getStringArray(R.array.edit_dosage_schedule_time_interval_titles));
        mTimeIntervalAdapter = new EditDosageTimeIntervalAdapter(mContext, mTimeIntervals);
        mIntervalGv.setAdapter(mTimeIntervalAdapter);

        /**
         * 服药频率视图
         */
        mFrequencyTimes = Arrays.asList(getResources().getStringArray(R.array.spinner_dosage_frequency_time));
        // Caps each frequency field at two characters.
        mFrequencyTimeEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2) });
        EditTextUtil.setEditSelection(mFrequencyTimeEt, -1);
        mFrequencyCountEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2) });
        EditTextUtil.setEditSelection(mFrequencyCountEt, -1);
        // Picker callback: remembers the chosen index for submit and for re-opening the picker,
        // and shows its label in place of a spinner.
        mFrequencyOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view)
            {
                mFrequencyType = options1;
                mFrequencyTimeSpinnerTv.setText(mFrequencyTimes.get(options1));
            }
        })
            .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).setDividerType(WheelView.DividerType.FILL)
            .setBgColor(ContextCompat.getColor(mContext, R.color.default_bg_gray)).setTitleBgColor(ContextCompat.getColor(mContext, R.color.app_base_color))
            .build();
        // A single list gives one wheel, so the callback only ever uses options1.
        mFrequencyOptions.setPicker(mFrequencyTimes);

        if (null != mEditDosageTimeModel)
        {
            if (mEditDosageTimeModel.isTimeInterval())
            {
                checkInterval();
                if (null != mEditDosageTimeModel.getTimeIntervalModel())
                {
                    // The standard period is a comma-separated list of adapter positions, e.g.
                    // "0,2" gives [0, 2]. Empty pieces are skipped, such as the lone "" produced
                    // by splitting an empty string.
                    String[] timeIntervals = mEditDosageTimeModel.getTimeIntervalModel().getStandardPeriod().split(",");
                    List<Integer> timeIntervalIds = new ArrayList<Integer>();
                    // The try wraps the whole loop, so a non-numeric piece stops parsing there.
                    // Positions parsed before it are still selected.
                    try
                    {
                        for (String timeInterval : timeIntervals)
                        {
                            if (!TextUtils.isEmpty(timeInterval))
                            {
                                timeIntervalIds.add(Integer.valueOf(timeInterval));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Restores the saved slot selection and the free-text slot together.
                    mTimeIntervalAdapter.setSelectPositions(timeIntervalIds);
                    mIntervalOtherEt.setText(mEditDosageTimeModel.getTimeIntervalModel().getOtherPeriod());
                }
            }
            else
            {
                checkFrequency();
                if (null != mEditDosageTimeModel.getFrequencyModel())
                {
                    mFrequencyTimeEt.setText(mEditDosageTimeModel.getFrequencyModel().getNum());
                    try
                    {
                        // Stored cycles are one-based, so "2" selects index 1. A non-numeric cycle
                        // is caught and leaves the label at its layout default and mFrequencyType
                        // at 0.
                        mFrequencyType = Integer.valueOf(mEditDosageTimeModel.getFrequencyModel().getCycle()) - 1;
                        mFrequencyTimeSpinnerTv.setText(mFrequencyTimes.get(mFrequencyType));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mFrequencyCountEt.setText(mEditDosageTimeModel.getFrequencyModel().getTimes());
                }
            }
        }
    }

    @Override
    protected void startInvoke() throws Exception
    {
        mIntervalTitleCb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicking a checked CheckBox unchecks it before onClick runs. This re-checks it,
                // so tapping the active title cannot leave neither mode selected.
                if (!mIntervalTitleCb.isChecked())
                {
                    mIntervalTitleCb.setChecked(true);
                }
            }
        });

        // Only a change to checked switches the mode. checkInterval then unchecks the other box,
        // whose listener ignores false, so the two listeners never call each other in a loop.
        mIntervalTitleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    checkInterval();
                }
            }
        });

        mFrequencyTitleCb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!mFrequencyTitleCb.isChecked())
                {
                    mFrequencyTitleCb.setChecked(true);
                }
            }
        });

        mFrequencyTitleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    checkFrequency();
                }
            }
        });

        mIntervalGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Passes only the tapped position. How it changes the current selection is decided
                // by the adapter's single-position overload.
                mTimeIntervalAdapter.setSelectPositions(Integer.valueOf(position));
            }
        });

        mFrequencyTimeSpinnerLl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Pre-selects the current cycle so the wheel opens on what the label shows.
                mFrequencyOptions.setSelectOptions(mFrequencyType);
                mFrequencyOptions.show();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hiddenKeyboart();

                // A fresh model is built on every submit, so only the fields of the active mode
                // are set in the result.
                mEditDosageTimeModel = new EditDosageTimeModel();
                mEditDosageTimeModel.setTimeInterval(mIntervalTitleCb.isChecked());
                if (mIntervalTitleCb.isChecked())
                {
                    // At least one slot or some free text is required. Either one alone is enough.
                    if (mTimeIntervalAdapter.getSelectPositions().size() == 0 && TextUtils.isEmpty(mIntervalOtherEt.getText().toString()))
                    {
                        Toast.makeText(mContext, R.string.please_select_or_input_time_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    SCDrugTimeIntervalModel timeIntervalModel = new SCDrugTimeIntervalModel();

                    String timeIntervalStr = "";
                    String timeIntervalIds = "";

                    // Builds the display text and the id list in selection order. With labels [A,
                    // B, C] and positions [0, 2]: text "A/C/", ids "0,2,".
                    for (Integer timeIntervalId : mTimeIntervalAdapter.getSelectPositions())
                    {
                        timeIntervalStr += mTimeIntervals.get(timeIntervalId) + "/";
                        timeIntervalIds += timeIntervalId + ",";
                    }
                    // In the example, empty free text trims the slash to give "A/C"; free text "X"
                    // gives "A/C/X". With no slots selected, the text is just the free text.
                    if (timeIntervalStr.length() > 0)
                    {
                        if (TextUtils.isEmpty(mIntervalOtherEt.getText().toString()))
                        {
                            timeIntervalStr = timeIntervalStr.substring(0, timeIntervalStr.length() - 1);
                        }
                        else
                        {
                            timeIntervalStr += mIntervalOtherEt.getText().toString();
                        }
                    }
                    else
                    {
                        timeIntervalStr += mIntervalOtherEt.getText().toString();
                    }

                    // Drops the trailing comma, so "0,2," becomes "0,2". With no slots selected
                    // the ids stay "".
                    if (timeIntervalIds.length() > 0)
                    {
                        timeIntervalIds = timeIntervalIds.substring(0, timeIntervalIds.length() - 1);
                    }

                    timeIntervalModel.setStandardPeriod(timeIntervalIds);

                    // The raw free text is kept separately so pre-filling can restore it without
                    // parsing the display string.
                    timeIntervalModel.setOtherPeriod(mIntervalOtherEt.getText().toString());

                    mEditDosageTimeModel.setTimeIntervalStr(timeIntervalStr);
                    mEditDosageTimeModel.setTimeIntervalModel(timeIntervalModel);
                }
                else
                {
                    // All three parts are required. The cycle label is empty if nothing was picked
                    // or pre-filled, unless the layout sets a default.
                    if (TextUtils.isEmpty(mFrequencyTimeEt.getText().toString())
                        || TextUtils.isEmpty(mFrequencyTimeSpinnerTv.getText().toString())
                        || TextUtils.isEmpty(mFrequencyCountEt.getText().toString()))
                    {
                        Toast.makeText(mContext, R.string.please_select_or_input_frequency, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    SCDrugFrequencyModel frequencyModel = new SCDrugFrequencyModel();
                    frequencyModel.setNum(mFrequencyTimeEt.getText().toString());
                    // Converts back to the one-based cycle that the pre-fill subtracts 1 from.
                    frequencyModel.setCycle(String.valueOf(mFrequencyType + 1));
                    frequencyModel.setTimes(mFrequencyCountEt.getText().toString());

                    // Concatenates without separators: count, cycle label, times, then the unit
                    // string. For example, count "3" and times "2" give "3" + label + "2" + unit.
                    String frequencyStr = frequencyModel.getNum() + mFrequencyTimes.get(mFrequencyType) + frequencyModel.getTimes() + mContext.getString(R.string.unit_time_title);

                    mEditDosageTimeModel.setFrequencyStr(frequencyStr);
                    mEditDosageTimeModel.setFrequencyModel(frequencyModel);
                }

                Intent intent = new Intent();
                intent.putExtra("EXTRA_EDIT_DOSAGE_TIME_MODEL", mEditDosageTimeModel);
                // Returned only when the caller supplied it, so the caller can tell which drug the
                // result belongs to.
                if (mDrugPosition != -1)
                {
                    intent.putExtra("drug_index", mDrugPosition);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows the slot panel and hides the frequency panel. Used both by the pre-fill and by the
     * checkbox listener, so the checked box and the visible panel stay in step.
     */
    private void checkInterval()
    {
        mIntervalTitleCb.setChecked(true);
        mIntervalContentLl.setVisibility(View.VISIBLE);
        mFrequencyTitleCb.setChecked(false);
        mFrequencyContentLl.setVisibility(View.GONE);
    }

    /**
     * Mirror of checkInterval for frequency mode.
     */
    private void checkFrequency()
    {
        mIntervalTitleCb.setChecked(false);
        mIntervalContentLl.setVisibility(View.GONE);
        mFrequencyTitleCb.setChecked(true);
        mFrequencyContentLl.setVisibility(View.VISIBLE);
    }
}
