/*
 * Shows one pressure monitoring scheme, received as an intent extra, as a read-only table of daily
 * time slots against the seven weekdays, plus its remark text. It also offers status actions
 * (submit, release, approve, close) that depend on the scheme's flag and status. The scheme model
 * and the row list are shared by all methods: setContentView stores the model, initWidget binds
 * views and picks which action panel is visible, and startInvoke turns the model's seven per-day
 * strings into table rows. Each action asks for confirmation, writes a new status into the model,
 * sends the whole model to the server, and on success finishes with result code 1000.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.FormHeadviewAdapter;
import com.valredor.yundihealth.activity.adapter.PressureMonitorSchemeTableCJAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.BusinessUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PressureMonitorSchemeDetailCJAcvitity extends TitleActivity implements View.OnClickListener{

    private static final String TAG = PressureMonitorSchemeDetailCJAcvitity.class.getSimpleName();

    /**
     * Row indexes into a seven-row week array, Monday first, matching the day numbers used by
     * getStateStringByDay.
     */
    private static final int DAY_MONDAY = 0;
    private static final int DAY_TUESDAY = 1;
    private static final int DAY_WEDNESDAY = 2;
    private static final int DAY_THYRSDAY = 3;
    private static final int DAY_FRIDAY = 4;
    private static final int DAY_SATURDAY = 5;
    private static final int DAY_SUNDAY = 6;

    private Button TopTitleMenu;

    private RelativeLayout mFileDetailsRelayoutSelected;

    private View mBottomView;
    private View mSubmitView;
    private View mReleaseView;
    private View mApproveView;
    private Button mSubmitButton;
    private Button mReleaseButton;
    private Button mApproveButton;
    private Button mCloseButton;

    private ScrollView mRootScrollView;

    private String flag;
    private String status;

    private Bundle mBundle;

    private NoScrollGridView mHistoryTable;
    private NoScrollGridView mhead;

    private PressureMonitorSchemeTableCJAdapter mAdapter;
    private FormHeadviewAdapter formHeadviewAdapter;

    /**
     * One entry per time slot from R.array.onedays, each holding seven states in Monday-to-Sunday
     * order; it is the data behind the table adapter.
     */
    private List<MonitorMapEntry> mMonitorMapList = new ArrayList<MonitorMapEntry>();

    private SCUserModel mScUserModel;

    /**
     * Scheme being shown and edited; status actions change it in place before sending it to the
     * server.
     */
    private SCPressureMonitorSchemeModel mScMonitorSchemeModel;
    private TextView text_remark;


    /**
     * The model is read only when the "monitorschememodel" extra is present, and "userinfo" is
     * read alongside it. Without that extra the model stays null, and initWidget then fails when
     * it reads the remark text, so callers must always supply it.
     */
    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_pressure_monitor_scheme_cj_detail);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("monitorschememodel") != null) {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                mScMonitorSchemeModel = (SCPressureMonitorSchemeModel) mBundle.get("monitorschememodel");
            }
        }
    }

    /**
     * Needs mScMonitorSchemeModel to be set already, because it is dereferenced for the remark,
     * flag and status.
     */
    @Override
    protected void initWidget() {
        loadScheduleBasicInfo();
        text_remark=(TextView) findViewById(R.id.text_remark);//填写的详情
        text_remark.setText(mScMonitorSchemeModel.getPressureMonitorContent());//填写的详情
        TopTitleMenu=(Button) findViewById(R.id.activity_title_layout_btn_menu);
        mhead=(NoScrollGridView) findViewById(R.id.mheadview);
        formHeadviewAdapter=new FormHeadviewAdapter(PressureMonitorSchemeDetailCJAcvitity.this,BusinessUtils.getList(PressureMonitorSchemeDetailCJAcvitity.this));
        mhead.setAdapter(formHeadviewAdapter);
        mHistoryTable = (NoScrollGridView)findViewById(R.id.acitivity_monitor_table);
        mRootScrollView = (ScrollView)findViewById(R.id.scrollView);
        mBottomView = (View)findViewById(R.id.bottom_layout);
        mSubmitView = (View)findViewById(R.id.view_submit);
        mReleaseView = (View)findViewById(R.id.view_release);
        mApproveView = (View)findViewById(R.id.view_approve);
        mSubmitButton = (Button)findViewById(R.id.status_submit);
        mReleaseButton = (Button)findViewById(R.id.status_release);
        mApproveButton = (Button)findViewById(R.id.status_approve);
        mCloseButton = (Button)findViewById(R.id.status_close);

        mSubmitButton.setOnClickListener(this);
        mReleaseButton.setOnClickListener(this);
        mApproveButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        // Null flag or status becomes an empty string, so the checks below can call equals safely
        // and fall through to the branch that hides everything.
        flag = (mScMonitorSchemeModel.getFlag() == null ? "" : mScMonitorSchemeModel.getFlag());
        status = (mScMonitorSchemeModel.getStatus() == null ? "" : mScMonitorSchemeModel.getStatus().toString());

        // Only flag "1" shows actions, and the status picks the panel: "0" shows submit, "4" shows
        // release, "1" shows approve. For example, flag "1" with status 4 shows only the release
        // panel. Any other pair hides the whole bottom bar.
        if(flag.equals("1") && status.equals("0")) {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.VISIBLE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }
        else if(flag.equals("1") && status.equals("4")) {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.VISIBLE);
            mApproveView.setVisibility(View.GONE);
        }
        else if(flag.equals("1") && status.equals("1")) {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.VISIBLE);
        }
        else {
            mBottomView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }
}

    private void loadScheduleBasicInfo() {
        if (mScMonitorSchemeModel != null && mScMonitorSchemeModel.getStatus() != null) {
            mScMonitorSchemeModel.getStatus().toString();
        }

    }

    /**
     * Sets up the title bar: scheme title text, visible menu button, and a back button that simply
     * finishes the activity. It also re-reads the status string, using the same null-to-empty rule
     * as initWidget.
     */
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.pressure_monitor_scheme);
        mTopTitleMenu.setVisibility(View.VISIBLE);
        mTopTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PressureMonitorSchemeDetailCJAcvitity.this.finish();
            }
        });

        if (mScMonitorSchemeModel != null) {
            status = (mScMonitorSchemeModel.getStatus() == null ? "" : mScMonitorSchemeModel.getStatus().toString());
        }

    }

    /**
     * Creates the adapter only once, around the shared mMonitorMapList, and sets it on the grid
     * again on every call so a refilled list is displayed.
     */
    private void showMonitorScheme(){
        if (mScMonitorSchemeModel != null) {
            if (mAdapter == null) {
                mAdapter = new PressureMonitorSchemeTableCJAdapter(this, mMonitorMapList);
            }
            mHistoryTable.setAdapter(mAdapter);
            // Posting defers the scroll until the queued layout work has run, so the scroll view
            // jumps to the top of the table after it has been filled.
            mRootScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    private void processWeekStateString(SCPressureMonitorSchemeModel scMonitorSchemeModel) {
        scMonitorSchemeModel.setMorningFrequency(scMonitorSchemeModel.getMorningFrequency());
        scMonitorSchemeModel.setAfternoonFrequency(scMonitorSchemeModel.getAfternoonFrequency());
        scMonitorSchemeModel.setNightFrequency(scMonitorSchemeModel.getNightFrequency());

    }

    /**
     * Joins one row of the schedule array into a digit string. For example, a row {1,0,1} gives
     * "101", the same one-character-per-slot form read by populateMonitorSchemeData.
     */
    private String generateStateString (int[][] scheduleArray, int day) {
        StringBuffer sb = new StringBuffer();
        for (int i : scheduleArray[day]) {
            sb.append(i);
        }
        return sb.toString();
    }

    /**
     * Marks slot timeSize on a fixed set of days for a weekly frequency. 1 gives Monday; 3 gives
     * Monday, Wednesday and Friday; 7 gives every day. Other values leave the array unchanged. The
     * same array is changed in place and also returned.
     */
    private int[][] processStateByFrequency(int[][] scheduleArray, int frequency, int timeSize) {
        switch (frequency) {
            case 1:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                break;
            case 2:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                break;

            case 3:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                scheduleArray[DAY_FRIDAY][timeSize] = 1;
                break;
            case 4:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                scheduleArray[DAY_THYRSDAY][timeSize] = 1;
                scheduleArray[DAY_FRIDAY][timeSize] = 1;
                break;
            case 5:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                scheduleArray[DAY_THYRSDAY][timeSize] = 1;
                scheduleArray[DAY_FRIDAY][timeSize] = 1;
                scheduleArray[DAY_SATURDAY][timeSize] = 1;
                break;
            case 6:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                scheduleArray[DAY_THYRSDAY][timeSize] = 1;
                scheduleArray[DAY_FRIDAY][timeSize] = 1;
                scheduleArray[DAY_SATURDAY][timeSize] = 1;
                scheduleArray[DAY_TUESDAY][timeSize] = 1;
                break;
            case 7:
                scheduleArray[DAY_MONDAY][timeSize] = 1;
                scheduleArray[DAY_WEDNESDAY][timeSize] = 1;
                scheduleArray[DAY_THYRSDAY][timeSize] = 1;
                scheduleArray[DAY_FRIDAY][timeSize] = 1;
                scheduleArray[DAY_SATURDAY][timeSize] = 1;
                scheduleArray[DAY_TUESDAY][timeSize] = 1;
                scheduleArray[DAY_SUNDAY][timeSize] = 1;
                break;
            default :

                break;
        }
        return scheduleArray;
    }

    /**
     * Builds one row per entry of R.array.onedays. Cell j of row i is character i of day j's state
     * string, parsed with 0 passed as the fallback. For example, with three time slots and Monday
     * "101", Monday's cells in rows 0, 1 and 2 become 1, 0 and 1. Each day string must be non-null
     * and at least as long as the array, or charAt fails. Rows are appended without clearing, so
     * any refill must call clearMonitorSchemeData first.
     */
    private void populateMonitorSchemeData() {
        String[] timeString = getResources().getStringArray(R.array.onedays);

        int timeLength = timeString.length;
        for (int i = 0; i < timeLength; i ++) {
            List<MonitorState> monitorStateList = new ArrayList<MonitorState>();
            for (int j = 0; j < 7; j ++) {
                String eachDayString = getStateStringByDay(j);
                // Appending an empty string turns the single char into a String for the parser.
                MonitorState ms = new MonitorState(Utils.SafeParseInt(eachDayString.charAt(i) + "",0));
                monitorStateList.add(ms);
            }

            MonitorMapEntry mme = new MonitorMapEntry(timeString[i], monitorStateList);
            mMonitorMapList.add(mme);
        }
    }

    /**
     * Empties the shared row list in place, so the adapter built around it sees the change.
     */
    private void clearMonitorSchemeData() {
        mMonitorMapList.clear();
    }

    /**
     * Maps 0 to 6 onto Monday to Sunday of the current model. Any other value returns null.
     */
    private String getStateStringByDay(int day) {
        String dayStr = null;
        switch (day) {
            case 0:
                dayStr = mScMonitorSchemeModel.getMonday();
                break;
            case 1:
                dayStr = mScMonitorSchemeModel.getTuesday();
                break;
            case 2:
                dayStr = mScMonitorSchemeModel.getWednesday();
                break;
            case 3:
                dayStr = mScMonitorSchemeModel.getThursday();
                break;
            case 4:
                dayStr = mScMonitorSchemeModel.getFriday();
                break;
            case 5:
                dayStr = mScMonitorSchemeModel.getSaturday();
                break;
            case 6:
                dayStr = mScMonitorSchemeModel.getSunday();
                break;
            default :

                break;
        }
        return dayStr;
    }

    /**
     * Builds the table for the model received at startup. This is the first fill, so the list is
     * not cleared first.
     */
    @Override
    protected void startInvoke() {
        processWeekStateString(mScMonitorSchemeModel);
        populateMonitorSchemeData();
        showMonitorScheme();
    }

    /**
     * Rebuilds the table after the model changes and puts the scheme name in the title. Clearing
     * comes before populating, or every row would appear twice.
     */
    private void refreshCurrentMonitorScheme() {
        Log.i(TAG, "refreshCurrentMonitorScheme");
        mTopTitleTextView.setText(mScMonitorSchemeModel.getPressureMonitorName());
        clearMonitorSchemeData();
        populateMonitorSchemeData();
        showMonitorScheme();
    }

    /**
     * Request 10 with returned data replaces the model when a new one is included, then rebuilds
     * the table even when it is not. Request 11 passes result code 1000 back to this activity's
     * caller and closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null && mBundle.get("monitorschememodel") != null) {
                mScMonitorSchemeModel = (SCPressureMonitorSchemeModel) mBundle.get("monitorschememodel");
            }
            refreshCurrentMonitorScheme();
        } else if (requestCode == 11) {
            setResult(1000);
            finish();
        }
    }

    /**
     * Shared callback for all four status actions. Success and failure both dismiss the progress
     * dialog opened in the confirm handler. Success shows a toast, returns result code 1000 and
     * closes the screen. Failure shows the error text built from scError and stays on the screen.
     * onFinish and onCancle do nothing.
     */
    private SCResultInterface changeDoseSchduleStatusResult() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                Toast.makeText(PressureMonitorSchemeDetailCJAcvitity.this,PressureMonitorSchemeDetailCJAcvitity.this.getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                setResult(1000);
                finish();
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                // The text comes from ErrorOperation for the given error and category value 6.
                String errorMsg = ErrorOperation.getResponseMessage(scError, 6);
                Toast.makeText(PressureMonitorSchemeDetailCJAcvitity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    /**
     * Shown when flag is "1" and status is "0". Confirming moves the scheme to status 1, the state
     * that initWidget pairs with the approve panel.
     */
    private void submitScheme() {
        new AlertDialog.Builder(PressureMonitorSchemeDetailCJAcvitity.this).setTitle(mScMonitorSchemeModel.getPressureMonitorName())
                .setMessage(getString(R.string.upload_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PressureMonitorSchemeDetailCJAcvitity.this.showProgressDialog();
                        // The status is written into the shared model before the request, because
                        // the whole model is what gets sent. It is not restored if the request
                        // fails.
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("1"));
                        // SERVERONLY style passed to the SDK, with the scheme id and the changed
                        // model; the outcome arrives through changeDoseSchduleStatusResult.
                        ValredorAPIImpl.getInstance(PressureMonitorSchemeDetailCJAcvitity.this).modifyPressureMonitorScheme(mScMonitorSchemeModel.getPressureMonitorId(), mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shown when status is "4". Confirming moves the scheme to status 2 with the same request and
     * callback as submit.
     */
    private void releaseScheme() {
        new AlertDialog.Builder(PressureMonitorSchemeDetailCJAcvitity.this).setTitle(mScMonitorSchemeModel.getPressureMonitorName())
                .setMessage(getString(R.string.confirm_release))
                .setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PressureMonitorSchemeDetailCJAcvitity.this.showProgressDialog();
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                        ValredorAPIImpl.getInstance(PressureMonitorSchemeDetailCJAcvitity.this).modifyPressureMonitorScheme(mScMonitorSchemeModel.getPressureMonitorId(), mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shown when status is "1". Confirming also sets status 2, like release, but uses the
     * pass_verify message and the submit label on its button.
     */
    private void approveScheme() {
        new AlertDialog.Builder(PressureMonitorSchemeDetailCJAcvitity.this).setTitle(mScMonitorSchemeModel.getPressureMonitorName())
                .setMessage(getString(R.string.pass_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PressureMonitorSchemeDetailCJAcvitity.this.showProgressDialog();
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                        ValredorAPIImpl.getInstance(PressureMonitorSchemeDetailCJAcvitity.this).modifyPressureMonitorScheme(mScMonitorSchemeModel.getPressureMonitorId(), mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirming sets status 5 and sends it through the same modify request and callback as the
     * other actions.
     */
    private void closeScheme() {
        new AlertDialog.Builder(PressureMonitorSchemeDetailCJAcvitity.this).setTitle(mScMonitorSchemeModel.getPressureMonitorName())
                .setMessage(getString(R.string.confirm_close))
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PressureMonitorSchemeDetailCJAcvitity.this.showProgressDialog();
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("5"));
                        ValredorAPIImpl.getInstance(PressureMonitorSchemeDetailCJAcvitity.this).modifyPressureMonitorScheme(mScMonitorSchemeModel.getPressureMonitorId(), mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Matches the clicked view by identity against the four action buttons bound in initWidget;
     * clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mSubmitButton) {
            submitScheme();
        } else if (v == mReleaseButton) {
            releaseScheme();
        } else if (v == mApproveButton) {
            approveScheme();
        }
        else if (v == mCloseButton) {
            closeScheme();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
