/*
 * Shows one user's blood pressure readings as a swipeable three-page chart and drives a Bluetooth
 * LE cuff that takes new readings. The chart pager keeps left, middle and right date windows as
 * view tags. Selecting a page moves a neighbouring window into the middle. When scrolling settles,
 * refreshTime derives new neighbours, refreshBPData reloads each window from the local SDK store
 * and reduces it to one entry per day, and the pager jumps back to the middle page. Cuff results
 * are saved locally with upload status 0, uploaded when a network is available, and deleted
 * locally once the server returns success code 3000. BLE state (bound service, scan flag,
 * connected device, write characteristic) is shared by the GATT receiver, the scan callback and
 * onActivityResult, and the last connected device is kept in shared preferences so a later scan
 * can reconnect to it automatically.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodpressure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCPressureModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCEnum.STYLE_GETDATA;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserManageBPBLEAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserRecordBPChartAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;
import com.valredor.yundihealth.activity.myuser.manage.SCChartScrollModel;
import com.valredor.yundihealth.activity.myuser.manage.ScanDeviceActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserManageBGBLEAdapterCallBack;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.BleUtil;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.blemanage.BluetoothLeService;
import com.valredor.yundihealth.blemanage.SCBLEModel;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyUserBPActivity extends BaseFragmentActivity implements OnClickListener {
	private static final String TAG = MyUserBPActivity.class.getSimpleName(); 
	
	/**
	 * Extras of the launching intent, replaced when a matching user-info broadcast arrives; the
	 * add button reuses this same bundle, adding action_mode and userinfo before passing it on.
	 */
	private Bundle mBundle;
	/**
	 * User whose readings are shown; every local and server query passes its id. Set in
	 * setContenView from the "userinfo" extra.
	 */
	private SCUserModel mScUserModel;
	private RelativeLayout mSelectTime;
	private Button mBackBtn,mMenuBtn;
	private TextView mTitleTextView, mMedicationRecord ;
	private TextView mMaxMinPercent,mStatusSelect,startDateTextView,endDateTextView;
	private RadioButton mRadioBtnMonth,mRadioBtnWeek;
	private ImageButton changeChartButton;
	/**
	 * The BP pager holds three pages: index 0 is the left window, 1 the middle, 2 the right. Each
	 * window's time range is stored on the pager as a tag under R.id.tag_left, tag_middle or
	 * tag_right.
	 */
	private ViewPager  mBPChartViewPager,mMedicalEffectViewPager;
	private String[] mItems;
	/**
	 * Per-page lists of per-day entries handed to the chart adapter in page order: left, middle,
	 * right.
	 */
	private List<List<SCPressureModel>> mGlucoseLists;
	/**
	 * Scratch list rebuilt by refreshBPData. After getLocalGlucoseDataList it is the same list
	 * object as mGlucoseLists.
	 */
	private List<List<SCPressureModel>> mTmpGlucoseLists;
	/**
	 * mPage is the server page number. It starts at 1 and is advanced by both the BP result
	 * callback and the control-scheme callback. mOneMonthCount is the record count requested when
	 * loading from the server.
	 */
	private int mPage = 1, mOneMonthCount = 217 ;
	/**
	 * Its run() is called directly in startInvoke, so checkData executes on the calling thread.
	 */
	private GetDataThread mThread;
	private int statusScatter = 101, statusChart = 102;
	private int GUIUPDATEIDENTIFIER = 101;
	/**
	 * Window models for the BP pager. refreshBPData, refreshTime and OnViewPagerSelected reassign
	 * them from the pager tags, so the tags are what hold the current state.
	 */
	private SCChartScrollModel mMiddleChartScroll = new SCChartScrollModel(), mLeftChartScroll = new SCChartScrollModel(), mRightChartScroll = new SCChartScrollModel();
	/**
	 * One-day windows for the medical-effect data: the middle day plus the day before it and the
	 * day after it.
	 */
	private SCChartScrollModel mMiddleMedicalEffectChartScroll = new SCChartScrollModel(), mLeftMedicalEffectChartScroll = new SCChartScrollModel(), mRightMedicalEffectChartScroll = new SCChartScrollModel();
	private SCChartScrollModel mEffectScroll = new SCChartScrollModel();
	private List<String> mMedicalEffectDate = new ArrayList<String>();
	private List<List<SCPressureModel>> mMedicalGlucoseLists = new ArrayList<List<SCPressureModel>>();
	/**
	 * The chart flags are set by OnViewPagerSelected when the user lands on page 0 or 2, and are
	 * consumed by getPreviousBPData. The effect flags are only cleared, in refreshMedicalEffect.
	 */
	private boolean isBPChartScrollToRight = false, isBPChartScrollToLeft = false, isEffectScrollToRight = false, isEffectScrollToLeft = false;
	private MyUserRecordBPChartAdapter mUserRecordBPChartAdapter;
	private MyUserManageBPBLEAdapter mUserManageBPBLEAdapter;
	/**
	 * Control schemes loaded from the server and passed to the chart adapter. The list stays null
	 * until the first non-empty response arrives.
	 */
	private List<SCPressureControlModel> mPressureControlList;
	/**
	 * True while a fresh first-page request for control schemes is pending, so that its callback
	 * discards the old list before appending.
	 */
	private boolean mIsGetNewest = false;
	/**
	 * Current range. It starts as WEEK and is switched by the radio listeners. Several methods
	 * check the radio buttons themselves instead of this field.
	 */
	private MyUserChartConfig.STYLE mStyle = MyUserChartConfig.STYLE.WEEK;
	/**
	 * Start of the middle window. It is passed to the chart adapter and used as the date the
	 * picker opens on. setStartAndEndTextValue keeps it updated.
	 */
	private String mStartTimeStr;
	/**
	 * Accepts updated user info only when the user id matches the shown user, so broadcasts about
	 * other users change nothing.
	 */
	BroadcastReceiver refreshUserInfoBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if(intent!=null&&intent.getExtras()!=null){
					SCUserModel userModel = (SCUserModel) intent.getExtras().get("userinfo");
					if (userModel != null && mScUserModel != null
							&& TextUtils.equals(userModel.getUserId(), mScUserModel.getUserId())) {
						mBundle = intent.getExtras();
						mScUserModel = userModel;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Recomputes the one-day medical-effect windows and reloads their readings whenever the
	 * effect-chart broadcast arrives.
	 */
	BroadcastReceiver refreshEffectChartBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				refreshMedicalEffect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Resets the middle window to the latest period ending today and reloads all three pages. It
	 * is registered both for the chart-refresh action and for the update action that
	 * CustomSCResultInterface sends after a successful upload.
	 */
	BroadcastReceiver refreshBPChartBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if (mStyle == MyUserChartConfig.STYLE.WEEK) {
					String startTime = Utils.lastWeek();
					String endTime = Utils.getCurrentDayTime();
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				} else if (mStyle == MyUserChartConfig.STYLE.MONTH) {
					String startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
					String endTime = Utils.getCurrentDayTime();
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				}
				refreshTime();
				refreshBPData(mStyle);
				refresh();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void initWidget() {
		// Order matters here. getLocalGlucoseDataList reads the radio buttons and writes the pager
		// tags, so both widgets must be found first. It also fills mGlucoseLists, which the
		// adapter is then built on.
		try {
			mStartTimeStr = Utils.lastWeek();
			mBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
			mTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
			mMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
			mMenuBtn.setText(R.string.button_add);
			mRadioBtnWeek = (RadioButton) findViewById(R.id.blood_glucose_record_week_radiobtn);
			mRadioBtnMonth = (RadioButton) findViewById(R.id.blood_glucose_record_month_radiobtn);
			mMaxMinPercent = (TextView) findViewById(R.id.blood_glucose_record_low_high_pass_data_textview);
			mStatusSelect = (TextView)findViewById(R.id.health_record_blood_glucose_record_textview);
			startDateTextView = (TextView) findViewById(R.id.blood_glucose_record_start_date_textview);
			endDateTextView = (TextView) findViewById(R.id.blood_glucose_record_end_date_textview);
			changeChartButton = (ImageButton)findViewById(R.id.health_record_blood_glucose_record_change_chart_imagebutton);
			mMedicationRecord = (TextView)findViewById(R.id.blood_glucose_record_info_textview);
			mMedicationRecord.setText("");
			mItems = getResources().getStringArray(R.array.mitems);
			mBPChartViewPager = (ViewPager) findViewById(R.id.bg_viewpager);
			getLocalGlucoseDataList();
			mUserRecordBPChartAdapter = new MyUserRecordBPChartAdapter(mGlucoseLists, false, getApplicationContext(), onOneBPPointClick(), mStartTimeStr, mPressureControlList);
			mBPChartViewPager.setAdapter(mUserRecordBPChartAdapter);
			mBPChartViewPager.setOnPageChangeListener(bpChartOnPageChange());
			// Starts on the middle page without animation, so the user can swipe to either
			// neighbour.
			mBPChartViewPager.setCurrentItem(1, false);
			// BLE is set up only when the device has the LE feature and the user has not declined
			// to enable Bluetooth.
			if(isSupportBLE()&&!isBLEReject) {
				initBLE();
			}
			mMedicalEffectViewPager = (ViewPager) findViewById(R.id.medicaleffect_viewpager);
			mUserManageBPBLEAdapter = new MyUserManageBPBLEAdapter(MyUserBPActivity.this, showDeviceListCallback());
			mMedicalEffectViewPager.setAdapter(mUserManageBPBLEAdapter);
			mSelectTime = (RelativeLayout)findViewById(R.id.blood_pressure_record_select_time);
			// Tapping the date area opens the picker at the current middle-window start.
			mSelectTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBPChartDateTimeDialog(mStartTimeStr);
				}
			});
		} catch (Exception e) {
			errorHappen(e);
		}
	}
	
	/**
	 * Opens a date picker limited to the past 70 years up to now. It moves the middle window to
	 * start at the picked day and then rebuilds all three pages.
	 */
	private void showBPChartDateTimeDialog(String createTime) {
		long startDate = Utils.strToDate(createTime).getTime();
		// The (long) cast matters: 70 × 365 × 24 × 60 × 60 × 1000 = 2,207,520,000,000 ms, far
		// above the int range, so int arithmetic would overflow.
		TimePickerDialog dialog = new TimePickerDialog.Builder()
				.setMinMillseconds(System.currentTimeMillis() - (long) 70 * 365 * 24 * 60 * 60 * 1000)
				.setMaxMillseconds(System.currentTimeMillis())
				.setCurrentMillseconds(startDate)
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
							// Uses midnight of the chosen day as the start. The end is one period
							// later, as chosen by the checked radio; if neither radio is checked,
							// the end stays an empty string.
							String startTime = DateFormat.format("yyyy-MM-dd 00:00:00", mStartDate).toString();
							String endTime = "";
							if (mRadioBtnWeek.isChecked()) {
								endTime = Utils.getNextWeek(startTime);
							} else if (mRadioBtnMonth.isChecked()) {
								endTime = Utils.getNextThirtyDays(startTime);
							}
							mMiddleChartScroll.setStartTime(startTime);
							mMiddleChartScroll.setEndTime(endTime);
							// refreshTime reads this tag to derive the neighbours, so the tag must
							// be written before it runs.
							mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
							refreshTime();
							refreshBPData(mStyle);
							refresh();
							mBPChartViewPager.setCurrentItem(1);
						} catch (Exception e) {
						}
					}
				})
				.build();
		dialog.show(getSupportFragmentManager(), "year_month_day");
	}
	/**
	 * The listener body is empty, so tapping a chart point does nothing on this screen.
	 */
	private MyUserRecordBPChartAdapter.AdapterChartListener onOneBPPointClick() {
		return new MyUserRecordBPChartAdapter.AdapterChartListener() {
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			}
		};
	};
	
	@Override
	protected void startInvoke() {
		try {
			// Listeners are attached before setChecked, so setChecked(true) on the week radio
			// fires its listener and loads the week window. setChecked(false) on the month radio
			// changes nothing, because that listener acts only when checked.
			mBackBtn.setOnClickListener(this);
			mMenuBtn.setOnClickListener(this);
			mMedicationRecord.setOnClickListener(medicationRecordOncClick());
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
			// The min/max label is first filled from local readings of the past week, before any
			// server data arrives.
			List<SCPressureModel> list = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTime, endTime, mScUserModel.getUserId());
			list = getRightStatusList(mStyle, startTime, list);
			mMaxMinPercent.setText(formatColor(setMaxMinPercent(list)));
			mTitleTextView.setText(R.string.bp_record);
			if(mScUserModel != null) {
				// run() is called on the current thread; no new Thread is started.
				mThread = new GetDataThread();
				mThread.run();
			}
			// Requests the middle window from the server; the chart reloads from the local store
			// once that succeeds.
			loadBPDataForTheFirstTime();
			IntentFilter Filter=new IntentFilter("com.valredor.broadcast.refresheffectchart");
			registerReceiver(refreshEffectChartBroadcastReceiver, Filter);
			IntentFilter Filters=new IntentFilter("com.valredor.broadcast.refreshbpchart");
			Filters.addAction("com.valredor.broadcast.updatebp");
			registerReceiver(refreshBPChartBroadcastReceiver, Filters);
			IntentFilter Filterss=new IntentFilter("com.valredor.broadcast.modifyuserinfo");
			// Delivered only from senders holding the MODIFY_USER_INFO permission.
			registerReceiver(refreshUserInfoBroadcastReceiver, Filterss, Manifest.permission.MODIFY_USER_INFO, null);
			mNetworkChangeReceiver = new NetworkChangeReceiver();
			IntentFilter networkFilter = new IntentFilter();
			networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetworkChangeReceiver, networkFilter);
			
			// Removing any pending message first keeps one upload scheduled at a time. Cached
			// readings are uploaded 5 seconds after start if a network is available.
			mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
			Message mMsgMSG_NETWORK_RESUME = Message.obtain();
			mMsgMSG_NETWORK_RESUME.what = MESSAGE_NETWORK_RESUME;
			mHandler.sendMessageDelayed(mMsgMSG_NETWORK_RESUME, 5 * 1000);
		} catch (Resources.NotFoundException e) {
			errorHappen(e);
		} catch (Exception e) {
			errorHappen(e);
		}
	}
	
	/**
	 * Asks the server for up to mOneMonthCount records in the middle window. Only success code
	 * 3000 posts MESSAGE_FIRST_REFRESH_BP, after 1000 ms; that message rebuilds the pages from the
	 * local store. Failure and cancel are ignored.
	 */
	private void loadBPDataForTheFirstTime() {
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (3000 == scInformation.getSuccessCode()) {
					Message message = Message.obtain();
					message.what = MESSAGE_FIRST_REFRESH_BP;
					mHandler.sendMessageDelayed(message, 1000);
				}
			}
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {}
			public void onCancle(SCSuccess scInformation, SCError error) {}
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {}
		}, 1, mOneMonthCount, startTime, endTime, STYLE_GETDATA.SERVERONLY);
	}
	/**
	 * The radio buttons are made exclusive by hand: checking month unchecks week. The window ends
	 * today and starts thirty days earlier, using the same refreshTime, refreshBPData, refresh
	 * sequence as the other entry points.
	 */
	private OnCheckedChangeListener onMonthCheckedListener() {
		return new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					try {
						mStyle = MyUserChartConfig.STYLE.MONTH;
						mRadioBtnWeek.setChecked(false);
						String endTime = Utils.getCurrentDayTime();
						String startTime = Utils.getPreviousThirtyDays(endTime);
						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
						refreshTime();
						refreshBPData(mStyle);
						refresh();
						mBPChartViewPager.setCurrentItem(1);
					} catch (Exception e) {
						errorHappen(e);
					}
				}
			}
		};
	}
	/**
	 * Pushes the current page lists, range, start time and control schemes to the adapter, always
	 * with STATUS.EMPTY.
	 */
	private void refresh() {
		mUserRecordBPChartAdapter.refresh(mGlucoseLists, false, MyUserChartConfig.STATUS.EMPTY, mStyle, mStartTimeStr, mPressureControlList);
	}
	/**
	 * Week counterpart of the month listener. The window runs from Utils.lastWeek() to the current
	 * time.
	 */
	private OnCheckedChangeListener onWeekCheckedListener() {
		return new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					try {
						mStyle = MyUserChartConfig.STYLE.WEEK;
						mRadioBtnMonth.setChecked(false);
						String startTime = Utils.lastWeek();
						String endTime = Utils.getCurrentTime();
						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
						refreshTime();
						refreshBPData(mStyle);
						refresh();
						mBPChartViewPager.setCurrentItem(1);
					} catch (Exception e) {
						errorHappen(e);
					}
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_layout_btn_back:
			finish();
			break;
		case R.id.health_record_blood_glucose_record_change_chart_imagebutton:
			openNextActivity(PressureHistoryAcvitity.class);
			break;
		case R.id.activity_title_layout_btn_menu:
			Intent intent = new Intent(this, MyUserBPAddOrEditRecordActivity.class);
			mBundle.putInt("action_mode", 1);
			mBundle.putSerializable("userinfo", mScUserModel);
			intent.putExtras(mBundle);
			startActivityForResult(intent, 2011);
			break;
		default:
			break;
		}
	}
	/**
	 * Only prints the stack trace; callers carry on as if nothing happened.
	 */
	private void errorHappen(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears both effect scroll flags, then rebuilds the neighbour dates and their readings.
	 */
	private void refreshMedicalEffect() throws Exception {
		if (isEffectScrollToLeft) {
			isEffectScrollToLeft = false;
		}
		if (isEffectScrollToRight) {
			isEffectScrollToRight = false;
		}
		refreshMedicalEffectDate();
		refreshGlucoseData();
	}
	
	@Override
	protected void onDestroy() {
		// Tears down BLE in this order: stop scanning, disconnect, close GATT, turn the adapter
		// off if it is on, unbind the service. The fields are then nulled so later callbacks find
		// no adapter or connection.
		isBLEReject = false;
		if(isSupportBLE()) {
			stopLeDevice();
			disconnectToDevice();
			close();
			if(mBluetoothAdapter != null&&mBluetoothAdapter.isEnabled()){
				mBluetoothAdapter.disable();  
			}
			if(mServiceConnection!=null){
				unbindService(mServiceConnection);
			}
			mBluetoothAdapter = null;
			mServiceConnection = null;
		}
		
		try {
			// All receivers are unregistered in one try block. A failure is logged and ends the
			// sequence at that receiver.
			unregisterReceiver(refreshEffectChartBroadcastReceiver);
			unregisterReceiver(refreshBPChartBroadcastReceiver);
			unregisterReceiver(refreshUserInfoBroadcastReceiver);
			unregisterReceiver(mGattUpdateReceiver);
			if(mNetworkChangeReceiver != null) {
				unregisterReceiver(mNetworkChangeReceiver);
			}
		} catch (Exception e) {
			ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * The left window ends where the middle starts, and its start is one day earlier
	 * (Utils.getPreviousDay). The right window starts where the middle ends and lasts one day. The
	 * three start times are kept in order left, middle, right.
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
	private OnPageChangeListener bpChartOnPageChange() {
		return new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				OnViewPagerSelected(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				onViewPageScrollStateChanged(arg0);
			}
		};
	}
	/**
	 * State 0 is ViewPager's idle state. The chart reloads only once a swipe has settled, after
	 * onPageSelected has already moved the windows.
	 */
	private void onViewPageScrollStateChanged(int arg0) {
		if (arg0 == 0 ) {
			try {
				refreshBPChart();
			} catch (Exception e) {
				errorHappen(e);
			}
		}
	}
	/**
	 * Order matters. refreshTime derives neighbours from the new middle tag, refreshBPData reads
	 * all three tags, and refresh pushes the result. The pager then re-centres on page 1 without
	 * animation, so the page in view keeps its content. Finally, getPreviousBPData fetches older
	 * data from the server.
	 */
	private void refreshBPChart() throws Exception {
		refreshTime();
		refreshBPData(mStyle);
		refresh();
		mBPChartViewPager.setCurrentItem(1, false);
		getPreviousBPData();
	}
	/**
	 * Loads readings for the left, middle and right medical-effect windows from the local store,
	 * in that order.
	 */
	private void refreshGlucoseData() {
		
		List<SCPressureModel> leftBPList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(mLeftMedicalEffectChartScroll.getStartTime(), mLeftMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCPressureModel> middleBPList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(mMiddleMedicalEffectChartScroll.getStartTime(), mMiddleMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCPressureModel> rightBPList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(mRightMedicalEffectChartScroll.getStartTime(), mRightMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		mMedicalGlucoseLists = mMedicalGlucoseLists == null ? new ArrayList<List<SCPressureModel>>() : mMedicalGlucoseLists;
		mMedicalGlucoseLists.clear();
		mMedicalGlucoseLists.add(leftBPList);
		mMedicalGlucoseLists.add(middleBPList);
		mMedicalGlucoseLists.add(rightBPList);
	}
	/**
	 * Relies on refreshTime having written all three tags. Each window's end is passed through
	 * Utils.getCurrentDayTime before the local query.
	 */
	private void refreshBPData(MyUserChartConfig.STYLE style) throws Exception {
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		List<SCPressureModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTime, Utils.getCurrentDayTime(endTime), mScUserModel.getUserId());
		
		mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_left);
		String startTimeLeft = mLeftChartScroll.getStartTime();
		String endTimeLeft = mLeftChartScroll.getEndTime();
		List<SCPressureModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeLeft, Utils.getCurrentDayTime(endTimeLeft), mScUserModel.getUserId());
		
		mRightChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_right);
		String startTimeRight = mRightChartScroll.getStartTime();
		String endTimeRight = mRightChartScroll.getEndTime();
		List<SCPressureModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeRight, Utils.getCurrentDayTime(endTimeRight), mScUserModel.getUserId());
		
		// mGlucoseLists is the same object as mTmpGlucoseLists, so clearing and refilling the temp
		// list also refills the displayed list.
		mTmpGlucoseLists.clear();
		mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeLeft, leftList));
		mTmpGlucoseLists.add(getRightStatusList(mStyle, startTime, middleList));
		mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeRight, rightList));
		// Collections.copy throws IndexOutOfBoundsException if the destination holds fewer entries
		// than the source; three are needed here.
		Collections.copy(mGlucoseLists, mTmpGlucoseLists);
		mMaxMinPercent.setText(formatColor(setMaxMinPercent(getRightStatusList(mStyle, startTime, middleList))));
	}
	/**
	 * Computes the period before the left window: thirty days earlier in month mode, one week
	 * earlier otherwise. The end is passed through Utils.getCurrentDayTime before being shifted.
	 */
	private void getPreviousBPData() throws Exception {
		
		mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_left);
		String startTime = mLeftChartScroll.getStartTime();
		String endTime = mLeftChartScroll.getEndTime();
		if(mRadioBtnMonth.isChecked()){
			startTime = Utils.getPreviousThirtyDays(startTime);
			endTime = Utils.getPreviousThirtyDays(Utils.getCurrentDayTime(endTime));
		}else{
			startTime = Utils.getPreviousWeek(startTime);
			endTime = Utils.getPreviousWeek(Utils.getCurrentDayTime(endTime));
		}
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_middle);
		// The parse result is discarded. A malformed middle start throws ParseException and stops
		// the method before any request is made.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.parse(mMiddleChartScroll.getStartTime());
		// Only after a swipe to the left does this ask the server for up to 99 older records. The
		// result callback ignores every outcome.
		if (isBPChartScrollToLeft) {
			isBPChartScrollToLeft = false;
			SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, getBPDataFromServerResult(), 1, 99, startTime, Utils.getCurrentDayTime(endTime), STYLE_GETDATA.SERVERONLY);
		}
		if (isBPChartScrollToRight) {
			isBPChartScrollToRight = false;
		}
	}
	private SCResultInterface getBPDataFromServerResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			}
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {}
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {}
			public void onCancle(SCSuccess scInformation, SCError error) {}
		};
	}
	/**
	 * Landing on page 0 moves the left window into the middle and flags a left swipe; page 2 does
	 * the same with the right window; page 1 leaves the middle unchanged. All three tags are
	 * rewritten, and the middle slot takes the selected page's list, so the centred page shows the
	 * same data until the idle refresh rebuilds the neighbours.
	 */
	private void OnViewPagerSelected(int arg0) {
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		switch (arg0) {
		case 0:
			mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_left);
			startTime = mLeftChartScroll.getStartTime();
			endTime = mLeftChartScroll.getEndTime();
			isBPChartScrollToLeft = true;
			break;
		case 2:
			mRightChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_right);
			startTime = mRightChartScroll.getStartTime();
			endTime = mRightChartScroll.getEndTime();
			isBPChartScrollToRight = true;
			break;
		}
		mMiddleChartScroll.setStartTime(startTime);
		mMiddleChartScroll.setEndTime(endTime);
		mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
		mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
		mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
		mGlucoseLists.set(1, mGlucoseLists.get(arg0));
	}
	// One entry per day: the lowest reading if any value on that day is abnormally low, otherwise the day's average
	@SuppressLint("DefaultLocale") 
	private List<SCPressureModel> getRightStatusList(MyUserChartConfig.STYLE style,String startTimeStr,List<SCPressureModel> list){
		// dates lists the days to show, as computed by Utils. It is a shared field, so a style
		// other than WEEK or MONTH reuses the dates from the previous call.
		if (style == MyUserChartConfig.STYLE.MONTH) {
			try {
				dates = Utils.getWeekOrMonthShowStr("monthType",startTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (style == MyUserChartConfig.STYLE.WEEK) {
			try {
				dates = Utils.getWeekOrMonthShowStr("weekType",startTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<SCPressureModel> newList = new ArrayList<SCPressureModel>();
		// A null or empty input is returned unchanged, so the caller may receive null or an empty
		// list rather than one entry per day.
		if(list!=null&&list.size() >0){
			if(dates.size()>0){
				// Each day index gets one entry: a blank model for days without readings. So entry
				// i matches dates[i], and the list size equals dates.size().
				for(int weekDay=0;weekDay<dates.size();weekDay++){
					List<SCPressureModel> tempList = new ArrayList<SCPressureModel>();
					for(SCPressureModel scPressureModel : list){
						if(scPressureModel!=null){
							if(scPressureModel.getMeasureTime()!=null){
								// Readings are matched to a day by comparing the formatted
								// yyyy-MM-dd string with Utils.getYMDDate of the measure time.
								if(dateFormatyyMMdd.format(dates.get(weekDay)).equals(Utils.getYMDDate(scPressureModel.getMeasureTime()))){
									tempList.add(scPressureModel);
								}
							}
						}
					}
					// Example: a day with 120/80 and 55/40 has systolic 55 < 60, so the record
					// with the lowest systolic (55/40) is kept. A day with 130/25 and 120/80 has
					// no systolic below 60 but diastolic 25 < 30, so the lowest-diastolic record
					// is kept. Diastolic is checked only when no low systolic was found.
					boolean avgOrMin = false;
					String pressureType ="";
					for(SCPressureModel scPressureModel : tempList) {
						if(scPressureModel.getSystolic()!=null){
							if(Float.parseFloat(scPressureModel.getSystolic()) < 60f) {
								avgOrMin = true;
								pressureType = "Systolic";
								break;
							}
						}
					}
					if(!pressureType.equals("Systolic")) {
						for(SCPressureModel scPressureModel : tempList) {
							if(scPressureModel.getDiastolic()!=null){
								if(Float.parseFloat(scPressureModel.getDiastolic()) < 30f) {
									avgOrMin = true;
									pressureType = "Diastolic";
									break;
								}
							}
						}
					}
					if(avgOrMin) {
						// weekDay always equals newList's current size here, so add(index, …)
						// appends.
						newList.add(weekDay,getMinPressureModel(pressureType, tempList));
					} else {
						if(tempList.size()>0){
							newList.add(weekDay,getAvgPressureModel(tempList));
						}else{
							newList.add(weekDay,new SCPressureModel());
						}
					}
				}
			}
		}else{
			newList = list;
		}
		return newList;
	}
	/**
	 * Copies the listed fields one by one into a new model, so averaging can overwrite values
	 * without touching the stored record. Fields not listed here are not copied.
	 */
	private SCPressureModel convertSCPressureModel(SCPressureModel scPressureModel){
		SCPressureModel tempSCPressureModel = new SCPressureModel();
		tempSCPressureModel.setDatasource(scPressureModel.getDatasource());
		tempSCPressureModel.setDeviceSn(scPressureModel.getDeviceSn());
		tempSCPressureModel.setEvaluation(scPressureModel.getEvaluation());
		tempSCPressureModel.setMeasureTime(scPressureModel.getMeasureTime());
		tempSCPressureModel.setMessage(scPressureModel.getMessage());
		tempSCPressureModel.setOptComment(scPressureModel.getOptComment());
		tempSCPressureModel.setRemark(scPressureModel.getRemark());
		tempSCPressureModel.setStampTime(scPressureModel.getStampTime());
		tempSCPressureModel.setUploadStatus(scPressureModel.getUploadStatus());
		tempSCPressureModel.setUserId(scPressureModel.getUserId());
		tempSCPressureModel.setDiastolic(scPressureModel.getDiastolic());
		tempSCPressureModel.setSystolic(scPressureModel.getSystolic());
		tempSCPressureModel.setPluse(scPressureModel.getPluse());
		tempSCPressureModel.setTimeStatus(scPressureModel.getTimeStatus());
		return tempSCPressureModel;
	}
	/**
	 * Returns a copy of the record with the lowest systolic or diastolic value. Because the
	 * comparison is strict, a tie keeps the earlier record. Any other type string leaves j at 0,
	 * which picks the first record; an empty or null list yields a blank model.
	 */
	private SCPressureModel getMinPressureModel(String pressureType, List<SCPressureModel> scPressureModels) {
		SCPressureModel tempSCGlucoseModel = new SCPressureModel();
		if(scPressureModels!=null&& scPressureModels.size() > 0) {
			int j = 0;
			switch(pressureType) {
			case "Systolic":
			float sys = Float.parseFloat(scPressureModels.get(0).getSystolic());
			for(int i = 1; i < scPressureModels.size(); i++) {
				if(Float.parseFloat(scPressureModels.get(i).getSystolic()) < sys) {
					sys = Float.parseFloat(scPressureModels.get(i).getSystolic());
					j = i;
				}
			}
			break;
			case "Diastolic":
				float dia = Float.parseFloat(scPressureModels.get(0).getDiastolic());
				for(int i = 1; i < scPressureModels.size(); i++) {
					if(Float.parseFloat(scPressureModels.get(i).getDiastolic()) < dia) {
						dia = Float.parseFloat(scPressureModels.get(i).getDiastolic());
						j = i;
					}
				}
				break;
			}
			 tempSCGlucoseModel = convertSCPressureModel(scPressureModels.get(j));
		}
		return tempSCGlucoseModel;
	}
	/**
	 * Example: 121/79 and 124/82 average to 122.5/80.5. "%.0f" rounds half up, giving "123" and
	 * "81". Every other field, including time and pulse, comes from the first record. The text
	 * uses the default locale's digits.
	 */
	private SCPressureModel getAvgPressureModel(List<SCPressureModel> scPressureModels) {
		SCPressureModel scPressureModel = new SCPressureModel();
		if(scPressureModels!=null&& scPressureModels.size() > 0) {
			scPressureModel = convertSCPressureModel(scPressureModels.get(0));
			float diaavgTemp = 0f;
			float sysavgTemp = 0f;
			for(SCPressureModel pressureModel: scPressureModels) {
				sysavgTemp+=Float.parseFloat(pressureModel.getSystolic());
				diaavgTemp+=Float.parseFloat(pressureModel.getDiastolic());
			}
			float diaavg = (float)(diaavgTemp/scPressureModels.size());
			float sysavg = (float)(sysavgTemp/scPressureModels.size());
			scPressureModel.setDiastolic(String.format("%.0f", diaavg));
			scPressureModel.setSystolic(String.format("%.0f", sysavg));
		}
		return scPressureModel;
	}
	/**
	 * Returns "min/max" of systolic values over entries that have a systolic value. For example,
	 * 118, 135, 122 gives "118/135"; with no such entries it gives "0/0". parseInt needs
	 * whole-number strings, which the averaged entries satisfy because they are formatted without
	 * decimals.
	 */
	@SuppressLint("DefaultLocale") 
	private String setMaxMinPercent(List<SCPressureModel> list){
		int min=0;
		int max=0;
		List<SCPressureModel> scPressureModels = new ArrayList<SCPressureModel>();
		if(list!=null&&list.size()>0){
			for(SCPressureModel scPressureModel : list){
				if(scPressureModel!=null && scPressureModel.getSystolic()!=null){
					scPressureModels.add(scPressureModel);
				}
			}
		}
		if(scPressureModels!=null&&scPressureModels.size() > 0){
			if(scPressureModels.get(0)!=null && scPressureModels.get(0).getSystolic()!=null){
				max=Integer.parseInt(scPressureModels.get(0).getSystolic());
				min=Integer.parseInt(scPressureModels.get(0).getSystolic());
			}
			for(SCPressureModel pressureModel : scPressureModels){
				// The first entry seeds both min and max. After that, an entry without a diastolic
				// value takes no part in the comparison.
				if(pressureModel!=null && pressureModel!=null && pressureModel.getDiastolic()!=null){
					if(max<=Integer.parseInt(pressureModel.getSystolic())){
						max=Integer.parseInt(pressureModel.getSystolic());
					}
					if(min>=Integer.parseInt(pressureModel.getSystolic())){
						min=Integer.parseInt(pressureModel.getSystolic());
					}
				}
			}
		}
		return String.valueOf(min)+"/"+String.valueOf(max);
	}
	/**
	 * Formats x/total as a whole percentage. For example, 1 of 3 gives 0.333 and then "33%". A
	 * total of 0 returns "0%" instead of dividing.
	 */
	@SuppressLint("DefaultLocale") 
	public String getPercent(int x, int total) {
		String s = "";
		double x_double, total_double, tempresult;
		if (total == 0) {
			s = "0%";
		} else {
			x_double = x * 1.0;
			total_double = total * 1.0;
			tempresult = x_double / total_double;
			DecimalFormat df1 = new DecimalFormat("0%");
			s = df1.format(tempresult);
		}
		return s;
	}
	
	private String formatDate(String strDate) {
		return Utils.StringPattern(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
	}
	/**
	 * Greys the text after the last slash: "118/135" greys "135". If there is no slash,
	 * lastIndexOf gives -1, so the span starts at 0 and covers the whole string.
	 */
	private SpannableStringBuilder formatColor(String msg){
		SpannableStringBuilder msp = new SpannableStringBuilder(msg);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), msg.lastIndexOf("/")+1, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	@Override
	protected void initFragments() {
	}
	/**
	 * Counts only results whose class is exactly ArrayList. It then posts message code
	 * GUIUPDATEIDENTIFIER and advances the shared page counter.
	 */
	private SCResultInterface getBPDataResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t == null || !t.getClass().equals(new ArrayList<SCPressureModel>().getClass())) {
					return;
				}
				Message message = new Message();
				message.what = GUIUPDATEIDENTIFIER;
				mHandler.sendMessage(message);
				mPage++;
			}
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {}
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {}
			public void onCancle(SCSuccess scInformation, SCError error) {}
		};
	}
	/**
	 * Decides whether the one-record local query needs a server fetch. The fetch happens when the
	 * result is null or empty, when its measure time is missing, or when that time parses to a
	 * moment before now.
	 */
	private SCResultInterface getBPDataFromLocalResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if(t==null){
					getBPDataFromServer(mOneMonthCount);
				}else{
					List<SCPressureModel> models = (List)t;
					if(models.size() ==  0) {
						getBPDataFromServer(mOneMonthCount);
					}else{
						String time = models.get(0).getMeasureTime();
						if(time == null || TextUtils.isEmpty(time) || isNewest(time)) {
							getBPDataFromServer(mOneMonthCount);
						}
					}
				}
			}
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {}
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {}
			public void onCancle(SCSuccess scInformation, SCError error) {}
		};
	}
	/**
	 * True when the time parses to a moment earlier than now. An unparseable time gives false, so
	 * no fetch is triggered for it.
	 */
	private boolean isNewest(String time){
		boolean isNewest = false;
		try{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		Date currentDate = new Date();
		isNewest = date.before(currentDate);
		}catch(ParseException e){
			errorHappen(e);
		}catch(Exception e){
			errorHappen(e);
		}
		return isNewest;
	}
	/**
	 * Reads a single local record (page 1, count 1) to decide whether the server must be asked.
	 */
	private void checkData() {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, getBPDataFromLocalResult(), 1, 1, STYLE_GETDATA.LOCALONLY);
	}
	
	private void getBPDataFromServer(int count) {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, getBPDataResult(), mPage, count, STYLE_GETDATA.SERVERONLY);
	}
	/**
	 * A Runnable whose work is checkData. An exception only sets the interrupt flag of the current
	 * thread.
	 */
	class GetDataThread implements Runnable {
		public void run() {
			getBPData();
		}
		public void getBPData() {
			try {
				checkData();
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Days shown by the current chart window. getRightStatusList fills this list, and
	 * dateFormatyyMMdd formats each day for matching.
	 */
	private ArrayList<Date> dates = new ArrayList<Date>();
	private SimpleDateFormat dateFormatyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
	private static final int MESSAGE_FIRST_REFRESH_BP = 100;
	private static final int MESSAGE_NETWORK_RESUME = 103;
	/**
	 * Created on the thread that builds the activity, so both branches run there and may update
	 * the chart views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
		case MESSAGE_FIRST_REFRESH_BP:
			try {
				refreshBPData(mStyle);
				refresh();
			} catch(Exception e) {
				errorHappen(e);
			}
			break;
		case MESSAGE_NETWORK_RESUME:
			// Drops any duplicate resume message still queued before uploading the cached
			// readings.
			mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
			processCachedPressure();
			break;
		}
		super.handleMessage(msg);
	}
	};
	
	/**
	 * Builds the first three windows from now, going back a week or thirty days. The neighbours
	 * are derived with Utils day and period shifts. Each window's readings are loaded from the
	 * local store and reduced per day, then the tags and date labels are set. Finally,
	 * mGlucoseLists is pointed at the same list object.
	 */
	private void getLocalGlucoseDataList() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCPressureModel>>() : mTmpGlucoseLists;
			List<SCPressureModel> middleList;
			if (mRadioBtnMonth.isChecked()) {
				String endTime = Utils.getCurrentTime();
				String startTime = Utils.getPreviousThirtyDays(endTime);
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				// The middle query ends at Utils.getCurrentDayTime() instead of endTime.
				middleList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTime, Utils.getCurrentDayTime(), mScUserModel.getUserId());
				
				String startTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				List<SCPressureModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeLeft, Utils.getCurrentDayTime(endTimeLeft), mScUserModel.getUserId());
				String startTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
				List<SCPressureModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeRight, Utils.getCurrentDayTime(endTimeRight), mScUserModel.getUserId());
				mTmpGlucoseLists.clear();
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeLeft, leftList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTime, middleList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeRight, rightList));
				mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			}else{
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentTime();
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				middleList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTime, Utils.getCurrentDayTime(), mScUserModel.getUserId());
				
				String startTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				List<SCPressureModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeLeft, Utils.getCurrentDayTime(endTimeLeft), mScUserModel.getUserId());
				String startTimeRight = Utils.getNextWeek(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextWeek(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
				List<SCPressureModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTimeRight, Utils.getCurrentDayTime(endTimeRight), mScUserModel.getUserId());
				mTmpGlucoseLists.clear();
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeLeft, leftList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTime, middleList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, startTimeRight, rightList));
				mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			}setStartAndEndTextValue();
			mGlucoseLists = mTmpGlucoseLists;
		} catch (Exception e) {
			// Rethrows, so initWidget's catch handles any failure and the adapter is not created.
			throw e;
		}
	}
	/**
	 * Derives the left and right windows from the middle tag, using week steps when the week radio
	 * is checked and thirty-day steps otherwise. It writes all three tags and updates the date
	 * labels, so it must follow any change to the middle tag and precede refreshBPData.
	 */
	private void refreshTime() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCPressureModel>>() : mTmpGlucoseLists;
			mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_middle);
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
			} else {
				String startTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				String startTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextThirtyDays(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
			}
			mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
			mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
			mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			setStartAndEndTextValue();
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Shows the middle window's dates as yyyy-MM-dd and records its start in mStartTimeStr, which
	 * the picker and adapter use.
	 */
	private void setStartAndEndTextValue() {
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		startDateTextView.setText(formatDate(startTime));
		endDateTextView.setText(formatDate(endTime));
		mStartTimeStr = startTime;
	}
	@Override
	protected void setContenView() {
		BanTingApplication.getInstance().pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_manage_bp);
		if(getIntent() != null ){
			if(getIntent().getExtras() != null){
				mBundle = getIntent().getExtras();
				if (mBundle != null) {
					if(mBundle.get("userinfo") != null){
						mScUserModel = (SCUserModel) mBundle.get("userinfo");
						getPressureControlInfo();
					}
				}
			}
		}
	}
	private OnClickListener medicationRecordOncClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openNextActivity(DosageScheduleActivity.class);
			}
		};
	}
	/**
	 * Passes only the current user, in a fresh bundle; the local mBundle here hides the field.
	 */
	private void openNextActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	/**
	 * Requests the newest control scheme (page 1, count 1) from the server. The flag tells the
	 * callback to discard the old list first.
	 */
	private void getPressureControlInfo(){
		if(mScUserModel!=null){
			int page = 1;
			int count = 1;
			mIsGetNewest = true;
			ValredorAPIImpl.getInstance(this).getPressureControlScheme(mScUserModel.getUserId(), page, count, getPressureControlData(),STYLE_GETDATA.SERVERONLY);
		}
	}
	/**
	 * Ignores results that are not exactly an ArrayList, or that are empty. Otherwise it advances
	 * the shared mPage, clears the list once for a newest-first request, and appends.
	 */
	private SCResultInterface getPressureControlData() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				if (t == null || !t.getClass().equals(new ArrayList<SCPressureControlModel>().getClass())) {
					return;
				}
				List<SCPressureControlModel> list = (List<SCPressureControlModel>) t;
				if(list==null || list.size() <=0){
					return;
				}
				mPage++;
				if (mIsGetNewest) {
					if(mPressureControlList!=null){
						mPressureControlList.clear();
					}
					mIsGetNewest = false;
				}
				refreshList(list);
			}
			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {}
			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {}
			public void onCancle(SCSuccess scInformation, SCError error) {}
		};
	}
	/**
	 * Creates the list on first use, then appends each scheme in order.
	 */
	private void refreshList(List<SCPressureControlModel> list){
		if(list!=null){
			mPressureControlList = mPressureControlList!=null? mPressureControlList:new ArrayList<SCPressureControlModel>();
			for(SCPressureControlModel controlModel : list){
				mPressureControlList.add(controlModel);
			}
		}
	}
	
	/**
	 * Non-null only while the BLE service is bound; onServiceDisconnected sets it back to null.
	 */
	private BluetoothLeService mBluetoothLeService = null;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mIsConnectted;
	private boolean mIsScanning;
	/**
	 * Set to 1 after a result is accepted, and blocks further results until a disconnect or a new
	 * measurement more than 30 seconds later resets it.
	 */
	private int bpResultCount = 0;
	/**
	 * mDevice is the device last asked to connect; on a GATT-connected broadcast it is copied into
	 * mConnectedDevice.
	 */
	private BluetoothDevice mDevice;
	private BluetoothDevice mConnectedDevice;
	/**
	 * Scanned devices whose name passed the filter, without duplicates. It is cleared each time
	 * the device list screen opens.
	 */
	private List<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Set by displayGattServices. Every command method sends nothing while it is null.
	 */
	private BluetoothGattCharacteristic mCharacteristicWrite;
	private ServiceConnection mServiceConnection;
	/**
	 * Request code for the system enable-Bluetooth dialog. 2002 is the device-scan screen and 2011
	 * the add/edit screen.
	 */
	private static final int REQUEST_ENABLE_BT = 1001;
	/**
	 * Set when the user declines to enable Bluetooth. It stops openBluetooth from prompting again
	 * and stops initWidget from setting up BLE.
	 */
	private boolean isBLEReject = false;
	/**
	 * Name of the shared preferences file. The two key strings below are also the keys of the map
	 * returned by getSaveDeviceInfo.
	 */
	private String PREFERENCE_NAME = "bleBPDeviceInfo";
	private String PREFERENCE_NAME_DEVICEADDRESS = "bleBPDeviceInfoDeviceAddress";
	private String PREFERENCE_NAME_DEVICE_NAME = "bleBPDeviceInfoDeviceName";
	private NetworkChangeReceiver mNetworkChangeReceiver;
	/**
	 * Actions broadcast by the BLE service, plus adapter on/off changes, all handled by
	 * mGattUpdateReceiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_DATA_AVAILABLEREAD");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_DATA_AVAILABLEWRITE");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_DATA_DESCRIPTORWRITE");
		intentFilter.addAction("com.valredor.yundihealth.bluetooth.le.ACTION_DATA_CHARACTERISTICWRITE");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}
	/**
	 * Runs only once, while no adapter is held. It sets the service's static analysis type before
	 * binding, binds with BIND_AUTO_CREATE, and registers the GATT receiver.
	 */
	private void initBLE() {
		if (mBluetoothAdapter == null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			mServiceConnection = getServiceConnection();
			BluetoothLeService.bleAnalysisType = 2;
			Intent gattServiceIntent = new Intent(MyUserBPActivity.this, BluetoothLeService.class);
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			
		}
	}
	private ServiceConnection getServiceConnection() {
		return new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mBluetoothLeService = null;
				ValredorLogUtils.e(TAG, "onServiceDisconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				ValredorLogUtils.e(TAG, "onServiceConnected");
				// The LocalBinder gives direct access to the service object in this process.
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
				// A failed initialize is only logged; the service reference is kept.
				if (!mBluetoothLeService.initialize()) {
					ValredorLogUtils.e(TAG, "Unable to initialize Bluetooth");
					
				} else if (mDevice == null) {
				}
			}
		};
	}
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			SCBLEModel mScbleModel = (SCBLEModel) intent.getSerializableExtra("com.valredor.yundihealth.bluetooth.le.EXTRA_DATA");
			ValredorLogUtils.e(TAG, "onReceive:" + action);
			// On connect: stop scanning, reset the shown values, mark the adapter connected, adopt
			// mDevice as the connected device, and save it so later scans reconnect to it.
			// Clearing the flag makes the next disconnect count as unexpected.
			if ("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mIsConnectted = true;
				stopLeDevice();
				mUserManageBPBLEAdapter.resetBPValue();
				 if(mUserManageBPBLEAdapter!=null){
					 mUserManageBPBLEAdapter.setDeviceConnectStatus(true);
				 }
				mConnectedDevice = mDevice;
				if(mConnectedDevice!=null && mConnectedDevice.getName()!=null && mConnectedDevice.getAddress()!=null){
					ValredorLogUtils.e(TAG, mConnectedDevice.getName() + "(" + mConnectedDevice.getAddress() + ")bp device state connected");
				}else{
					ValredorLogUtils.e(TAG, "bp device name or mac is null");
				}
				saveDeviceInfoToShare();
				isInitiativeDisconnect = false;
				
			} else if ("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// Resetting the counter lets the next result be accepted after a reconnect.
				bpResultCount = 0;
				mIsConnectted = false;
				mIsScanning = false;
				ValredorLogUtils.e(TAG, "bp device state disconnected");
				
				 if(mUserManageBPBLEAdapter!=null){
					 mUserManageBPBLEAdapter.setDeviceConnectStatus(false);
				 }
				mConnectedDevice = null;
				// After an unexpected drop, the GATT is closed and scanning restarts, and the scan
				// callback reconnects to the saved device. A switch the user asked for sets
				// isInitiativeDisconnect first, so no rescan happens.
				if(!isInitiativeDisconnect){
					close();
					scanLeDevice();
				}
			} else if ("com.valredor.yundihealth.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				displayGattServices(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.valredor.yundihealth.bluetooth.le.ACTION_DATA_AVAILABLEWRITE".equals(action)) {
				manageBPTestResult(mScbleModel);
			} else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				changeBleStatusIconAndText();
			}
		}
	};
	/**
	 * True while a disconnect was started on purpose to switch devices, so the disconnect branch
	 * skips the auto-rescan.
	 */
	private boolean isInitiativeDisconnect = false;
	/**
	 * Within the matching measurement service, enables notifications on the read characteristic
	 * and stores the write characteristic that the command methods use.
	 */
	public void displayGattServices(List<BluetoothGattService> gattServices) {
		if(gattServices == null){
			ValredorLogUtils.e(TAG, "bp service not found");
			return;
		}
		for(BluetoothGattService gattService:gattServices){
			if(gattService.getUuid().equals(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_SERVICE_UUID)){
				List<BluetoothGattCharacteristic> gattCharacteristics =gattService.getCharacteristics();
				for(BluetoothGattCharacteristic gattCharacteristic:gattCharacteristics){
					ValredorLogUtils.e(TAG, "find bp service:"+gattCharacteristic.getUuid().toString());
					if(gattCharacteristic.getUuid().equals(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID)){
						if(mBluetoothLeService!=null&&gattCharacteristic!=null){
							ValredorLogUtils.e(TAG, "belter notification uuid:"+gattCharacteristic.getUuid().toString());
							mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
						}
					}
					if(gattCharacteristic.getUuid().equals(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID)){
						ValredorLogUtils.e(TAG, "belter write uuid:"+gattCharacteristic.getUuid().toString());
						mCharacteristicWrite = gattCharacteristic;
					}
				}
			}
		}
	}
	/**
	 * True when the system reports the Bluetooth LE feature; this says nothing about whether
	 * Bluetooth is on.
	 */
	public boolean isSupportBLE() {
		boolean isSupport = false;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			isSupport = false;
        } else {
        	isSupport = true;
        }
		return isSupport;
	}
	/**
	 * Starts an LE scan only when LE is supported, the adapter is on, and no scan is running. The
	 * start and the flag are both set on the UI thread.
	 */
	public void scanLeDevice() {
		if(isSupportBLE()&&(mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()) && !mIsScanning){
			ValredorLogUtils.e(TAG, "start scan bp device");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.startLeScan(mScanCallback);	
					mIsScanning = true;
				}
			});
		}
	}
	/**
	 * If the adapter is on, it is stopped and turned off first. Unless the user refused earlier,
	 * the system enable dialog then opens, and its result arrives with REQUEST_ENABLE_BT.
	 */
	private void openBluetooth() {
		if (!isSupportBLE() || mBluetoothAdapter == null)return;
		if(mBluetoothAdapter != null&&mBluetoothAdapter.isEnabled()){
			ValredorLogUtils.e(TAG, "close bluetooth");
			stopLeDevice();
			mBluetoothAdapter.disable();  
		}
		if(isBLEReject) {return;}
		ValredorLogUtils.e(TAG, "open bluetooth");
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    	startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
	/**
	 * Stops the scan on the UI thread and clears the scan flag there. Without an adapter it only
	 * logs.
	 */
	public void stopLeDevice() {
		if (isSupportBLE() && mBluetoothAdapter != null) {
			ValredorLogUtils.e(TAG, "stop scan bp device");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mScanCallback);	
					mIsScanning = false;
				}
			});
		}else{
			ValredorLogUtils.e(TAG, "mBluetoothAdapter is null,stop scan bp device cancled");
		}
	}
	/**
	 * Runs in two parts. On the UI thread, devices whose name contains "eBlood-Pressure" are added
	 * once to mDeviceList and broadcast to the scan screen. Then, on the callback's thread, a
	 * device matching the saved name and address is connected if it is not already connected and
	 * the service reports state 0.
	 */
	private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(device!=null && device.getName()!=null && device.getAddress()!=null){
						ValredorLogUtils.e(TAG, "scan device:" + device.getName());
						if (device != null && device.getName().contains("eBlood-Pressure")) {
							ValredorLogUtils.e(TAG, "scan bp device:" + device.getName() + "(" + device.getAddress() + ")");
							if(!mDeviceList.contains(device)) {
								ValredorLogUtils.e(TAG, "add bp device:" + device.getName() + "(" + device.getAddress() + ")");
								mDeviceList.add(device);
							} else {
								ValredorLogUtils.e(TAG, device.getName() + "(" + device.getAddress() + ")(" + device.getAddress() + ")has already in deviceslist");
							}
							Intent intent = new Intent();
							intent.putExtra("devicename", device.getName());
							intent.putExtra("deviceaddress", device.getAddress());
							intent.setAction(ScanDeviceActivity.SCANDEVICE_ACTION);
							sendBroadcast(intent);
						}
					}
				}
			});
			HashMap<String,String> deviceInfo = getSaveDeviceInfo();
			String preDeviceName = deviceInfo.get(PREFERENCE_NAME_DEVICE_NAME);
			String preDeviceAddress = deviceInfo.get(PREFERENCE_NAME_DEVICEADDRESS);
			if(BleUtil.isSameBleDevice(preDeviceName, preDeviceAddress, device.getName(), device.getAddress())){
				if(BleUtil.isSameBleDevice(mConnectedDevice, device)){
					ValredorLogUtils.e(TAG, "bp device has connected now");
				}else if(mBluetoothLeService!=null){
					int connectState = mBluetoothLeService.getConnectState();
					// 0: not connected
					if(connectState == 0){
						ValredorLogUtils.e(TAG, preDeviceName + "(" + preDeviceAddress + ")" + "bp device has connect before" + ",will auto connected ");
						connectToDevice(device);
					}
				}
			}
		}
	};
	/**
	 * Needs a bound service. disconnect is called only when a device is recorded as connected, and
	 * that record is cleared at once.
	 */
	public void disconnectToDevice() {
		if(!isSupportBLE()||mBluetoothLeService==null){
			return;
		}
		if(mConnectedDevice!=null && mConnectedDevice.getName()!=null && mConnectedDevice.getAddress()!=null){
			ValredorLogUtils.e(TAG, "disconnet  device:" + mConnectedDevice.getName() + "(" + mConnectedDevice.getAddress() + ")");
		}else{
			ValredorLogUtils.e(TAG, "disconnet device name or mac is null");
		}
		if(mConnectedDevice!=null){
			mBluetoothLeService.disconnect();
			mConnectedDevice = null;
		}
	}
	/**
	 * Releases the GATT through the service, if it is bound.
	 */
	private void close() {
		if(mBluetoothLeService!=null){
			mBluetoothLeService.close();
		}
	}
	/**
	 * Records the device in mDevice, so the connected broadcast can adopt it, then connects by
	 * address. It does nothing without LE support, a device, a service connection or a bound
	 * service.
	 */
	public void connectToDevice(BluetoothDevice device) {
		if(!isSupportBLE()||device==null||mServiceConnection==null||mBluetoothLeService==null){
			return;
		}
		mDevice = device;
		if(mDevice.getAddress()!=null){
			mBluetoothLeService.connect(mDevice.getAddress());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode)+"  requestCode:"+String.valueOf(requestCode));
		// The add/edit screen reported a saved record, so the chart is reset to the latest period
		// and all three pages are reloaded.
		if (requestCode == 2011 && resultCode == 1011) {
			try {
				String startTime;
				String endTime;
				if (mStyle == MyUserChartConfig.STYLE.WEEK) {
					startTime = Utils.lastWeek();
					endTime = Utils.getCurrentDayTime();
				} else if (mStyle == MyUserChartConfig.STYLE.MONTH) {
					endTime = Utils.getCurrentDayTime();
					startTime = Utils.getPreviousThirtyDays(endTime);
				} else {
					startTime = Utils.lastWeek();
					endTime = Utils.getCurrentDayTime();
				}
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				refreshTime();
				refreshBPData(mStyle);
				refresh();
				mBPChartViewPager.setCurrentItem(1);
			} catch (Exception e) {
				errorHappen(e);
			}
			return;
		}
		// Coming back from the scan screen while connected stops scanning.
		if (requestCode == 2002 && mIsConnectted) {
			ValredorLogUtils.e(TAG, "isconnected");
			stopLeDevice();
		}
		if (requestCode == 2002 && resultCode == 3001) {
			if (data == null || "".equals(data)) {
				return;
			} else {
				boolean isSameDevice = false;
				String newDeviceName = data.getStringExtra("devicename");
				String newDeviceAddress = data.getStringExtra("deviceaddress");
				// Three cases. With no saved device and no connection, connect to the chosen
				// scanned device. With a saved device and a live connection, ignore the same
				// device; otherwise deliberately disconnect, close, and connect to the new one.
				// With a saved device but no connection, stop scanning and connect.
				if (!haveConnectedDeviceHistory() && mConnectedDevice == null) {
					for (BluetoothDevice bluetoothDevice:mDeviceList) {
						if (BleUtil.isSameBleDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), newDeviceName, newDeviceAddress)) {
							ValredorLogUtils.e(TAG, "try to connect first bp device:" + newDeviceName + "(" + newDeviceAddress + ")");
							connectToDevice(bluetoothDevice);
							return;
						}
					}
				}
				if(haveConnectedDeviceHistory()&&mConnectedDevice!=null){
					isSameDevice = BleUtil.isSameBleDevice(newDeviceName, newDeviceAddress, mConnectedDevice.getName(), mConnectedDevice.getAddress());
					if(isSameDevice){
						ValredorLogUtils.e(TAG, mConnectedDevice.getName() + "(" + mConnectedDevice.getAddress() + ")is connected,do not reconnect");
						return;
					}else{
						isInitiativeDisconnect = true;
						disconnectToDevice();
						close();
						if (mBluetoothAdapter == null) {
							ValredorLogUtils.e(TAG, "mBluetoothAdapter is  null,can not connect to new bp device ");
							return;
						}
						for (BluetoothDevice bluetoothDevice:mDeviceList) {
							if (BleUtil.isSameBleDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), newDeviceName, newDeviceAddress)) {
								ValredorLogUtils.e(TAG, "disconnet original device, try to connect bp device:" + newDeviceName + "(" + newDeviceAddress + ")");
								connectToDevice(bluetoothDevice);
								return;
							}
						}
					}
				}
				if(haveConnectedDeviceHistory()&&mConnectedDevice==null){
					stopLeDevice();
					for (BluetoothDevice bluetoothDevice:mDeviceList) {
						if (BleUtil.isSameBleDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), newDeviceName, newDeviceAddress)) {
							ValredorLogUtils.e(TAG, "try to connect new bp device:" + newDeviceName + "(" + newDeviceAddress + ")");
							connectToDevice(bluetoothDevice);
							return;
						}
					}
				}
			}
		} else if (REQUEST_ENABLE_BT == requestCode && resultCode == RESULT_CANCELED) {
			ValredorLogUtils.e(TAG, "refuse open bluetooth");
			// Remembers the refusal so openBluetooth will not prompt again until
			// showDeviceListCheck clears it.
			isBLEReject = true;
			return;
		}else if(REQUEST_ENABLE_BT == requestCode && RESULT_OK == resultCode){
			ValredorLogUtils.e(TAG,"accept open bluetooth");
			isBLEReject = false;
			// With no saved device, the user picks one from the list; otherwise scanning alone
			// lets the scan callback reconnect to the saved device.
			if (!haveConnectedDeviceHistory()) {
				scanAndShowDeviceListAc();
			} else {
				scanLeDevice();
			}
		}
	}
	private MyUserManageBGBLEAdapterCallBack showDeviceListCallback() {
		return new MyUserManageBGBLEAdapterCallBack() {
			@Override
			public void statusSelect(int status) {}
			@Override
			public void showDeviceList() {
				showDeviceListCheck();
			}
			@Override
			public void bpTest() {
				// The test button's label sets the action: "start" or "tested" sends the start
				// command, and "testing" sends the stop command.
				if(mUserManageBPBLEAdapter!=null&&mUserManageBPBLEAdapter.mBPTest!=null){
					String title = mUserManageBPBLEAdapter.mBPTest.getText().toString();
					if(title!=null){
						if(title.equals(getResources().getString(R.string.bp_start_test))){
							startTest();
						}else if(title.equals(getResources().getString(R.string.bp_testing))){
							stopTest();
						}else if(title.equals(getResources().getString(R.string.bp_tested))){
							startTest();
						}
					}
				}
			}
		};
	}
	// Device commands differ only in the command byte and its trailing checksum byte
	private void startTest(){
		// Sent only once displayGattServices has stored the write characteristic and while the
		// service is bound; otherwise nothing is written. The other command methods follow the
		// same rule.
		byte[] commandNotTrue = {(byte)0x02,(byte)0x40,(byte)0xdd,(byte)0x04,(byte)0xff,(byte)0xfd,(byte)0x02,(byte)0x01,(byte)0x98};
		if(mCharacteristicWrite!=null && mBluetoothLeService!=null){
			ValredorLogUtils.e(TAG,"write start mearsure data:",Utils.byte2HexStr(commandNotTrue));
			mCharacteristicWrite.setValue(commandNotTrue);
			mBluetoothLeService.writeCharacteristic(mCharacteristicWrite);
		}
	}
	private void closeDevice(){
		byte[] commandNotTrue = {(byte)0x02,(byte)0x40,(byte)0xdd,(byte)0x04,(byte)0xff,(byte)0xfd,(byte)0x02,(byte)0x04,(byte)0x9d};
		if(mCharacteristicWrite!=null && mBluetoothLeService!=null){
			ValredorLogUtils.e(TAG,"write close device data:",Utils.byte2HexStr(commandNotTrue));
			mCharacteristicWrite.setValue(commandNotTrue);
			mBluetoothLeService.writeCharacteristic(mCharacteristicWrite);
		}
	}
	private void stopTest(){
		byte[] commandNotTrue = {(byte)0x02,(byte)0x40,(byte)0xdd,(byte)0x04,(byte)0xff,(byte)0xfd,(byte)0x02,(byte)0x02,(byte)0x9b};
		if(mCharacteristicWrite!=null && mBluetoothLeService!=null){
			ValredorLogUtils.e(TAG,"write stop measure data:",Utils.byte2HexStr(commandNotTrue));
			mCharacteristicWrite.setValue(commandNotTrue);
			mBluetoothLeService.writeCharacteristic(mCharacteristicWrite);
		}
	}
	private void closeDeviceBLE(){
		byte[] commandNotTrue = {(byte)0x02,(byte)0x40,(byte)0xdd,(byte)0x04,(byte)0xff,(byte)0xfd,(byte)0x02,(byte)0x03,(byte)0x9a};
		if(mCharacteristicWrite!=null && mBluetoothLeService!=null){
			ValredorLogUtils.e(TAG,"write close device ble data:",Utils.byte2HexStr(commandNotTrue));
			mCharacteristicWrite.setValue(commandNotTrue);
			mBluetoothLeService.writeCharacteristic(mCharacteristicWrite);
		}
	}
	private void stopGetDeviceData(){
		byte[] commandNotTrue = {(byte)0x02,(byte)0x40,(byte)0xdd,(byte)0x04,(byte)0xff,(byte)0xfd,(byte)0x02,(byte)0x05,(byte)0x9c};
		if(mCharacteristicWrite!=null && mBluetoothLeService!=null){
			ValredorLogUtils.e(TAG,"write stop get deivce data data:",Utils.byte2HexStr(commandNotTrue));
			mCharacteristicWrite.setValue(commandNotTrue);
			mBluetoothLeService.writeCharacteristic(mCharacteristicWrite);
		}
	}
	private void showDeviceListCheck(){
		// Clears the earlier refusal so openBluetooth will prompt again. An adapter that is off is
		// enabled first; the list opens after the user accepts.
		isBLEReject = false;
		if(mBluetoothAdapter!=null){
			if(mBluetoothAdapter.isEnabled()){
				scanAndShowDeviceListAc();
			} else {
				openBluetooth();
			}
		}
	}
	/**
	 * Scanning starts before the list screen opens, so scan results reach that screen through the
	 * SCANDEVICE_ACTION broadcasts.
	 */
	private void scanAndShowDeviceListAc(){
		scanLeDevice();
		showDeviceListAc();
	}
	private void showDeviceListAc(){
		// The list is cleared first, so the screen only gets devices found from now on.
		if(mDeviceList!=null && mDeviceList.size()>0){
			mDeviceList.clear();
		}
		Intent intent = new Intent(this, ScanDeviceActivity.class);
		intent.putExtra("bleDeviceType", "bp_beitai_device_type");
		// When connected, the screen gets the current device's name and address; otherwise it gets
		// mDeviceList, which must be an ArrayList for the cast to work.
		if(mConnectedDevice!=null && mIsConnectted){
			intent.putExtra(ScanDeviceActivity.CURRENT_DEVICENAME, mConnectedDevice.getName());
			intent.putExtra(ScanDeviceActivity.CURRENT_DEVICEADDRESS, mConnectedDevice.getAddress());
			if(mConnectedDevice.getName().contains("eBlood-Pressure")){
				intent.putExtra("bleDeviceType", "bp_beitai_device_type");
			}
		}else{
			intent.putParcelableArrayListExtra(ScanDeviceActivity.CURRENT_LOCAL_SCAN_DEVICE, (ArrayList<? extends Parcelable>) mDeviceList);
		}
		startActivityForResult(intent, 2002);
	}
	/**
	 * Saves the connected device's address and name with commit, which writes at once. With no
	 * connected device it does nothing.
	 */
	private void saveDeviceInfoToShare(){
		if(mConnectedDevice!=null){
			ValredorLogUtils.e(TAG, "save bp device");
			SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString(PREFERENCE_NAME_DEVICEADDRESS, mConnectedDevice.getAddress());
			editor.putString(PREFERENCE_NAME_DEVICE_NAME, mConnectedDevice.getName());
			editor.commit();
		}
	}
	private void saveDeviceInfoToShare(BluetoothDevice bluetoothDevice){
		ValredorLogUtils.e(TAG, "save bp device");
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_NAME_DEVICEADDRESS, bluetoothDevice.getAddress());
		editor.putString(PREFERENCE_NAME_DEVICE_NAME, bluetoothDevice.getName());
		editor.commit();
	}
	/**
	 * Missing entries come back as empty strings, never null.
	 */
	private HashMap<String,String> getSaveDeviceInfo(){
		HashMap<String, String> deviceInfo = new HashMap<String, String>();
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME, "");
		String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS, "");
		deviceInfo.put(PREFERENCE_NAME_DEVICE_NAME, deviceName);
		deviceInfo.put(PREFERENCE_NAME_DEVICEADDRESS, deviceAddress);
		return deviceInfo;
	}
	/**
	 * clear() removes every key in this preferences file, so haveConnectedDeviceHistory becomes
	 * false.
	 */
	private void clearDeviceInfoToShare() {
		ValredorLogUtils.e(TAG, "clear bp device");
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Builds a record from the cuff result with upload status 0 (pending), data source "2" and the
	 * current time. It saves the record locally first, so the reading survives a failed upload.
	 * The chart then reloads to the latest period, and the record is uploaded only when a network
	 * is connected.
	 */
	private void processBPData(SCBLEModel scbleModel) {
		SCPressureModel scPressureModel = new SCPressureModel();
		scPressureModel.setUserId(mScUserModel.getUserId());
		BPRecordModel bpRecordModel = scbleModel.getBpRecordModel();
		if (bpRecordModel != null) {
			String sys = bpRecordModel.getSystolic();
			if (sys != null) {
				scPressureModel.setSystolic(sys);
			}
			String dia = bpRecordModel.getDiastolic();
			if (dia != null) {
				scPressureModel.setDiastolic(dia);
			}
			String hr = bpRecordModel.getPulseRate();
			if (hr != null) {
				scPressureModel.setPluse(hr);
			}
			scPressureModel.setUploadStatus(0);
			scPressureModel.setMeasureTime(Utils.getCurrentTime());
			scPressureModel.setDatasource("2");
			scPressureModel.setTimeStatus(String.valueOf(Utils.getCurrentPressureStatus()));
			savePressureModelToLocal(scPressureModel);
			try {
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentDayTime();
				if(mRadioBtnMonth.isChecked()){
					startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
					endTime = Utils.getCurrentDayTime();
				}
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				refreshTime();
				refreshBPData(mStyle);
				refresh();
			} catch(Exception e){
				e.printStackTrace();
			}
			ValredorLogUtils.e(TAG, "ready to upload bp data");
			if(Utils.isNetWorkConnected(this)){
				ValredorLogUtils.e(TAG, "network connected,uplaod bp data");
				SCSDKOpenAPI.getInstance(getApplicationContext()).addPressureData(scPressureModel, new CustomSCResultInterface(scPressureModel), SCEnum.STYLE_GETDATA.SERVERONLY);
			}else{
				ValredorLogUtils.e(TAG, "network disconnected,stop uplaod bp data");
			}
		}
	}
	/**
	 * Inserts the record into the local pressure table through the SDK's DAO session.
	 */
	private void savePressureModelToLocal(SCPressureModel scPressureModel) {
		if(scPressureModel!=null){
			try {
				SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCPressureModelDao();
				pressureModelDao.insert(scPressureModel);
			} catch (Exception e) {
				ValredorLogUtils.e(TAG, "save bp data to local failure");
				e.printStackTrace();
			}
			ValredorLogUtils.e(TAG, "save bp data to local success");
		}
	}
	/**
	 * Re-sends every local record still marked pending. Each one gets its own callback, so a
	 * success deletes exactly that record.
	 */
	private void processCachedPressure() {
		ValredorLogUtils.e(TAG, "upload cached bp data");
		if (Utils.isNetWorkConnected(this)) {
			List<SCPressureModel> glucoseModels = getCachedPressure();
			for (SCPressureModel scPressureModel : glucoseModels) {
				scPressureModel.setDatasource("2");
				ValredorLogUtils.e(TAG, "bp measuretime:" + scPressureModel.getMeasureTime() + "bp value:" + scPressureModel.getSystolic() + "/" + scPressureModel.getDiastolic());
				SCSDKOpenAPI.getInstance(getApplicationContext()).addPressureData(scPressureModel, new CustomSCResultInterface(scPressureModel), SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		}
	}
	private List<SCPressureModel> getCachedPressure() {
		SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCPressureModelDao();
		// Selects by upload status 0 only.
		List<SCPressureModel> list = pressureModelDao.queryBuilder().where(SCPressureModelDao.Properties.UploadStatus.eq(0)).list();
		return list;
	}
	/**
	 * Deletes the given record from the local table; the return value is false in every case.
	 */
	private boolean deleteCachedPressure(SCPressureModel scPressureModel) {
		if(scPressureModel!=null){
			ValredorLogUtils.e(TAG, "delete cached pressure");
			SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(this).getmDaoSession().getSCPressureModelDao();
			pressureModelDao.delete(scPressureModel);
		}
		return false;
	}
	/**
	 * Clock time (hour, minute, second) of the last accepted result, used for the 30-second check.
	 */
	private int startSecond = 0;
	private int startMinute = 0;
	private int startHour = 0;
	/**
	 * Live measurement frames update the shown values and may re-arm result acceptance. The first
	 * result frame while armed is shown, saved, uploaded, and followed by the stop-data command.
	 * Error frames clear the shown values.
	 */
	private void manageBPTestResult(SCBLEModel scbleModel){
		if(scbleModel!=null && scbleModel.getBpRecordModel()!=null){
			boolean isTestint = scbleModel.getBpRecordModel().isDynamicTesting();
			boolean isTestResult = scbleModel.getBpRecordModel().isTestResult();
			boolean isError = scbleModel.getBpRecordModel().isError();
			ValredorLogUtils.e(TAG, "isTestint:"+isTestint+"isTestResult："+isTestResult+"isError："+isError);
			if(isTestint){
				// Example: result accepted at 10:15:20. A frame at 10:15:55 gives 55−20 = 35 > 30,
				// so the counter resets. At 10:16:10: (1×60)+10−20 = 50 > 30. From 10:59:50, a
				// frame at 11:00:30 gives ((1×60)+0−59)×60+30−50 = 40 > 30.
				int second = Calendar.getInstance().get(Calendar.SECOND);
				int minute = Calendar.getInstance().get(Calendar.MINUTE);
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// allow a new result once more than 30 seconds have passed since the last one
				if(hour==startHour && minute==startMinute && second-startSecond>30){
					bpResultCount = 0;
				}else if(hour==startHour && minute>startMinute && ((minute-startMinute)*60+second-startSecond>30)){
					bpResultCount = 0;
				}else if(hour>startHour && minute<startMinute && ((((hour-startHour)*60)+minute-startMinute)*60+second-startSecond>30)){
					bpResultCount = 0;
				}else if(hour>startHour && minute>startMinute){
					bpResultCount = 0;
				}
				ValredorLogUtils.e(TAG, "measuring...");
				mUserManageBPBLEAdapter.setBPTestTitle(getResources().getString(R.string.bp_testing),scbleModel.getBpRecordModel());
				
			} else if(isTestResult&&bpResultCount==0&&!isTestint ) {
				// Records when this result was accepted, so later measuring frames can tell
				// whether 30 seconds have passed.
				startSecond = Calendar.getInstance().get(Calendar.SECOND);
				startMinute = Calendar.getInstance().get(Calendar.MINUTE);
				startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				bpResultCount = 1;
				mUserManageBPBLEAdapter.setBPTestTitle(getResources().getString(R.string.bp_tested),scbleModel.getBpRecordModel());
				mUserManageBPBLEAdapter.setBPTestValue(scbleModel.getBpRecordModel());
				ValredorLogUtils.e(TAG, "measure complete");
				processBPData(scbleModel);
				// Tells the cuff to stop sending data, then pauses the receiving thread for 100
				// ms.
				stopGetDeviceData();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if(isError){
				ValredorLogUtils.e(TAG, "measure error");
				mUserManageBPBLEAdapter.resetBPValue();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the Bluetooth status shown on the BLE panel each time the screen returns.
		firstInBleStatusIconAndText();
		// The page name passed to onPageStart must match the one in onPageEnd for MobclickAgent to
		// pair them.
		MobclickAgent.onPageStart("血压档案");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("血压档案");
		MobclickAgent.onPause(this);
	}
	/**
	 * Updates only the panel for the adapter's current state; unlike changeBleStatusIconAndText,
	 * it neither disconnects nor scans.
	 */
	private void firstInBleStatusIconAndText(){
		if(mBluetoothAdapter!=null){
			switch(mBluetoothAdapter.getState()){
			case BluetoothAdapter.STATE_OFF:
				if(mUserManageBPBLEAdapter!=null){
					mUserManageBPBLEAdapter.setDeviceConnectStatus(false);
					mUserManageBPBLEAdapter.setBleConnectStatus(false);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
					ValredorLogUtils.e(TAG, "bluetooth state off");
				}
				break;
			case BluetoothAdapter.STATE_ON:
				if(mUserManageBPBLEAdapter!=null){
					mUserManageBPBLEAdapter.setBleConnectStatus(true);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
					ValredorLogUtils.e(TAG, "bluetooth state on");
				}
				break;
			}
		}
	}
	/**
	 * Adapter turned off: the panel is marked disconnected and a live connection is dropped and
	 * closed. Adapter turned on: the panel is updated and, if not connected, scanning starts so
	 * the saved device can reconnect.
	 */
	private void changeBleStatusIconAndText() {
		if(mBluetoothAdapter!=null){
			switch(mBluetoothAdapter.getState()){
			case BluetoothAdapter.STATE_OFF:
				if(mUserManageBPBLEAdapter!=null){
					mUserManageBPBLEAdapter.setDeviceConnectStatus(false);
					mUserManageBPBLEAdapter.setBleConnectStatus(false);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
					ValredorLogUtils.e(TAG, "bluetooth state off");
					if(mIsConnectted){
						ValredorLogUtils.e(TAG, "bluetooth state off and have connectted devie,disconnect bp device and close");
						disconnectToDevice();
						close();
					}
					mIsScanning = false;
				}
				break;
			case BluetoothAdapter.STATE_ON:
				if(mUserManageBPBLEAdapter!=null){
					mUserManageBPBLEAdapter.setBleConnectStatus(true);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
					ValredorLogUtils.e(TAG, "bluetooth state on");
					if(!mIsConnectted){
						ValredorLogUtils.e(TAG, "bluetooth state on,direct to scan bp device");
						scanLeDevice();
					}
				}
				break;
			}
		}
	}
	/**
	 * True only when both the saved name and the saved address are non-empty.
	 */
	private boolean haveConnectedDeviceHistory(){
		boolean isconnectdevice = false;
		SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME, "");
		String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS, "");
		if(!TextUtils.isEmpty(deviceName)&&!TextUtils.isEmpty(deviceAddress)){
			isconnectdevice = true;
		}
		return isconnectdevice;
	}
	/**
	 * Keeps the uploaded record so the success callback can delete that exact local copy.
	 */
	private class CustomSCResultInterface implements SCResultInterface {
		private SCPressureModel pressureModel;
		public CustomSCResultInterface(SCPressureModel pressureModel) {
			this.pressureModel = pressureModel;
		}
		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			// Only success code 3000 deletes the local copy and broadcasts the update action,
			// which makes refreshBPChartBroadcastReceiver reload the chart.
			if (3000 == scInformation.getSuccessCode()) {
				ValredorLogUtils.e(TAG, "uplaod bp data success");
				deleteCachedPressure(pressureModel);
				ValredorLogUtils.e(TAG, "send broadcast to refresh bp chart");
				Intent intent = new Intent("com.valredor.broadcast.updatebp");
				sendBroadcast(intent);
			}
		}
		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {
		}
		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			try {
				// Waits one second, then reloads the chart. The record keeps status 0, so
				// processCachedPressure will send it again later.
				Thread.sleep(1000);
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentDayTime();
				if(mRadioBtnMonth.isChecked()){
					startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
					endTime = Utils.getCurrentDayTime();
				}
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				refreshTime();
				refreshBPData(mStyle);
				refresh();
			} catch (Exception e){
				e.printStackTrace();
			}
			ValredorLogUtils.e(TAG, "uplaod bp data failure,reason:"+scError.getStrErrorReason());
		}
		@Override
		public void onCancle(SCSuccess scInformation, SCError error) {
		}
	}
	/**
	 * Watches connectivity changes and, when connected, schedules an upload of cached readings.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		private final String TAG = NetworkChangeReceiver.class.getSimpleName();
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			NetworkInfo.State state = netInfo.getState();
			ValredorLogUtils.e(TAG, "network state change:" + state);
			if (Utils.isNetWorkConnected(context)) {
				ValredorLogUtils.e(TAG, "network connected");
				// Each connected event replaces any pending upload, so several events within 5
				// seconds lead to one upload 5 seconds after the last one.
				mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
				Message mMsg = Message.obtain();
				mMsg.what = MESSAGE_NETWORK_RESUME;
				mHandler.sendMessageDelayed(mMsg, 5 * 1000);
			} else {
				ValredorLogUtils.e(TAG, "network disconnected");
			}
		}
	}
}
