/*
 * Lets the user change an existing appointment's time and add a message, then sends the change to
 * the server. setContentView reads the appointment from the intent extra "EXTRA_APPOINTMENT_MODEL"
 * and finds the views, initWidget fills the labels from it, and startInvoke wires the date picker
 * and submit button. On submit, the date label's text becomes the new booking time, and a
 * successful modifyAppointment returns RESULT_OK and finishes.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCModifyAppointmentModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.EditTextUtil;
import com.valredor.yundihealth.activity.utils.Utils;

public class ModifyPhoneAppointmentActivity extends BaseActivity {

    private Context mContext;
    private SCAppointmentModel mSCAppointmentModel;

    private TextView mDoctorNameTv, mPatientNameTv, mAppointmentDateTv;
    private LinearLayout mAppointmentDateLl;
    private Button mSubmitBtn;
    private EditText mDoctorMsgEt;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_modify_phone_appointment);
        mContext = this;
        // The extra may be absent, and initWidget leaves the labels blank in that case.
        mSCAppointmentModel = (SCAppointmentModel) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_MODEL");
        mDoctorNameTv = (TextView) findViewById(R.id.tv_activity_modify_phone_appointment_doctor_name);
        mPatientNameTv = (TextView) findViewById(R.id.tv_activity_modify_phone_appointment_patient_name);
        mAppointmentDateLl = (LinearLayout) findViewById(R.id.ll_activity_modify_phone_appointment_date);
        mAppointmentDateTv = (TextView) findViewById(R.id.tv_activity_modify_phone_appointment_date);
        mDoctorMsgEt = (EditText) findViewById(R.id.et_activity_modify_phone_appointment_doctor_msg);
        mSubmitBtn = (Button) findViewById(R.id.btn_activity_modify_phone_appointment_submit);
    }

    @Override
    protected void initWidget() {
        // Caps the message at 200 characters.
        EditTextUtil.limitTextNum(mContext, mDoctorMsgEt, 200);
        if (null != mSCAppointmentModel) {
            mDoctorNameTv.setText(mSCAppointmentModel.getPersonName());
            mPatientNameTv.setText(mSCAppointmentModel.getUserName());
            mAppointmentDateTv.setText(mSCAppointmentModel.getBookingTime());
        }
    }

    @Override
    protected void startInvoke() {
        mAppointmentDateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDateDialog();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // The date label doubles as the selected value and starts as the existing booking
                // time, so it is empty only if the model supplied no time.
                if (TextUtils.isEmpty(mAppointmentDateTv.getText().toString())) {
                    Toast.makeText(mContext, R.string.please_select_appointment_date_tip_title, Toast.LENGTH_SHORT).show();
                } else if (Utils.containsEmoji(mDoctorMsgEt.getText().toString())) {
                    Toast.makeText(mContext, R.string.input_content_only_text, Toast.LENGTH_SHORT).show();
                } else {
                    SCModifyAppointmentModel modifyAppointmentModel = new SCModifyAppointmentModel();
                    modifyAppointmentModel.setBookingId(mSCAppointmentModel.getBookingId());
                    modifyAppointmentModel.setBookingTime(mAppointmentDateTv.getText().toString());
                    modifyAppointmentModel.setRemark(mDoctorMsgEt.getText().toString());
                    // Disabled until a callback re-enables it, so repeated taps cannot send the
                    // request twice.
                    mSubmitBtn.setEnabled(false);
                    modifyAppointment(modifyAppointmentModel);
                }
            }
        });
    }

    private void showTimeDateDialog() {
        // The picker opens at the label's time, or at the current time formatted the same way if
        // the label is empty, and the label text must parse with Utils.strToYMDHMDate.
        String currentTime = TextUtils.isEmpty(mAppointmentDateTv.getText().toString()) ? Utils.getYMDHMDate(Long.valueOf(System.currentTimeMillis())) : mAppointmentDateTv.getText().toString();
        // The range runs from now to 70 years ahead. The cast to long makes the product long:
        // 70*365*24*60*60*1000 = 2,207,520,000,000, which is more than the int maximum of
        // 2,147,483,647.
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + (long) 70 * 365 * 24 * 60 * 60 * 1000) //70年的时间
                .setCurrentMillseconds(Utils.strToYMDHMDate(currentTime).getTime())
                .setType(Type.ALL)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Stores the picked time as "yyyy-MM-dd HH:mm", the same text that submit
                        // sends as the booking time.
                        mAppointmentDateTv.setText(Utils.StringPattern(millseconds, "yyyy-MM-dd HH:mm"));
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), "all");
    }

    /**
     * Sends the booking id, new time and remark. Both callbacks re-enable the submit button so a
     * failed attempt can be retried.
     */
    private void modifyAppointment(SCModifyAppointmentModel mModifyAppointmentModel) {
        ValredorAPIImpl.getInstance(mContext).modifyAppointment(mModifyAppointmentModel, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                mSubmitBtn.setEnabled(true);
                Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller that the appointment changed before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mSubmitBtn.setEnabled(true);
                // When ErrorOperation returns an empty message, no toast is shown.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
