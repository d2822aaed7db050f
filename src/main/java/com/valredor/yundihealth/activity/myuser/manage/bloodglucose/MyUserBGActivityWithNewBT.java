/*
 * Shows one user's blood glucose readings as a three-page swipeable chart and takes new readings
 * from BLE glucose meters. The pages are previous, current and next week or 30-day windows, held
 * in three SCChartScrollModel objects stored as tags on the ViewPager. refreshTime derives the
 * outer windows from the middle one, refreshBGData reads and bins local readings for all three,
 * and refresh pushes them to the chart adapter. Meter readings are stored locally with upload
 * status 0, uploaded when the network is up, and deleted locally once the upload succeeds. Cached
 * rows are retried 5 s after startup and after each connectivity change. initWidget relies on the
 * user model and meal times that setContenView reads from the launching intent.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;
import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceListener;
import com.happysoftware.easyble.BleDeviceState;
import com.happysoftware.easyble.BleScanResult;
import com.happysoftware.easyble.BleStep;
import com.happysoftware.easyble.exception.EasyBleException;
import com.happysoftware.easyble.exception.EasyBleScanException;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCGlucoseModelDao;
import com.valredor.sdk.model.SCMedicalEffectModel;
import com.valredor.sdk.model.SCUserDoseModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserManageBGBLEAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserRecordBGChartAdapter;
import com.valredor.yundihealth.activity.adapter.ScanDeviceDialogAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig.STATUS;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig.STYLE;
import com.valredor.yundihealth.activity.myuser.manage.SCChartScrollModel;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.ble.AiKangGlucoseFactory;
import com.valredor.yundihealth.ble.ISensBGMFactory;
import com.valredor.yundihealth.ble.ValredorMagicGlucoseFactory;
import com.valredor.yundihealth.ble.WeiCeBGAdapter;
import com.valredor.yundihealth.ble.WeiCeBGFactory;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implementing OnClickListener lets the back, add-record and chart-switch buttons share one
 * onClick that dispatches on view id.
 */
@SuppressLint("NewApi")
public class MyUserBGActivityWithNewBT extends BaseFragmentActivity implements OnClickListener {

	private final static String TAG = MyUserBGActivityWithNewBT.class.getSimpleName();

	private static final int COMPLETE_RESULT_FROM_METER = 192;
	/**
	 * Request code passed to openBluetooth; onActivityResult matches it to record whether the user
	 * accepted or refused enabling Bluetooth.
	 */
	private static final int REQUEST_ENABLE_BT = 1001;

	private ViewPager mBGChartViewPager;
	private ViewPager mMedicalEffectViewPager;

	private RadioButton mRadioBtnWeek;
	private RadioButton mRadioBtnMonth;
	private TextView mTitleTextView;
	private Button mMenuBtn;

	private Bundle mBundle;
	private SCUserModel mScUserModel;
	private Button mBackBtn;

	private MyUserRecordBGChartAdapter mUserRecordBGChartAdapter;
	private MyUserManageBGBLEAdapter mUserManageBGBLEAdapter;

	private TextView mMaxMinPercent;

	private TextView mStatusSelect;
	private TextView mBleStatusSelect;
	private RelativeLayout mSelectTime;

	private String[] mItems;

	/**
	 * Three per-day lists in page order: index 0 is the left (earlier) window, 1 the middle, 2 the
	 * right; OnViewPagerSelected and the chart adapter both index into it.
	 */
	private List<List<SCGlucoseModel>> mGlucoseLists;
	private List<SCMedicalEffectModel> mEffectModels;

	/**
	 * Handled by mHandler: sent one second after the first server fetch succeeds, and makes the
	 * chart redraw from local data.
	 */
	private static final int MESSAGE_FIRST_REFRESH_BG = 100;
	/**
	 * Handled by mHandler: triggers the upload of locally cached readings; always sent with a 5 s
	 * delay after removing any pending copy.
	 */
	private static final int MESSAGE_NETWORK_RESUME = 103;

	/**
	 * Page number for getBGDataFromServer; getBgDataResult advances it after each accepted result,
	 * so the next request asks for the following page.
	 */
	private int mPage = 1;
	/**
	 * Page size used for server glucose fetches, both on first load and in the local-versus-server
	 * check.
	 */
	private int mOneMonthCount = 217;
	/**
	 * Page and page size for the user dose request made by GetDataThread; getNewestUserDoseResult
	 * advances the page on each accepted result.
	 */
	private int mPageUserDose = 1;
	private int mCountUserDose = 5;
	/**
	 * Tag values for changeChartButton; startInvoke sets the scatter value, but onClick dispatches
	 * on view id and does not read the tag.
	 */
	private int statusScatter = 101;
	private int statusChart = 102;
	private ImageButton changeChartButton;
	/**
	 * Message codes that getBgDataResult and getNewestUserDoseResult send to mHandler after a
	 * successful list result.
	 */
	private int GUIUPDATEIDENTIFIER = 101;
	private int EUIUPDATEIDENTIFIER = 102;
	/**
	 * Date windows of the three chart pages, each with start and end strings in yyyy-MM-dd
	 * HH:mm:ss form; they are also stored as pager tags, and methods re-read the tags before use.
	 */
	private SCChartScrollModel mMiddleChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mLeftChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mRightChartScroll = new SCChartScrollModel();

	/**
	 * Windows for the medical-effect pages; refreshMedicalEffectDate derives left and right from
	 * the middle one, one day either side.
	 */
	private SCChartScrollModel mMiddleMedicalEffectChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mLeftMedicalEffectChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mRightMedicalEffectChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mEffectScroll = new SCChartScrollModel();
	/**
	 * Start times of the three medical-effect windows in page order, rebuilt by
	 * refreshMedicalEffectDate.
	 */
	private List<String> mMedicalEffectDate = new ArrayList<>();

	private List<List<SCUserDoseModel>> mUserDoseLists = new ArrayList<>();
	private List<List<SCGlucoseModel>> mMedicalGlucoseLists = new ArrayList<>();

	/**
	 * Swipe-direction flags set by OnViewPagerSelected and cleared by getPreviousBGData, which
	 * only fetches from the server after a left swipe.
	 */
	private boolean isBGChartScrollToRight = false;
	private boolean isBGChartScrollToLeft = false;
	/**
	 * Direction flags for the medical-effect chart, consumed and cleared by refreshMedicalEffect.
	 */
	private boolean isEffectScrollToRight = false;
	private boolean isEffectScrollToLeft = false;

	/**
	 * Current chart span; the week and month radio listeners switch it, and getRightStatusList
	 * uses it to choose how many day slots to build.
	 */
	private MyUserChartConfig.STYLE mStyle = STYLE.WEEK;

	private long mStartTime = 0;

	/**
	 * Index into mItems: mStatusInt filters which readings the chart shows, mBleStatusInt is the
	 * status stamped on readings received from a meter or cached without one.
	 */
	private int mStatusInt;
	private int mBleStatusInt;

	/**
	 * Start of the middle window, refreshed by setStartAndEndTextValue and passed to the chart
	 * adapter so it can label its days.
	 */
	private String mStartTimeStr;
	private List<SCGlucoseControlModel> mGlucoseControlList;
    private TextView mMedicationRecord;
	private GetDataThread mThread;
	private TextView startDateTextView;
	private TextView endDateTextView;

	private int addbgStatus = 0;
	/**
	 * Data-source tag written into every meter reading and every cached reading before upload.
	 */
	private String dataSourceType ="2";
	/**
	 * Working buffer for the three binned lists; after getLocalGlucoseDataList it is the same list
	 * object as mGlucoseLists, so clearing or filling it changes what the adapter holds.
	 */
	private List<List<SCGlucoseModel>> mTmpGlucoseLists;

	/**
	 * Set before requesting glucose-control data so the first non-empty response replaces the old
	 * list instead of appending to it.
	 */
	private boolean mIsGetNewest = false;

	private NetworkChangeReceiver mNetworkChangeReceiver;

	/**
	 * Day key used to match a reading's measure date to a chart day slot; the other two formats
	 * are not used in the shown code.
	 */
	private SimpleDateFormat dateFormatyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateFormatdd = new SimpleDateFormat("dd");
	private SimpleDateFormat dateFormatMM = new SimpleDateFormat("MM");
	/**
	 * Day slots of the window being binned; getRightStatusList overwrites it on each call, and if
	 * the Utils call throws, the previous call's slots remain.
	 */
	private ArrayList<Date> dates = new ArrayList<>();

	/**
	 * Accepts a changed user model only when its id matches the displayed user, so a broadcast for
	 * another user leaves this screen alone.
	 */
	BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (null != intent && null != intent.getExtras()) {
					SCUserModel userModel = (SCUserModel) intent.getExtras().get("userinfo");
					if (userModel != null && mScUserModel != null
							&& TextUtils.equals(userModel.getUserId(), mScUserModel.getUserId())) {
						mBundle = intent.getExtras();
						mScUserModel = userModel;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Resets the middle window to the latest week or 30 days ending today, then rebuilds the
	 * neighbours and redraws. CustomSCResultInterface triggers it after each successful upload.
	 */
	BroadcastReceiver refreshBGChartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (mStyle == STYLE.WEEK) {
					String startTime = Utils.lastWeek();
					String endTime = Utils.getCurrentDayTime();
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				} else if (mStyle == STYLE.MONTH) {
					String startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
					String endTime = Utils.getCurrentDayTime();
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				}
				refreshTime();
				refreshBGData(mStyle);
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Singleton BLE manager; initBLE registers the meter factories and the listener on it, and
	 * onDestroy closes it.
	 */
	private BleCenterManager bleCenterManager;
	/**
	 * Meal and bed times as HH:mm; setContenView replaces them with the user's own values when
	 * present, and getNewStatus turns them into time windows.
	 */
	private String mBreakfast = "08:00";
	private String mLunch = "12:00";
	private String mSupper = "18:00";
	private String mSleep = "21:00";

	/**
	 * Created during field initialisation, so it runs messages on the thread that constructs the
	 * activity; both chart redraws and cached uploads go through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_FIRST_REFRESH_BG:
					try {
						refreshBGData(mStyle);
						refresh();
					} catch (Exception e) {
						errorHappen(e);
					}
					break;
				case MESSAGE_NETWORK_RESUME:
					// Drops any further queued copy, so several connectivity changes in a row
					// upload the cache once.
					mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
					processCachedGlucose();
					break;
				default:
					break;

			}
			// Delegating to Handler.handleMessage keeps the base behaviour after the switch;
			// unhandled codes fall through the default branch.
			super.handleMessage(msg);
		}
	};
	/**
	 * Meal times converted by Utils.strToConvertTimeHM; getNewStatus compares them with
	 * hour*60+minute, so they are treated as minutes of the day.
	 */
	private int mBreakfastTime;

	/**
	 * Rebuilds the medical-effect dates, doses and glucose lists whenever a refresh-effect-chart
	 * broadcast arrives.
	 */
	BroadcastReceiver refreshEffectChartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				refreshMedicalEffect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private int mLunchTime;
	private int mSupperTime;
	private int mSleepTime;
	/**
	 * Bounds of the time-of-day windows computed in getNewStatus; each window is open at its start
	 * and closed at its end.
	 */
	private int mMorningStart;
	private int mMorningEnd;
	private int mEmptynessStart;
	private int mEmptynessEnd;
	private int mAfterBreakfastStart;
	private int mAfterBreakfastEnd;
	private int mBeforeLunchStart;
	private int mBeforeLunchEnd;
	private int mAfterLunchStart;
	private int mAfterLunchEnd;
	private int mBeforeSupperStart;
	private int mBeforeSupperEnd;
	private int mAfterSupperStart;
	private int mAfterSupperEnd;
	private int mSleepStart;
	private int mSleepEnd;

	/**
	 * Finds the views, picks default statuses from the clock, and loads the three local windows
	 * before creating the chart adapter so the first frame already has data. Page 1 is selected so
	 * a page exists on each side to swipe to. The device-list adapter is created after initBLE,
	 * but the BLE listener checks it for null. changeBleStatusIconAndText runs last because it
	 * updates mUserManageBGBLEAdapter.
	 */
	@Override
	protected void initWidget() {
		try {
			// Initial middle-window start; getLocalGlucoseDataList overwrites it through
			// setStartAndEndTextValue before the chart adapter receives it.
			mStartTimeStr = Utils.lastWeek();
			mBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
			mTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
			mMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
			mMenuBtn.setText(R.string.button_add);
			mRadioBtnWeek = (RadioButton) findViewById(R.id.blood_glucose_record_week_radiobtn);
			mRadioBtnMonth = (RadioButton) findViewById(R.id.blood_glucose_record_month_radiobtn);
			mMaxMinPercent = (TextView) findViewById(R.id.blood_glucose_record_low_high_pass_data_textview);
			mStatusSelect = (TextView) findViewById(R.id.health_record_blood_glucose_record_textview);
			mBleStatusSelect = (TextView) findViewById(R.id.health_record_blood_ble_textview);
			startDateTextView = (TextView) findViewById(R.id.blood_glucose_record_start_date_textview);
			endDateTextView = (TextView) findViewById(R.id.blood_glucose_record_end_date_textview);
			changeChartButton = (ImageButton) findViewById(R.id.health_record_blood_glucose_record_change_chart_imagebutton);
			mMedicationRecord = (TextView)findViewById(R.id.blood_glucose_record_info_textview);
			mMedicationRecord.setText("");
			mSelectTime = (RelativeLayout) findViewById(R.id.blood_glucose_record_select_time);
			mSelectTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showBGChartDateTimeDialog(mStartTimeStr);
				}
			});
			mItems = getResources().getStringArray(R.array.mitems);
			mBGChartViewPager = (ViewPager) findViewById(R.id.bg_viewpager);
			// getNewStatus also stores the chosen index in mStatusInt, and getLocalGlucoseDataList
			// filters with it on the next line, so this order matters.
			mStatusSelect.setText(getNewStatus("chartTimeStatus"));
			mBleStatusSelect.setText(getNewStatus("bleTimeStatus"));
			// Must follow the pager lookup, because it stores the three windows as tags on
			// mBGChartViewPager.
			getLocalGlucoseDataList();
			mUserRecordBGChartAdapter = new MyUserRecordBGChartAdapter(mGlucoseLists, false, getApplicationContext(), onOneBGPointClick(), mStartTimeStr, mGlucoseControlList);
			mBGChartViewPager.setAdapter(mUserRecordBGChartAdapter);
			mBGChartViewPager.setOnPageChangeListener(bgChartOnPageChange());
			// Shows the middle page without animation; swiping to page 0 or 2 later moves the
			// windows back or forward.
			mBGChartViewPager.setCurrentItem(1, false);
            mMedicalEffectViewPager = (ViewPager) findViewById(R.id.medicaleffect_viewpager);

			initBLE();

			mDeviceListAdapter = new ScanDeviceDialogAdapter(mDeviceList, this, mDeviceStateMap);
			mUserManageBGBLEAdapter = new MyUserManageBGBLEAdapter(this, showDeviceListCallback());
			mMedicalEffectViewPager.setAdapter(mUserManageBGBLEAdapter);

			changeBleStatusIconAndText();

		} catch (Exception e) {
			errorHappen(e);
		}
	}

	/**
	 * Listener for taps on chart points; its body is empty, so selecting a point has no effect
	 * here.
	 */
	private MyUserRecordBGChartAdapter.AdapterChartListener onOneBGPointClick() {
		return new MyUserRecordBGChartAdapter.AdapterChartListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

		};
	}
	/**
	 * Opens a date picker limited to the last 70 years up to now and preset to the given window
	 * start. The chosen day becomes the new middle start at midnight; the end is one week or 30
	 * days later, depending on which radio button is checked. The chart is then rebuilt and
	 * recentred on page 1.
	 */
	private void showBGChartDateTimeDialog(String createTime) {
		long currentTime = Utils.strToDate(createTime).getTime();
		// Long arithmetic keeps the span from overflowing int: 70 × 365 days × 86,400,000 ms =
		// 2,207,520,000,000 ms, far above Integer.MAX_VALUE.
		TimePickerDialog yearMonthDayDialog = new TimePickerDialog.Builder()
				.setMinMillseconds(System.currentTimeMillis() - 70L * 365 * 24 * 60 * 60 * 1000L)
				.setMaxMillseconds(System.currentTimeMillis())
				.setCurrentMillseconds(currentTime)
				.setType(Type.YEAR_MONTH_DAY)
				.setCyclic(false)
				.setThemeColor(getResources().getColor(R.color.app_base_color))
				.setTitleStringId("")
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						try {
							Calendar mStartDate = Calendar.getInstance();
							mStartDate.setTimeInMillis(millseconds);
							// Formatting with a fixed 00:00:00 truncates the picked moment to the
							// start of that day.
							String startTime = DateFormat.format("yyyy-MM-dd 00:00:00", mStartDate).toString();
							String endTime = "";
							if(mRadioBtnWeek.isChecked()){
								endTime = Utils.getNextWeek(startTime);
							}else if(mRadioBtnMonth.isChecked()){
								endTime = Utils.getNextThirtyDays(startTime);
							}
							mMiddleChartScroll.setStartTime(startTime);
							mMiddleChartScroll.setEndTime(endTime);
							mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
							refreshTime(); 											
							refreshBGData(mStyle);
							refresh();
							mBGChartViewPager.setCurrentItem(1);
						} catch (Exception e) {
						}
					}
				})
				.build();
		yearMonthDayDialog.show(getSupportFragmentManager(), "year_month_day");

	}

	/**
	 * Wires listeners, sets the week span and the default windows, and fills the min/max header
	 * from last week's readings. It then starts the initial data requests, registers the broadcast
	 * receivers and queues the first cached-reading upload 5 s later.
	 */
	@Override
	protected void startInvoke() {
		try{
			mBackBtn.setOnClickListener(this);
			mMenuBtn.setOnClickListener(this);
        	mMedicationRecord.setOnClickListener(medicationRecordOncClick());
			mStatusSelect.setOnClickListener(statusSelectOnClick());
			mBleStatusSelect.setOnClickListener(bleStatusSelectOnClick());
			// The week listener is attached before setChecked(true), so if the box was unchecked
			// the listener runs and refreshes the chart for the latest week.
			mRadioBtnWeek.setOnCheckedChangeListener(onWeekCheckedListener());
			mRadioBtnWeek.setChecked(true);
			mRadioBtnMonth.setOnCheckedChangeListener(onMonthCheckedListener());
			mRadioBtnMonth.setChecked(false);
			changeChartButton.setTag(statusScatter);
			changeChartButton.setOnClickListener(this);
			mEffectScroll.setStartTime(Utils.getCurrentTime());
			String startTime = Utils.lastWeek();
			String endTime = Utils.getCurrentDayTime();

			mStartTimeStr = startTime;
			// Header values come from last week's local readings, binned and filtered by the
			// current status before setMaxMinPercent reads them.
			List<SCGlucoseModel> list = SCSDKOpenAPI.getInstance(getApplicationContext())
					.getBGData(startTime, endTime, mScUserModel.getUserId());
			list = getRightStatusList(mStyle, startTime, list, mStatusInt);
			mMaxMinPercent.setText(formatColor(setMaxMinPercent(list)));
			mTitleTextView.setText(R.string.bg_record);
			if (mScUserModel != null) {
				// GetDataThread is a Runnable, and calling run() directly executes checkData and
				// the dose request inline on this thread.
				mThread = new GetDataThread();
				mThread.run();
			}
			// Server fetch of the middle window; on success it schedules MESSAGE_FIRST_REFRESH_BG
			// so the chart reloads from the local store.
			loadBGDataForTheFirstTime();
			IntentFilter effectFilter = new IntentFilter("com.valredor.broadcast.refresheffectchart");
			registerReceiver(refreshEffectChartBroadcastReceiver, effectFilter);
			IntentFilter bgFilter = new IntentFilter("com.valredor.broadcast.refreshbgchart");
			bgFilter.addAction("com.valredor.broadcast.updatebg");
			registerReceiver(refreshBGChartBroadcastReceiver, bgFilter);
			IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
			// Registering with a permission means only senders holding MODIFY_USER_INFO can
			// deliver user-info updates to this receiver.
			registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter, Manifest.permission.MODIFY_USER_INFO, null);

			mNetworkChangeReceiver = new NetworkChangeReceiver();
			IntentFilter networkFilter = new IntentFilter();
			networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(mNetworkChangeReceiver, networkFilter);
			Date date = new Date();
			mStartTime = date.getTime();
			// Removing first keeps at most one pending upload message before the new one is
			// queued.
			mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
			Message message = Message.obtain();
			message.what = MESSAGE_NETWORK_RESUME;
			mHandler.sendMessageDelayed(message,5000);
		}catch (Resources.NotFoundException e) {
			errorHappen(e);
		} catch (Exception e) {
			errorHappen(e);
		}
	}

	/**
	 * Requests page 1 of up to mOneMonthCount readings in the current middle window, server only.
	 * Only success code 3000 matters: it posts MESSAGE_FIRST_REFRESH_BG with a 1 s delay, and the
	 * handler then re-reads local data and redraws. The finish, failure and cancel callbacks do
	 * nothing.
	 */
	private void loadBGDataForTheFirstTime() {
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseData(
				mScUserModel, new SCResultInterface() {
					@Override
					public <T> void onSuccess(T t, SCSuccess scInformation,
											  SCError scError) {
						if (3000 == scInformation.getSuccessCode()) {
							Message message = Message.obtain();
							message.what = MESSAGE_FIRST_REFRESH_BG;
							mHandler.sendMessageDelayed(message, 1000);
						}
					}

					@Override
					public void onFinish(SCSuccess scInformation,
										 SCError scError) {
					}

					@Override
					public void onFailure(SCSuccess scInformation,
										  SCError scError, Throwable throwable) {
					}

					@Override
					public void onCancle(SCSuccess scInformation, SCError scError) {
					}
				}, 1, mOneMonthCount, startTime, endTime,
				SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Maps the current clock time to an index in mItems by fixed hour bands, each open at the
	 * start and closed at the end. Example: 09:30:00 gives hour 9.5, which lies in (8, 10], so the
	 * index is 1. Exactly 00:00:00 gives 0.0 and falls to the last else, also 0. mStatusInt is set
	 * only when mItems has that index; otherwise an empty string comes back.
	 */
	public String getStatus() {
		String status = "";
		Calendar calendar = Calendar.getInstance();
		int currentStatus;
		int integerHour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Fractional hour, e.g. 14:45:30 gives 14 + 0.75 + 0.00833 = 14.758, which lands in (12,
		// 15] and gives index 3.
		double hour = integerHour + minute / 60.0 + second / 3600.0;
		if (0.0 < hour && hour <= 6.0) {
			currentStatus = 7;
		} else if (6.0 < hour && hour <= 8.0) {
			currentStatus = 0;
		} else if (8.0 < hour && hour <= 10.0) {
			currentStatus = 1;
		} else if (10.0 < hour && hour <= 12.0) {
			currentStatus = 2;
		} else if (12.0 < hour && hour <= 15.0) {
			currentStatus = 3;
		} else if (15.0 < hour && hour <= 18.0) {
			currentStatus = 4;
		} else if (18.0 < hour && hour <= 21.0) {
			currentStatus = 5;
		} else if (21.0 < hour && hour <= 24.0) {
			currentStatus = 6;
		} else {
			currentStatus = 0;
		}

		if (mItems != null && mItems.length > currentStatus) {
			status = mItems[currentStatus];
			mStatusInt = currentStatus;
		}
		return status;
	}

	/**
	 * Chooses a status index from the clock using windows around the user's meal and bed times,
	 * falling back to 8 when no window matches. The type argument decides whether the result goes
	 * into mStatusInt or mBleStatusInt. If mItems is too short for the index, neither field
	 * changes and an empty string is returned.
	 */
	private String getNewStatus(String type){
		String status = "";
		int currentStatus;
		Calendar calendar = Calendar.getInstance();
		int integerHour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Minutes since midnight, e.g. 09:00 is 540; every window bound below is compared in the
		// same units.
		int currentHourMinute = integerHour *60 + minute;
		mBreakfastTime = Utils.strToConvertTimeHM(mBreakfast);
		mLunchTime = Utils.strToConvertTimeHM(mLunch);
		mSupperTime = Utils.strToConvertTimeHM(mSupper);
		mSleepTime = Utils.strToConvertTimeHM(mSleep);

		// Fixed bounds: 60 to 240 minutes is 01:00 to 04:00, and the fasting window starts at 240.
		mMorningStart = 60;
		mMorningEnd = 240;
		mEmptynessStart = 240;
		mEmptynessEnd = mBreakfastTime + 30;
		mAfterBreakfastStart = mBreakfastTime + 90;
		mAfterBreakfastEnd = mBreakfastTime + 150;
		mBeforeLunchStart = mLunchTime - 90;
		mBeforeLunchEnd = mLunchTime + 30;
		mAfterLunchStart = mLunchTime + 90;
		mAfterLunchEnd = mLunchTime + 150;
		mBeforeSupperStart = mSupperTime - 90;
		mBeforeSupperEnd = mSupperTime + 30;
		mAfterSupperStart = mSupperTime + 90;
		mAfterSupperEnd = mSupperTime + 150;
		mSleepStart = mSleepTime - 90;
		mSleepEnd = mSleepTime + 30;

		// The first matching window wins. With an 08:00 breakfast (480) and 12:00 lunch (720),
		// 09:00 = 540 lies between the fasting end 510 and the after-breakfast start 570, so it
		// gets 8. 10:30 = 630 matches after-breakfast (570, 630] before before-lunch (630, 750] is
		// tested, so it gets 1.
		if (mMorningStart < currentHourMinute && currentHourMinute <= mMorningEnd) {
			currentStatus = 7;
		} else if (mEmptynessStart < currentHourMinute && currentHourMinute <= mEmptynessEnd) {
			currentStatus = 0;
		} else if (mAfterBreakfastStart < currentHourMinute && currentHourMinute <= mAfterBreakfastEnd) {
			currentStatus = 1;
		} else if (mBeforeLunchStart < currentHourMinute && currentHourMinute <= mBeforeLunchEnd) {
			currentStatus = 2;
		} else if (mAfterLunchStart < currentHourMinute && currentHourMinute <= mAfterLunchEnd) {
			currentStatus = 3;
		} else if (mBeforeSupperStart < currentHourMinute && currentHourMinute <= mBeforeSupperEnd) {
			currentStatus = 4;
		} else if (mAfterSupperStart < currentHourMinute && currentHourMinute <= mAfterSupperEnd) {
			currentStatus = 5;
		} else if (mSleepStart < currentHourMinute && currentHourMinute <= mSleepEnd) {
			currentStatus = 6;
		} else {
			currentStatus = 8;
		}

		if (mItems != null && mItems.length > currentStatus) {
			status = mItems[currentStatus];
			switch (type){
				case "chartTimeStatus":
					mStatusInt = currentStatus;
					break;
				case "bleTimeStatus":
					mBleStatusInt = currentStatus;
					break;
			}
		}
		return status;
	}
	/**
	 * Builds the three chart windows from today, in the 30-day or week span depending on the month
	 * radio button, and reads each from the local store. Each list is filtered by mStatusInt and
	 * binned per day. The windows are stored as pager tags, and the result becomes mGlucoseLists.
	 * Middle queries end at Utils.getCurrentDayTime(); the neighbours end at getCurrentDayTime of
	 * their own end string.
	 */
	private void getLocalGlucoseDataList() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCGlucoseModel>>() : mTmpGlucoseLists;
			if (mRadioBtnMonth.isChecked()) {
				String endTime = Utils.getCurrentTime();
				String startTime = Utils.getPreviousThirtyDays(endTime);
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				List<SCGlucoseModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext())
						.getBGData(startTime, Utils.getCurrentDayTime(), mScUserModel.getUserId());
				//本月的前一个月数据
				String startTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(startTime));
				// Neighbour bounds apply getPreviousDay and then the window step to both middle
				// bounds, so left and right move together with the middle window.
				String endTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				List<SCGlucoseModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext())
						.getBGData(startTimeLeft,Utils.getCurrentDayTime(endTimeLeft), mScUserModel.getUserId());
				//本月的后一个月数据
				String startTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
				List<SCGlucoseModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext())
						.getBGData(startTimeRight, Utils.getCurrentDayTime(endTimeRight),mScUserModel.getUserId());
				// Adding in the order left, middle, right makes list positions match pager
				// positions 0, 1 and 2.
				mTmpGlucoseLists.clear();
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeLeft, leftList, mStatusInt));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTime, middleList, mStatusInt));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeRight, rightList, mStatusInt));
				mBGChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
				mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				mBGChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			} else {
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentTime();
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				List<SCGlucoseModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext())
						.getBGData(startTime, Utils.getCurrentDayTime(), mScUserModel.getUserId());
                //上一周数据
                String startTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(startTime));
                String endTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(endTime));
                mLeftChartScroll.setStartTime(startTimeLeft);
                mLeftChartScroll.setEndTime(endTimeLeft);
                List<SCGlucoseModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext())
                        .getBGData(startTimeLeft,Utils.getCurrentDayTime(endTimeLeft),mScUserModel.getUserId());
                //后面一周数据
                String startTimeRight = Utils.getNextWeek(Utils.getNextDay(startTime));
                String endTimeRight = Utils.getNextWeek(Utils.getNextDay(endTime));
                mRightChartScroll.setStartTime(startTimeRight);
                mRightChartScroll.setEndTime(endTimeRight);
                List<SCGlucoseModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext())
                        .getBGData(startTimeRight, Utils.getCurrentDayTime(endTimeRight),mScUserModel.getUserId());
                mTmpGlucoseLists.clear();
                mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeLeft, leftList, mStatusInt));
                mTmpGlucoseLists.add(getRightStatusList(mStyle, startTime, middleList, mStatusInt));
                mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeRight, rightList, mStatusInt));
                mBGChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
                mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
                mBGChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			}
			// Reads tag_middle, so it has to come after the tags are set just above.
			setStartAndEndTextValue();
			// Assigns the same list object, so mGlucoseLists and mTmpGlucoseLists stay aliases
			// from here on.
			mGlucoseLists = mTmpGlucoseLists;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Recomputes the left and right windows from whatever middle window is stored in the pager
	 * tag, using the week or thirty-day step by radio state. It loads no data; callers follow it
	 * with refreshBGData. It also updates the date labels.
	 */
	private void refreshTime() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCGlucoseModel>>() : mTmpGlucoseLists;

			// Reading the tag back means callers only need to set tag_middle before calling this.
			mMiddleChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_middle);
			String startTime = mMiddleChartScroll.getStartTime();
			String endTime = mMiddleChartScroll.getEndTime();

			if (mRadioBtnWeek.isChecked()) {
				String startTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				String startTimeRight = Utils.getNextWeek(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextWeek(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
			}else{
				String startTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				String startTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
			}

			mBGChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
			mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
			mBGChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			setStartAndEndTextValue();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Copies the middle window into the two date labels as yyyy-MM-dd and into mStartTimeStr,
	 * which refresh later hands to the chart adapter.
	 */
	private void setStartAndEndTextValue(){
		mMiddleChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		startDateTextView.setText(formatDate(startTime));
		endDateTextView.setText(formatDate(endTime));
		mStartTimeStr = startTime;
	}
	/**
	 * Sets the layout and starts the medical-effect request. If the intent carries a user model,
	 * it also loads the user's meal and bed times, using 08:00, 12:00, 18:00 and 21:00 when a
	 * value is empty, and requests glucose-control data. Turning off automatic activity duration
	 * tracking pairs with the manual onPageStart/onPageEnd calls in onResume and onPause.
	 */
	@Override
	protected void setContenView() {
		BanTingApplication.getInstance().pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_manage_myuser);
		getMedicalEffectData();
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			if (mBundle != null && mBundle.get("userinfo") != null) {
				mScUserModel = (SCUserModel) mBundle.get("userinfo");
				mBreakfast = Utils.isEmpty(mScUserModel.getBreakfastTime()) ? "08:00" : mScUserModel.getBreakfastTime();
				mLunch = Utils.isEmpty(mScUserModel.getLunchTime()) ? "12:00" : mScUserModel.getLunchTime();
				mSupper = Utils.isEmpty(mScUserModel.getSupperTime()) ? "18:00" : mScUserModel.getSupperTime();
				mSleep = Utils.isEmpty(mScUserModel.getBedTime()) ? "21:00" : mScUserModel.getBedTime();
				getGlucoseControlInfo();
			}
		}
	}

    /**
     * Opens the dosage schedule screen with the current user model in the extras.
     */
    private OnClickListener medicationRecordOncClick() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openNextActivity(DosageScheduleActivity.class);
            }
        };
    }

	/**
	 * Keeps readings whose status text equals the index written as a string, ignoring case; status
	 * 3 keeps readings with "3". Null elements and null statuses are skipped. A null list is
	 * returned as null, not as an empty list.
	 */
	private List<SCGlucoseModel> getCorrectStatusList(List<SCGlucoseModel> list, int status) {
		List<SCGlucoseModel> newList = new ArrayList<SCGlucoseModel>();
		if (null != list) {
			for (SCGlucoseModel scGlucoseModel : list) {
				if (null != scGlucoseModel
						&& scGlucoseModel.getStatus() != null
						&& scGlucoseModel.getStatus()
						.equalsIgnoreCase(status + "")) {
					newList.add(scGlucoseModel);
				}
			}
		} else {
			newList = list;
		}
		return newList;
	}

	/**
	 * Turns raw readings into one model per day of the window. The day list comes from Utils with
	 * "monthType" for month style and an empty marker for week style. Readings are filtered by
	 * status and matched to days by their yyyy-MM-dd date. Each day's slot holds its lowest
	 * reading when any value is below 3.9; otherwise its value comes from getAvgSCGlucoseModel. A
	 * day without readings still gets a blank model, so list positions follow day positions.
	 */
	private List<SCGlucoseModel> getRightStatusList(MyUserChartConfig.STYLE style, String startTime, List<SCGlucoseModel> list, int status) {
		if (style == STYLE.MONTH) {
			try {
				dates = Utils.getWeekOrMonthShowStr("monthType", startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (style == STYLE.WEEK) {
			try {
				dates = Utils.getWeekOrMonthShowStr("", startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		List<SCGlucoseModel> newList = new ArrayList<SCGlucoseModel>();
		List<SCGlucoseModel> correctStatusList = getCorrectStatusList(list, status);
		// With no readings left after filtering, the filtered list (empty or null) is returned as
		// is, and no per-day slots are built.
		if (correctStatusList != null && correctStatusList.size() > 0) {
			if (dates.size() > 0) {
				List<SCGlucoseModel> tempList;
				int weekDay;
				// 取得所有的数据（位置包括每个点只有一个值和多个值两种）塞进空的点阵
				for (weekDay = 0; weekDay < dates.size(); weekDay++) {
					tempList = new ArrayList<SCGlucoseModel>();
					for (SCGlucoseModel scGlucoseModel : correctStatusList) {
						// A measure time that formats to a different day, or one that is null,
						// keeps the reading out of every slot.
						if (null != scGlucoseModel && scGlucoseModel.getMeasureTime() != null &&
								dateFormatyyMMdd.format(dates.get(weekDay)).equals(Utils.getYMDDate(scGlucoseModel.getMeasureTime()))) {
							tempList.add(scGlucoseModel);
						}
					}
					// a day with any reading below 3.9 shows its minimum, otherwise the average
					boolean avgOrMin = false;
					for (SCGlucoseModel scGlucoseModel : tempList) {
						// Example: a day with 4.2, 3.6 and 5.0 takes the minimum branch and shows
						// 3.6; a day with 5.0 and 7.0 takes the average branch. A value that is
						// not numeric throws NumberFormatException out of this method.
						if (scGlucoseModel.getValue() != null && Float.parseFloat(scGlucoseModel.getValue()) < 3.9) {
							avgOrMin = true;
							break;
						}
					}

					if (avgOrMin){
						// Slots are appended in day order, so the insert index always equals the
						// current size.
						newList.add(weekDay, getMinSCGlucoseModel(tempList));
					}else{
						newList.add(weekDay, getAvgSCGlucoseModel(tempList));
					}
				}
			}
		} else {
			newList = correctStatusList;
		}
		return newList;
	}

	/**
	 * Linear scan for the lowest value; the strict comparison keeps the earliest reading when two
	 * share the minimum. The winner is copied, not returned itself, and an empty or null list
	 * yields a blank model.
	 */
	private SCGlucoseModel getMinSCGlucoseModel(List<SCGlucoseModel> scGlucoseModels) {
		SCGlucoseModel tempSCGlucoseModel = new SCGlucoseModel();
		if (scGlucoseModels != null && scGlucoseModels.size() > 0) {
			Float min = Float.parseFloat(scGlucoseModels.get(0).getValue());
			int minIndex = 0;
			for (int i = 1; i < scGlucoseModels.size(); i++) {
				if (Float.parseFloat(scGlucoseModels.get(i).getValue()) < min) {
					min = Float.parseFloat(scGlucoseModels.get(i).getValue());
					minIndex = i;
				}
			}
			tempSCGlucoseModel = convertSCGlucoseModel(scGlucoseModels.get(minIndex));
		}
		return tempSCGlucoseModel;
	}

	/**
	 * Starts from a copy of the day's first reading, so measure time, status and the other copied
	 * fields come from that reading. An empty or null list returns a blank model.
	 */
	private SCGlucoseModel getAvgSCGlucoseModel(List<SCGlucoseModel> scGlucoseModels) {
		SCGlucoseModel tempSCGlucoseModel = new SCGlucoseModel();
		if (scGlucoseModels != null && scGlucoseModels.size() > 0) {
			tempSCGlucoseModel = convertSCGlucoseModel(scGlucoseModels.get(0));
			float avgTemp = 0;
			for (SCGlucoseModel scGlucoseModel : scGlucoseModels) {
				avgTemp += Float.parseFloat(scGlucoseModel.getValue());
			}
			// Arithmetic mean, e.g. readings 5.0 and 7.0 sum to 12.0 and give 6.0.
			float avg = avgTemp / scGlucoseModels.size();
			tempSCGlucoseModel.setValue(String.format("", avg));
		}
		return tempSCGlucoseModel;
	}

	/**
	 * Copies the listed fields into a new model so the per-day aggregation never modifies models
	 * returned by the SDK; fields not listed stay at the new model's defaults.
	 */
	private SCGlucoseModel convertSCGlucoseModel(SCGlucoseModel scGlucoseModel) {
		SCGlucoseModel tempSCGlucoseModel = new SCGlucoseModel();
		tempSCGlucoseModel.setDatasource(scGlucoseModel.getDatasource());
		tempSCGlucoseModel.setDeviceSn(scGlucoseModel.getDeviceSn());
		tempSCGlucoseModel.setEvaluation(scGlucoseModel.getEvaluation());
		tempSCGlucoseModel.setMeasureTime(scGlucoseModel.getMeasureTime());
		tempSCGlucoseModel.setMessage(scGlucoseModel.getMessage());
		tempSCGlucoseModel.setOptComment(scGlucoseModel.getOptComment());
		tempSCGlucoseModel.setRemark(scGlucoseModel.getRemark());
		tempSCGlucoseModel.setStampTime(scGlucoseModel.getStampTime());
		tempSCGlucoseModel.setStatus(scGlucoseModel.getStatus());
		tempSCGlucoseModel.setUploadStatus(scGlucoseModel.getUploadStatus());
		tempSCGlucoseModel.setUserId(scGlucoseModel.getUserId());
		tempSCGlucoseModel.setValue(scGlucoseModel.getValue());
		return tempSCGlucoseModel;
	}

	/**
	 * Lets the user pick the status shown on the chart. The choice updates the label and
	 * mStatusInt, reloads all three windows with the new filter, and redraws. Indices 0, 2, 4, 6
	 * and 8 use STATUS.EMPTY and the others STATUS.OTHERS, the same mapping as refresh.
	 */
	private OnClickListener statusSelectOnClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyUserBGActivityWithNewBT.this);
				builder.setTitle(MyUserBGActivityWithNewBT.this.getResources().getString(R.string.selectstatus));
				builder.setTitle("");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							mStatusSelect.setText(mItems[which]);
							mStatusInt = which;
							refreshBGData(mStyle);
							if(mStatusInt ==0 || mStatusInt==2 || mStatusInt ==4 || mStatusInt ==6 || mStatusInt ==8){
								mUserRecordBGChartAdapter.refresh(mGlucoseLists, false, STATUS.EMPTY, mStyle, mStartTimeStr, mGlucoseControlList);
							}else{
								mUserRecordBGChartAdapter.refresh(mGlucoseLists, false, STATUS.OTHERS, mStyle, mStartTimeStr, mGlucoseControlList);
							}

						} catch (Exception e) {
							errorHappen(e);
						}
					}

				});
				builder.create().show();
			}
		};
	}

    /**
     * Same picker as the BLE status selector, but after a choice it goes on to
     * showDeviceListCheck, which either opens Bluetooth or scans and shows the device list.
     */
    private void openBleStatusSelect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MyUserBGActivityWithNewBT.this);
        builder.setTitle(MyUserBGActivityWithNewBT.this.getResources().getString(R.string.selectstatus));
        builder.setTitle("");
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    mBleStatusSelect.setText(mItems[which]);
                    mBleStatusInt = which;
					showDeviceListCheck();
                } catch (Exception e) {
                    errorHappen(e);
                }
            }

        });
        builder.create().show();
    }

	/**
	 * Records the status that will be stamped on the next meter readings; unlike
	 * openBleStatusSelect it does not start a scan.
	 */
	private OnClickListener bleStatusSelectOnClick() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyUserBGActivityWithNewBT.this);
				builder.setTitle(MyUserBGActivityWithNewBT.this.getResources().getString(R.string.selectstatus));
				builder.setTitle("");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							mBleStatusSelect.setText(mItems[which]);
							mBleStatusInt = which;
						} catch (Exception e) {
							errorHappen(e);
						}
					}

				});
				builder.create().show();
			}
		};
	}

	/**
	 * Reformats a yyyy-MM-dd HH:mm:ss string to its date part through Utils.StringPattern.
	 */
	private String formatDate(String strDate) {
		return Utils.StringPattern(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
	}

	/**
	 * Greys the text after the last slash, e.g. in "3.2/9.8" only "9.8" turns grey. With no slash,
	 * lastIndexOf returns -1, so the span starts at 0 and covers the whole string.
	 */
	private SpannableStringBuilder formatColor(String msg) {
		SpannableStringBuilder msp = new SpannableStringBuilder(msg);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)),
				msg.lastIndexOf("/") + 1, msg.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Seeds min and max with the first non-null value, whatever its status, and then widens them
	 * only with values whose status equals mStatusInt. The result reads "min/max". An empty or
	 * null list gives "0.0/0.0". Example: values 5.0, 3.2 and 9.8, all with the current status,
	 * give "3.2/9.8".
	 */
	private String setMaxMinPercent(List<SCGlucoseModel> list) {
		float max = 0;
		float min = 0;

		List<SCGlucoseModel> scGlucoseModels = new ArrayList<SCGlucoseModel>();
		if (list != null && list.size() > 0) {
			for (SCGlucoseModel glucoseModel : list) {
				if (null != glucoseModel && glucoseModel.getValue() != null ) {
					scGlucoseModels.add(glucoseModel);
				}
			}
		}

		if (scGlucoseModels != null && scGlucoseModels.size() > 0) {
			if (null != scGlucoseModels.get(0) && scGlucoseModels.get(0).getValue() != null ) {
				max = Float.parseFloat(scGlucoseModels.get(0).getValue());
				min = Float.parseFloat(scGlucoseModels.get(0).getValue());
			}
			for (SCGlucoseModel scGlucoseModel : scGlucoseModels) {

				if (null != scGlucoseModel
						&& scGlucoseModel.getStatus() != null
						&& String.valueOf(mStatusInt).equals(scGlucoseModel.getStatus())) {
					if (null != scGlucoseModel && scGlucoseModel.getValue() != null ) {
						if (max <= Float.parseFloat(scGlucoseModel.getValue())) {
							max = Float.parseFloat(scGlucoseModel.getValue());
						}
						if (min >= Float.parseFloat(scGlucoseModel.getValue())) {
							min = Float.parseFloat(scGlucoseModel.getValue());
						}
					}
				}

			}
		}
		return String.valueOf(min) + "/" + String.valueOf(max);
	}

	/**
	 * Formats x/total as a whole percent; DecimalFormat's "0%" multiplies by 100 and rounds, so 1
	 * of 3 gives "33%". A total of zero returns "0%" and avoids dividing by zero.
	 */
	public String getPercent(int x, int total) {
		String s;
		if (total == 0) {
			s = "0%";
		} else {
			double x_double = x * 1.0;
			double total_double = total * 1.0;
			double tempresult = x_double / total_double;
			DecimalFormat df1 = new DecimalFormat("0%");
			s = df1.format(tempresult);
		}

		return s;
	}

	/**
	 * Reacts only when the month box becomes checked. It switches to month style, unchecks week,
	 * and sets the middle window to the 30 days ending today. It then rebuilds neighbours,
	 * reloads, redraws and recentres on page 1.
	 */
	private OnCheckedChangeListener onMonthCheckedListener() {
		return new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					try {
						mStyle = STYLE.MONTH;
						// Unchecking week calls the week listener with false, which does nothing,
						// so the two listeners don't loop.
						mRadioBtnWeek.setChecked(false);
						String endTime = Utils.getCurrentDayTime();
						String startTime = Utils.getPreviousThirtyDays(endTime);
						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
						refreshTime();
						refreshBGData(mStyle);
						refresh();
						mBGChartViewPager.setCurrentItem(1);
					} catch (Exception e) {
						errorHappen(e);
					}
				}
			}
		};
	}

	/**
	 * Pushes the current lists, style, window start and control data to the chart adapter; the
	 * status kind follows the same index mapping as the status picker.
	 */
	private void refresh(){
        if(mStatusInt ==0 || mStatusInt==2 || mStatusInt ==4 || mStatusInt ==6 || mStatusInt ==8){
            mUserRecordBGChartAdapter.refresh(mGlucoseLists, false, STATUS.EMPTY, mStyle, mStartTimeStr, mGlucoseControlList);
        }else{
            mUserRecordBGChartAdapter.refresh(mGlucoseLists, false, STATUS.OTHERS, mStyle, mStartTimeStr, mGlucoseControlList);
        }
	}
	/**
	 * Mirror of the month listener: week style, a middle window from Utils.lastWeek() to today,
	 * then the same rebuild, reload, redraw and recentre steps.
	 */
	private OnCheckedChangeListener onWeekCheckedListener() {
		return new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					try {
						mStyle = STYLE.WEEK;
						mRadioBtnMonth.setChecked(false);
						String startTime = Utils.lastWeek();
						String endTime = Utils.getCurrentDayTime();
						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
						refreshTime();
						refreshBGData(mStyle);
						refresh();
						mBGChartViewPager.setCurrentItem(1);
					} catch (Exception e) {
						errorHappen(e);
					}
				}
			}

		};
	}

	/**
	 * Back finishes the screen, the chart button opens the history screen, and add opens the
	 * manual entry screen with request code 2008. onActivityResult refreshes the chart when that
	 * screen returns 1008.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_title_layout_btn_back:
				finish();
				break;
			case R.id.health_record_blood_glucose_record_change_chart_imagebutton:
				openNextActivity(GlucoseHistoryAcvitity.class);
				break;
			case R.id.activity_title_layout_btn_menu: {
				Intent intent = new Intent(this, AddBGRecordActivity.class);
				// Forwards the bundle the screen was started with; the user-info receiver may have
				// replaced it with a newer one.
				intent.putExtras(mBundle);
				startActivityForResult(intent, 2008);
				break;
			}
		}

	}

	/**
	 * Starts the given screen with only the current user model, under the "userinfo" key.
	 */
	private void openNextActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void initFragments() {

	}

	/**
	 * Callback for paged server glucose fetches. A result is accepted only when its runtime class
	 * is exactly ArrayList; another list type or an ArrayList subclass fails the equals check. On
	 * acceptance it posts GUIUPDATEIDENTIFIER and advances mPage.
	 */
	private SCResultInterface getBgDataResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t != null && t.getClass().equals(new ArrayList<T>().getClass())) {
					Message message = new Message();
					message.what = GUIUPDATEIDENTIFIER;
					mHandler.sendMessage(message);
					mPage = mPage + 1;
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	/**
	 * Callback for dose requests; on an exact-ArrayList result it advances mPageUserDose and posts
	 * EUIUPDATEIDENTIFIER to mHandler.
	 */
	private SCResultInterface getNewestUserDoseResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t != null && t.getClass().equals(new ArrayList<T>().getClass())) {
					mPageUserDose = mPageUserDose + 1;
					Message message = new Message();
					message.what = EUIUPDATEIDENTIFIER;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}
		};
	}

	/**
	 * Reads one local reading (page 1, count 1) so getBGDataFromLocalResult can decide whether to
	 * fetch from the server.
	 */
	private void checkData() {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseData(
				mScUserModel,
				getBGDataFromLocalResult(),
				1,
				1,
				SCEnum.STYLE_GETDATA.LOCALONLY);
	}

	/**
	 * Fetches from the server when the local store returns null or nothing, when the first reading
	 * has no measure time, or when isNewest reports that time as earlier than now. Otherwise
	 * nothing further is requested.
	 */
	private SCResultInterface getBGDataFromLocalResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
									  SCError scError) {
				if (t == null) {
					getBGDataFromServer(mOneMonthCount);
				} else {
					List<SCGlucoseModel> models = (List<SCGlucoseModel>) t;
					if (models.size() == 0) {
						getBGDataFromServer(mOneMonthCount);
					}else {
						String time = models.get(0).getMeasureTime();
						if (time == null || TextUtils.isEmpty(time) || isNewest(time)) {
							getBGDataFromServer(mOneMonthCount);
						}
					}
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	/**
	 * Parses a yyyy-MM-dd HH:mm:ss time and returns whether it is before the current moment. A
	 * string that fails to parse is logged and gives false.
	 */
	private boolean isNewest(String time) {
		boolean isNewest = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(time);
			Date currentDate = new Date();
			isNewest = date.before(currentDate);
		} catch (ParseException e) {
			errorHappen(e);
		} catch (Exception e) {
			errorHappen(e);
		}
		return isNewest;
	}

	/**
	 * Server-only glucose fetch for page mPage with the given page size; getBgDataResult advances
	 * the page on success.
	 */
	private void getBGDataFromServer(int count){
		SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseData(
				mScUserModel,
				getBgDataResult(),
				mPage,
				count,
				SCEnum.STYLE_GETDATA.SERVERONLY);
	}


	/**
	 * Requests the first 10 medical-effect records from both the local store and the server; the
	 * callback keeps the list in mEffectModels.
	 */
	private void getMedicalEffectData() {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getMeicalEffectData(getMedicalEffectDataResult(), SCEnum.STYLE_GETDATA.LOCALANDSERVER, 1, 10);
	}

	private SCResultInterface getMedicalEffectDataResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t != null && t.getClass().equals(new ArrayList<T>().getClass())) {
					mEffectModels = (List<SCMedicalEffectModel>) t;
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}
		};
	}
	
	/**
	 * Only prints the stack trace; callers carry on after it, so a failed refresh leaves the chart
	 * as it was.
	 */
	private void errorHappen(Exception e){
		if(e != null){
			e.printStackTrace();
		}
	}

	/**
	 * A left swipe triggers a server dose fetch for an earlier span, and a right swipe only clears
	 * its flag. The effect windows, the dose lists and the glucose lists are then rebuilt from the
	 * local store, in that order.
	 */
	private void refreshMedicalEffect() throws Exception {
		if (isEffectScrollToLeft) {
			regreshUserDoseDataFromServer();
			isEffectScrollToLeft = false;
		}
		if (isEffectScrollToRight) {
			isEffectScrollToRight = false;
		}
		refreshMedicalEffectDate();
		refreshUserDoseData();
		refreshGlucoseData();

	}

	/**
	 * Clears the refusal flag and shuts Bluetooth down before removing receivers. The receivers
	 * are unregistered in one try block, and the first unregister that throws ends the block and
	 * is logged; mGattUpdateReceiver is registered only inside initBLE's branch.
	 */
	@Override
	protected void onDestroy() {
		isBLEReject = false;
		safeShutdownBluetooth();
		try {
			unregisterReceiver(refreshEffectChartBroadcastReceiver);
			unregisterReceiver(refreshBGChartBroadcastReceiver);
			unregisterReceiver(refreshUserInfoBroadcastReceiver);
			unregisterReceiver(mGattUpdateReceiver);
			if (mNetworkChangeReceiver != null) {
				unregisterReceiver(mNetworkChangeReceiver);
			}
		} catch (Exception e) {
			ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The left window ends where the middle starts and begins one day earlier; the right window
	 * starts where the middle ends and runs one day on. The three start times are kept in page
	 * order.
	 */
	private void refreshMedicalEffectDate() throws Exception {
		mLeftMedicalEffectChartScroll.setEndTime(mMiddleMedicalEffectChartScroll.getStartTime());
		mLeftMedicalEffectChartScroll.setStartTime(Utils.getPreviousDay(mLeftMedicalEffectChartScroll.getEndTime()));
		mRightMedicalEffectChartScroll.setStartTime(mMiddleMedicalEffectChartScroll.getEndTime());
		mRightMedicalEffectChartScroll.setEndTime(Utils.getNextDay(mRightMedicalEffectChartScroll.getStartTime()));
		mMedicalEffectDate.clear();
		mMedicalEffectDate.add(mLeftMedicalEffectChartScroll.getStartTime());
		mMedicalEffectDate.add(mMiddleMedicalEffectChartScroll.getStartTime());
		mMedicalEffectDate.add(mRightMedicalEffectChartScroll.getStartTime());
	}

	/**
	 * Takes the left effect window from the pager tag, shifts both bounds back two days, and asks
	 * the server for up to 99 dose records in that span. Any exception is printed and dropped.
	 */
	private void regreshUserDoseDataFromServer() {
		try {
			SCUserDoseModel schemeModel = new SCUserDoseModel();
			schemeModel.setUserId(mScUserModel.getUserId());
			mLeftMedicalEffectChartScroll = (SCChartScrollModel) mMedicalEffectViewPager.getTag(R.id.tag_left);
			String startTime = mLeftMedicalEffectChartScroll.getStartTime();
			String endTime = mLeftMedicalEffectChartScroll.getEndTime();
			startTime = Utils.getPreviousDay(Utils.getPreviousDay(startTime));
			endTime = Utils.getPreviousDay(Utils.getPreviousDay(endTime));
			SCSDKOpenAPI.getInstance(getApplicationContext()).getUserDoseData(schemeModel, getNewestUserDoseResult(), SCEnum.STYLE_GETDATA.SERVERONLY, 1, 99, startTime, endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A selected page updates the windows, and the scroll reaching idle triggers the reload and
	 * recentring. The pager reports the selection before idle, so refreshBGChart sees the new
	 * middle window.
	 */
	private OnPageChangeListener bgChartOnPageChange() {
		return new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				OnViewPagerSelected(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				onViewPageScrollStateChanged(arg0);
			}
		};
	}

	/**
	 * 0 is ViewPager.SCROLL_STATE_IDLE, so the chart reloads once per finished swipe, not on every
	 * intermediate state.
	 */
	private void onViewPageScrollStateChanged(int arg0) {
		if (arg0 == 0) {
			try {
				refreshBGChart();
			} catch (Exception e) {
				errorHappen(e);
			}
		}
	}

	/**
	 * Derives fresh neighbours from the new middle, reloads and redraws, then jumps back to page 1
	 * without animation so a page again exists on both sides. After a left swipe it also asks the
	 * server for earlier readings.
	 */
	private void refreshBGChart() throws Exception {
		refreshTime();
		refreshBGData(mStyle);
		refresh();
		mBGChartViewPager.setCurrentItem(1, false);
		getPreviousBGData();
	}
	

	/**
	 * Reads the raw readings for the left, middle and right effect windows from the local store,
	 * without status filtering or per-day binning.
	 */
	private void refreshGlucoseData() {
		List<SCGlucoseModel> leftBGList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(
				mLeftMedicalEffectChartScroll.getStartTime(),
				mLeftMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCGlucoseModel> middleBGList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(
				mMiddleMedicalEffectChartScroll.getStartTime(),
				mMiddleMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCGlucoseModel> rightBGList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(
				mRightMedicalEffectChartScroll.getStartTime(),
				mRightMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		mMedicalGlucoseLists = mMedicalGlucoseLists == null ? new ArrayList<List<SCGlucoseModel>>() : mMedicalGlucoseLists;
		mMedicalGlucoseLists.clear();
		mMedicalGlucoseLists.add(leftBGList);
		mMedicalGlucoseLists.add(middleBGList);
		mMedicalGlucoseLists.add(rightBGList);
	}

	/**
	 * Reads the local dose records for the three effect windows in page order.
	 */
	private void refreshUserDoseData() {
		List<SCUserDoseModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext()).getUserDoses(
				mLeftMedicalEffectChartScroll.getStartTime(),
				mLeftMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCUserDoseModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext()).getUserDoses(
				mMiddleMedicalEffectChartScroll.getStartTime(),
				mMiddleMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCUserDoseModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext()).getUserDoses(
				mRightMedicalEffectChartScroll.getStartTime(),
				mRightMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		mUserDoseLists = mUserDoseLists == null ? new ArrayList<List<SCUserDoseModel>>() : mUserDoseLists;
		mUserDoseLists.clear();
		mUserDoseLists.add(leftList);
		mUserDoseLists.add(middleList);
		mUserDoseLists.add(rightList);
	}

	/**
	 * Loads each window's local readings using the windows stored in the pager tags, bins them
	 * with the given style and the current status, and fills the header from the middle result.
	 * refreshTime or getLocalGlucoseDataList must have run first so the tags and mTmpGlucoseLists
	 * exist.
	 */
	private void refreshBGData(MyUserChartConfig.STYLE style) throws Exception {
		mMiddleChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		List<SCGlucoseModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(startTime,
				Utils.getCurrentDayTime(endTime), mScUserModel.getUserId());
		mLeftChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_left);
		String startTimeLeft = mLeftChartScroll.getStartTime();
		String endTimeLeft = mLeftChartScroll.getEndTime();
		List<SCGlucoseModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(startTimeLeft,
				Utils.getCurrentDayTime(endTimeLeft), mScUserModel.getUserId());
		mRightChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_right);
		String startTimeRight = mRightChartScroll.getStartTime();
		String endTimeRight = mRightChartScroll.getEndTime();
		List<SCGlucoseModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBGData(startTimeRight,
				Utils.getCurrentDayTime(endTimeRight), mScUserModel.getUserId());
		mTmpGlucoseLists.clear();
		mTmpGlucoseLists.add(getRightStatusList(style, startTimeLeft, leftList, mStatusInt));
		mTmpGlucoseLists.add(getRightStatusList(style, startTime, middleList, mStatusInt));
		mTmpGlucoseLists.add(getRightStatusList(style, startTimeRight, rightList, mStatusInt));
		// Collections.copy throws IndexOutOfBoundsException if the destination holds fewer
		// elements than the source; both lists are the same object after getLocalGlucoseDataList.
		Collections.copy(mGlucoseLists, mTmpGlucoseLists);
		// Bins the middle readings a second time only to feed the header text.
		mMaxMinPercent.setText(formatColor(setMaxMinPercent(getRightStatusList(style, startTime, middleList, mStatusInt))));
	}

	/**
	 * Computes the span one further step before the left window, in the 30-day or week step by
	 * radio state. Only after a left swipe does it request up to 99 readings of that span from the
	 * server. The result callback has empty bodies, so this request does not redraw the chart.
	 */
	private void getPreviousBGData() throws Exception {
		mLeftChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_left);
		String startTime = mLeftChartScroll.getStartTime();
		String endTime = mLeftChartScroll.getEndTime();
        if(mRadioBtnMonth.isChecked()){
            startTime = Utils.getPreviousThirtyDays(startTime);
            endTime = Utils.getPreviousThirtyDays(Utils.getCurrentDayTime(endTime));
		}else{
            startTime = Utils.getPreviousWeek(startTime);
            endTime = Utils.getPreviousWeek(Utils.getCurrentDayTime(endTime));
        }

		mMiddleChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_middle);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The parsed date is not kept; a malformed middle start throws ParseException here and
		// ends the method before any request.
		sdf.parse(mMiddleChartScroll.getStartTime());
		if (isBGChartScrollToLeft) {
			isBGChartScrollToLeft = false;
			SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseData(
					mScUserModel,
					getBGDataFromServerResult(),
					1,
					99,
					startTime,
					Utils.getCurrentDayTime(endTime),
					SCEnum.STYLE_GETDATA.SERVERONLY);
		}
		if (isBGChartScrollToRight) {
			isBGChartScrollToRight = false;
		}

	}
	
	private SCResultInterface getBGDataFromServerResult(){
		return new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				
			}
			
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
				
			}
			
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable throwable) {
				
			}
			
			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
				
			}
		};
	}

	/**
	 * After a swipe to page 0 the middle window takes over the left window's bounds; after a swipe
	 * to page 2 it takes the right window's. Page 1 leaves it unchanged. The selected page's list
	 * is copied into slot 1 so the same data is still shown when refreshBGChart snaps the pager
	 * back to page 1. Example: middle 8th–14th, swipe left, and the middle becomes the earlier
	 * week.
	 */
	private void OnViewPagerSelected(int arg0) {
		mMiddleChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		switch (arg0) {
			case 0: // 向左滑动
				mLeftChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_left);
				startTime = mLeftChartScroll.getStartTime();
				endTime = mLeftChartScroll.getEndTime();
				isBGChartScrollToLeft = true;
				break;
			case 2:
				mRightChartScroll = (SCChartScrollModel) mBGChartViewPager.getTag(R.id.tag_right);
				startTime = mRightChartScroll.getStartTime();
				endTime = mRightChartScroll.getEndTime();
				isBGChartScrollToRight = true;
				break;
			default:
				break;
		}
		mMiddleChartScroll.setStartTime(startTime);
		mMiddleChartScroll.setEndTime(endTime);
		mBGChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
		mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
		mBGChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
		mGlucoseLists.set(1, mGlucoseLists.get(arg0));
	}

	/**
	 * When the network is up, uploads every locally cached reading. Missing statuses are filled
	 * from mBleStatusInt, and the data-source tag is overwritten. Each upload gets its own
	 * CustomSCResultInterface, which deletes that row on success, so failed rows stay for the next
	 * attempt.
	 */
	private void processCachedGlucose(){
		ValredorLogUtils.e(TAG, "upload cachedglucose data");
		if(Utils.isNetWorkConnected(this)){
			List<SCGlucoseModel> glucoseModels = getCachedGlucose();
			for (SCGlucoseModel scGlucoseModel:glucoseModels){
				ValredorLogUtils.e(TAG, "bg measuretime:"+scGlucoseModel.getMeasureTime()+"bg value:"+scGlucoseModel.getValue());
				scGlucoseModel.setDatasource(dataSourceType);
				if (Utils.isEmpty(scGlucoseModel.getStatus())) {
					scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
				}
				SCSDKOpenAPI.getInstance(getApplicationContext()).addGlucoseData(scGlucoseModel,
						new CustomSCResultInterface(scGlucoseModel),SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		}
	}


	/**
	 * DAO query for the rows whose UploadStatus is 0, the value processBGData gives to readings it
	 * stores.
	 */
	private List<SCGlucoseModel> getCachedGlucose(){
		SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCGlucoseModelDao();
		List<SCGlucoseModel> list = glucoseModelDao.queryBuilder().where(SCGlucoseModelDao.Properties.UploadStatus.eq(0)).list();
		return list;
	}

	/**
	 * Requests the newest glucose-control record (page 1, count 1) from the server, with
	 * mIsGetNewest set so the response replaces the stored list.
	 */
	private void getGlucoseControlInfo(){
		if (null != mScUserModel) {
			int page = 1;
			int count = 1;
			mIsGetNewest = true;
			SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseControlData(
					mScUserModel,
					getGlucoseControlData(),
					page,
					count,
					SCEnum.STYLE_GETDATA.SERVERONLY);
		}

	}

	/**
	 * On a non-empty exact-ArrayList result, clears the old control list once while mIsGetNewest
	 * is set and then appends the new entries. On failure it shows a toast only when
	 * ErrorOperation returns a non-empty message.
	 */
	private SCResultInterface getGlucoseControlData() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t!=null && t.getClass().equals(new ArrayList<T>().getClass())){

					List<SCGlucoseControlModel> list = (List<SCGlucoseControlModel>) t;
					if (list != null && list.size() > 0) {
						if (mIsGetNewest) {
							if (null != mGlucoseControlList) {
								mGlucoseControlList.clear();
							}
							mIsGetNewest = false;
						}
						refreshList(list);
					}
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				String errorMsg = ErrorOperation.getErrorMessage(scError, MyUserBGActivityWithNewBT.this);
				if (Utils.isEmpty(errorMsg)) {

				} else {
					Toast.makeText(MyUserBGActivityWithNewBT.this,errorMsg,Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}
		};
	}

	/**
	 * Appends to the control list, creating it on first use; with no newest-flag clear beforehand,
	 * entries accumulate.
	 */
	private void refreshList(List<SCGlucoseControlModel> list) {
		if (list != null) {
			mGlucoseControlList = mGlucoseControlList == null ? new ArrayList<SCGlucoseControlModel>() : mGlucoseControlList;
			for (SCGlucoseControlModel scGlucoseControlModel : list) {
				mGlucoseControlList.add(scGlucoseControlModel);
			}
		}
	}

	/**
	 * ble operate
	 */
	private void initBLE() {
		bleCenterManager = BleCenterManager.getInstance();
		if (bleCenterManager.isSupportBLE() || !isBLEReject) {
			bleCenterManager.addDeviceAdapterFactory(
					ValredorMagicGlucoseFactory.create(bleCenterManager));
			bleCenterManager.addDeviceAdapterFactory(
					AiKangGlucoseFactory.create(bleCenterManager));
			bleCenterManager.addDeviceAdapterFactory(
					ISensBGMFactory.create(bleCenterManager)
			);
			bleCenterManager.addDeviceAdapterFactory(
					WeiCeBGFactory.create(bleCenterManager)
			);

			bleCenterManager.addBleDeviceListener(new BleDeviceListener() {
				@Override
				public void onDeviceStateChange(BleDevice device, BleDeviceState state) {
					Log.e(TAG, "queue onDeviceStateChange " + device.getDeviceName() + "mac: " + device.getDeviceMacAddress() +" state: "  + state.toString());
					// Every state change is recorded so the device-list dialog can show per-device
					// status.
					mDeviceStateMap.put(device, state);
					// On connect it clears the user-disconnect flag, resets the value shown, and
					// remembers the device in SharedPreferences for future auto-connect. It then
					// starts the exchange that matches the device name: an internal broadcast that
					// leads to doIsens, or a time write through syncWeiCeTime.
					if (state == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
						isInitiativeDisconnect = false;
						mUserManageBGBLEAdapter.resetBGValue();

						mUserManageBGBLEAdapter.setDeviceConnectStatus(true);
						mConnectedDevice = device;
						if (mConnectedDevice != null && mConnectedDevice.getDeviceName() != null && mConnectedDevice.getDeviceMacAddress() != null) {
							ValredorLogUtils.e(TAG, mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")" + "bp device state connected");
						}
						else {
							ValredorLogUtils.e(TAG,"bp device name or mac is null");
						}
						saveDeviceInfoToShare(mConnectedDevice);
						if (mConnectedDevice.getDeviceName().contains("CareSens")) {
							Intent intent = new Intent("com.valredor.broadcast.isenswrite");
							getApplicationContext().sendBroadcast(intent);
						}else if(mConnectedDevice.getDeviceName().contains("BLE-Glucose") || mConnectedDevice.getDeviceName().contains("")){
							if(bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null){
								syncWeiCeTime();
							}
						}
					} else if (state == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
						ValredorLogUtils.e(TAG, "bg device state disconnected");
						if (mUserManageBGBLEAdapter != null) {
							mUserManageBGBLEAdapter.setDeviceConnectStatus(false);
						}
						if (!isInitiativeDisconnect) {
							if (bleCenterManager != null) {
								bleCenterManager.disconnectCurrentDeviceIfPossible();
							}
						}
						mConnectedDevice = null;
					}
					if (mDeviceListAdapter != null) {
						mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
					}
				}

				@Override
				public void onDataComing(BleDevice device, BleDataType type, Object data) {
					com.litesuits.android.async.Log.e(TAG, "onDataComing " + type + "rawData: " + data.toString());
					if (type == BleDataType.BLE_DATA_TPYE_DISCONNECT) {
						ValredorLogUtils.e(TAG, "bg device state disconnected");
						if (mUserManageBGBLEAdapter != null) {
							mUserManageBGBLEAdapter.setDeviceConnectStatus(false);
						}
						if (!isInitiativeDisconnect) {
							if (bleCenterManager != null) {
								bleCenterManager.disconnectCurrentDeviceIfPossible();
							}
						}
						mConnectedDevice = null;
					}
					if (data != null && data instanceof  BGRecordModel) {
                        if(device != null && device.getDeviceName() != null && device.getDeviceName().contains("CareSens")){
                            isensData(data, device.getDeviceName());
                        }else {
                            processBGData((BGRecordModel) data);
                        }
                    } else {
						com.litesuits.android.async.Log.e(TAG, "onDataComing data invalid!");
					}
				}

				@Override
				public void onInteractComplete(BleDevice device, Object finalResult) {
					Log.e(TAG,
							"onInteractComplete " + device.getDeviceName() + "state: " + finalResult);
				}

				@Override
				public void onInteractUpdate(BleDevice device, BleStep step) {
					Log.e(TAG, "onInteractUpdate " + device.getDeviceName() + " step: " + step.action);
				}

				@Override
				public void onInteractError(BleDevice device, Throwable throwable, BleStep step) {
					Log.e(TAG, "queue onInteractError " + device.getDeviceName() + " step: " + step + " throwable: " + throwable);
				}

				// Scan start and stop only toggle the progress bar of the device dialog, if one
				// has been shown.
				@Override
				public void onScanStart() {
					updateScanStatus(true);
				}

				@Override
				public void onScanStop() {
					updateScanStatus(false);
				}

				@Override
				public void onScanUpdate(BleScanResult scanResult) {
					processScanUpdate(scanResult);
				}

				@Override
				public void onScanError(Throwable throwable) {
				}
			});
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	/**
	 * Ignores devices with no name, adds name-matched devices to the dialog list once (by equals),
	 * and auto-connects only to the remembered device. No auto-connect happens while a device is
	 * connected or while this one is connecting or connected.
	 */
	private void processScanUpdate(BleScanResult scanResult) {

		if (scanResult.getBleDevice() == null || scanResult.getBleDevice().getDeviceName() == null || scanResult.getBleDevice().getDeviceName().isEmpty()) {
			return;
		}
		BleDevice device = scanResult.getBleDevice();
		if (device.getDeviceName() != null && (device.getDeviceName().contains("") ||
				device.getDeviceName().contains("") ||
				device.getDeviceName().contains("LOVE") ||
				device.getDeviceName().contains("") ||
				device.getDeviceName().contains("") ||
				device.getDeviceName().contains("") ||
				device.getDeviceName().contains("Valredor_Glucose") ||
				device.getDeviceName().contains("BLE-Vivachek") ||
				device.getDeviceName().contains("CareSens") ||
				device.getDeviceName().contains(""))) {
			if (!mDeviceList.contains(device)) {
				mDeviceList.add(device);

				if (mDeviceListAdapter != null) {
					mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
				}
			}

			// mConnectedDevice is cleared on every disconnect path, so auto-connect resumes after
			// one.
			if (mConnectedDevice != null || checkDeviceInConnectingOrConnected(device)) {
				ValredorLogUtils.e(TAG, "already connected a device, so just return");
				return;
			}

			if (checkIfNeedAutoConnect(device)) {
				ValredorLogUtils.e(TAG, device.getDeviceName() + "(" + device.getDeviceMacAddress() + ")" + "bp device has connect before,will auto connected ");
				connectToDevice(device);
			}
		}
	}

	private boolean checkDeviceInConnectingOrConnected(BleDevice device) {
		return device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING || device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED;
	}

	/**
	 * True only when the user has not disconnected by hand and both the saved name and the saved
	 * MAC equal the scanned device's, ignoring case.
	 */
	private boolean checkIfNeedAutoConnect(BleDevice device) {
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME, "");
		String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS, "");
		return !isInitiativeDisconnect &&deviceName.equalsIgnoreCase(device.getDeviceName()) && deviceAddress
				.equalsIgnoreCase(device.getDeviceMacAddress());
	}
	
	/**
	 * Each scan-failure reason code selects its own message resource; any other code shows the
	 * generic cannot-start-scan message.
	 */
	private void handleBleScanException(EasyBleScanException bleScanException) {
		switch (bleScanException.getReason()) {
		case 1:
			Toast.makeText(this, R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, R.string.bluetooth_location_permission_missing, Toast.LENGTH_SHORT)
					.show();
			break;
		case 4:
			Toast.makeText(this, R.string.bluetooth_location_permission_disabled, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Toast.makeText(this, R.string.bluetooth_cant_start_scan, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * CRC-16 with initial value 0xFFFF: each byte is XORed into the register, then eight times the
	 * register shifts right one bit and is XORed with 0xA001 when the bit shifted out was 1.
	 * Division by 2 acts as the right shift for non-negative values. The result is rendered in
	 * decimal and passed through getASCIIString.
	 */
	private String uiCRC16(byte[] pBuffer) {
		int wCrc16;
		int wChar;

		boolean ucSaveLO;
		int wCRCHi = 65535;
		wCrc16 = wCRCHi;

		for (int j = 0; j < pBuffer.length; j++) {
			wChar = pBuffer[j];

			wCrc16 = wCrc16 ^ wChar;

			for (int i = 0; i < 8; i++) {
				ucSaveLO = ((wCrc16 & 0x0001) > 0);
				wCrc16 = wCrc16 / 2;
				if (ucSaveLO)
					wCrc16 = wCrc16 ^ 0xA001;
			}
		}

		return getASCIIString(String.valueOf(wCrc16));
	}

	/**
	 * Puts a '3' before each character, so "123" becomes "313233", the hex text of the digits'
	 * ASCII codes; null or empty input gives an empty string.
	 */
	private String getASCIIString(String value) {
		String result = "";
		if (value != null && value.length() > 0) {
			for (int k = 0; k < value.length(); k++) {
				result = result + "3" + value.charAt(k);
			}
		}

		return result;
	}

	/**
	 * Position of the character in the upper-case hex alphabet; a character outside it gives -1.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Upper-cases the text and packs each pair of hex digits into one byte, e.g. "0a1f" gives
	 * {0x0A, 0x1F}. An odd trailing character is dropped because the length is halved with integer
	 * division. Null or empty input returns null.
	 */
	public byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}


	/**
	 * Starts a scan only when Bluetooth is already on; otherwise nothing happens, and
	 * openBluetooth is the route to turning it on.
	 */
	public void scanLeDevice() {
		ValredorLogUtils.e(TAG, "start scan bp device");
		if (bleCenterManager.isBluetoothOpen())
			bleCenterManager.startScan();
	}

	/**
	 * Asks the system to enable Bluetooth unless the user refused before; the answer arrives in
	 * onActivityResult under REQUEST_ENABLE_BT.
	 */
	private void openBluetooth() {
		if (bleCenterManager.isSupportBLE() && !isBLEReject) {
			try {
				ValredorLogUtils.e(TAG, "open bluetooth");
				bleCenterManager.openBluetooth(this,REQUEST_ENABLE_BT);
			} catch (EasyBleException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopLeDevice() {
		ValredorLogUtils.e(TAG, "stop scan bg device");
		bleCenterManager.stopScan();
	}

	public void updateScanStatus(boolean scaning) {
		updateScanUI(scaning);
	}

	/**
	 * The progress bar exists only after showDeviceListAc has built a dialog; before that, scan
	 * events change nothing on screen.
	 */
	public void updateScanUI(boolean scaning) {
		if (mScanProgressBar != null) {
			mScanProgressBar.setVisibility(scaning ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Sets isInitiativeDisconnect before disconnecting so the disconnect callback does not repeat
	 * the disconnect and scans do not auto-connect back.
	 */
	public void disconnectToDevice() {
		if (mConnectedDevice != null) {
			ValredorLogUtils.e(TAG, "queue disconnet  device:" + mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")");
			isInitiativeDisconnect = true;
			bleCenterManager.disconnectCurrentDeviceIfPossible();
		}
	}


	public void connectToDevice(BleDevice device) {
		try {
			bleCenterManager.connectThenStart(device);
		} catch (EasyBleException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * A refused Bluetooth request sets isBLEReject, which blocks openBluetooth. An accepted one
	 * scans, and shows the device list only when no device is remembered, because a remembered one
	 * is reached by auto-connect. A 1008 result from the add-record screen resets the middle
	 * window to the latest span and redraws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ValredorLogUtils.e(TAG, "onActivityResult,resultCode:"+String.valueOf(resultCode)+"  requestCode:"+String.valueOf(requestCode));
		if (REQUEST_ENABLE_BT == requestCode && resultCode == Activity.RESULT_CANCELED ) {
			ValredorLogUtils.e(TAG,"refuse open bluetooth");
			isBLEReject = true;
		}else if (REQUEST_ENABLE_BT == requestCode && Activity.RESULT_OK == resultCode) {
			ValredorLogUtils.e(TAG,"accept open bluetooth");
			isBLEReject = false;
			scanLeDevice();
			if (!haveConnectedDeviceHistory()) {
				scanAndShowDeviceListAc();
			}
		}

		if (requestCode == 2008 && resultCode == 1008) {
			try {
				String startTime;
				String endTime;
				if (mStyle == STYLE.WEEK) {
					startTime = Utils.lastWeek();
					endTime = Utils.getCurrentDayTime();
				} else if (mStyle == STYLE.MONTH) {
					endTime = Utils.getCurrentDayTime();
					startTime = Utils.getPreviousThirtyDays(endTime);
				} else {
					startTime = Utils.lastWeek();
					endTime = Utils.getCurrentDayTime();
				}
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				refreshTime();
				refreshBGData(mStyle);
				refresh();
				mBGChartViewPager.setCurrentItem(1);
			} catch (Exception e) {
				errorHappen(e);
			}
		}
	}
	
	/**
	 * Manual page tracking, paired with onPause, because setContenView disabled automatic activity
	 * duration tracking.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");
		MobclickAgent.onPause(this);
	}

	/**
	 * With Bluetooth on, the adapter's device button scans and shows the list. With Bluetooth off
	 * it first asks for the reading status, whose choice then leads to enabling Bluetooth.
	 * statusSelect only stores the value.
	 */
	private MyUserManageBGBLEAdapterCallBack showDeviceListCallback() {
		return new MyUserManageBGBLEAdapterCallBack() {
			@Override
			public void showDeviceList() {
				if (bleCenterManager.isBluetoothOpen()) {
					showDeviceListCheck();
				}else{
					openBleStatusSelect();
				}
			}

			@Override
			public void bpTest() {

			}

			@Override
			public void statusSelect(int status) {
				addbgStatus = status;
			}

		};
	}

	private void clearDeviceList() {
		mDeviceList.clear();
	}

	/**
	 * Resets the dialog list to just the connected device, if any, so devices from earlier scans
	 * appear again only when the next scan reports them.
	 */
	private void refreshDeviceList() {
		clearDeviceList();
		if (mConnectedDevice != null) {
			mDeviceList.add(mConnectedDevice);
		}
		if (mDeviceListAdapter != null) {
			mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
		}
	}

	/**
	 * Clears the refusal flag so an explicit user request can prompt to enable Bluetooth again.
	 */
	private void showDeviceListCheck() {
		isBLEReject = false;
		if (bleCenterManager.isBluetoothOpen()) {
			scanAndShowDeviceListAc();
		} else {
			openBluetooth();
		}
	}

	private void scanAndShowDeviceListAc() {
		scanLeDevice();
		showDeviceListAc();
	}

	/**
	 * Builds a new device dialog on each call and points mScanProgressBar and mDeviceLv at its
	 * views. Dismissing it stops scanning only when a device is connected; without one, scanning
	 * continues so auto-connect can still happen.
	 */
	private void showDeviceListAc() {
		refreshDeviceList();
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_device_list, (ViewGroup) findViewById(R.id.dialog_scan_device_list));
		mScanProgressBar = (ProgressBar) layout.findViewById(R.id.pb_scan);
		mDeviceLv = (ListView) layout.findViewById(R.id.device_list);
		mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
		mDeviceLv.setAdapter(mDeviceListAdapter);
		mDeviceLv.setClickable(true);
		mDeviceLv.setOnItemClickListener(deviceListOnClick());

		mCancelBtn = (Button) layout.findViewById(R.id.cancle_device);
		mMyDeviceDialog = new Dialog(this, R.style.MyDialogStyleChoose);
		mMyDeviceDialog.setContentView(layout);
		mMyDeviceDialog.setCanceledOnTouchOutside(false);
		mMyDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (bleCenterManager != null && mConnectedDevice != null) {
					stopLeDevice();
				}
			}
		});
		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyDeviceDialog.dismiss();
			}

		});
		mMyDeviceDialog.show();
	}

	/**
	 * commit writes the device name and MAC synchronously, so checkIfNeedAutoConnect and
	 * haveConnectedDeviceHistory see them at once.
	 */
	private void saveDeviceInfoToShare(BleDevice bleDevice) {
		if (bleDevice != null) {
			ValredorLogUtils.e(TAG, "save bg device");
			SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString(PREFERENCE_NAME_DEVICEADDRESS, bleDevice.getDeviceMacAddress());
			editor.putString(PREFERENCE_NAME_DEVICE_NAME, bleDevice.getDeviceName());
			editor.commit();
		}
	}

	/**
	 * Handles records whose isAiKang flag is set and whose sub-list is non-empty. Each sub-record
	 * with a non-zero concentration that is marked history is uploaded to the server with
	 * addBGResult, stamped with the current BLE status. These sub-records are not cached locally.
	 */
	private void saveTestBGDataToServer(BGRecordModel recordModel) {
		if (recordModel.isAiKang && recordModel.list.size()>0) {
			for (BGRecordModel bgRecordModel:recordModel.list){
				if (bgRecordModel.glucoseConcentration != 0) {
					SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
					scGlucoseModel.setUserId(mScUserModel.getUserId());
					scGlucoseModel.setValue(String.valueOf(bgRecordModel.glucoseConcentration));
					scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
					scGlucoseModel.setMeasureTime(bgRecordModel.time);
					scGlucoseModel.setDatasource(dataSourceType);
					if (bgRecordModel.isHistory) {
						SCSDKOpenAPI.getInstance(getApplicationContext()).addGlucoseData(scGlucoseModel, addBGResult(),
								SCEnum.STYLE_GETDATA.SERVERONLY);
					}
				}
			}
		}
	}

	/**
	 * Ignores readings with zero concentration. A live reading (not history) is shown on the BLE
	 * page and re-stamped with the phone's current time. The reading is saved locally with
	 * UploadStatus 0 before the upload, so a failed or offline upload leaves it for
	 * processCachedGlucose. The chart is then reset to the latest span, and the upload is
	 * attempted only when the network is up.
	 */
	private void processBGData(BGRecordModel bgRecordModel) {

		if (bgRecordModel.glucoseConcentration != 0) {
			SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
			scGlucoseModel.setUserId(mScUserModel.getUserId());
			scGlucoseModel.setValue(String.valueOf(bgRecordModel.glucoseConcentration));
			scGlucoseModel.setDatasource(dataSourceType);
			scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
			scGlucoseModel.setMeasureTime(bgRecordModel.time);
			scGlucoseModel.setUploadStatus(0);
			if (!bgRecordModel.isHistory) {
				ValredorLogUtils.e(TAG, "refresh measure cicle data");
				mUserManageBGBLEAdapter.getBGValue(String.valueOf(bgRecordModel.glucoseConcentration));
				// Replaces the meter's time with the phone's time for live readings only; history
				// records keep their own time.
				scGlucoseModel.setMeasureTime(Utils.getCurrentTime());
			}
			saveTestBGDataToServer(bgRecordModel);
			saveGlucoseModelToLocal(scGlucoseModel);
			try {
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentDayTime();
				if (mRadioBtnMonth.isChecked()) {
					startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
					endTime = Utils.getCurrentDayTime();
				}
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				refreshTime();
				refreshBGData(mStyle);
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ValredorLogUtils.e(TAG, "ready to upload bg data");
			if(Utils.isNetWorkConnected(this)){
				ValredorLogUtils.e(TAG, "network connected，uplaod bg data");
				SCSDKOpenAPI.getInstance(getApplicationContext()).addGlucoseData(scGlucoseModel,
						new CustomSCResultInterface(scGlucoseModel),SCEnum.STYLE_GETDATA.SERVERONLY);
			}else{
				ValredorLogUtils.e(TAG, "network disconnected,stop uplaod bg data");
			}
		}
	}

	private void saveGlucoseModelToLocal(SCGlucoseModel scGlucoseModel){
		if (scGlucoseModel != null) {
			try {
				SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCGlucoseModelDao();
				glucoseModelDao.insert(scGlucoseModel);
			}catch (Exception e){
				ValredorLogUtils.e(TAG, "save bg data to local failure");
				e.printStackTrace();
			}
			ValredorLogUtils.e(TAG, "save bg data to local success");
		}
	}

	/**
	 * Removes the cached row after a successful upload so it is not sent again; the returned value
	 * is false in every case and the caller ignores it.
	 */
	private boolean deleteCachedGlucose(SCGlucoseModel scGlucoseModel){
		if (scGlucoseModel != null){
			ValredorLogUtils.e(TAG, "delete cached glucose");
			SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCGlucoseModelDao();
			glucoseModelDao.delete(scGlucoseModel);
		}
		return false;
	}

	/**
	 * Both a 3000 success code and a failure post a redraw 1 s later through mHandler, so the
	 * chart reloads the latest span without waiting inline.
	 */
	private SCResultInterface addBGResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (3000 == scInformation.getSuccessCode()) {
					// 等一秒再刷新图表，不阻塞主线程
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								String startTime = Utils.lastWeek();
								String endTime = Utils.getCurrentTime();
								if (mRadioBtnMonth.isChecked()) {
									endTime = Utils.getCurrentTime();
									startTime = Utils.getPreviousThirtyDays(endTime);
								}
								mMiddleChartScroll.setStartTime(startTime);
								mMiddleChartScroll.setEndTime(endTime);
								mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
								refreshTime();
								refreshBGData(mStyle);
								refresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				}
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				// 等一秒再刷新图表，不阻塞主线程
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							String startTime = Utils.lastWeek();
							String endTime = Utils.getCurrentDayTime();
							if (mRadioBtnMonth.isChecked()) {
								endTime = Utils.getCurrentDayTime();
								startTime = Utils.getPreviousThirtyDays(endTime);
							}
							mMiddleChartScroll.setStartTime(startTime);
							mMiddleChartScroll.setEndTime(endTime);
							mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
							refreshTime();
							refreshBGData(mStyle);
							refresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
				ValredorLogUtils.e(TAG, "uplaod bg data failure,reason:" + scError.getStrErrorReason());
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	/**
	 * Dismisses the dialog, and does nothing more if the tapped device is already connected.
	 * Otherwise it disconnects the current device as a user action, marks it disconnected and the
	 * new one connecting in the state map, and connects.
	 */
	private OnItemClickListener deviceListOnClick() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMyDeviceDialog.dismiss();
				BleDevice selectBleDevice = mDeviceList.get(position);
				if (mConnectedDevice != null && mConnectedDevice.equals(selectBleDevice)) {
					ValredorLogUtils.e(TAG, "device has already connected,do not repeat connect");
					return;
				}
				disconnectToDevice();
				mDeviceStateMap.put(mConnectedDevice, BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED);
				mConnectedDevice = null;
				if (selectBleDevice != null && selectBleDevice.getDeviceName() != null && selectBleDevice.getDeviceMacAddress() != null) {
					ValredorLogUtils.e(TAG, "disconnet original device, try to connect device:" + selectBleDevice.getDeviceName() + "(" + selectBleDevice.getDeviceMacAddress() + ")");
				}
				mDeviceStateMap.put(selectBleDevice, BleDeviceState.BLE_DEVICE_STATE_CONNECTING);
				connectToDevice(selectBleDevice);
			}
		};
	}

	/**
	 * Only the on and off states are handled; turning-on and turning-off states leave the BLE page
	 * unchanged. Off clears the connected look and hides the scan progress; on starts a scan,
	 * which may auto-connect the remembered device.
	 */
	private void changeBleStatusIconAndText() {
		if (bleCenterManager.isSupportBLE()) {
			switch (bleCenterManager.getBluetoothAdapterState()) {
				case BluetoothAdapter.STATE_OFF:
					if (mUserManageBGBLEAdapter != null) {
						mUserManageBGBLEAdapter.setBleConnectStatus(false);
						mUserManageBGBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
						updateScanStatus(false);
						ValredorLogUtils.e(TAG, "bluetooth state off");
					}
					break;
				case BluetoothAdapter.STATE_ON:
					if (mUserManageBGBLEAdapter != null) {
						mUserManageBGBLEAdapter.setBleConnectStatus(true);
						mUserManageBGBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_test_changedevice));
						ValredorLogUtils.e(TAG, "bluetooth state on");
						scanLeDevice();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * True when both a device name and a MAC were saved by an earlier connection.
	 */
	private boolean haveConnectedDeviceHistory() {
		boolean hasHistory = false;
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME, "");
		String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS, "");
		if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress))
			hasHistory = true;
		return hasHistory;
	}

	/**
	 * Closes Bluetooth through the manager, calling prepareClose before closeBluetooth; a library
	 * exception is only printed.
	 */
	private void safeShutdownBluetooth() {
		if (bleCenterManager != null && bleCenterManager.isSupportBLE()) {
			try {
				bleCenterManager.prepareClose();
				bleCenterManager.closeBluetooth();
			} catch (EasyBleException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a time-set frame: fixed leading bytes, then the year's low byte, month, day, hour,
	 * minute and second, each masked to one byte. MONTH is zero-based, hence the +1. The CRC from
	 * WeiCeBGAdapter is appended by joining both as hex text and converting back to bytes, and the
	 * result is written to the connected device.
	 */
	public void syncWeiCeTime() {
		Calendar currCal = new GregorianCalendar();
		byte bCurrYear = (byte)(currCal.get(Calendar.YEAR)& 0xff);
		byte bCurrMonth = (byte)((currCal.get(Calendar.MONTH) +1)& 0xff);
		byte bCurrDay = (byte)(currCal.get(Calendar.DAY_OF_MONTH)& 0xff);
		byte bCurrHour = (byte)(currCal.get(Calendar.HOUR_OF_DAY)& 0xff);
		byte bCurrMin = (byte)(currCal.get(Calendar.MINUTE)& 0xff);
		byte bCurrSec = (byte)(currCal.get(Calendar.SECOND)& 0xff);

		byte[] data = {
				1,
				16,
				1,
				32,
				68,
				102,
				0,
				6,
				bCurrYear,
				bCurrMonth,
				bCurrDay,
				bCurrHour,
				bCurrMin,
				bCurrSec
		};
		byte crc[] = WeiCeBGAdapter.CRC(data);
		byte dataWrite[] = WeiCeBGAdapter
				.hexStringToBytes("" + WeiCeBGAdapter
						.byte2HexStr(data) + WeiCeBGAdapter.byte2HexStr(crc) + "");

		com.litesuits.android.async.Log.e("蓝牙 发送的数据", WeiCeBGAdapter.byte2HexStr(dataWrite));
		bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
	}

	/**
	 * Time Sync
	 */
	public void syncTime() {
		Calendar currCal = new GregorianCalendar();
		byte bCurrYear1 = (byte) (currCal.get(Calendar.YEAR) & 0xff);
		byte bCurrYear2 = (byte) (currCal.get(Calendar.YEAR) >> 8 & 0xff);
		byte bCurrMonth = (byte) ((currCal.get(Calendar.MONTH) + 1) & 0xff);
		byte bCurrDay = (byte) (currCal.get(Calendar.DAY_OF_MONTH) & 0xff);
		byte bCurrHour = (byte) (currCal.get(Calendar.HOUR_OF_DAY) & 0xff);
		byte bCurrMin = (byte) (currCal.get(Calendar.MINUTE) & 0xff);
		byte bCurrSec = (byte) (currCal.get(Calendar.SECOND) & 0xff);
		byte op_code_1 = ((byte) 0xC0);
		byte[] data = { op_code_1, 0x03, 0x01, 0x00, bCurrYear1, bCurrYear2,
				bCurrMonth, bCurrDay, bCurrHour,bCurrMin, bCurrSec };
		bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
		ValredorLogUtils.e("iSens ", "");

	}

	/**
	 * Get all records
	 */
	private void getAllRecord() {
		byte[] data = {};
		bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
	}

	/**
	 * Delete records
	 */
	private void clearIsensHistory() {
		byte[] data = {};
		bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
	}

	/**
	 * Sync the time, then request all records
	 */
	public void doIsens() {
		syncTime();
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		getAllRecord();
	}

	/**
	 * A count message first adjusts the count against the one stored for this device name. From
	 * 500 up, a meter value equal to or below the stored count is replaced by it: meter 500 with
	 * stored 620 gives 620. Counts below 256 send an empty request; larger ones send the count as
	 * low then high byte, 620 giving 108 and 2. A completion message clears the meter history,
	 * disconnects, saves the count and stores the reading.
	 */
	private void isensData(Object data, String deviceName) {
		BGRecordModel model = (BGRecordModel) data;
		if (model.getIsNumber()) {
			number = model.getNumber();
			int localNumber = Utils.getISensBGNumber(getApplicationContext(), deviceName);
			if(number >= 500){
				if(number == 500 && localNumber == 500){
					number = localNumber;
				}else if(number < localNumber){
					number = localNumber;
				}
			}

			if (number < 256) {
				byte[] dataWrite = {};
				bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(
						UUID.fromString(""), dataWrite);
			} else {
				byte[] dataWrite = { 0x01, 0x03, 0x01,
						(byte) ((number % 256)&0xff),
						(byte) ((number / 256)&0xff) };
				bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(
						UUID.fromString(""), dataWrite);
			}
		} else if (model.isComplete) {
                clearIsensHistory();
                if (bleCenterManager != null) {
                    bleCenterManager.disconnectCurrentDeviceIfPossible();
                }
				mConnectedDevice = null;
				Utils.saveISensBGNumber(getApplicationContext(), model.getNumber(), deviceName);
			processBGData(model);
		}
	}

	/**
	 * Listens for Bluetooth adapter state changes and for the internal broadcast sent when a
	 * matching meter connects.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("com.valredor.broadcast.isenswrite");
		return intentFilter;
	}

	/**
	 * Adapter state changes refresh the BLE page; the internal broadcast runs doIsens on the UI
	 * thread.
	 */
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				changeBleStatusIconAndText();
			} else if ("com.valredor.broadcast.isenswrite".equals(action)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doIsens();
					}
				});
			}
		}
	};
	/**
	 * SharedPreferences file and keys holding the last connected meter's MAC and name, read by
	 * auto-connect and by haveConnectedDeviceHistory.
	 */
	private String PREFERENCE_NAME = "bleDeviceInfoBG";
	private String PREFERENCE_NAME_DEVICEADDRESS = "bleDeviceInfoBGDeviceAddress";
	private String PREFERENCE_NAME_DEVICE_NAME = "bleDeviceInfoBGDeviceName";

	/**
	 * Set when the user refuses enabling Bluetooth; openBluetooth checks it, and
	 * showDeviceListCheck and onDestroy clear it.
	 */
	private boolean isBLEReject = false;
	/**
	 * volatile because BLE callbacks and UI handlers both read and write the connected device.
	 */
	private volatile BleDevice mConnectedDevice;
	/**
	 * True after a disconnect the user started; it stops the disconnect callbacks from calling
	 * disconnect again and blocks auto-connect until the next successful connection.
	 */
	private boolean isInitiativeDisconnect = false;

	private ScanDeviceDialogAdapter mDeviceListAdapter;
	/**
	 * Devices found by scanning and their last known states, both shared with the dialog adapter
	 * through refreshListView.
	 */
	private List<BleDevice> mDeviceList = new ArrayList<BleDevice>();
	private HashMap<BleDevice, BleDeviceState> mDeviceStateMap = new HashMap<BleDevice, BleDeviceState>();

	/**
	 * Record count last used in isensData, adjusted against the stored count before it is written
	 * to the meter.
	 */
	private int number = 0;
	/**
	 * device list dialog view
	 */
	private Button mCancelBtn;
	private ProgressBar mScanProgressBar;
	private ListView mDeviceLv;

	private Dialog mMyDeviceDialog;

	/**
	 * On each connectivity change that leaves the network connected, replaces any pending upload
	 * message with a new one 5 s later, so a burst of changes leads to one upload pass. The
	 * network info extra is read only for logging.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {

		private final String TAG = NetworkChangeReceiver.class.getSimpleName();

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			NetworkInfo.State state = netInfo.getState();
			ValredorLogUtils.e(TAG,"network state change:"+ state);
			if(Utils.isNetWorkConnected(context)){
				ValredorLogUtils.e(TAG, "network connected");
				mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
				Message message = Message.obtain();
				message.what = MESSAGE_NETWORK_RESUME;
				mHandler.sendMessageDelayed(message,5000);
			}else{
				ValredorLogUtils.e(TAG, "network disconnected");
			}

		}

	}

	/**
	 * Keeps the uploaded reading so success can delete exactly that local row and broadcast a
	 * chart refresh. Failure leaves the row cached for the next upload pass and redraws the latest
	 * span after 1 s.
	 */
	private class CustomSCResultInterface implements SCResultInterface{
		private SCGlucoseModel glucoseModel;
		public CustomSCResultInterface(SCGlucoseModel glucoseModel){
			this.glucoseModel = glucoseModel;
		}

		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			if (3000 == scInformation.getSuccessCode()) {
				ValredorLogUtils.e(TAG, "uplaod bg data success");
				deleteCachedGlucose(glucoseModel);
				ValredorLogUtils.e(TAG, "send broadcast to refresh bg chart");
				Intent intent = new Intent("com.valredor.broadcast.refreshbgchart");
				sendBroadcast(intent);
			}
		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {

		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			// 等一秒再刷新图表，不阻塞主线程
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						String startTime = Utils.lastWeek();
						String endTime = Utils.getCurrentDayTime();
						if (mRadioBtnMonth.isChecked()) {
							startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
							endTime = Utils.getCurrentDayTime();
						}
						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBGChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
						refreshTime();
						refreshBGData(mStyle);
						refresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
			ValredorLogUtils.e(TAG, "uplaod bg data failure,reason:" + scError.getStrErrorReason());
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {

		}
	}
	/**
	 * Runnable grouping the initial glucose check and the first dose request; startInvoke calls
	 * run() directly instead of starting a thread.
	 */
	class GetDataThread implements Runnable{
		@Override
		public void run() {
			getBGData();
			getUserDoseData();
		}
		public void getBGData() {
			try {
				checkData();
			} catch (Exception e) {
				// Sets the interrupt flag of whichever thread runs this; with run() called
				// directly, that is the UI thread.
				Thread.currentThread().interrupt();
			}
		}

		public void getUserDoseData() {

			try {
				SCUserDoseModel schemeModel = new SCUserDoseModel();
				schemeModel.setUserId(mScUserModel.getUserId());
				SCSDKOpenAPI.getInstance(getApplicationContext()).getUserDoseData(schemeModel, getNewestUserDoseResult(), SCEnum.STYLE_GETDATA.SERVERONLY, mPageUserDose, mCountUserDose);
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
