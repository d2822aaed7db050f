/*
 * Lets the user create a health report for one user by entering a name and picking a date, then
 * sends both to the server. setContentView takes the SCUserModel from the "userinfo" extra,
 * initWidget fills in today's date and a default name, and onClick sends taps on the date row to
 * showTimeDialog and taps on the confirm button to createHealthReport. The picked date lives in
 * mEndDate and its formatted text in mEndTime. The dialog callback updates both, and the request
 * reads mEndTime. On success the screen sends a broadcast and closes.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AddHealthReportActivity extends TitleActivity
{
    private Bundle mBundle;
    private EditText mNameEditText;
    private View mTimeView;
    private TextView mTimeTextView;
    /**
     * Holds the chosen report date. The picker changes only its year, month and day. mEndTime must
     * be kept in step with it, because the request sends mEndTime and not this calendar.
     */
    private Calendar mEndDate;
    private String mEndTime;
    /**
     * Shared by every instance. initWidget refreshes it, so each new screen starts from the moment
     * it opens rather than from when the class was loaded.
     */
    private static Calendar rightNowCalendar = null;
    static
    {
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
    }
    
    private SCUserModel mSCUserModel;
    private Calendar mMaxDate;
    
    @Override
    protected void changeTitleText()
    {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.health_report_add);
        
        mTopTitleBack.setOnClickListener(this);
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(this);
    }
    
    @Override
    protected void setContentView() throws Exception
    {
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_add_healthreport);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("userinfo") != null)
            {
                mSCUserModel = (SCUserModel) mBundle.get("userinfo");
            }
        }
    }
    
    @Override
    protected void initWidget() throws Exception
    {
        mNameEditText = (EditText) findViewById(R.id.et_healthreport_name);
        mTimeView = findViewById(R.id.view_time);
        mTimeTextView = (TextView) findViewById(R.id.tv_healthreport_time);
        mTimeView.setOnClickListener(this);
        
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
        // Clones are taken so that later edits to mEndDate never shift the shared static calendar.
        mEndDate = (Calendar) rightNowCalendar.clone();
        mMaxDate = (Calendar) rightNowCalendar.clone();
        
        mEndTime = DateFormat.format("yyyy-MM-dd", mEndDate).toString();
        mTimeTextView.setText(mEndTime);
        
        // The default name is the report title string followed by the date as eight digits with no
        // separators, so a form the user never touches still passes the empty-name check.
        mNameEditText.setText(getString(R.string.health_report_title) + DateFormat.format("yyyyMMdd", mEndDate).toString());
    }
    
    @Override
    protected void startInvoke() throws Exception
    {

    }
    
    @Override
    public void onClick(View v)
    {
        // The keyboard is hidden before any branch runs, so it closes whichever view was tapped.
        hiddenKeyboart();
        if (v == mTimeView)
        {
            showTimeDialog();
        }
        else if (v == mTopTitleBack)
        {
            finish();
        }
        else if (v == mTopTitleMenu)
        {
            createHealthReport();
        }
    }
    
    /** 添加健康报告 */
    private void createHealthReport()
    {
        // The checks run in order. With no network a toast is shown and nothing else happens.
        // Next, a name that is blank after trimming shows a toast and stops. Only when both checks
        // pass is a request sent.
        if (!Utils.isNetWorkConnected(AddHealthReportActivity.this))
        {
            Toast.makeText(AddHealthReportActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
        }
        else if (Utils.isEmpty(mNameEditText.getText().toString().trim()))
        {
            Toast.makeText(AddHealthReportActivity.this, R.string.health_report_name_empty, Toast.LENGTH_SHORT).show();
        }
        else
        {
            showProgressDialog();
            HashMap<String, String> paraMap = new HashMap<String, String>();
            // The user id comes from the model read in setContentView, so this relies on the
            // "userinfo" extra having been present.
            paraMap.put("userId", mSCUserModel.getUserId());
            paraMap.put("medicalRecordName", mNameEditText.getText().toString().trim());
            paraMap.put("recordDateEnd", mEndTime);
            ValredorAPIImpl.getInstance(this).createHealthReport(paraMap, new SCResultInterface()
            {

                @Override
                public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError)
                {
                    dismissProgressDialog();
                    Toast.makeText(AddHealthReportActivity.this, R.string.health_report_add_success, Toast.LENGTH_SHORT).show();
                    // Any receiver registered for this action string is told that the report list
                    // changed, and then the screen closes.
                    Intent intent = new Intent("com.valredor.broadcast.updatehealthreport");
                    sendBroadcast(intent);
                    finish();
                }

                @Override
                public void onFailure(SCSuccess successCode, SCError errorCode, Throwable throwable)
                {
                    dismissProgressDialog();
                    // A failure only dismisses the progress dialog and shows a toast, so the form
                    // stays filled and the user can retry.
                    Toast.makeText(AddHealthReportActivity.this, R.string.health_report_add_failure, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancle(SCSuccess scInformation, SCError scError)
                {
                    
                }

                @Override
                public void onFinish(SCSuccess scInformation, SCError scError)
                {
                    
                }
            }, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }
    
    /** 选择时间 */
    private void showTimeDialog()
    {
        // The earliest selectable moment is now minus 70*365 days, which is 25,550 days times
        // 86,400,000 ms, or 2,207,520,000,000 ms. Casting 70 to long first keeps the product from
        // overflowing int, and leap days are not counted. The latest moment is now, so future
        // dates cannot be picked, and the wheel opens on the current mEndDate.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setMinMillseconds(System.currentTimeMillis() - ((long) 70 * 365 * 24 * 3600 * 1000)).setMaxMillseconds(System.currentTimeMillis()).setCurrentMillseconds(mEndDate.getTimeInMillis()).setType(Type.YEAR_MONTH_DAY).setCyclic(false).setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("").setCallBack(new OnDateSetListener()
        {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long milliseconds)
            {
                // A fresh calendar decodes the picked milliseconds. Copying only the year, month
                // and day leaves the time of day in mEndDate untouched, and the text and mEndTime
                // are then refreshed from it.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(milliseconds);
                mEndDate.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
                mEndDate.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
                mEndDate.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH));
                mEndTime = DateFormat.format("yyyy-MM-dd", mEndDate).toString();
                mTimeTextView.setText(mEndTime);
            }
        }).build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }
}
