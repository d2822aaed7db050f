/*
 * Adds one glucose reading for a patient. The value comes from the Graduation ruler, whose
 * listener writes value/10 into mNumber. The measurement period is picked from a dialog over the
 * mitems array, which keeps the chosen index in mStatusInt, and the time comes from the inherited
 * picker. The confirm button calls saveBgToServer, which checks these inputs, builds an
 * SCGlucoseModel and sends it with savedResult, broadcasting the glucose update and chart refresh
 * actions on success.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.myuser.manage.RecordEditActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.Graduation;

/**
 * 手动添加一条血糖：刻度尺选数值，选测量时段和时间，可写备注；保存后通知血糖表和图表刷新
 */
public class AddBGRecordActivity extends RecordEditActivity {

    private Graduation mGraduation;
    private TextView mTime;
    private TextView mStatus;
    private TextView mNumber;
    private EditText mContent;
    private String[] mItems;
    /**
     * -1 means no period chosen yet; saving is refused until a dialog choice sets a real index.
     */
    private int mStatusInt = -1;
    private SCUserModel mScUserModel;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myuser_manage_healthprofile_edit_glucose);
        Bundle bundle = getIntent().getExtras();
        // The patient is read only when the userinfo extra is present; otherwise saving returns
        // silently.
        if (bundle != null && bundle.getSerializable("userinfo") != null) {
            mScUserModel = (SCUserModel) bundle.getSerializable("userinfo");
        }
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.add_glucose);
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBgToServer();
            }
        });
    }

    @Override
    protected void initWidget() {
        mGraduation = (Graduation) findViewById(R.id.graduation);
        mTime = (TextView) findViewById(R.id.health_record_add_bg_assess_time_textview);
        mStatus = (TextView) findViewById(R.id.health_record_add_bg_assess_status_textview);
        mNumber = (TextView) findViewById(R.id.health_record_add_bg_assess_number_textview);
        mContent = (EditText) findViewById(R.id.health_record_add_bg_assess_content_edittext);
        mItems = getResources().getStringArray(R.array.mitems);
        // The measure time defaults to now until the picker changes it.
        mMeasureTime = Utils.getCurrentTime();
        mTime.setText(Utils.StringPattern(mMeasureTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        mGraduation.setValueChangeListener(new Graduation.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The ruler value is divided by 10 as a float, so 56 shows "5.6". This text is
                // what gets saved.
                mNumber.setText(String.valueOf(value / 10));
            }
        });
    }

    @Override
    protected void startInvoke() {
        mTime.setOnClickListener(this);
        mStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTime) {
            pickMeasureTime(mTime);
        } else if (v == mStatus) {
            new AlertDialog.Builder(this).setTitle(R.string.selectstatus).setItems(mItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index into mItems is kept and later sent as the status string, so
                    // picking the third item sends "2".
                    mStatusInt = which;
                    mStatus.setText(mItems[which]);
                }
            }).create().show();
        }
    }

    private void saveBgToServer() {
        // Both a value text and a chosen period are required; otherwise a toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(mNumber.getText()) || mStatusInt < 0) {
            Toast.makeText(getApplicationContext(), R.string.empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs after input validation; a missing patient or user id returns without any message.
        if (mScUserModel == null || mScUserModel.getUserId() == null) {
            return;
        }
        SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
        scGlucoseModel.setUserId(mScUserModel.getUserId());
        scGlucoseModel.setValue(mNumber.getText().toString().trim());
        scGlucoseModel.setStatus(String.valueOf(mStatusInt));
        scGlucoseModel.setMeasureTime(mMeasureTime);
        scGlucoseModel.setRemark(mContent.getText().toString().trim());
        scGlucoseModel.setDatasource("1");
        // Dismissed by the savedResult callback on success or failure.
        showProgressDialog();
        SCSDKOpenAPI.getInstance(this).addGlucoseData(scGlucoseModel, savedResult(R.string.add_success, "com.valredor.broadcast.updatebg", "com.valredor.broadcast.refreshbgchart"), SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
