/*
 * Adds a visit record for the user in the "userinfo" extra. The menu button checks the text, then
 * sends it through addSymptomData as a record of type 1 stamped with the current time; on success
 * it broadcasts an update and closes. The text must be non-empty after trimming and at most 200
 * characters. Validation errors and request failures keep the screen open with a message.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.TimeUtils;
import com.valredor.yundihealth.activity.utils.Utils;

/**
 * 添加回访记录：回访内容，保存后通知回访记录列表刷新
 */
public class MyUserAddVisitRecordActivity extends TitleActivity {
    private SCUserModel mScUserModel;
    private EditText mContentEditText;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.add_visit_record);
        mTopTitleMenu.setText(R.string.save);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_visit_record);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mContentEditText = (EditText) findViewById(R.id.et_add_visit_record_content);
    }

    @Override
    protected void startInvoke() throws Exception {
    }

    @Override
    public void onClick(View v) {
        // Calling super keeps the base title bar's click handling; only the menu view triggers
        // saving.
        super.onClick(v);
        if (v == mTopTitleMenu) {
            saveVisitRecord();
        }
    }

    /** 保存回访记录 */
    private void saveVisitRecord() {
        String content = mContentEditText.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            Toast.makeText(this, R.string.visit_record_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit counts the trimmed text, so 200 characters pass and 201 are rejected with a
        // length error.
        if (content.length() > 200) {
            Toast.makeText(this, R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
            return;
        }
        SCBasicSymptomsModel model = new SCBasicSymptomsModel();
        model.setUserId(mScUserModel.getUserId());
        // The record time is the current moment, including seconds, in yyyy-MM-dd HH:mm:ss form.
        model.setRecordDate(TimeUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        model.setSymptomsDescription(content);
        // Type 1 is the value this screen sends for every record it saves.
        model.setType(1);
        // The dialog is shown only after validation, so the early returns never leave a dialog up.
        showProgressDialog();
        ValredorAPIImpl.getInstance(this).addSymptomData(model, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                // Broadcasts com.valredor.broadcast.updateusersymptom before finishing, so
                // receivers of that action can reload.
                sendBroadcast(new Intent("com.valredor.broadcast.updateusersymptom"));
                finish();
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Failure hides the dialog and shows the server's error message; the typed text
                // stays so the user can retry.
                dismissProgressDialog();
                Toast.makeText(MyUserAddVisitRecordActivity.this, ErrorOperation.getErrorMessage(scError, MyUserAddVisitRecordActivity.this), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
