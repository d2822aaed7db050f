/*
 * Lets a user add a new blood-pressure reading or edit an existing one, then saves it to the
 * server. setContentView reads the mode and both models from the intent extras before initWidget
 * runs, so initWidget can prefill the fields from the stored record in edit mode. The confirm
 * button in the title bar calls savePressure. savePressure builds a fresh SCPressureModel, takes
 * the time from the inherited mMeasureTime (which pickMeasureTime updates), and sends it with a
 * RecordEditActivity.savedResult callback.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.RecordEditActivity;
import com.valredor.yundihealth.activity.utils.Utils;

/**
 * 手动添加（action_mode 1，"userinfo"）或修改（action_mode 2，"pressuremodel"）一条血压：收缩压、舒张压、心率、测量时间、备注
 */
public class MyUserBPAddOrEditRecordActivity extends RecordEditActivity {

    /**
     * Any action_mode other than 1 counts as edit, so 2 and every other value take the edit
     * branches.
     */
    private static final int ACTION_MODE_ADD = 1;
    private EditText mSystolic;
    private EditText mDiastolic;
    private EditText mPulse;
    private TextView mTime;
    private EditText mRemark;
    /**
     * Stays add when the intent has no extras or no action_mode key.
     */
    private int mActionMode = ACTION_MODE_ADD;
    /**
     * Read only in add mode, where it supplies the user id.
     */
    private SCUserModel mScUserModel;
    /**
     * Read only in edit mode, as the source of the prefilled values and of the pressure and user
     * ids.
     */
    private SCPressureModel mPressureModel;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myuser_bp_add_or_edit_record);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActionMode = bundle.getInt("action_mode", ACTION_MODE_ADD);
            mScUserModel = (SCUserModel) bundle.getSerializable("userinfo");
            mPressureModel = (SCPressureModel) bundle.getSerializable("pressuremodel");
        }
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(mActionMode == ACTION_MODE_ADD ? R.string.add_pressure : R.string.edit_pressure);
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePressure();
            }
        });
    }

    @Override
    protected void initWidget() {
        mSystolic = (EditText) findViewById(R.id.et_bp_record_systolic);
        mDiastolic = (EditText) findViewById(R.id.et_bp_record_diastolic);
        mPulse = (EditText) findViewById(R.id.et_bp_record_pulse);
        mTime = (TextView) findViewById(R.id.tv_bp_record_time);
        mRemark = (EditText) findViewById(R.id.et_bp_record_remark);
        // Defaults to now first, so add mode, and edit mode without a model, still have a time to
        // show and send.
        mMeasureTime = Utils.getCurrentTime();
        if (mActionMode != ACTION_MODE_ADD && mPressureModel != null) {
            mSystolic.setText(mPressureModel.getSystolic());
            mDiastolic.setText(mPressureModel.getDiastolic());
            mPulse.setText(mPressureModel.getPluse());
            mRemark.setText(mPressureModel.getRemark());
            // Replaces the default with the stored time, which the next line reformats from the
            // full seconds pattern.
            mMeasureTime = mPressureModel.getMeasureTime();
        }
        // The display drops the seconds, while mMeasureTime keeps them for saving.
        mTime.setText(Utils.StringPattern(mMeasureTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
    }

    @Override
    protected void startInvoke() {
        mTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTime) {
            pickMeasureTime(mTime);
        }
    }

    private void savePressure() {
        // Systolic and diastolic are required, and whitespace-only input counts as empty because
        // of trim. Pulse and remark may be blank and are sent as empty strings.
        if (TextUtils.isEmpty(mSystolic.getText().toString().trim()) || TextUtils.isEmpty(mDiastolic.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SCPressureModel model = new SCPressureModel();
        if (mActionMode == ACTION_MODE_ADD) {
            // In add mode, a missing user or user id returns silently, with no toast and before
            // the progress dialog is shown.
            if (mScUserModel == null || mScUserModel.getUserId() == null) {
                return;
            }
            model.setUserId(mScUserModel.getUserId());
        } else {
            // Edit goes through the same addPressureData call as add; copying the existing
            // pressure id is the only difference in the model.
            model.setPressureId(mPressureModel.getPressureId());
            model.setUserId(mPressureModel.getUserId());
        }
        model.setSystolic(mSystolic.getText().toString().trim());
        model.setDiastolic(mDiastolic.getText().toString().trim());
        model.setPluse(mPulse.getText().toString().trim());
        model.setMeasureTime(mMeasureTime);
        model.setRemark(mRemark.getText().toString().trim());
        model.setDatasource("1");
        // Dismissed by the savedResult callback on success or failure.
        showProgressDialog();
        // The success text depends on the mode. On success, both broadcast actions are sent and
        // the screen finishes with RESULT_OK.
        SCSDKOpenAPI.getInstance(this).addPressureData(model, savedResult(mActionMode == ACTION_MODE_ADD ? R.string.add_success : R.string.modify_success, "com.valredor.broadcast.updatebp", "com.valredor.broadcast.refreshbpchart"), SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
