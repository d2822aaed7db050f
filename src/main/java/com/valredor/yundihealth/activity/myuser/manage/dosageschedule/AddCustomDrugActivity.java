/*
 * Collects a user-defined drug (product name, drug name, dose, dose unit and either a time
 * interval or a frequency) into one SCMedicalSchemeDetailModel and hands it back to the calling
 * screen. setContentView binds the views, initWidget builds the unit picker and selects a default
 * unit, and startInvoke attaches the filters and click listeners, so each step depends on the one
 * before it. The unit picker and the EditDosageTimeActivity result write into the shared model as
 * soon as they fire, but the text fields are copied in only when confirm is pressed. Confirm then
 * checks the model and, if it is complete, returns it under the key "model" with result code 999.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.valredor.sdk.model.SCMedicalSchemeDetailModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.managescheme.EditDosageTimeActivity;
import com.valredor.yundihealth.activity.utils.DecimalTextWatcher;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.valredor.yundihealth.model.EditDosageTimeModel;

import java.util.Arrays;
import java.util.List;

public class AddCustomDrugActivity extends BaseActivity {
    /**
     * Result code used on a successful confirm in place of RESULT_OK, so the caller has to test
     * for 999 to receive the model.
     */
    private final int FINISH_CODE = 999;

    private final String MODEL_INFO = "model";
    private Context mContext;

    private HeaderView mHeaderView;
    private EditText mProductNameEt;
    private EditText mDrugNameEt;
    private EditText mDrugDoseEt;
    private LinearLayout mDrugUnitSpinnerLl;
    private TextView mDrugUnitSpinnerTv;
    private LinearLayout mTimeIntervalOrFrequencyLl;
    private TextView mTimeIntervalOrFrequencyTv;

    private List<String> mDrugDoseUnits;
    private OptionsPickerView mDrugDoseUnitOptions;
    /**
     * Index of the unit last chosen in the picker, used to preselect that row when the picker
     * opens again.
     */
    private int mDrugDoseUnitId = 0;

    /**
     * Single model shared by the picker callback, the schedule result and the confirm handler;
     * each of them fills in only its own fields.
     */
    private SCMedicalSchemeDetailModel mMedicalSchemeDetailModel = new SCMedicalSchemeDetailModel();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_custom_drug);

        mContext = this;

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_add_custom_drug);
        mProductNameEt = (EditText) findViewById(R.id.et_activity_add_custom_product_name);
        mDrugNameEt = (EditText) findViewById(R.id.et_activity_add_custom_drug_name);
        mDrugDoseEt = (EditText) findViewById(R.id.et_activity_add_custom_drug_dose);
        mDrugUnitSpinnerLl = (LinearLayout) findViewById(R.id.ll_activity_add_custom_drug_unit_spinner);
        mDrugUnitSpinnerTv = (TextView) findViewById(R.id.tv_activity_add_custom_drug_unit_spinner);
        mTimeIntervalOrFrequencyLl = (LinearLayout) findViewById(R.id.ll_activity_add_custom_drug_time_interval_or_frequency);
        mTimeIntervalOrFrequencyTv = (TextView) findViewById(R.id.tv_activity_add_custom_drug_time_interval_or_frequency);

    }

    @Override
    protected void initWidget() throws Exception {
        // Arrays.asList gives a fixed-size list backed by the resource array, and the same
        // positions serve as picker rows and as indices for mDrugDoseUnits.
        mDrugDoseUnits = Arrays.asList(getResources().getStringArray(R.array.choose_drug_dosage_unit));
        mDrugDoseUnitOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mDrugDoseUnitId = options1;
                mDrugUnitSpinnerTv.setText(mDrugDoseUnits.get(mDrugDoseUnitId));
                mMedicalSchemeDetailModel.setDrugDoseUnit(mDrugDoseUnits.get(mDrugDoseUnitId));

            }
        })
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setDividerType(WheelView.DividerType.FILL)
                .setBgColor(ContextCompat.getColor(mContext, R.color.default_bg_gray))
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.app_base_color))
                .build();
        mDrugDoseUnitOptions.setPicker(mDrugDoseUnits);
        // The default unit is entry 1, so the unit array must contain at least two items or this
        // line throws IndexOutOfBoundsException; setting the model too keeps the unit check in
        // confirm satisfied even if the picker is never opened.
        mDrugUnitSpinnerTv.setText(mDrugDoseUnits.get(1));
        mMedicalSchemeDetailModel.setDrugDoseUnit(mDrugDoseUnits.get(1));
    }

    @Override
    protected void startInvoke() throws Exception {
        // Both names are capped at 20 characters as they are typed.
        mProductNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mDrugNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        DecimalTextWatcher mDecimalTextWatcher = new DecimalTextWatcher(5, 2);
        mDrugDoseEt.addTextChangedListener(mDecimalTextWatcher);

        mHeaderView.getRightView().setOnClickListener(confirmClickListener());
        mDrugUnitSpinnerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // Reopening the picker scrolls it to the previously chosen unit instead of the
                // first row.
                mDrugDoseUnitOptions.setSelectOptions(mDrugDoseUnitId);
                mDrugDoseUnitOptions.show();
            }
        });
        mTimeIntervalOrFrequencyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDosageTimeModel mEditDosageTimeModel = new EditDosageTimeModel();
                // Chooses the mode for the edit screen: with no schedule yet it opens empty in
                // interval mode; if there is no interval, or the interval has no standard period,
                // it opens in frequency mode with the existing frequency; otherwise it opens in
                // interval mode with the existing interval.
                if (mMedicalSchemeDetailModel.getTimeInterval() == null && mMedicalSchemeDetailModel.getFrequency() == null) {
                    mEditDosageTimeModel.setTimeInterval(true);
                } else if (mMedicalSchemeDetailModel.getTimeInterval() == null || mMedicalSchemeDetailModel.getTimeInterval().getStandardPeriod() == null) {
                    mEditDosageTimeModel.setTimeInterval(false);
                    mEditDosageTimeModel.setFrequencyModel(mMedicalSchemeDetailModel.getFrequency());
                } else {
                    mEditDosageTimeModel.setTimeInterval(true);
                    mEditDosageTimeModel.setTimeIntervalModel(mMedicalSchemeDetailModel.getTimeInterval());
                }

                // Request code 8009 must match the case in onActivityResult, or the chosen
                // schedule is dropped.
                startActivityForResult(new Intent(mContext, EditDosageTimeActivity.class).putExtra("EXTRA_EDIT_DOSAGE_TIME_MODEL", mEditDosageTimeModel), 8009);
            }
        });

    }

    private View.OnClickListener confirmClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenKeyboart();
                // Custom drugs always get the drug id "0".
                mMedicalSchemeDetailModel.setDrugId("0");
                mMedicalSchemeDetailModel.setProductName(mProductNameEt.getText().toString());
                mMedicalSchemeDetailModel.setDrugName(mDrugNameEt.getText().toString());
                mMedicalSchemeDetailModel.setDrugDose(mDrugDoseEt.getText().toString());
                // All four fields must be non-empty; the unit is normally already set from the
                // default in initWidget.
                if (Utils.isEmpty(mMedicalSchemeDetailModel.getProductName())
                        || Utils.isEmpty(mMedicalSchemeDetailModel.getDrugName())
                        || Utils.isEmpty(mMedicalSchemeDetailModel.getDrugDose())
                        || Utils.isEmpty(mMedicalSchemeDetailModel.getDrugDoseUnit())
                        ) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.custom_drug_not_null), Toast.LENGTH_SHORT).show();
                } else if (mMedicalSchemeDetailModel.getTimeInterval() == null && mMedicalSchemeDetailModel.getFrequency() == null) {
                    Toast.makeText(getApplicationContext(), R.string.custom_drug_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(MODEL_INFO, mMedicalSchemeDetailModel);
                    mIntent.putExtras(mBundle);
                    // The model goes back inside a Bundle under MODEL_INFO, so it must stay
                    // Serializable.
                    setResult(FINISH_CODE, mIntent);
                    finish();
                }

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8009:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply is assumed to carry an Intent; a null data would throw
                    // here.
                    EditDosageTimeModel mEditDosageTimeModel = (EditDosageTimeModel) data.getSerializableExtra("EXTRA_EDIT_DOSAGE_TIME_MODEL");
                    if (mEditDosageTimeModel != null) {
                        if (mEditDosageTimeModel.isTimeInterval()) {
                            mTimeIntervalOrFrequencyTv.setText(mEditDosageTimeModel.getTimeIntervalStr());
                        } else {
                            mTimeIntervalOrFrequencyTv.setText(mEditDosageTimeModel.getFrequencyStr());
                        }
                        // Both fields are copied exactly as returned, so whichever one the edit
                        // screen leaves null becomes null here, and that decides which mode the
                        // next click in startInvoke opens with.
                        mMedicalSchemeDetailModel.setTimeInterval(mEditDosageTimeModel.getTimeIntervalModel());
                        mMedicalSchemeDetailModel.setFrequency(mEditDosageTimeModel.getFrequencyModel());
                    }
                }
                break;
        }
    }
}
