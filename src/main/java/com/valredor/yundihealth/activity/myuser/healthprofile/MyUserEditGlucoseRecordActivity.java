/*
 * Loads one stored blood glucose record from the server by the id passed in the launch extras,
 * shows it in editable views, and sends the edited values back as a modify request. The id is read
 * in setContentView, initWidget wires the views and starts the fetch, and the fetch callback fills
 * the views through populateGlucoseView. After that, the ruler, time picker and status dialog each
 * update both a view and a field (mMeasureTime, mStatusInt). The confirm button reads those views
 * and fields in saveBgToServer. On a success code of 3000 the activity broadcasts an update,
 * returns result 1010 and closes.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.Graduation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyUserEditGlucoseRecordActivity extends TitleActivity implements OnClickListener {

    private Graduation mGraduation;
    private TextView mTime;
    private TextView mStatus;
    private TextView mNumber;
    private EditText mContent;
    /**
     * Index of the chosen entry in mItems; this index, not the label text, is what gets sent as
     * the status.
     */
    private int mStatusInt;
    private Bundle mBundle;
    private Intent mIntent;
    private SCGlucoseModel mScGlucoseModel;
    /**
     * Measure time in "yyyy-MM-dd HH:mm:ss" form once set by the picker or the loaded record; it
     * seeds the picker's start position, so Utils.strToYMDHMSDate must be able to parse it.
     */
    private String mMeasureTime;
    /**
     * Record id taken from the "glucosemodel" extra; it stays null when the extra is absent, and
     * the fetch is still made with it.
     */
    private String mGlucoseId;
    private String[] mItems;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myuser_manage_healthprofile_edit_glucose);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("glucosemodel") != null) {
                mGlucoseId = (String) mBundle.get("glucosemodel");
            }
        }
    }

    @Override
    protected void initWidget() {
        mGraduation = (Graduation) findViewById(R.id.graduation);
        mTime = (TextView) findViewById(R.id.health_record_add_bg_assess_time_textview);
        mStatus = (TextView) findViewById(R.id.health_record_add_bg_assess_status_textview);
        mNumber = (TextView) findViewById(R.id.health_record_add_bg_assess_number_textview);
        mContent = (EditText) findViewById(R.id.health_record_add_bg_assess_content_edittext);
        mGraduation.setValueChangeListener(selectBGValue());
        mItems = getResources().getStringArray(R.array.mitems);
        
        // Shows the current time until the fetched record replaces it, so the time field is not
        // blank while the request runs.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = format.format(date);
        if (currentTime != null && !TextUtils.isEmpty(currentTime)) {
            mTime.setText(currentTime);
        }
        mMeasureTime = Utils.getCurrentTime();
        // The request is made last so every view it fills is already found; resultInterface is a
        // field initializer, so it exists before this runs.
        getGlucoseHistoryDetails();
    }

    @Override
    protected void startInvoke() {
        mTime.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mNumber.setOnClickListener(this);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(getResources().getString(R.string.edit_glucose));
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleBack.setOnClickListener(backToPrevious());
        // Only the title-bar confirm button saves; the time and status views open pickers through
        // onClick below.
        mTopTitleMenu.setOnClickListener(seaveOnClick());
    }

    private View.OnClickListener seaveOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBgToServer();
            }
        };
    }

    @Override
    public void onClick(View v) {
        
        // mContent and mNumber are registered too but fall to the default case, so tapping them
        // does nothing here.
        switch (v.getId()) {
            case R.id.health_record_add_bg_assess_time_textview:
                showBGEditorDateTimeDialog();
                break;
            case R.id.health_record_add_bg_assess_status_textview:
                selectStatus();
                break;
            
            default:
                break;
        }
    }

    private Graduation.OnValueChangeListener selectBGValue() {
        return new Graduation.OnValueChangeListener() {

            // Ignores the passed value and reads the ruler again; the ruler works in tenths, so a
            // ruler value of 65 shows as "6.5".
            @Override
            public void onValueChange(float value) {
                 float value1 = mGraduation.getValue();
                 mNumber.setText(value1 / 10 + "");
            }
        };
    }

    private void showBGEditorDateTimeDialog() {
        // The lower bound is about 70 years back. The (long) cast must come before the
        // multiplications: 70*365*24*60*60*1000 is 2,207,520,000,000, which overflows int (max
        // 2,147,483,647).
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(System.currentTimeMillis() - (long) 70 * 365 * 24 * 60 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(Utils.strToYMDHMSDate(mMeasureTime).getTime()).setType(Type.ALL).setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("").setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The label keeps minutes only, while mMeasureTime keeps seconds so it can
                        // later seed the picker again; any exception is swallowed and the previous
                        // values stay.
                        try {
                            mTime.setText(getYMDHMDate(millseconds));
                            mMeasureTime = getStringDate(millseconds);
                        } catch (Exception e) {
                        }
                    }
                }).build();
        timePickerDialog.show(getSupportFragmentManager(), "all");
    }

    private static String getYMDHMDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = sdf.format(time);
        return dateString;
    }

    private static String getStringDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(time);
        return dateString;
    }

    private void selectStatus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.selectstatus));
        // The position tapped is stored as the status code, so the order of R.array.mitems defines
        // which code each label maps to.
        builder.setItems(mItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStatus.setText(mItems[which]);
                mStatusInt = which;
            }
        });

        builder.create().show();
    }

    private OnClickListener backToPrevious() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        };
    }

    private void getGlucoseHistoryDetails() {
        // SERVERONLY asks the SDK to fetch this record from the server only; the result arrives in
        // resultInterface.
        ValredorAPIImpl.getInstance(MyUserEditGlucoseRecordActivity.this).getGlucoseHistoryDetails(mGlucoseId, resultInterface,
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private SCResultInterface resultInterface = new SCResultInterface() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            if (t != null) {
                // Cast unchecked: the SDK hands back a generic T, and only the first element of
                // the list is used.
                List<SCGlucoseModel> glucoses = (List<SCGlucoseModel>) t;
                if (glucoses != null && glucoses.size() > 0) {
                    mScGlucoseModel = glucoses.get(0);
                    populateGlucoseView();
                }
            }
        }

        @Override
        public void onFinish(SCSuccess success, SCError scError) {
        }

        @Override
        public void onFailure(SCSuccess success, SCError scError, Throwable error) {
            // Load errors only show a toast; the views keep the defaults set in initWidget.
            Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancle(SCSuccess arg0, SCError arg1) {

        }
    };

    private void populateGlucoseView() {
        if (mScGlucoseModel != null) {
        	 mTime.setText(mScGlucoseModel.getMeasureTime());
            mMeasureTime = mScGlucoseModel.getMeasureTime();
            // The stored status is an index string; it must parse as an int within mItems' bounds,
            // or this line or the next throws.
            mStatusInt = Integer.parseInt(mScGlucoseModel.getStatus());
            mStatus.setText(mItems[mStatusInt]);
            mContent.setText(mScGlucoseModel.getRemark());
            mNumber.setText(mScGlucoseModel.getValue());
            try {
                // Posting queues the ruler update on the view's message queue instead of setting
                // it now; the value is scaled by 10 and truncated by the int cast, so "6.5"
                // becomes 65.
                mGraduation.post(new Runnable() {

                    @Override
                    public void run() {
                        float value = (float) (Float.parseFloat(mScGlucoseModel.getValue()) * 10);
                        mGraduation.setValue((int) value);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void saveBgToServer() {

        // Each check shows the same "empty" toast and stops; the save goes ahead only when all
        // three get past these checks.
        if (mNumber.getText() == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();;
        }
        else if (mStatus.getText() == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();;
        }
        else if (mTime.getText() == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();;
        }
        else {
            String sNumber = mNumber.getText().toString().trim();
            String sStatus = String.valueOf(mStatusInt);
            // The displayed time has minutes only; it is converted to seconds form and then
            // normalised again through getData, which returns "" if parsing fails.
            String sTime = getData(Utils.StringPattern(mTime.getText().toString().trim(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            String remark = mContent.getText().toString().trim();
            // A save is sent only once a loaded record with a non-empty userId exists; before the
            // fetch succeeds, pressing confirm does nothing.
            if (mScGlucoseModel != null && mScGlucoseModel.getUserId() != null && !TextUtils.isEmpty(mScGlucoseModel.getUserId())) {
                
                // A new model is built rather than editing the loaded one, copying only its
                // glucose id and user id so the server updates that same record.
                SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
                scGlucoseModel.setGlucoseId(mScGlucoseModel.getGlucoseId());
                scGlucoseModel.setUserId(mScGlucoseModel.getUserId());
                scGlucoseModel.setValue(sNumber);
                scGlucoseModel.setDatasource("1");
                scGlucoseModel.setStatus(sStatus);
                scGlucoseModel.setMeasureTime(sTime);
                scGlucoseModel.setRemark(remark);
                showProgressDialog();
                Log.d("modifyGlucoseData", scGlucoseModel.toString());
                SCSDKOpenAPI.getInstance(MyUserEditGlucoseRecordActivity.this).modifyGlucoseData(scGlucoseModel, editGlucoseResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    private String getData(String dataStr) {
        SimpleDateFormat sdf;
        String reTime = "";
        try {

            // Parsing with the minute pattern uses only the leading "yyyy-MM-dd HH:mm" part of the
            // input, and reformatting adds the seconds field.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date dDate = sdf.parse(dataStr);

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            reTime = sdf.format(dDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reTime;
    }

    private SCResultInterface editGlucoseResult() {
        return new SCResultInterface() {
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable arg2) {
                dismissProgressDialog();
                Log.d("SCResultInterface", scError.toString());
                Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public <T> void onSuccess(T entity, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // Only success code 3000 is treated as a saved edit; any other code just dismisses
                // the progress dialog and leaves the screen open.
                if (3000 == scInformation.getSuccessCode()) {
                    hiddenKeyboart();
                    // Tells listeners of this action to refresh their glucose data, and result
                    // 1010 signals the caller that the record changed.
                    Intent intent = new Intent("com.valredor.broadcast.updatebg");
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
                    setResult(1010);
                    finish();
                }
            }

            @Override
            public void onCancle(SCSuccess scinformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        };
    }

}
