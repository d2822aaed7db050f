/*
 * Shows one user's monitoring scheme, passed in the launching intent, as a read-only form, and
 * lets the user move the scheme through its status steps. The base-class hooks load the extras,
 * bind the views, and pick the action panel and title menu label from the scheme's flag and
 * status. startInvoke turns each time slot's weekly frequency into eight-digit day strings stored
 * on the model. It then builds one table row per weekday from those strings and fills the form.
 * Submit, release, approve and close each ask for confirmation, write a new status onto the model,
 * send it to the server and finish with result 1000 on success.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.WebActivity;
import com.valredor.yundihealth.activity.adapter.MonitorSchemeTableAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MonitorSchemeDetailAcvitity extends TitleActivity implements View.OnClickListener
{
    /**
     * Column indexes into the eight-slot row of each day's state string, in the order
     * processWeekStateString fills them; TIME_DURINGNIGHT takes the last column, index 7.
     */
    @SuppressWarnings("unused")
    private static final int TIME_FPG = 0,
            TIME_AFTERBREAKFAST = 1,
            TIME_BEFORELUNCH = 2,
            TIME_AFTERLUNCH = 3,
            TIME_BEFOREDINNER = 4,
            TIME_AFTERDINNER = 5,
            TIME_BEFORESLEEP = 6,
            TIME_DURINGNIGHT = 7;

    private static final String TAG = MonitorSchemeDetailAcvitity.class.getSimpleName();
    
    private Button TopTitleMenu;
    
    /**
     * Fields for the count of each time slot, filled from the model's frequency strings;
     * mMorningEditText shows the model's during-night frequency.
     */
    private EditText mFpgEditText,
    mAfterBreakfastEditText,
    mBeforeLunchEditText,
    mAfterLunchEditText,
    mBeforeDinnerEditText,
    mAfterDinnerfastEditText,
    mBeforeSleepEditText,
    mCommentEditText,
    mMorningEditText, // MainItem
    mNameEditText; 
    
    /**
     * One check box per time slot. Each is shown disabled, and is ticked and visible only when its
     * slot's frequency status marks it as required.
     */
    private CheckBox mFpgCheckBox,
    mAfterBreakfastCheckBox,
    mBeforeLunchCheckBox,
    mAfterLunchCheckBox,
    mBeforeDinnerCheckBox,
    mAfterDinnerfastCheckBox,
    mBeforeSleepCheckBox,
    mMorningCheckBox;

    private NoScrollGridView mHistoryTable;
    private View mMonitorCheckView, mMonitorReferenceView;
    private ScrollView mRootScrollView;

    private MonitorSchemeTableAdapter mAdapter;
    /**
     * One entry per weekday holding that day's eight slot states. The adapter is given this same
     * list object, so clearing and refilling it changes what the table shows.
     */
    private List<MonitorMapEntry> mMonitorMapList = new ArrayList<MonitorMapEntry>();
    private ImageView mMonitorIndicatorImageView;

    private Bundle mBundle;
    private SCUserModel mScUserModel;
    private SCMonitorSchemeModel mScMonitorSchemeModel;
  //下发/发布等
    private TextView mScheduleNameView, mStartTimeTextView, mEndTimeTextView,mDrawNameTextView,mReviewNameTextView;
    private Button mSubmitButton,mReleaseButton,mApproveButton,mCloseButton;
    private View mBottomView,mSubmitView,mReleaseView,mApproveView;
    /**
     * Per-slot frequency status strings copied from the model in showMonitorScheme;
     * getCheckStatusByFrequencyStatus reads each of them.
     */
    private String mFpgFrequencyStatus,
    mAfterBreakfastFrequencyStatus,
    mBeforeLunchFrequencyStatus,
    mAfterLunchFrequencyStatus,
    mBeforeDinnerFrequencyStatus,
    mAfterDinnerFrequencyStatus,
    mBeforeSleepFrequencyStatus,
    mMorningFrequencyStatus; // MainItem
    /**
     * flag and status hold the scheme's flag and status as strings, with null turned into an empty
     * string so the equals checks below cannot throw on a missing value.
     */
    private  String flag,status;
  //查看用户信息
    private TextView mUserNameTv;
    private RelativeLayout mFileDetailsRelayoutSelected;

    @Override
    protected void setContentView()
    {
        // The intent extras are read in this hook, and initWidget and startInvoke later read the
        // two models it stores.
        setContentView(R.layout.activity_monitor_scheme_detail);

        if((getIntent()!=null)&&(getIntent().getExtras()!=null))
        {
            mBundle = getIntent().getExtras();
            // Both models are read only when a scheme model is present. Later steps read both
            // without null checks, so the caller must pass a scheme under "monitorschememodel" and
            // a user under "userinfo".
            if(mBundle!=null&&mBundle.get("monitorschememodel")!=null)
            {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                mScMonitorSchemeModel = (SCMonitorSchemeModel) mBundle.get("monitorschememodel");
            }
        }
    }

    @Override
    protected void initWidget()
    {
    	//下发/发布等
        mScheduleNameView = (TextView) findViewById(R.id.tv_name);
        mDrawNameTextView = (TextView) findViewById(R.id.tv_drawname);
        mReviewNameTextView = (TextView) findViewById(R.id.tv_review);
        mStartTimeTextView = (TextView) findViewById(R.id.tv_start_time);
        mEndTimeTextView = (TextView) findViewById(R.id.tv_end_time);
        
        //详情
        mUserNameTv = (TextView)findViewById(R.id.user_file_details_user_name_tv);
        //用户信息条
        mFileDetailsRelayoutSelected = (RelativeLayout)findViewById(R.id.schedule_user_file_details_relayout_item);
        mFileDetailsRelayoutSelected.setOnClickListener(this);
        // Called after the five header text views above are bound, because it writes into them.
        loadScheduleBasicInfo();
        
        mNameEditText = (EditText) findViewById(R.id.et_name);
        mCommentEditText = (EditText) findViewById(R.id.et_comment);
        // The comment field uses the normal content text colour.
        mCommentEditText.setTextColor(getResources().getColor(R.color.font_black_content));
        
        TopTitleMenu = (Button) findViewById(R.id.activity_title_layout_btn_menu);

        mMorningEditText = (EditText) findViewById(R.id.morning_monitor_count_edittext); // MainItem
        mFpgEditText = (EditText) findViewById(R.id.fpg_monitor_count_edittext); // Item1
        mAfterBreakfastEditText = (EditText) findViewById(R.id.after_breakfast_monitor_count_edittext); // Item 2
        mBeforeLunchEditText = (EditText) findViewById(R.id.before_lunch_monitor_count_edittext); // Item 3
        mAfterLunchEditText = (EditText) findViewById(R.id.after_lunch_monitor_count_edittext); // Item 4
        mBeforeDinnerEditText = (EditText) findViewById(R.id.before_dinner_monitor_count_edittext); // Item 5
        mAfterDinnerfastEditText = (EditText) findViewById(R.id.after_dinner_monitor_count_edittext); // Item 6
        mBeforeSleepEditText = (EditText) findViewById(R.id.before_sleep_monitor_count_edittext); // Item 7

        mMorningCheckBox = (CheckBox) findViewById(R.id.morning_monitor_must_checkbox); // MainItem
        // Each check box is tagged with its slot's display string.
        mMorningCheckBox.setTag(getString(R.string.time_morning));
        mFpgCheckBox = (CheckBox) findViewById(R.id.fpg_monitor_must_checkbox); // Item 1
        mFpgCheckBox.setTag(getString(R.string.time_fpg));
        mAfterBreakfastCheckBox = (CheckBox) findViewById(R.id.after_breakfast_monitor_must_checkbox); // Item 2
        mAfterBreakfastCheckBox.setTag(getString(R.string.time_after_breakfast));
        mBeforeLunchCheckBox = (CheckBox) findViewById(R.id.before_lunch_monitor_must_checkbox); // Item 3
        mBeforeLunchCheckBox.setTag(getString(R.string.time_before_lunch));
        mAfterLunchCheckBox = (CheckBox) findViewById(R.id.after_lunch_monitor_must_checkbox); // Item 4
        mAfterLunchCheckBox.setTag(getString(R.string.time_after_lunch));
        mBeforeDinnerCheckBox = (CheckBox) findViewById(R.id.before_dinner_monitor_must_checkbox); // Item 5
        mBeforeDinnerCheckBox.setTag(getString(R.string.time_before_dinner));
        mAfterDinnerfastCheckBox = (CheckBox) findViewById(R.id.after_dinner_monitor_must_checkbox); // Item 6
        mAfterDinnerfastCheckBox.setTag(getString(R.string.time_after_dinner));
        mBeforeSleepCheckBox = (CheckBox) findViewById(R.id.before_sleep_monitor_must_checkbox); // Item 7
        mBeforeSleepCheckBox.setTag(getString(R.string.time_before_sleep));

        mMonitorCheckView = findViewById(R.id.monitor_check_view);
        mMonitorReferenceView = findViewById(R.id.monitor_reference_view);
        mMonitorIndicatorImageView = (ImageView)findViewById(R.id.monitor_image_indicator);
        // Tapping the check header shows or hides the reference view; see
        // toggleCheckMonitorReferenceView.
        mMonitorCheckView.setOnClickListener(this);

        mHistoryTable = (NoScrollGridView) findViewById(R.id.acitivity_monitor_table);
        mRootScrollView = (ScrollView) findViewById(R.id.scrollView);

        mBottomView = findViewById(R.id.bottom_layout);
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
        // All four action buttons share this activity's onClick, which tells them apart by
        // comparing identity.
        mCloseButton.setOnClickListener(this);
        
        // Reads the model without a null check, so this depends on setContentView having found a
        // scheme in the extras.
        flag = mScMonitorSchemeModel.getFlag()==null?"":mScMonitorSchemeModel.getFlag();
        status = mScMonitorSchemeModel.getStatus()==null?"":mScMonitorSchemeModel.getStatus().toString();
        // Only flag "1" shows the bottom bar. Status 0 shows the submit panel, status 4 the
        // release panel and status 1 the approve panel; any other pair hides the bar and all three
        // panels. Example: flag "1" with status 4 leaves only mReleaseView visible.
        if (flag.equals("1")&&status.equals("0")) {
        	mBottomView.setVisibility(View.VISIBLE);
        	mSubmitView.setVisibility(View.VISIBLE);
        	mReleaseView.setVisibility(View.GONE);
        	mApproveView.setVisibility(View.GONE);
        }else if(flag.equals("1")&& status.equals("4") ){
        	mBottomView.setVisibility(View.VISIBLE);
        	mSubmitView.setVisibility(View.GONE);
        	mReleaseView.setVisibility(View.VISIBLE);
        	mApproveView.setVisibility(View.GONE);
        }
        else if(flag.equals("1")&&status.equals("1")){
		    mBottomView.setVisibility(View.VISIBLE);
        	mSubmitView.setVisibility(View.GONE);
        	mReleaseView.setVisibility(View.GONE);
        	mApproveView.setVisibility(View.VISIBLE);
		}else{
			mBottomView.setVisibility(View.GONE);
        	mSubmitView.setVisibility(View.GONE);
        	mReleaseView.setVisibility(View.GONE);
        	mApproveView.setVisibility(View.GONE);
		}
    }

    /**
     * Fills the header from the model: name, the two person names, and start and end text chosen
     * by status.
     */
    private void loadScheduleBasicInfo()
    {
        if(mScMonitorSchemeModel !=null) 
        {
            mScheduleNameView.setText(mScMonitorSchemeModel.getMonitorSchemeName());
            // The name view is made non-editable and non-focusable, as the name can only be
            // changed through the edit screen.
            mScheduleNameView.setEnabled(false);
            mScheduleNameView.setFocusable(false);
            mDrawNameTextView.setText(mScMonitorSchemeModel.getPersonName());
            mReviewNameTextView.setText(mScMonitorSchemeModel.getDoctorName());
            String status = mScMonitorSchemeModel.getStatus()==null?"":mScMonitorSchemeModel.getStatus().toString();
            // Statuses 0 and 1 show the same no-dates text. Status 2 shows only the start date,
            // with a tab after it, and a fixed end label. Status 3 shows both dates. Any other
            // status, including empty, leaves both views as they were.
            if(!Utils.isEmpty(status) && status.equals("0"))
            {
            	mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                mEndTimeTextView.setText("");
            }
        	else if(!Utils.isEmpty(status) && status.equals("1"))
            {
            	mStartTimeTextView.setText(getResources().getString(R.string.time_start_end_no));
                mEndTimeTextView.setText("");
            }else if(!Utils.isEmpty(status) && status.equals("2"))
            {
                mStartTimeTextView.setText(getResources().getString(R.string.time)+Utils.getYMDDate(mScMonitorSchemeModel.getStartDate())+"\t");
                mEndTimeTextView.setText(getResources().getString(R.string.endtime));
            }
            else if(!Utils.isEmpty(status) && status.equals("3"))
            {
                mStartTimeTextView.setText(getResources().getString(R.string.time)+Utils.getYMDDate(mScMonitorSchemeModel.getStartDate()));
                mEndTimeTextView.setText(getResources().getString(R.string.end)+Utils.getYMDDate(mScMonitorSchemeModel.getEndDate()));
            }
        }
    }
    
    @Override
    protected void changeTitleText()
    {
        // The base class sets up its title bar layout, and the title becomes the scheme name, or a
        // fixed label when no scheme was loaded.
        displayTitleLayout(3);
        if(mScMonitorSchemeModel!=null)
        {
            mTopTitleTextView.setText(mScMonitorSchemeModel.getMonitorSchemeName());
        }
        else
        {
            mTopTitleTextView.setText(R.string.monitor_scheme);
        }

        // mTopTitleMenu belongs to the base class. The label and hiding below act on TopTitleMenu,
        // the button this class bound by id in initWidget.
        mTopTitleMenu.setVisibility(View.VISIBLE);
        mTopTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        if(mScMonitorSchemeModel!=null)
        {
        	// Refreshes status from the model, but uses the flag value initWidget already set, so
        	// initWidget must have run first or flag.equals would throw.
        	status = mScMonitorSchemeModel.getStatus()==null?"":mScMonitorSchemeModel.getStatus().toString();
            // The edit label is shown only for flag "1" with status 0 or 1; every other case hides
            // the button, including statuses 4 and 2 that still show an action panel.
            if (flag.equals("1")&&status.equals("0")) {
            	TopTitleMenu.setText(R.string.edit);
            }else if(flag.equals("1")&&status.equals("1")){
        	    TopTitleMenu.setText(R.string.edit);
			}else{
			    TopTitleMenu.setVisibility(View.GONE);
			}
        }
    }

    /**
     * Copies the model into the form and re-binds the table adapter. Both startInvoke and
     * refreshCurrentMonitorScheme call it after the day list has been refilled.
     */
    private void showMonitorScheme()
    {
        if(mScMonitorSchemeModel!=null)
        {
            mCommentEditText.setText(mScMonitorSchemeModel.getMonitorSchemeContent());
            mMorningEditText.setText(mScMonitorSchemeModel.getDuringNightFrequency());
            mFpgEditText.setText(mScMonitorSchemeModel.getFpgFrequency());
            mAfterBreakfastEditText.setText(mScMonitorSchemeModel.getAfterBreakfastFrequency());
            mBeforeLunchEditText.setText(mScMonitorSchemeModel.getBeforeLunchFrequency());
            mAfterLunchEditText.setText(mScMonitorSchemeModel.getAfterLunchFrequency());
            mBeforeDinnerEditText.setText(mScMonitorSchemeModel.getBeforeDinnerFrequency());
            mAfterDinnerfastEditText.setText(mScMonitorSchemeModel.getAfterDinnerFrequency());
            mBeforeSleepEditText.setText(mScMonitorSchemeModel.getBeforeSleepFrequency());

            // The status strings are cached in fields and then read three times below: to tick,
            // show and hide each box.
            mMorningFrequencyStatus = mScMonitorSchemeModel.getDuringNightFrequencyStatus();
            mFpgFrequencyStatus = mScMonitorSchemeModel.getFpgFrequencyStatus();
            mAfterBreakfastFrequencyStatus = mScMonitorSchemeModel.getAfterBreakfastFrequencyStatus();
            mBeforeLunchFrequencyStatus = mScMonitorSchemeModel.getBeforeLunchFrequencyStatus();
            mAfterLunchFrequencyStatus = mScMonitorSchemeModel.getAfterLunchFrequencyStatus();
            mBeforeDinnerFrequencyStatus = mScMonitorSchemeModel.getBeforeDinnerFrequencyStatus();
            mAfterDinnerFrequencyStatus = mScMonitorSchemeModel.getAfterDinnerFrequencyStatus();
            mBeforeSleepFrequencyStatus = mScMonitorSchemeModel.getBeforeSleepFrequencyStatus();

            // The boxes only display state here, so user taps are blocked.
            mMorningCheckBox.setEnabled(false);
            mFpgCheckBox.setEnabled(false);
            mAfterBreakfastCheckBox.setEnabled(false);
            mBeforeLunchCheckBox.setEnabled(false);
            mAfterLunchCheckBox.setEnabled(false);
            mBeforeDinnerCheckBox.setEnabled(false);
            mAfterDinnerfastCheckBox.setEnabled(false);
            mBeforeSleepCheckBox.setEnabled(false);

            mMorningCheckBox.setChecked(getCheckStatusByFrequencyStatus(mMorningFrequencyStatus));
            mFpgCheckBox.setChecked(getCheckStatusByFrequencyStatus(mFpgFrequencyStatus));
            mAfterBreakfastCheckBox.setChecked(getCheckStatusByFrequencyStatus(mAfterBreakfastFrequencyStatus));
            mBeforeLunchCheckBox.setChecked(getCheckStatusByFrequencyStatus(mBeforeLunchFrequencyStatus));
            mAfterLunchCheckBox.setChecked(getCheckStatusByFrequencyStatus(mAfterLunchFrequencyStatus));
            mBeforeDinnerCheckBox.setChecked(getCheckStatusByFrequencyStatus(mBeforeDinnerFrequencyStatus));
            mAfterDinnerfastCheckBox.setChecked(getCheckStatusByFrequencyStatus(mAfterDinnerFrequencyStatus));
            mBeforeSleepCheckBox.setChecked(getCheckStatusByFrequencyStatus(mBeforeSleepFrequencyStatus));

            // A box whose slot is not required is removed from the layout (GONE) rather than shown
            // unticked.
            mMorningCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mMorningFrequencyStatus)?View.VISIBLE:View.GONE);
            mFpgCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mFpgFrequencyStatus)?View.VISIBLE:View.GONE);
            mAfterBreakfastCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mAfterBreakfastFrequencyStatus)?View.VISIBLE:View.GONE);
            mBeforeLunchCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mBeforeLunchFrequencyStatus)?View.VISIBLE:View.GONE);
            mAfterLunchCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mAfterLunchFrequencyStatus)?View.VISIBLE:View.GONE);
            mBeforeDinnerCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mBeforeDinnerFrequencyStatus)?View.VISIBLE:View.GONE);
            mAfterDinnerfastCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mAfterDinnerFrequencyStatus)?View.VISIBLE:View.GONE);
            mBeforeSleepCheckBox.setVisibility(getCheckStatusByFrequencyStatus(mBeforeSleepFrequencyStatus)?View.VISIBLE:View.GONE);

            // The adapter is created once around the shared list. Setting it again makes the grid
            // rebuild from the list's current content.
            if(mAdapter == null) mAdapter = new MonitorSchemeTableAdapter(this, mMonitorMapList);
            mHistoryTable.setAdapter(mAdapter);

            // Posted so the scroll runs after the new content has been laid out; scrolling right
            // away would act on the old layout and could leave the page partway down.
            mRootScrollView.post(new Runnable()
            {
                public void run()
                {
                    mRootScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * True only for a non-empty status equal to "critical" or "mandatory", ignoring case. For
     * example "Mandatory" gives true, while null or "optional" give false.
     */
    private boolean getCheckStatusByFrequencyStatus(String frequencyStatus)
    {
        return !Utils.isEmpty(frequencyStatus) && (frequencyStatus.equalsIgnoreCase("critical") || frequencyStatus.equalsIgnoreCase("mandatory"));
    }

    /**
     * Appends one row per entry in the weekdays string array. Each row reads the first eight
     * characters of the matching day string and turns each one into an int with a fallback of 0.
     * Nothing is cleared first, so callers that repopulate must call clearMonitorSchemeData before
     * this, or the rows would appear twice.
     */
    private void populateMonitorSchemeData()
    {
        int dayPos = 0;
        String[] weekDays = getResources().getStringArray(R.array.weekdays);
        int dayLength = weekDays.length;
        for (dayPos = 0; dayPos < dayLength; dayPos ++)
        {
            List<MonitorState> stateList = new ArrayList<MonitorState>();
            // Each day string needs at least eight characters or charAt throws;
            // processWeekStateString writes exactly eight per day.
            String stateString = getStateStringByDay(dayPos);
            for(int i = 0; i < 8; i++)
            {
                MonitorState monitorState = new MonitorState(Utils.SafeParseInt("" + stateString.charAt(i), 0));
                stateList.add(monitorState);
            }
            MonitorMapEntry entry = new MonitorMapEntry(weekDays[dayPos], stateList);
            mMonitorMapList.add(entry);
        }
    }

    private void clearMonitorSchemeData()
    {
        mMonitorMapList.clear();
    }

    /**
     * Maps positions 0 to 6 to Monday through Sunday, matching the row order
     * processWeekStateString writes. Any other position returns null.
     */
    private String getStateStringByDay(int day)
    {
        String dayStates = null;
        switch(day)
        {
            case 0:
                dayStates = mScMonitorSchemeModel.getMonday();
                break;
            case 1:
                dayStates = mScMonitorSchemeModel.getTuesday();
                break;
            case 2:
                dayStates = mScMonitorSchemeModel.getWednesday();
                break;
            case 3:
                dayStates = mScMonitorSchemeModel.getThursday();
                break;
            case 4:
                dayStates = mScMonitorSchemeModel.getFriday();
                break;
            case 5:
                dayStates = mScMonitorSchemeModel.getSaturday();
                break;
            case 6:
                dayStates = mScMonitorSchemeModel.getSunday();
                break;
        }
        return dayStates;
    }

    @Override
    protected void startInvoke()
    {
    	// Order matters: the day strings must be built on the model before
    	// populateMonitorSchemeData reads them, and the list must be filled before
    	// showMonitorScheme binds it.
    	mUserNameTv.setText(mScUserModel.getName() == null ? "" : mScUserModel.getName());
        processWeekStateString(mScMonitorSchemeModel);
        populateMonitorSchemeData();
        showMonitorScheme();
    }

    // Builds a 7-day x 8-time-slot state table from each slot's weekly frequency
    private void processWeekStateString(SCMonitorSchemeModel model)
    {
        // Rows are days, with 0 as Monday, and columns are the eight TIME_ slots. Every cell
        // starts at 0, and each slot's frequency then sets 1s down its own column.
        int[][] stateArray = new int[7][8];
        int subitem = 0;
        // A frequency that does not parse falls back to 0, and processStateByFrequency leaves the
        // column empty for 0.
        subitem = Utils.SafeParseInt(model.getDuringNightFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_DURINGNIGHT);
        subitem = Utils.SafeParseInt(model.getFpgFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_FPG);
        subitem = Utils.SafeParseInt(model.getAfterBreakfastFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_AFTERBREAKFAST);
        subitem = Utils.SafeParseInt(model.getBeforeLunchFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_BEFORELUNCH);
        subitem = Utils.SafeParseInt(model.getAfterLunchFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_AFTERLUNCH);
        subitem = Utils.SafeParseInt(model.getBeforeDinnerFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_BEFOREDINNER);
        subitem = Utils.SafeParseInt(model.getAfterDinnerFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_AFTERDINNER);
        subitem = Utils.SafeParseInt(model.getBeforeSleepFrequency(), 0); stateArray = processStateByFrequency(stateArray, subitem, TIME_BEFORESLEEP);

        // Each day's row becomes an eight-digit string stored on the model. For example, FPG
        // frequency 3 and before-sleep frequency 7 with all others 0 give Monday "10000010" and
        // Tuesday "00000010".
        model.setMonday(generateStateString(stateArray, 0));
        model.setTuesday(generateStateString(stateArray, 1));
        model.setWednesday(generateStateString(stateArray, 2));
        model.setThursday(generateStateString(stateArray, 3));
        model.setFriday(generateStateString(stateArray, 4));
        model.setSaturday((generateStateString(stateArray, 5)));
        model.setSunday(generateStateString(stateArray, 6));
    }

    /**
     * Joins the ints of one day's row in column order. Since every cell is 0 or 1, the result is
     * always eight digits.
     */
    private String generateStateString(int[][] stateArray, int index)
    {
        StringBuffer buffer = new StringBuffer();
        int[] selectState = stateArray[index];
        for (int state : selectState) buffer.append(state);
        return buffer.toString();
    }

    /**
     * Writes 1s into the given column for a fixed set of days per weekly count. 1 is Monday; 2
     * adds Wednesday; 3 adds Friday; 4 is Monday and Wednesday to Friday; 5 adds Saturday; 6 is
     * Monday to Saturday; 7 is every day. Any other count, including 0 or negative, leaves the
     * column unchanged. The same array is changed in place and returned.
     */
    private int[][] processStateByFrequency(int[][] stateArray, int frequency, int time)
    {
        switch (frequency)
        {
            case 1:
                stateArray[0][time] = 1;
                break;

            case 2:
                stateArray[0][time] = 1; stateArray[2][time] = 1;
                break;

            case 3:
                stateArray[0][time] = 1; stateArray[2][time] = 1; stateArray[4][time] = 1;
                break;

            case 4:
                stateArray[0][time] = 1; stateArray[2][time] = 1; stateArray[3][time] = 1; stateArray[4][time] = 1;
                break;

            case 5:
                stateArray[0][time] = 1; stateArray[2][time] = 1; stateArray[3][time] = 1; stateArray[4][time] = 1; stateArray[5][time] = 1;
                break;

            case 6:
                stateArray[0][time] = 1; stateArray[1][time] = 1; stateArray[2][time] = 1; stateArray[3][time] = 1; stateArray[4][time] = 1; stateArray[5][time] = 1;
                break;

            case 7:
                stateArray[0][time] = 1; stateArray[1][time] = 1; stateArray[2][time] = 1; stateArray[3][time] = 1; stateArray[4][time] = 1; stateArray[5][time] = 1; stateArray[6][time] = 1;
                break;
        }

        return stateArray;
    }

    /**
     * Redraws the screen from whatever model is current: title, then the day list cleared and
     * rebuilt from the model's day strings, then the form.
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
        //Edit monitor scheme
        if(requestCode == 10&& data!=null)
        {
            Bundle bundle = data.getExtras();    
            if(bundle!=null&&bundle.get("monitorschememodel")!=null)
            {
                mScMonitorSchemeModel = (SCMonitorSchemeModel) bundle.get("monitorschememodel");
            }
            refreshCurrentMonitorScheme();
        }
        else if(requestCode == 11)
        {
            setResult(1000);
            finish();
        }
    }
    
    /**
     * Each call builds a new callback shared by all four status actions. Success and failure both
     * dismiss the progress dialog opened before the request; onFinish and onCancle do nothing.
     */
    private SCResultInterface changeDoseSchduleStatusResult()
    {
        return new SCResultInterface()
        {
            
            @SuppressWarnings("hiding")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError)
            {
                dismissProgressDialog();
                Toast.makeText(MonitorSchemeDetailAcvitity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                // Result 1000 tells the caller the scheme changed before this screen closes.
                setResult(1000);
                finish();
                finish();
            }
            
            @Override
            public void onFinish(SCSuccess scInformation, SCError scError)
            {
            }
            
            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable)
            {
                dismissProgressDialog();
                // Turns the SDK error into the message shown to the user.
                String errorMsg = ErrorOperation.getResponseMessage(scError, 6);
                Toast.makeText(MonitorSchemeDetailAcvitity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onCancle(SCSuccess scInformation, SCError scError)
            {
            }
        };
    }
    //下发
    private void submitScheme(){
    	 // Asks for confirmation first. Only the positive button changes the status and calls the
    	 // server.
    	 new AlertDialog.Builder(MonitorSchemeDetailAcvitity.this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName())
         .setMessage(getString(R.string.upload_verify))
         .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener()
         {
             @Override
             public void onClick(DialogInterface dialog, int which)
             {
				showProgressDialog();
				// The status is set on the model itself, and then the whole model is sent to the
				// server only, not to any local store.
				mScMonitorSchemeModel.setStatus(Integer.parseInt("1"));
                 SCSDKOpenAPI.getInstance(MonitorSchemeDetailAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
  //发布
    private void releaseScheme(){
   	 new AlertDialog.Builder(MonitorSchemeDetailAcvitity.this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName())
        .setMessage(getString(R.string.confirm_release))
        .setPositiveButton(R.string.status_release, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
				showProgressDialog();
				// Release sets status 2, the same value approveScheme sends.
				mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                 SCSDKOpenAPI.getInstance(MonitorSchemeDetailAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
    //通过
  private void approveScheme(){
  	 new AlertDialog.Builder(MonitorSchemeDetailAcvitity.this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName())
       .setMessage(getString(R.string.pass_verify))
       .setPositiveButton(R.string.status_submit, new DialogInterface.OnClickListener()
       {
           @Override
           public void onClick(DialogInterface dialog, int which)
           {
				showProgressDialog();
				// Approve also sets status 2 and shares the same success and failure handling.
				mScMonitorSchemeModel.setStatus(Integer.parseInt("2"));
                SCSDKOpenAPI.getInstance(MonitorSchemeDetailAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel, changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
  //关闭
	@SuppressWarnings("deprecation")
	private void closeScheme() {
		new AlertDialog.Builder(MonitorSchemeDetailAcvitity.this).setTitle(mScMonitorSchemeModel.getMonitorSchemeName())
				.setMessage(getString(R.string.confirm_close))
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener()
					{
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
					showProgressDialog();
					// Close sets status 5 and sends the model through the same modify call.
					mScMonitorSchemeModel.setStatus(Integer.parseInt("5"));
					SCSDKOpenAPI.getInstance(MonitorSchemeDetailAcvitity.this).modifyMonitorScheme(mScMonitorSchemeModel,changeDoseSchduleStatusResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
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
	@Override
	public void onClick(View v)
	{
		// Views are matched by reference to the fields bound in initWidget, so a view not bound
		// there falls through every branch and nothing happens.
		if(v == mMonitorCheckView)
		{
			toggleCheckMonitorReferenceView();
		}
		else if(v == mSubmitButton)
		{		
			submitScheme();
		}
		else if(v == mReleaseButton){
			releaseScheme();
		}else if(v == mApproveButton){
			approveScheme();
		}else if(v == mCloseButton){
			closeScheme();
		}
		else if(v == TopTitleMenu)
		{
		    // Opens the editor in action mode 2 with the user and scheme. Request code 10 is the
		    // one onActivityResult uses to take back the edited model.
		    Bundle bundle = new Bundle();
            bundle.putInt("action_mode", 2);
            bundle.putSerializable("userinfo", mScUserModel);
            bundle.putSerializable("monitorschememodel", mScMonitorSchemeModel);
            Intent intent = new Intent(MonitorSchemeDetailAcvitity.this, AddOrEditMonitorSchemeAcvitityWithSmartModel.class);
            intent.putExtras(bundle);
            startActivityForResult(intent,10);
		}else if(v == mFileDetailsRelayoutSelected){
			// Builds the user's info page address from the SDK base address and the user's id,
			// then opens it in the in-app web screen.
			String url = SCNetUrl.SCURL_BASEIP.toString()+"/medicalReportManage/viewUserInfoPhone.do?userId="+mScUserModel.getUserId();
			Bundle bundle = new Bundle();
			bundle.putString("website_url", url);
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}	

    private void toggleCheckMonitorReferenceView()
    {
        // isShown is also false when an ancestor is hidden, in which case this makes the view
        // visible and points the arrow up.
        if(mMonitorReferenceView.isShown())
        {
        	mMonitorIndicatorImageView.setImageResource(R.drawable.arrow_down);
            mMonitorReferenceView.setVisibility(View.GONE);
        }
        else
        {
        	mMonitorIndicatorImageView.setImageResource(R.drawable.arrow_up);
            mMonitorReferenceView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
