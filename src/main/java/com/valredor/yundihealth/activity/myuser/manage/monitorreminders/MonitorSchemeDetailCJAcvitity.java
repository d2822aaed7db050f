/*
 * Shows one monitoring scheme that arrives in the launching intent and lets the user change its
 * status. The scheme is shown as a grid with one row per plan-time label and one column per
 * weekday, with its remark text below. setContentView reads the scheme and user models from the
 * extras, initWidget binds the views and picks the bottom action row from the scheme's flag and
 * status, and startInvoke builds the rows from the per-day state strings and attaches the adapter.
 * Each action button opens a confirmation dialog that writes a new status code into the shared
 * scheme model and sends it to the server through the SDK. On success the screen returns result
 * code 1000 and closes, and onActivityResult rebuilds the grid when an edited scheme comes back.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.FormHeadviewAdapter;
import com.valredor.yundihealth.activity.adapter.MonitorSchemeTableCJAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.BusinessUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MonitorSchemeDetailCJAcvitity extends TitleActivity implements View.OnClickListener
{
    private static final String TAG = MonitorSchemeDetailCJAcvitity.class.getSimpleName();
    /**
     * Weekday column indices 0 to 6, Monday to Sunday, used by getStateStringByDay to choose which
     * per-day string of the model to read.
     */
    private static final int DAY_MONDAY = 0;
    private static final int DAY_TUESDAY = 1;
    private static final int DAY_WEDNESDAY = 2;
    private static final int DAY_THYRSDAY = 3;
    private static final int DAY_FRIDAY = 4;
    private static final int DAY_SATURDAY = 5;
    private static final int DAY_SUNDAY = 6;
    private Bundle mBundle;
    private Button TopTitleMenu;

    private MonitorSchemeTableCJAdapter mAdapter;
    private FormHeadviewAdapter formHeadviewAdapter;
    private NoScrollGridView mhead;
    private NoScrollGridView mHistoryTable;
    private ScrollView mRootScrollView;
    private TextView text_remark;

    private SCUserModel mScUserModel;
    private SCMonitorSchemeModel mScMonitorSchemeModel;

    /**
     * Grid rows, one entry per plan-time label, each holding seven MonitorState cells.
     * populateMonitorSchemeData only appends, so the list must be cleared before it is rebuilt or
     * the rows repeat.
     */
    private List<MonitorMapEntry> mMonitorMapList = new ArrayList<MonitorMapEntry>();

    private Button mSubmitButton;
    private Button mReleaseButton;
    private Button mApproveButton;
    private Button mCloseButton;

    private View mMonitorReferenceView;
    private View mSubmitView;
    private View mReleaseView;
    private View mApproveView;

    /**
     * Scheme status as text, "" when the model has none; initWidget compares it with "0", "4" and
     * "1" to choose the action row.
     */
    private String status;

    /**
     * Scheme flag, "" when the model has none; only "1" makes the bottom action bar visible.
     */
    private String flag;

    private View mBottomView;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_monitor_scheme_cj_detail);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            mBundle = getIntent().getExtras();
            // Both models are read only when the scheme extra is present; otherwise
            // mScMonitorSchemeModel stays null. initWidget reads its content, flag and status
            // without a null check, so this screen must be started with a "monitorschememodel"
            // extra.
            if (mBundle != null && mBundle.get("monitorschememodel") != null)
            {
                // A missing "userinfo" key gives null from Bundle.get, and casting null leaves
                // mScUserModel null without an exception.
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                mScMonitorSchemeModel = (SCMonitorSchemeModel) mBundle.get("monitorschememodel");
            }
        }
    }

    @Override
    protected void initWidget()
    {
        loadScheduleBasicInfo();
        TopTitleMenu=(Button) findViewById(R.id.activity_title_layout_btn_menu);
        mMonitorReferenceView = findViewById(R.id.monitor_reference_view);
        mhead = (NoScrollGridView) findViewById(R.id.mheadview);
        formHeadviewAdapter = new FormHeadviewAdapter(this, BusinessUtils.getList(MonitorSchemeDetailCJAcvitity.this));
        mhead.setAdapter(formHeadviewAdapter);
        mHistoryTable = (NoScrollGridView) findViewById(R.id.acitivity_monitor_table);
        mRootScrollView = (ScrollView) findViewById(R.id.scrollView);
        text_remark = (TextView) findViewById(R.id.text_remark);
        text_remark.setText(mScMonitorSchemeModel.getMonitorSchemeContent());
        mBottomView = (View) findViewById(R.id.bottom_layout);
        mSubmitView = findViewById(R.id.view_submit);
        mReleaseView = findViewById(R.id.view_release);
        mApproveView = findViewById(R.id.view_approve);
        mSubmitButton = (Button) findViewById(R.id.status_submit);
        mReleaseButton = (Button) findViewById(R.id.status_release);
        mApproveButton = (Button) findViewById(R.id.status_approve);
        mCloseButton = (Button) findViewById(R.id.status_close);

        mSubmitButton.setOnClickListener(this);
        mReleaseButton.setOnClickListener(this);
        mApproveButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        // A null flag or status becomes "" so the equals calls below cannot throw. The status is
        // not held as a String, since the dialogs set it from Integer.parseInt, so it is converted
        // with toString before the comparisons.
        flag = mScMonitorSchemeModel.getFlag() == null ? "" : mScMonitorSchemeModel.getFlag();
        status = mScMonitorSchemeModel.getStatus() == null ? "" : mScMonitorSchemeModel.getStatus().toString();
        // Only flag "1" shows an action row: status "0" shows submit, "4" shows release and "1"
        // shows approve. For example, flag "1" with status "2", or flag "0" with any status, falls
        // through to the else branch and hides the whole bar.
        if (flag.equals("1") && status.equals("0"))
        {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.VISIBLE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }
        else if (flag.equals("1") && status.equals("4"))
        {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.VISIBLE);
            mApproveView.setVisibility(View.GONE);
        }
        else if (flag.equals("1") && status.equals("1"))
        {
            mBottomView.setVisibility(View.VISIBLE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.VISIBLE);
        }
        else
        {
            mBottomView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
            mReleaseView.setVisibility(View.GONE);
            mApproveView.setVisibility(View.GONE);
        }
    }

    private void loadScheduleBasicInfo()
    {
        if (mScMonitorSchemeModel == null)
        {
        }
    }

    @Override
    protected void changeTitleText()
    {
        // Besides setting the title, this recomputes status with the same null-to-"" rule as
        // initWidget, guarded here against a missing scheme.
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.glucose_monitor_scheme);
        mTopTitleMenu .setVisibility(View.VISIBLE);
        mTopTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        if (mScMonitorSchemeModel != null)
        {
            status = mScMonitorSchemeModel.getStatus() == null ? "" : mScMonitorSchemeModel.getStatus().toString();
        }
    }

    /**
     * Does nothing when there is no scheme. The adapter is created once over mMonitorMapList, so
     * later refreshes change that same list in place and then set the adapter on the grid again.
     */
    private void showMonitorScheme()
    {
        if (mScMonitorSchemeModel != null)
        {
            if (mAdapter == null)
            {
                mAdapter = new MonitorSchemeTableCJAdapter(MonitorSchemeDetailCJAcvitity.this, mMonitorMapList);
            }

            mHistoryTable.setAdapter(mAdapter);

            // The scroll is posted so it runs after the current UI work, which makes the jump to
            // the top apply to the newly filled grid rather than to the old content.
            mRootScrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty value equal to "critical" or "mandatory", ignoring case.
     * For example, "MANDATORY" gives true, while "optional" gives false; Utils.isEmpty is checked
     * first so equalsIgnoreCase runs only on non-empty text.
     */
    private boolean getCheckStatusByFrequencyStatus(String frequencyStatus)
    {

        return (!Utils.isEmpty(frequencyStatus)) && (frequencyStatus.equalsIgnoreCase("critical") || frequencyStatus.equalsIgnoreCase("mandatory"));
    }

    /**
     * Row i takes character i of each of the seven weekday strings as that day's cell. For
     * example, if Monday is "10100000", row 0 gets '1' (checked) and row 1 gets '0'. Every day
     * string must be non-null and at least as long as the plantime array, or charAt fails.
     */
    private void populateMonitorSchemeData()
    {
        final String[] planTime = getResources().getStringArray(R.array.plantime);
        int timeLength = planTime.length;
        List<MonitorState> stateList;
        MonitorState monitorState;
        for (int i = 0; i < timeLength; i++)
        {
            stateList = new ArrayList<MonitorState>();
            for (int j = 0; j < 7; j++)
            {
                String stateString = getStateStringByDay(j);
                // Each character is parsed as a single digit with fallback 0, and the resulting
                // int becomes the cell state; only 1 counts as checked in MonitorState.
                monitorState = new MonitorState(Utils.SafeParseInt("" + stateString.charAt(i), 0));
                stateList.add(monitorState);
            }
            MonitorMapEntry entry = new MonitorMapEntry(planTime[i], stateList);
            mMonitorMapList.add(entry);
        }
    }

    private void clearMonitorSchemeData()
    {
        mMonitorMapList.clear();
    }

    /**
     * Maps a column index to the matching model getter; an index outside 0 to 6 matches no case
     * and returns null.
     */
    private String getStateStringByDay(int day)
    {
        String dayState = null;
        switch (day)
        {
            case DAY_MONDAY:
                dayState = mScMonitorSchemeModel.getMonday();
                break;
            case DAY_TUESDAY:
                dayState = mScMonitorSchemeModel.getTuesday();
                break;
            case DAY_WEDNESDAY:
                dayState = mScMonitorSchemeModel.getWednesday();
                break;
            case DAY_THYRSDAY:
                dayState = mScMonitorSchemeModel.getThursday();
                break;
            case DAY_FRIDAY:
                dayState = mScMonitorSchemeModel.getFriday();
                break;
            case DAY_SATURDAY:
                dayState = mScMonitorSchemeModel.getSaturday();
                break;
            case DAY_SUNDAY:
                dayState = mScMonitorSchemeModel.getSunday();
                break;
        }
        return dayState;
    }

    /**
     * The rows must be built before showMonitorScheme sets the adapter, because the adapter is
     * handed the same list.
     */
    @Override
    protected void startInvoke()
    {
        populateMonitorSchemeData();
        showMonitorScheme();
    }

    /**
     * This parses each day's value as one whole integer count rather than as a per-slot string,
     * then marks that day's column in an 8 by 7 slot-by-day matrix through
     * processStateByFrequency. The matrix stays local to this method, and the setter calls at the
     * end write each frequency back with the value just read from the model.
     */
    private void processWeekStateString(SCMonitorSchemeModel model)
    {
        // Rows are time slots and columns are weekdays; processStateByFrequency only ever sets
        // rows 0 to 6, so row 7 stays 0.
        int[][] stateArray = new int[8][7];
        int monday = Utils.SafeParseInt(model.getMonday(), 0);
        stateArray = processStateByFrequency(stateArray, monday, 0);
        int tuesday = Utils.SafeParseInt(model.getTuesday(), 0);
        stateArray = processStateByFrequency(stateArray, tuesday, 1);
        int wednesday = Utils.SafeParseInt(model.getWednesday(), 0);
        stateArray = processStateByFrequency(stateArray, wednesday, 2);
        int thyrsday = Utils.SafeParseInt(model.getThursday(), 0);
        stateArray = processStateByFrequency(stateArray, thyrsday, 3);
        int friday = Utils.SafeParseInt(model.getFriday(), 0);
        stateArray = processStateByFrequency(stateArray, friday, 4);
        int saturday = Utils.SafeParseInt(model.getSaturday(), 0);
        stateArray = processStateByFrequency(stateArray, saturday, 5);
        int sunday = Utils.SafeParseInt(model.getSunday(), 0);
        stateArray = processStateByFrequency(stateArray, sunday, 6);
        model.setFpgFrequency(model.getFpgFrequency());
        model.setAfterBreakfastFrequency(model.getAfterBreakfastFrequency());
        model.setBeforeLunchFrequency(model.getBeforeLunchFrequency());
        model.setAfterLunchFrequency(model.getAfterLunchFrequency());
        model.setBeforeDinnerFrequency(model.getBeforeDinnerFrequency());
        model.setAfterDinnerFrequency(model.getAfterDinnerFrequency());
        model.setBeforeSleepFrequency(model.getBeforeSleepFrequency());
        model.setDuringNightFrequency(model.getDuringNightFrequency());
    }

    /**
     * Concatenates the digits of one slot row across the seven day columns. For example, the row
     * {1,0,1,0,0,0,0} gives "1010000".
     */
    private String generateStateString(int[][] stateArray, int index)
    {
        StringBuffer buffer = new StringBuffer();
        int[] selectState = stateArray[index];
        for (int state : selectState)
        {
            buffer.append(state);
        }
        return buffer.toString();
    }

    /**
     * Marks the checked time slots of one day column according to the weekly frequency.
     */
    private int[][] processStateByFrequency(int[][] stateArray, int frequency, int time)
    {
        // The count selects which slot rows are set in column time: 1 sets row 0; 2 sets 0 and 2;
        // 3 sets 0, 2 and 4; 4 adds 3; 5 adds 5; 6 sets 0 to 5; 7 sets 0 to 6. Any other count
        // leaves the column unchanged. The array is changed in place and the same reference is
        // returned.
        switch (frequency)
        {
            case 1:
                stateArray[0][time] = 1;
                break;

            case 2:
                stateArray[0][time] = 1;
                stateArray[2][time] = 1;
                break;

            case 3:
                stateArray[0][time] = 1;
                stateArray[2][time] = 1;
                stateArray[4][time] = 1;
                break;

            case 4:
                stateArray[0][time] = 1;
                stateArray[2][time] = 1;
                stateArray[3][time] = 1;
                stateArray[4][time] = 1;
                break;

            case 5:
                stateArray[0][time] = 1;
                stateArray[2][time] = 1;
                stateArray[3][time] = 1;
                stateArray[4][time] = 1;
                stateArray[5][time] = 1;
                break;

            case 6:
                stateArray[0][time] = 1;
                stateArray[1][time] = 1;
                stateArray[2][time] = 1;
                stateArray[3][time] = 1;
                stateArray[4][time] = 1;
                stateArray[5][time] = 1;
                break;

            case 7:
                stateArray[0][time] = 1;
                stateArray[1][time] = 1;
                stateArray[2][time] = 1;
                stateArray[3][time] = 1;
                stateArray[4][time] = 1;
                stateArray[5][time] = 1;
                stateArray[6][time] = 1;
                break;

            default:
                break;
        }
        return stateArray;
    }

    /**
     * Shows the scheme name as the title, then clears before repopulating so the old rows are not
     * duplicated, and sets the adapter again on the rebuilt list.
     */
    private void refreshCurrentMonitorScheme()
    {

        Log.i(TAG, "refreshCurrentMonitorScheme");
        mTopTitleTextView.setText(mScMonitorSchemeModel.getMonitorSchemeName());
        clearMonitorSchemeData();
        populateMonitorSchemeData();
        showMonitorScheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10 the returned scheme replaces the current one only if present, but the
        // grid is rebuilt either way. For request 11, any result passes code 1000 up to the caller
        // and closes this screen.
        if (requestCode == 10 && data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.get("monitorschememodel") != null)
            {
                mScMonitorSchemeModel = (SCMonitorSchemeModel) bundle.get("monitorschememodel");
            }
            refreshCurrentMonitorScheme();
        }
        else if (requestCode == 11)
        {
            setResult(1000);
            finish();
        }
    }

    /**
     * All four status actions share this callback. onFailure dismisses the progress dialog and
     * shows the message that ErrorOperation builds from the SDK error and the value 6. onCancle
     * and onFinish take no action.
     */
    private SCResultInterface changeDoseSchduleStatusResult()
    {

        SCResultInterface result = new SCResultInterface()
        {

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError)
            {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable)
            {
                dismissProgressDialog();
                String errorMsg = ErrorOperation.getResponseMessage(scError, 6);
                Toast.makeText(MonitorSchemeDetailCJAcvitity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError)
            {

            }

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError)
            {
                // On success the screen reports result 1000, the same code it sends after request
                // 11 returns, and then closes.
                dismissProgressDialog();
                Toast.makeText(MonitorSchemeDetailCJAcvitity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                setResult(1000);
                finish();
                finish();
            }
        };
        return result;
    }

    private void submitScheme()
    {
        new AlertDialog.Builder(this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName()).setMessage(getString(R.string.upload_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showProgressDialog();
                        // Status 1 is the value initWidget maps to the approve row, so when the
                        // scheme is loaded again with flag "1" it shows approve instead of submit.
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("1"));
                        SCSDKOpenAPI.getInstance(MonitorSchemeDetailCJAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel,
                                changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        // The dialog is closed right after the request starts; the outcome arrives
                        // later through changeDoseSchduleStatusResult.
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    private void releaseScheme()
    {
        new AlertDialog.Builder(this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName()).setMessage(getString(R.string.confirm_release))
                .setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showProgressDialog();
                        // Status 2 matches none of initWidget's branches, so a scheme loaded again
                        // with this status shows no action bar.
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                        SCSDKOpenAPI.getInstance(MonitorSchemeDetailCJAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel,
                                changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    private void approveScheme()
    {
        new AlertDialog.Builder(this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName()).setMessage(getString(R.string.pass_verify))
                .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showProgressDialog();
                        // Approve also writes status 2, the same code as release, so both actions
                        // leave the scheme in the same state.
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                        SCSDKOpenAPI.getInstance(MonitorSchemeDetailCJAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel,
                                changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    private void closeScheme()
    {
        new AlertDialog.Builder(this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName()).setMessage(getString(R.string.confirm_close))
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showProgressDialog();
                        // Status 5 also matches none of initWidget's branches, so a scheme loaded
                        // again after closing hides the action bar.
                        mScMonitorSchemeModel.setStatus(Integer.parseInt("5"));
                        SCSDKOpenAPI.getInstance(MonitorSchemeDetailCJAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel,
                                changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Buttons are told apart by reference. The TopTitleMenu branch takes no action, and initWidget
     * does not register this listener on that button.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mSubmitButton)
        {
            submitScheme();
        }
        else if (v == mReleaseButton)
        {
            releaseScheme();
        }
        else if (v == mApproveButton)
        {
            approveScheme();
        }
        else if (v == mCloseButton)
        {
            closeScheme();
        }
        else if (v == TopTitleMenu)
        {
        }

    }

    /**
     * Adds nothing to TitleActivity's teardown.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
