/*
 * Form for creating a reminder from content text and a time of day, saved through the SDK when the
 * title bar's menu item is tapped. saveReminder checks both fields, builds a
 * SCMedicineReminderModel for the "userinfo" patient and sends it; on success it returns RESULT_OK
 * and finishes. getTitleText, getRemindFlag and getContentEmptyText are protected hooks, so a
 * subclass can reuse the same form for another reminder type.
 */
package com.valredor.yundihealth.activity.myuser.manage.medicinereminders;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicineReminderModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.LeftMemberRemindFragment;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.common.ErrorOperation;

/**
 * 添加用药提醒：药品名称 + 提醒时间
 */
public class AddMedicineReminderActivity extends TitleActivity {
    private SCUserModel mScUserModel;
    private EditText mContentEditText;
    private EditText mTimeEditText;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(getTitleText());
        // The menu item is labelled save, and onClick sends taps on it to saveReminder.
        mTopTitleMenu.setText(R.string.save);
    }

    /** 标题 */
    protected int getTitleText() {
        return R.string.add_medicine_reminder;
    }

    /** 提醒类型 */
    protected int getRemindFlag() {
        return LeftMemberRemindFragment.REMIND_FLAG_MEDICINE;
    }

    /** 内容为空时的提示 */
    protected int getContentEmptyText() {
        return R.string.medicine_reminder_content_empty;
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_add_reminder);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().get("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mContentEditText = (EditText) findViewById(R.id.et_add_reminder_content);
        mTimeEditText = (EditText) findViewById(R.id.et_add_reminder_time);
    }

    @Override
    protected void startInvoke() throws Exception {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks get only the base class handling.
        if (v == mTopTitleMenu) {
            saveReminder();
        }
    }

    /** 保存提醒 */
    private void saveReminder() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String content = mContentEditText.getText().toString().trim();
        String time = mTimeEditText.getText().toString().trim();
        // Content is checked before time, so when both are wrong only the empty-content message
        // appears.
        if (Utils.isEmpty(content)) {
            Toast.makeText(this, getContentEmptyText(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts a 24-hour H:MM or HH:MM time: "7:05", "07:05" and "23:59" pass, while "24:00",
        // "7:5" and "7.05" fail.
        if (!time.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
            Toast.makeText(this, R.string.reminder_time_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        SCMedicineReminderModel model = new SCMedicineReminderModel();
        // The patient from "userinfo" must be present here, since its user id is read without a
        // check.
        model.setUserId(mScUserModel.getUserId());
        model.setRemindFlag(getRemindFlag());
        model.setContent(content);
        // The time is stored exactly as typed, so "7:05" is not padded to "07:05".
        model.setRemindTime(time);
        // The dialog is dismissed in both the success and failure callbacks.
        showProgressDialog();
        ValredorAPIImpl.getInstance(this).addMedicineRemind(model, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                dismissProgressDialog();
                // RESULT_OK tells the calling screen that a reminder was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // The form stays open with its inputs, so the user can fix them and save again.
                Toast.makeText(AddMedicineReminderActivity.this, ErrorOperation.getErrorMessage(scError, AddMedicineReminderActivity.this), Toast.LENGTH_SHORT).show();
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
