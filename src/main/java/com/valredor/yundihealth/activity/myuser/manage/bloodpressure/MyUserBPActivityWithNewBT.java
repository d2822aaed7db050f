/*
 * Shows one user's blood pressure history as a three-page swipeable chart, takes readings from a
 * Bluetooth LE blood pressure monitor, stores each reading in the SDK's local database and uploads
 * it to the server. The chart's left, middle and right time windows live in SCChartScrollModel
 * objects that are stored as tags on the chart ViewPager. refreshTime derives the left and right
 * windows from the middle one, refreshBPData reads each window from the local database and reduces
 * it to one entry per day, and refresh hands the lists to the chart adapter. A reading from the
 * device goes through manageBPTestResult and processBPData, is saved with upload status 0, redraws
 * the chart and is uploaded. Readings still at status 0 are retried through a delayed handler
 * message, 5 seconds after start-up and after each network reconnect.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodpressure;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCPressureModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.Manifest;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyUserManageBPBLEAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserRecordBPChartAdapter;
import com.valredor.yundihealth.activity.adapter.ScanDeviceDialogAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.MyUserChartConfig;
import com.valredor.yundihealth.activity.myuser.manage.SCChartScrollModel;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.MyUserManageBGBLEAdapterCallBack;
import com.valredor.yundihealth.activity.myuser.manage.dosageschedule.DosageScheduleActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.ble.ValredorBloodPressureFactory;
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

/**
 * initWidget and startInvoke read mScUserModel.getUserId() and mBundle, so setContenView must have
 * found the "userinfo" extra before either of them runs.
 */
@SuppressLint("NewApi")
public class MyUserBPActivityWithNewBT extends BaseFragmentActivity implements
		View.OnClickListener {
	
	// Intent request codes
	private static final int REQUEST_ENABLE_BT = 1001;

	/**
	 * Comes from BleCenterManager.getInstance() in initBLE; methods such as scanLeDevice,
	 * stopLeDevice and showDeviceListCheck call it without a null check, so they rely on initBLE
	 * having run first.
	 */
	private BleCenterManager bleCenterManager;
	private static final String TAG = MyUserBPActivityWithNewBT.class.getSimpleName();

	private RadioButton mRadioBtnWeek, mRadioBtnMonth;
	private Bundle mBundle;
	private Button mBackBtn;
	private Button mMenuBtn;
	private SCUserModel mScUserModel;
	private TextView mTitleTextView, mMedicationRecord;

	/**
	 * Page index for server requests; it starts at 1 and is advanced both by getBPDataResult and
	 * by getPressureControlData after each successful response.
	 */
	private int mPage = 1;
	/**
	 * Record count requested per server call in loadBPDataForTheFirstTime, checkData's follow-up
	 * fetches and getBPDataFromServer.
	 */
	private int mOneMonthCount = 217; // 一个月加载数据条数

	private TextView mMaxMinPercent, mStatusSelect,
			startDateTextView, endDateTextView;

	private ImageButton changeChartButton;
	/**
	 * Chart data for the three ViewPager pages: index 0 is the left window, 1 the middle and 2 the
	 * right, each reduced to one model per day. The chart adapter holds this list, and
	 * refreshBPData overwrites it in place with Collections.copy, which needs it to hold at least
	 * three entries already.
	 */
	private List<List<SCPressureModel>> mGlucoseLists;
	/**
	 * Scratch list that is cleared and rebuilt with three windows on every reload; after
	 * getLocalGlucoseDataList both this field and mGlucoseLists point to the same list object.
	 */
	private List<List<SCPressureModel>> mTmpGlucoseLists;
	private String[] mItems;
	private int GUIUPDATEIDENTIFIER = 101; // 用于通知更新控件内容的线程标识符参数

	/**
	 * These models are the same objects stored in the ViewPager tags tag_middle, tag_left and
	 * tag_right; most methods read the tag back into the field before use, so the tag is what the
	 * code treats as current.
	 */
	private SCChartScrollModel mMiddleChartScroll = new SCChartScrollModel(); // 单个柱体 中间
	private SCChartScrollModel mLeftChartScroll = new SCChartScrollModel(); // 单个柱体 左边
	private SCChartScrollModel mRightChartScroll = new SCChartScrollModel(); // 单个柱体 右边
	/**
	 * Time windows for the medication-effect chart; refreshMedicalEffectDate derives the left and
	 * right windows from the middle one.
	 */
	private SCChartScrollModel mMiddleMedicalEffectChartScroll = new SCChartScrollModel(); // 单个柱体 中间（医疗效果）
	private SCChartScrollModel mLeftMedicalEffectChartScroll = new SCChartScrollModel(); // 单个柱体 左边（医疗效果）
	private SCChartScrollModel mRightMedicalEffectChartScroll = new SCChartScrollModel(); // 单个柱体 右边（医疗效果）
	private SCChartScrollModel mEffectScroll = new SCChartScrollModel();

	private ViewPager mBPChartViewPager, mMedicalEffectViewPager;
	private MyUserRecordBPChartAdapter mUserRecordBPChartAdapter; // 标准曲线图
	/**
	 * Start times of the left, middle and right effect windows, rebuilt in that order by
	 * refreshMedicalEffectDate.
	 */
	private List<String> mMedicalEffectDate = new ArrayList<String>(); // 用于保存3天的时间

	private List<List<SCPressureModel>> mMedicalGlucoseLists = new ArrayList<List<SCPressureModel>>();
	/**
	 * Set by OnViewPagerSelected when the user lands on page 2 or page 0; getPreviousBPData reads
	 * and clears them after the pager settles.
	 */
	private boolean isBPChartScrollToRight = false; // 血压曲线滑动至右方
	private boolean isBPChartScrollToLeft = false; // 血压曲线滑动至左方
	private boolean isEffectScrollToRight = false; // 医疗效果曲线滑动至右方
	private boolean isEffectScrollToLeft = false; // 医疗效果曲线滑动至左方
	/**
	 * Handles the refresheffectchart broadcast registered in startInvoke by recomputing the effect
	 * windows and reloading their lists; any exception is only printed.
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

	/**
	 * Set to true just before the control-scheme request, so that the first non-empty response
	 * clears the old scheme list before refreshList appends to it.
	 */
	private boolean mIsGetNewest = false; // 是否新的数据进行获取

	/**
	 * Stays null until a non-empty control-scheme response arrives. Because the request is
	 * asynchronous, the chart adapter may first be built with null; refresh passes the current
	 * reference again on every redraw.
	 */
	private List<SCPressureControlModel> mPressureControlList; // 存放血压控制方案
	/**
	 * Week or month view; it decides how getRightStatusList splits a window into days and is
	 * changed only by the two radio button listeners.
	 */
	private MyUserChartConfig.STYLE mStyle = MyUserChartConfig.STYLE.WEEK; // 默认是周型

	/**
	 * Last status value chosen in the measurement panel, stored through the statusSelect callback.
	 */
	private int addbpStatus = 0;

	// 元素
	private RelativeLayout mSelectTime;

	/**
	 * Start of the middle chart window, kept in step by setStartAndEndTextValue; it seeds the date
	 * picker and is passed to the chart adapter.
	 */
	private String mStartTimeStr; // 格式化时间用于跳转添加血压页面

	/**
	 * Accepts an updated user model only when its user id matches the one shown, so broadcasts
	 * about other users are ignored. It also replaces mBundle, so the next add-record intent
	 * carries the new extras.
	 */
	BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null && intent.getExtras() != null) {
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
	 * Tag value placed on changeChartButton in startInvoke.
	 */
	private int statusScatter = 101;
	private int statusChart = 102;

	/**
	 * Order matters here: getLocalGlucoseDataList fills mGlucoseLists and the ViewPager tags
	 * before the chart adapter is built from them. The measurement-panel adapter is created before
	 * changeBleStatusIconAndText, which updates it. Any exception is only printed, leaving the
	 * screen partly set up.
	 */
	@Override
	protected void initWidget() {
		try {
			mStartTimeStr = Utils.lastWeek();
			mBackBtn = (Button) this.findViewById(R.id.activity_title_layout_btn_back);
			mTitleTextView = (TextView) this.findViewById(R.id.activity_title_layout_title_textview);
			mMenuBtn = (Button) this.findViewById(R.id.activity_title_layout_btn_menu);
			mMenuBtn.setText(R.string.button_add);

			mRadioBtnWeek = (RadioButton) this.findViewById(R.id.blood_glucose_record_week_radiobtn);
			mRadioBtnMonth = (RadioButton) this.findViewById(R.id.blood_glucose_record_month_radiobtn);
			mMaxMinPercent = (TextView) this.findViewById(R.id.blood_glucose_record_low_high_pass_data_textview); // 血压最高 最低
			mStatusSelect = (TextView) this.findViewById(R.id.health_record_blood_glucose_record_textview);
			startDateTextView = (TextView) this.findViewById(R.id.blood_glucose_record_start_date_textview); // 血压年月日 起始时间
			endDateTextView = (TextView) this.findViewById(R.id.blood_glucose_record_end_date_textview); // 血压年月日 结束时间
			changeChartButton = (ImageButton) this.findViewById(R.id.health_record_blood_glucose_record_change_chart_imagebutton);
			mMedicationRecord = (TextView) this.findViewById(R.id.blood_glucose_record_info_textview); // 用药记录

			mMedicationRecord.setText("");

			mItems = getResources().getStringArray(R.array.mitems);

			mBPChartViewPager = (ViewPager) this.findViewById(R.id.bg_viewpager);
			// The month radio button's checked state, read inside this call, decides between week
			// and 30-day windows.
			getLocalGlucoseDataList();// 获取本地的血压数据集合
			mUserRecordBPChartAdapter = new MyUserRecordBPChartAdapter(mGlucoseLists,
					false, getApplicationContext(), onOneBPPointClick(), mStartTimeStr, mPressureControlList);
			mBPChartViewPager.setAdapter(mUserRecordBPChartAdapter);
			mBPChartViewPager.setOnPageChangeListener(bpChartOnPageChange());
			// Opens on the middle page so there is a page to swipe to on both sides;
			// OnViewPagerSelected and refreshBPChart later move the data and snap back to page 1.
			mBPChartViewPager.setCurrentItem(1, false);
			
			initBLE();
			
			// Shares mDeviceList and mDeviceStateMap with this activity, so refreshListView calls
			// show the scan results and connection states kept here.
			mDeviceListAdapter = new ScanDeviceDialogAdapter(mDeviceList,MyUserBPActivityWithNewBT.this, mDeviceStateMap);
			
			mMedicalEffectViewPager = (ViewPager) this.findViewById(R.id.medicaleffect_viewpager);
			mUserManageBPBLEAdapter = new MyUserManageBPBLEAdapter(
					MyUserBPActivityWithNewBT.this, showDeviceListCallback());
			mMedicalEffectViewPager.setAdapter(mUserManageBPBLEAdapter);
			
			changeBleStatusIconAndText();

			mSelectTime = (RelativeLayout) this.findViewById(R.id.blood_pressure_record_select_time);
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
	 * The picker offers dates from a fixed span before now up to now, starting at the given
	 * middle-window start. A picked date becomes the new middle window, and the neighbours and
	 * data are rebuilt from it.
	 */
	private void showBPChartDateTimeDialog(String createTime) {
		long currentTime = Utils.strToDate(createTime).getTime();
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setMinMillseconds(System.currentTimeMillis() - 2207520000000L)
				.setMaxMillseconds(System.currentTimeMillis())
				.setCurrentMillseconds(currentTime)
				.setType(Type.YEAR_MONTH_DAY)
				.setCyclic(false)
				.setThemeColor(getResources().getColor(R.color.app_base_color))
				.setTitleStringId("")
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						try
                        {
                            // The picked instant is cut to midnight of that day, so the window
                            // always starts at 00:00:00; the end is a week or thirty days later
                            // depending on the radio buttons.
                            Calendar mStartDate = Calendar.getInstance();
                            mStartDate.setTimeInMillis(millseconds);
                            String startTime = DateFormat.format("yyyy-MM-dd 00:00:00", mStartDate).toString();
                            // Stays empty if neither radio button is checked, and the middle
                            // window is then stored with an empty end.
                            String endTime = "";
                            if (mRadioBtnWeek.isChecked()) {
                                endTime = Utils.getNextWeek(startTime);
                            } else if (mRadioBtnMonth.isChecked()) {
                                endTime = Utils.getNextThirtyDays(startTime);
                            }
                            // The middle tag must be set before refreshTime, which derives the
                            // left and right windows from it; refreshBPData then reads all three
                            // tags, and refresh draws the result.
                            mMiddleChartScroll.setStartTime(startTime);
                            mMiddleChartScroll.setEndTime(endTime);
                            mBPChartViewPager.setTag(R.id.tag_middle,
                                    mMiddleChartScroll);
                            refreshTime();
                            refreshBPData(mStyle);
                            refresh();
                            mBPChartViewPager.setCurrentItem(1);
                        } catch (Exception ex)
                        {
                            
                        }
					}
				}).build();
		mDialogAll.show(getSupportFragmentManager(), "year_month_day");
	}

	/**
	 * 血压图中的一个点的 点击事件
	 */
	private MyUserRecordBPChartAdapter.AdapterChartListener onOneBPPointClick() {
		// Point taps on the chart are accepted and ignored.
		return new MyUserRecordBPChartAdapter.AdapterChartListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}
		};
	}

	/**
	 * Listeners are attached before setChecked, so setChecked(true) on the week button runs
	 * onWeekCheckedListener and reloads the chart; setChecked(false) on the month button does
	 * nothing in its listener because only the checked case is handled.
	 */
	@Override
	protected void startInvoke() {
		try {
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
			// The min/max label is computed from last week's local readings, reduced to one model
			// per day first, so averaged days count once.
			List<SCPressureModel> localList = SCSDKOpenAPI.getInstance(getApplicationContext()).getBPData(startTime,
					endTime, mScUserModel.getUserId());// 获取本地数据
			localList = getRightStatusList(mStyle, startTime, localList);
			mMaxMinPercent.setText(formatColor(setMaxMinPercent(localList)));

			mTitleTextView.setText(R.string.bp_record);
			if (mScUserModel != null) {
				// run() is called directly rather than through a Thread, so checkData executes on
				// the calling thread before the server load below starts.
				mThread = new GetDataThread();
				mThread.run();
			}
			// The middle window's bounds read here were set by getLocalGlucoseDataList in
			// initWidget and by the week listener that fired above.
			loadBPDataForTheFirstTime();// 服务器数据

			IntentFilter effectFilter = new IntentFilter(
					"com.valredor.broadcast.refresheffectchart");
			registerReceiver(refreshEffectChartBroadcastReceiver, effectFilter);

			IntentFilter bpFilter = new IntentFilter(
					"com.valredor.broadcast.refreshbpchart");
			bpFilter.addAction("com.valredor.broadcast.updatebp");
			registerReceiver(refreshBPChartBroadcastReceiver, bpFilter);

			IntentFilter modifyUserInfoFilter = new IntentFilter(
					"com.valredor.broadcast.modifyuserinfo");
			// Registered with a permission, so only senders holding MODIFY_USER_INFO reach this
			// receiver.
			registerReceiver(refreshUserInfoBroadcastReceiver,
					modifyUserInfoFilter, Manifest.permission.MODIFY_USER_INFO, null);
			
			mNetworkChangeReceiver = new NetworkChangeReceiver(); 
			IntentFilter networkFilter = new IntentFilter() ;
			networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE") ;
			registerReceiver(mNetworkChangeReceiver, networkFilter); 
			
			// 延时上传本地缓存的血压数据
			mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
			Message message = Message.obtain();
			message.what = MESSAGE_NETWORK_RESUME;
			mHandler.sendMessageDelayed(message, 5000);
			
		} catch (Resources.NotFoundException e) {
			errorHappen(e);
		} catch (Exception e) {
			errorHappen(e);
		}
	}

	/**
	 * when enter bp activity for the first time, load data from server
	 * to the local database
	 */
	private void loadBPDataForTheFirstTime() {
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		SCSDKOpenAPI
				.getInstance(getApplicationContext())
				.getPressureData(mScUserModel, new SCResultInterface() {

					@Override
					public <T> void onSuccess(T t, SCSuccess scInformation,
											  SCError scError) {
						if (3000 == scInformation.getSuccessCode()) {
							Message message = Message.obtain();
							message.what = MESSAGE_FIRST_REFRESH_BP;
							mHandler.sendMessageDelayed(message, 1 * 1000);
						}
					}

					@Override
					public void onFailure(SCSuccess scInformation,
										  SCError scError, Throwable throwable) {

					}

					@Override
					public void onCancle(SCSuccess scInformation,
										 SCError scError) {

					}

					@Override
					public void onFinish(SCSuccess scInformation,
										 SCError scError) {

					}
				}, 1, mOneMonthCount, startTime, endTime, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * 获取sdk中数据库的数据
	 * 
	 * @throws Exception
	 */
	private void getLocalGlucoseDataList() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCPressureModel>>()
					: mTmpGlucoseLists;
			if (mRadioBtnMonth.isChecked()) {
				String endTime = Utils.getCurrentTime();
				String startTime = Utils.getPreviousThirtyDays(endTime);

				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				List<SCPressureModel> middleList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime, Utils.getCurrentDayTime(),
								mScUserModel.getUserId());

				startTime = Utils.getPreviousThirtyDays(Utils
						.getPreviousDay(startTime));
				endTime = Utils.getPreviousThirtyDays(Utils
						.getPreviousDay(endTime));

				mLeftChartScroll.setStartTime(startTime);
				mLeftChartScroll.setEndTime(endTime);
				List<SCPressureModel> leftList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime,
								Utils.getCurrentDayTime(endTime),
								mScUserModel.getUserId());
				// The right window is derived from the middle model's stored bounds, because
				// startTime and endTime have already been overwritten with the left window's
				// values.
				startTime = Utils.getNextThirtyDays(Utils.getNextDay(mMiddleChartScroll.getStartTime()));
				endTime = Utils.getNextThirtyDays(Utils.getNextDay(mMiddleChartScroll.getEndTime()));
				mRightChartScroll.setStartTime(startTime);
				mRightChartScroll.setEndTime(endTime);
				List<SCPressureModel> rightList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime,
								Utils.getCurrentDayTime(endTime),
								mScUserModel.getUserId());
				// Added in left, middle, right order so the list indexes match the ViewPager page
				// positions 0, 1 and 2.
				mTmpGlucoseLists.clear();
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mLeftChartScroll.getStartTime(), leftList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mMiddleChartScroll.getStartTime(), middleList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mRightChartScroll.getStartTime(), rightList));

				mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
			} else {
				String startTime = Utils.lastWeek();
				String endTime = Utils.getCurrentTime();
				mMiddleChartScroll.setStartTime(startTime);
				mMiddleChartScroll.setEndTime(endTime);
				List<SCPressureModel> middleList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime, Utils.getCurrentDayTime(),
								mScUserModel.getUserId());

				startTime = Utils.getPreviousWeek(Utils
						.getPreviousDay(startTime));
				endTime = Utils.getPreviousWeek(Utils.getPreviousDay(endTime));

				mLeftChartScroll.setStartTime(startTime);
				mLeftChartScroll.setEndTime(endTime);
				List<SCPressureModel> leftList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime,
								Utils.getCurrentDayTime(endTime),
								mScUserModel.getUserId());
				startTime = Utils.getNextWeek(Utils.getNextDay(mMiddleChartScroll.getStartTime()));
				endTime = Utils.getNextWeek(Utils.getNextDay(mMiddleChartScroll.getEndTime()));
				mRightChartScroll.setStartTime(startTime);
				mRightChartScroll.setEndTime(endTime);
				List<SCPressureModel> rightList = SCSDKOpenAPI
						.getInstance(getApplicationContext())
						.getBPData(startTime,
								Utils.getCurrentDayTime(endTime),
								mScUserModel.getUserId());
				mTmpGlucoseLists.clear();
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mLeftChartScroll.getStartTime(), leftList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mMiddleChartScroll.getStartTime(), middleList));
				mTmpGlucoseLists.add(getRightStatusList(mStyle, mRightChartScroll.getStartTime(), rightList));


				mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
				mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
				mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);

			}
			// Reads tag_middle, so the tags must be set first, as they are just above.
			setStartAndEndTextValue();// 血压曲线图 年月日 起点终点初时值
			// From here on, mGlucoseLists and mTmpGlucoseLists refer to the same list object.
			mGlucoseLists = mTmpGlucoseLists;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * get right list; a day may have more than one bp data model,
	 * and we should show only one model per day in charts
	 * 
	 * @param style
	 * @param startTime
	 * @param list
	 * @return
	 */
	private List<SCPressureModel> getRightStatusList(MyUserChartConfig.STYLE style, String startTime, List<SCPressureModel> list) {
		if (style == MyUserChartConfig.STYLE.MONTH) {
			try {
				// Writes the shared dates field; if Utils throws, or the style is neither value,
				// the dates from the previous call are reused.
				dates = Utils.getWeekOrMonthShowStr("monthType", startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (style == MyUserChartConfig.STYLE.WEEK) {
			try {
				dates = Utils.getWeekOrMonthShowStr("weekType", startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<SCPressureModel> newList = new ArrayList<SCPressureModel>();
		if (list != null && list.size() > 0) {
			if (dates.size() > 0) {
				for (int i = 0; i < dates.size(); i++) {
					List<SCPressureModel> modelList = new ArrayList<SCPressureModel>();
					for (SCPressureModel model : list) {
						if (model != null && model.getMeasureTime() != null) {
							// A reading belongs to a day when its measure time's year-month-day
							// string equals the day formatted with dateFormatyyMMdd.
							if (dateFormatyyMMdd.format(dates.get(i)).equals(
									Utils.getYMDDate(model.getMeasureTime()))) {
								modelList.add(model);
							}
						}
					}
					boolean b = false;
					String status = "";
					for (SCPressureModel model : modelList) {
						if (model.getSystolic() != null) {
							// Systolic and diastolic are parsed as floats, so a non-numeric value
							// throws NumberFormatException to the caller.
							if (Float.parseFloat(model.getSystolic()) < 60) {
								b = true;
								status = "Systolic";
								break;
							}
						}
					}
					// The diastolic check runs only when no low systolic was found, so a low
					// systolic takes priority on a day that has both.
					if (!status.equals("Systolic")) {
						for (SCPressureModel model : modelList) {
							if (model.getDiastolic() != null) {
								if (Float.parseFloat(model.getDiastolic()) < 30) {
									b = true;
									status = "Diastolic";
									break;
								}
							}
						}
					}
					if (b) { // 取最小的
						// i always equals the current size of newList here, so each day is
						// appended in day order.
						newList.add(i, getMinPressureModel(status, modelList));
					} else { // 取平均值
						newList.add(i, getAvgPressureModel(modelList));
					}
				}
			}
		} else {
			newList = list;
		}
		return newList;
	}

	/**
	 * Builds a new model with only the fields copied below, so later changes to the copy, such as
	 * averaged values, do not touch the model read from the database.
	 */
	private SCPressureModel convertSCPressureModel(SCPressureModel model) {
		SCPressureModel tempModel = new SCPressureModel();
		tempModel.setDatasource(model.getDatasource());
		tempModel.setDeviceSn(model.getDeviceSn());
		tempModel.setEvaluation(model.getEvaluation());
		tempModel.setMeasureTime(model.getMeasureTime());
		tempModel.setMessage(model.getMessage());
		tempModel.setOptComment(model.getOptComment());
		tempModel.setRemark(model.getRemark());
		tempModel.setStampTime(model.getStampTime());
		tempModel.setUploadStatus(model.getUploadStatus());
		tempModel.setUserId(model.getUserId());
		tempModel.setDiastolic(model.getDiastolic());
		tempModel.setSystolic(model.getSystolic());
		tempModel.setPluse(model.getPluse());
		tempModel.setTimeStatus(model.getTimeStatus());
		return tempModel;
	}

	/**
	 * Returns a copy of the first reading holding the lowest systolic or diastolic value,
	 * depending on status; the strict less-than keeps the earliest on ties. Example: systolic
	 * values 58, 52, 52 pick index 1. Any other status returns a copy of the first reading, and an
	 * empty list returns a blank model.
	 */
	private SCPressureModel getMinPressureModel(String status,
												List<SCPressureModel> modelList) {
		SCPressureModel tempModel = new SCPressureModel();
		if (modelList != null && modelList.size() > 0) {
			float min = 0;
			int position = 0;
			switch (status) {
			case "Systolic":
				min = Float.parseFloat(modelList.get(0).getSystolic());
				for (int i = 1; i < modelList.size(); i++) {
					if (Float.parseFloat(modelList.get(i).getSystolic()) < min) {
						min = Float.parseFloat(modelList.get(i).getSystolic());
						position = i;
					}
				}
				break;
			case "Diastolic":
				min = Float.parseFloat(modelList.get(0).getDiastolic());
				for (int i = 1; i < modelList.size(); i++) {
					if (Float.parseFloat(modelList.get(i).getDiastolic()) < min) {
						min = Float.parseFloat(modelList.get(i).getDiastolic());
						position = i;
					}
				}
				break;
			default:
				break;
			}
			tempModel = convertSCPressureModel(modelList.get(position));
		}
		return tempModel;
	}

	/**
	 * Copies the first reading for its time and metadata, then replaces systolic and diastolic
	 * with the rounded means. Example: systolic 121 and 124 average 122.5, which "%.0f" rounds
	 * half-up to "123". An empty list yields a blank model, which is how getRightStatusList fills
	 * days with no readings.
	 */
	private SCPressureModel getAvgPressureModel(
			List<SCPressureModel> modelList) {
		SCPressureModel tempModel = new SCPressureModel();
		if (modelList != null && modelList.size() > 0) {
			tempModel = convertSCPressureModel(modelList.get(0));
			float sysavg = 0;
			float diastolicavg = 0;
			for (SCPressureModel model : modelList) {
				sysavg += Float.parseFloat(model.getSystolic());
				diastolicavg += Float.parseFloat(model.getDiastolic());
			}
			diastolicavg = diastolicavg / (float) modelList.size();
			sysavg = sysavg / (float) modelList.size();
			tempModel.setDiastolic(String.format("%.0f", diastolicavg));
			tempModel.setSystolic(String.format("%.0f", sysavg));
		}
		return tempModel;
	}

	/**
	 * 刷新时间
	 * 
	 * @throws Exception
	 */
	private void refreshTime() throws Exception {
		try {
			mTmpGlucoseLists = mTmpGlucoseLists == null ? new ArrayList<List<SCPressureModel>>()
					: mTmpGlucoseLists;
			mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager
					.getTag(R.id.tag_middle);
			String startTime = mMiddleChartScroll.getStartTime();
			String endTime = mMiddleChartScroll.getEndTime();
			if (mRadioBtnWeek.isChecked()) {
				// 获取左边的startTime
				String startTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousWeek(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				// 获取右边的startTime
				String startTimeRight = Utils.getNextWeek(Utils.getNextDay(startTime));
				String endTimeRight = Utils.getNextWeek(Utils.getNextDay(endTime));
				mRightChartScroll.setStartTime(startTimeRight);
				mRightChartScroll.setEndTime(endTimeRight);
			} else {
				// 获取左边的startTime
				String startTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(startTime));
				String endTimeLeft = Utils.getPreviousThirtyDays(Utils.getPreviousDay(endTime));
				mLeftChartScroll.setStartTime(startTimeLeft);
				mLeftChartScroll.setEndTime(endTimeLeft);
				// 获取右边的startTime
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
	 * 设置起点和终点时间
	 */
	private void setStartAndEndTextValue() {
		// Shows the middle window's bounds as year-month-day and keeps mStartTimeStr equal to its
		// start time.
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		startDateTextView.setText(formatDate(startTime));
		endDateTextView.setText(formatDate(endTime));
		mStartTimeStr = startTime;
	}

	/**
	 * The control-scheme request starts here, before any widgets exist, and its result fills
	 * mPressureControlList asynchronously.
	 */
	@Override
	protected void setContenView() {
		BanTingApplication.getInstance().pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_myuser_manage_bp);
		
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			mBundle = this.getIntent().getExtras();
			if (mBundle != null && mBundle.get("userinfo") != null) {
				mScUserModel = (SCUserModel) mBundle.get("userinfo");
				getPressureControlInfo();
			}
		}

	}

	private View.OnClickListener medicationRecordOncClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNextActivity(DosageScheduleActivity.class); // 血压用药记录
			}
		};
	}

	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" string to its "yyyy-MM-dd" part through
	 * Utils.StringPattern.
	 */
	private String formatDate(String strDate) {
		return Utils.StringPattern(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
	}

	/**
	 * Colours everything after the last "/" grey, so in "98/135" only "135" is grey; with no "/",
	 * lastIndexOf gives -1 and the whole string is grey.
	 */
	private SpannableStringBuilder formatColor(String msg) {
		SpannableStringBuilder msp = new SpannableStringBuilder(msg);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_gray)), msg.lastIndexOf("/") + 1, msg.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Returns "min/max" of the systolic values as integers. Example: systolic 110, 135, 98 give
	 * "98/135", and an empty or null list gives "0/0". Models without a diastolic value still seed
	 * the first min and max but are skipped in the loop. Integer.parseInt works here because
	 * averaged values are already rounded to whole numbers.
	 */
	private String setMaxMinPercent(List<SCPressureModel> list) {
		int min = 0, max = 0;
		List<SCPressureModel> tempList = new ArrayList<SCPressureModel>();
		if (list != null && list.size() > 0) {
			for (SCPressureModel model : list) {
				if (model != null && model.getSystolic() != null) {
					tempList.add(model);
				}
			}
		}
		if ((tempList != null) && (tempList.size() > 0)) {
			if (tempList.get(0) != null && tempList.get(0).getSystolic() != null) {
				max = Integer.parseInt(tempList.get(0).getSystolic());
				min = Integer.parseInt(tempList.get(0).getSystolic());
			}
			for (SCPressureModel model : tempList) {
				if (model != null && model != null
						&& model.getDiastolic() != null) {
					if (max <= Integer.parseInt(model.getSystolic())) {
						max = Integer.parseInt(model.getSystolic());
					}
					if (min >= Integer.parseInt(model.getSystolic())) {
						min = Integer.parseInt(model.getSystolic());
					}
				}
			}
		}
		return String.valueOf(min) + "/" + String.valueOf(max);
	}

	/**
	 * Formats x/total as a whole percentage, so 1 of 3 becomes "33%"; a zero total returns "0%"
	 * instead of dividing.
	 */
	public String getPercent(int x, int total) {
		String result = "";
		if (total == 0) {
			result = "0%";
			return result;
		}
		double x_double = x * 1.0;
		double tempresult = x_double / total;

		// 百分比格式，不保留小数
		DecimalFormat df1 = new DecimalFormat("0%");
		result = df1.format(tempresult);
		return result;
	}

	@Override
	protected void initFragments() {

	}

	/**
	 * On switching to month view, it unchecks the week button, sets the middle window to thirty
	 * days ending at Utils.getCurrentDayTime, then rebuilds the neighbours, reloads and redraws,
	 * and returns to the middle page.
	 */
	private CompoundButton.OnCheckedChangeListener onMonthCheckedListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					try {
						mStyle = MyUserChartConfig.STYLE.MONTH;
						mRadioBtnWeek.setChecked(false);
						String endTime = Utils.getCurrentDayTime();
						String startTime = Utils
								.getPreviousThirtyDays(endTime);

						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBPChartViewPager.setTag(R.id.tag_middle,
								mMiddleChartScroll);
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
	 * Pushes the current lists, style, start time and control scheme into the chart adapter; it
	 * must follow refreshBPData for the adapter to see the newly read data.
	 */
	private void refresh() {
        mUserRecordBPChartAdapter.refresh(mGlucoseLists, false,
                MyUserChartConfig.STATUS.EMPTY, mStyle,
                mStartTimeStr, mPressureControlList
        );
    }

    /**
     * On switching to week view, it unchecks the month button and sets the middle window from
     * Utils.lastWeek to the current time before the same rebuild, reload and redraw sequence.
     */
    private CompoundButton.OnCheckedChangeListener onWeekCheckedListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					try {
						mStyle = MyUserChartConfig.STYLE.WEEK;
						mRadioBtnMonth.setChecked(false);
						String startTime = Utils.lastWeek();
						String endTime = Utils.getCurrentTime();

						mMiddleChartScroll.setStartTime(startTime);
						mMiddleChartScroll.setEndTime(endTime);
						mBPChartViewPager.setTag(R.id.tag_middle,
								mMiddleChartScroll);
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
		// The add screen is opened with the activity's own extras plus action_mode 1, under
		// request code 2011; a result of 1011 makes onActivityResult reload the chart.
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
	 * Any screen opened this way receives only the current user model under "userinfo".
	 */
	private void openNextActivity(Class<?> pClass) {
		Intent intent = new Intent(this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * A result only counts when its class is exactly ArrayList. It posts GUIUPDATEIDENTIFIER to
	 * the handler and advances mPage, so the next getBPDataFromServer call requests the following
	 * page.
	 */
	private SCResultInterface getBPDataResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
					SCError scError) {
				if (t != null && t.getClass().equals(new ArrayList<>().getClass())) {
					Message msg = new Message();
					msg.what = GUIUPDATEIDENTIFIER;
					mHandler.sendMessage(msg);
					mPage = mPage + 1;
				}
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	/**
	 * Reads one record from the local database only; getBPDataFromLocalResult decides from it
	 * whether a server fetch is needed.
	 */
	private void checkData() {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(
				mScUserModel, getBPDataFromLocalResult(), 1, 1,
				SCEnum.STYLE_GETDATA.LOCALONLY);
	}

	/**
	 * Fetches from the server when the local result is null or empty, when the first record has no
	 * measure time, or when isNewest reports that time as earlier than now. So a fetch is skipped
	 * only when the stored time lies in the future or cannot be parsed.
	 */
	private SCResultInterface getBPDataFromLocalResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
					SCError scError) {
				if (t == null) {
					getBPDataFromServer(mOneMonthCount); // 从服务器获取数据
				} else {
					List<SCPressureModel> mList = (List<SCPressureModel>) t;
					if (mList.size() == 0) { // 本地无数据时加载服务器数据
						getBPDataFromServer(mOneMonthCount);
					} else {
						String time = mList.get(0).getMeasureTime();
						if(time == null || TextUtils.isEmpty(time)) {
							getBPDataFromServer(mOneMonthCount);
						} else
							if (isNewest(time)) {
							getBPDataFromServer(mOneMonthCount);
						}
					}
				}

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
	 * 判断时间是否早于当前时间
	 * 
	 * @param time
	 * @return
	 */
	private boolean isNewest(String time) {
		boolean isNewest = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 数据库中是以这种格式保存日期时间的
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

	private void getBPDataFromServer(int count) {
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(
				mScUserModel, getBPDataResult(), mPage, count, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Constructed with no Looper argument, so it binds to the thread that creates the activity,
	 * and the chart refresh and the upload retry run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_FIRST_REFRESH_BP:
				try {
					refreshBPData(mStyle);
					refresh();
				} catch (Exception e) {
					errorHappen(e);
				}
				break;
			case MESSAGE_NETWORK_RESUME:
				// Clears any other queued retry, so a burst of triggers leads to one upload pass.
				mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
				processCachedPressure();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Errors passed here are only printed; nothing is shown to the user.
	 */
	private void errorHappen(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onDestroy() {
		// Bluetooth is shut down before the receivers are removed. Every unregister call shares
		// one try block, so an exception from one of them skips the ones after it.
		isBLEReject = false;
		safeShutdownBluetooth();
		try
        {
            unregisterReceiver(refreshEffectChartBroadcastReceiver);
            unregisterReceiver(refreshBPChartBroadcastReceiver);
            unregisterReceiver(refreshUserInfoBroadcastReceiver);
            unregisterReceiver(mGattUpdateReceiver);
            if (mNetworkChangeReceiver != null) {
            	unregisterReceiver(mNetworkChangeReceiver);
            }
        }catch(Exception e)
        {
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
        	e.printStackTrace();
        }
		
		super.onDestroy();
	}

	private void refreshMedicalEffect() throws Exception {
		if (isEffectScrollToLeft) { // 医疗效果曲线滑动至左方
			isEffectScrollToLeft = false;
		}

		if (isEffectScrollToRight) { // 医疗效果曲线滑动至右方
			isEffectScrollToRight = false;
		}
		refreshMedicalEffectDate();
		refreshGlucoseData();
	}

	/**
	 * Handles refreshbpchart and updatebp; CustomSCResultInterface sends updatebp after an upload
	 * succeeds. It resets the middle window to the current week or thirty days, then rebuilds the
	 * neighbours and redraws.
	 */
	BroadcastReceiver refreshBPChartBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (mStyle == MyUserChartConfig.STYLE.WEEK) {
					String startTime = Utils.lastWeek();
					String endTime = Utils.getCurrentDayTime();
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBPChartViewPager.setTag(R.id.tag_middle,
							mMiddleChartScroll);
				} else if (mStyle == MyUserChartConfig.STYLE.MONTH) {
					String startTime = Utils.getPreviousThirtyDays(Utils
							.getCurrentTime());
					String endTime = Utils.getCurrentDayTime();

					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBPChartViewPager.setTag(R.id.tag_middle,
							mMiddleChartScroll);
				}
				refreshTime();
				refreshBPData(mStyle); // 刷新血压List数据
				refresh(); // 刷新全部图形
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 刷新血压数据
	 * 
	 * @throws Exception
	 */
	private void refreshBPData(MyUserChartConfig.STYLE style) throws Exception {
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_middle);
		String startTime = mMiddleChartScroll.getStartTime();
		String endTime = mMiddleChartScroll.getEndTime();
		List<SCPressureModel> middleList = SCSDKOpenAPI
				.getInstance(getApplicationContext()).getBPData(startTime,
						Utils.getCurrentDayTime(endTime),
						mScUserModel.getUserId());

		mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_left);
		String startTimeLeft = mLeftChartScroll.getStartTime();
		String endTimeLeft = mLeftChartScroll.getEndTime();
		List<SCPressureModel> leftList = SCSDKOpenAPI
				.getInstance(getApplicationContext()).getBPData(startTimeLeft,
						Utils.getCurrentDayTime(endTimeLeft),
						mScUserModel.getUserId());

		mRightChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_right);
		String startTimeRight = mRightChartScroll.getStartTime();
		String endTimeRight = mRightChartScroll.getEndTime();
		List<SCPressureModel> rightList = SCSDKOpenAPI
				.getInstance(getApplicationContext()).getBPData(startTimeRight,
						Utils.getCurrentDayTime(endTimeRight),
						mScUserModel.getUserId());

		// Because this list is the one the adapter holds after getLocalGlucoseDataList, the
		// chart's data is empty between this clear and the three adds.
		mTmpGlucoseLists.clear();
		mTmpGlucoseLists.add(getRightStatusList(mStyle, mLeftChartScroll.getStartTime(), leftList));
		mTmpGlucoseLists.add(getRightStatusList(mStyle, mMiddleChartScroll.getStartTime(), middleList));
		mTmpGlucoseLists.add(getRightStatusList(mStyle, mRightChartScroll.getStartTime(), rightList));

		// Collections.copy throws IndexOutOfBoundsException if mGlucoseLists holds fewer than the
		// three source entries.
		Collections.copy(mGlucoseLists, mTmpGlucoseLists);
		mMaxMinPercent
				.setText(formatColor(setMaxMinPercent(getRightStatusList(mStyle, startTime, middleList))));
	}

	/**
	 * 获取之前的血压数据，用于实现无限左滑
	 * 
	 * @throws Exception
	 */
	private void getPreviousBPData() throws Exception {
		// 根据传入的时间来获取时间分页
		mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_left);
		String startTime = mLeftChartScroll.getStartTime();
		String endTime = mLeftChartScroll.getEndTime();
		if (mRadioBtnMonth.isChecked()) {
			startTime = Utils.getPreviousThirtyDays(startTime);
			endTime = Utils.getPreviousThirtyDays(Utils
					.getCurrentDayTime(endTime));
		} else {
			startTime = Utils.getPreviousWeek(startTime);
			endTime = Utils.getPreviousWeek(Utils.getCurrentDayTime(endTime));
		}
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_middle);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The parsed value is discarded, but a malformed middle start time throws ParseException
		// here, before the server request.
		sdf.parse(mMiddleChartScroll.getStartTime());
		if (isBPChartScrollToLeft) { // 血压曲线滑动至左方
			isBPChartScrollToLeft = false;
			// 若滑动至左边即从服务器拉取对应的分页数据
			SCSDKOpenAPI.getInstance(getApplicationContext())
				.getPressureData(mScUserModel, getBPDataFromServerResult(),
						1,
						99,
						startTime,
						Utils.getCurrentDayTime(endTime),
						SCEnum.STYLE_GETDATA.SERVERONLY); // 只拉取服务器端

		}
		if (isBPChartScrollToRight) { // 血压曲线滑动至右方
			isBPChartScrollToRight = false;
			// 右滑动不做任何数据获取处理
		}
	}

	private SCResultInterface getBPDataFromServerResult() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
					SCError scError) {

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
	 * 选中某一页时更新中间图的时间范围
	 * 
	 * @param position
	 */
	private void OnViewPagerSelected(int position) {
		String startTime = null;
		String endTime = null;
		mMiddleChartScroll = (SCChartScrollModel) mBPChartViewPager
				.getTag(R.id.tag_middle);
		startTime = mMiddleChartScroll.getStartTime();
		endTime = mMiddleChartScroll.getEndTime();
		switch (position) {
		case 0:// 左
				// 获取左边的startTime
			mLeftChartScroll = (SCChartScrollModel) mBPChartViewPager
					.getTag(R.id.tag_left);
			startTime = mLeftChartScroll.getStartTime();
			endTime = mLeftChartScroll.getEndTime();
			isBPChartScrollToLeft = true;
			break;
		case 2:// 右
				// 获取右边的startTime
			mRightChartScroll = (SCChartScrollModel) mBPChartViewPager
					.getTag(R.id.tag_right);
			startTime = mRightChartScroll.getStartTime();
			endTime = mRightChartScroll.getEndTime();
			isBPChartScrollToRight = true;
			break;
		default:
			break;
		}
		mMiddleChartScroll.setStartTime(startTime);
		mMiddleChartScroll.setEndTime(endTime);
		mBPChartViewPager.setTag(R.id.tag_left, mLeftChartScroll);
		mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
		mBPChartViewPager.setTag(R.id.tag_right, mRightChartScroll);
		mGlucoseLists.set(1, mGlucoseLists.get(position)); // 将选中页的数据放到中间位置
	}

	/**
	 * 获取血压控制方案
	 */
	private void getPressureControlInfo() {
		if (mScUserModel != null) {
			int page = 1;
			int count = 1;
			mIsGetNewest = true;
			ValredorAPIImpl.getInstance(this).getPressureControlScheme(mScUserModel.getUserId(),
					page, count, getPressureControlData(), SCEnum.STYLE_GETDATA.SERVERONLY);
		}
	}

	private SCResultInterface getPressureControlData() {
		return new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
					SCError scError) {
				// Only an exact ArrayList with at least one entry is taken. The first such
				// response after a request clears the old list, and refreshList then appends the
				// new entries.
				if (t != null && t.getClass().equals(new ArrayList<>().getClass())) {
					List<SCPressureControlModel> list = (List<SCPressureControlModel>) t;
					if (list != null && list.size() > 0) {
						mPage = mPage + 1;
						if (mIsGetNewest) {
							if (mPressureControlList != null) {
								mPressureControlList.clear();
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
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable throwable) {

			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}
		};
	}

	/**
	 * Appends to the existing list and creates it on first use; duplicates are not filtered.
	 */
	private void refreshList(List<SCPressureControlModel> list) {
		if (list != null) {
			mPressureControlList = mPressureControlList != null ? mPressureControlList
					: new ArrayList<SCPressureControlModel>();
			for (SCPressureControlModel model : list) {
				mPressureControlList.add(model);
			}
		}
	}
	
	/**
	 * 血压曲线图翻页监听
	 * @return
	 */
	private ViewPager.OnPageChangeListener bpChartOnPageChange() {
		return new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				OnViewPagerSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				onViewPageScrollStateChanged(state);
			}
		};
	}
	
	/**
	 * 血压图滑动停止后刷新
	 * @param state
	 */
	private void onViewPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			try {
				refreshBPChart();
			} catch (Exception e) {
				errorHappen(e);
			}
		}
	}
	
	/**
	 * 刷新血压曲线图
	 * @throws Exception
	 */
	private void refreshBPChart() throws Exception {
		refreshTime();
		refreshBPData(mStyle); // 刷新血压List数据
		refresh(); // 刷新全部图形
		mBPChartViewPager.setCurrentItem(1, false);// 设置血压曲线图默认显示第二个图形
		getPreviousBPData(); // 获取之前的数据，实现无限左滑
	}
	
	/** 刷新医疗效果曲线 */
	private void refreshGlucoseData() {
		List<SCPressureModel> leftList = SCSDKOpenAPI.getInstance(getApplicationContext())
				.getBPData(mLeftMedicalEffectChartScroll.getStartTime(), mLeftMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCPressureModel> middleList = SCSDKOpenAPI.getInstance(getApplicationContext())
				.getBPData(mMiddleMedicalEffectChartScroll.getStartTime(), mMiddleMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());
		List<SCPressureModel> rightList = SCSDKOpenAPI.getInstance(getApplicationContext())
				.getBPData(mRightMedicalEffectChartScroll.getStartTime(), mRightMedicalEffectChartScroll.getEndTime(), mScUserModel.getUserId());

		mMedicalGlucoseLists = mMedicalGlucoseLists == null ? new ArrayList<List<SCPressureModel>>() : mMedicalGlucoseLists;
		mMedicalGlucoseLists.clear();
		mMedicalGlucoseLists.add(leftList);
		mMedicalGlucoseLists.add(middleList);
		mMedicalGlucoseLists.add(rightList);
	}
	
	/**
	 * 保存医疗效果起始时间
	 * @throws Exception
	 */
	private void refreshMedicalEffectDate() throws Exception {
		/**
		 * 左图的结束时间 = 中图的起始时间
		 * 左图的起始时间 = 左图的结束时间 - 1
		 */
		mLeftMedicalEffectChartScroll.setEndTime(mMiddleMedicalEffectChartScroll.getStartTime());
		mLeftMedicalEffectChartScroll.setStartTime(Utils.getPreviousDay(mLeftMedicalEffectChartScroll.getEndTime()));

		/**
		 * 右图的起始时间 = 中图的结束时间
		 * 右图的结束时间 = 右图的起始时间 + 1
		 */
		mRightMedicalEffectChartScroll.setStartTime(mMiddleMedicalEffectChartScroll.getEndTime());
		mRightMedicalEffectChartScroll.setEndTime(Utils.getNextDay(mRightMedicalEffectChartScroll.getStartTime()));

		mMedicalEffectDate.clear();
		mMedicalEffectDate.add(mLeftMedicalEffectChartScroll.getStartTime());
		mMedicalEffectDate.add(mMiddleMedicalEffectChartScroll.getStartTime());
		mMedicalEffectDate.add(mRightMedicalEffectChartScroll.getStartTime());
	}
	
	private GetDataThread mThread;
	/**
	 * A Runnable whose work is checkData; it is invoked by calling run() directly.
	 */
	class GetDataThread implements Runnable {
		@Override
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

	
	/*=======================================监听和接收显示列表======================================*/
	
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				changeBleStatusIconAndText();	
			}
		}
	};
	/**
	 * On every connectivity broadcast while the network is connected, it replaces any pending
	 * retry with one due 5 seconds later, so repeated broadcasts collapse into one upload of
	 * cached readings.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		private final String TAG = NetworkChangeReceiver.class.getSimpleName(); 

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = (NetworkInfo)intent.getExtras().get( ConnectivityManager.EXTRA_NETWORK_INFO ); 
			NetworkInfo.State state = netInfo.getState(); 
			
			ValredorLogUtils.e(TAG,"network state change:" + state) ;
			
			if(Utils.isNetWorkConnected(context) ) {
				ValredorLogUtils.e(TAG,"network connected") ;
				mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
				Message message = Message.obtain();
				message.what = MESSAGE_NETWORK_RESUME;
				mHandler.sendMessageDelayed(message, 5 * 1000);
			} else
				ValredorLogUtils.e(TAG,"network disconnected") ;
		}
	}

	private NetworkChangeReceiver mNetworkChangeReceiver;

	private Button mCancelBtn;
	/**
	 * Devices offered in the picker dialog; scan results are added to it, and refreshDeviceList
	 * cuts it back to the connected device only.
	 */
	private final List<BleDevice> mDeviceList = new ArrayList<BleDevice>();
	private Dialog mMyDeviceDialog;

	private ProgressBar mScanProgressBar;
	private MyUserManageBPBLEAdapter mUserManageBPBLEAdapter;
	
	private ScanDeviceDialogAdapter mDeviceListAdapter;
	private final static int MESSAGE_FIRST_REFRESH_BP = 100;
	private final static int MESSAGE_NETWORK_RESUME = 103;
	
	/**
	 * File and key names under which the last connected device is remembered;
	 * checkIfNeedAutoConnect and haveConnectedDeviceHistory read them back.
	 */
	private String PREFERENCE_NAME = "bleBPDeviceInfo";  //存放绑定设备信息的Preference文件名
	private String PREFERENCE_NAME_DEVICEADDRESS = "bleBPDeviceInfoDeviceAddress";  //存放绑定设备的mac地址的Field名
	private String PREFERENCE_NAME_DEVICE_NAME = "bleBPDeviceInfoDeviceName";  //存放绑定设备的Name的Field名
	
	/**
	 * Set and cleared from the BLE listener and read from click and scan handlers, so it is
	 * volatile to make its updates visible across threads.
	 */
	private volatile BleDevice mConnectedDevice;
	/**
	 * Keyed by BleDevice, so lookups and the adapter's display depend on BleDevice's equals and
	 * hashCode; each state change from the listener overwrites the entry.
	 */
	private final HashMap<BleDevice, BleDeviceState> mDeviceStateMap = new HashMap<>();
	
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }
	
	/**
	 * One instance per uploaded reading, holding that reading. On success code 3000 it deletes the
	 * local cached row and broadcasts updatebp to redraw the chart. On failure the row keeps
	 * upload status 0, so processCachedPressure tries it again later.
	 */
	private class CustomSCResultInterface implements SCResultInterface {
		
		private SCPressureModel pressureModel ;
		
		public CustomSCResultInterface(SCPressureModel pressureModel) {
			this.pressureModel = pressureModel ;
		}

		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			if(3000 == scInformation.getSuccessCode()) {
				ValredorLogUtils.e(TAG,"uplaod bp data success") ;
				deleteCachedPressure(pressureModel) ;
				
				// 通知刷新血压趋势图
				ValredorLogUtils.e(TAG,"send broadcast to refresh bp chart") ;
				Intent intent = new Intent("com.valredor.broadcast.updatebp");
		        sendBroadcast(intent);
			}
		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {

		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
			// 上传失败，数据保留在本地缓存中，网络恢复后重新上传
			try
	        {
	            // Sleeps one second on whichever thread delivers the failure callback before
	            // reloading the chart.
	            Thread.sleep(1 * 1000);
	            String startTime = Utils.lastWeek();
	            String endTime = Utils.getCurrentDayTime();
	            if (mRadioBtnMonth.isChecked()) {
	                startTime = Utils.getPreviousThirtyDays(Utils.getCurrentTime());
	                endTime = Utils.getCurrentDayTime();
	            }

	            mMiddleChartScroll.setStartTime(startTime);
	            mMiddleChartScroll.setEndTime(endTime);
	            mBPChartViewPager.setTag(R.id.tag_middle, mMiddleChartScroll);
	            refreshTime();
	            refreshBPData(mStyle); // 刷新血压List数据
	            refresh(); // 刷新全部图形
	        }catch(Exception e)
	        {
	            e.printStackTrace();
	        }
			
			ValredorLogUtils.e(TAG,"uplaod bp data failure,reason:" + scError.getStrErrorReason()) ;
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {

		}
	}

	/**
	 * 血压测量面板的回调
	 * @return
	 */
	private MyUserManageBGBLEAdapterCallBack showDeviceListCallback() {
		return new MyUserManageBGBLEAdapterCallBack() {

			@Override
			public void showDeviceList() {
				showDeviceListCheck();
			}

			@Override
			public void statusSelect(int status) {
				addbpStatus = status;
			}

			@Override
			public void bpTest() {
				if(mUserManageBPBLEAdapter != null && mUserManageBPBLEAdapter.mBPTest != null) {
					String title = mUserManageBPBLEAdapter.mBPTest.getText().toString();
					if (title != null && !title.equals(getResources().getString(R.string.bp_start_test))
							&& !title.equals(getResources().getString(R.string.bp_testing))
							&& title.equals(getResources().getString(R.string.bp_tested))) {
					}
				}
			}
			
		};
	}
	
	/**
	 * Picking the already connected device does nothing. Otherwise the current connection is
	 * dropped as a deliberate disconnect, which stops the listener from tearing it down again, and
	 * the chosen device is marked connecting before the connection starts.
	 */
	private AdapterView.OnItemClickListener deviceListOnClick() {
        return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			    mMyDeviceDialog.dismiss();
                BleDevice selectBleDevice = mDeviceList.get(position);
                
                if(mConnectedDevice != null && mConnectedDevice.equals(selectBleDevice))
                {
                    ValredorLogUtils.e(TAG,"device has already connected,do not repeat connect") ;
                    return;
                }
                
                //设备点击后的处理是，先将原来已经连接的设备或者正在连接的设备都先断开连接，然后在连接刚选的这个外围设备
                
                disconnectToDevice() ;
                mDeviceStateMap.put(mConnectedDevice, BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED);
                mConnectedDevice = null ;
                
                if(selectBleDevice != null
                        && selectBleDevice.getDeviceName() != null
                        && selectBleDevice.getDeviceMacAddress() != null)
                {
                    ValredorLogUtils.e(TAG,"disconnet original device, try to connect device:" + selectBleDevice.getDeviceName() 
                            + "(" + selectBleDevice.getDeviceMacAddress() + ")"); 
                }

                mDeviceStateMap.put(selectBleDevice, BleDeviceState.BLE_DEVICE_STATE_CONNECTING);
                
                connectToDevice(selectBleDevice) ;
			}
        };
	}
	
	/**
	 * Ignores results without a name and keeps only devices whose name contains "eBlood-Pressure",
	 * adding each to the picker once. It connects on its own only when nothing is connected or
	 * connecting and the device matches the remembered one.
	 */
	private void processScanUpdate(BleScanResult scanResult) {  

        if(scanResult.getBleDevice() == null || scanResult.getBleDevice().getDeviceName() == null || scanResult.getBleDevice().getDeviceName().isEmpty()) {
            return;
        }
        
        BleDevice device = scanResult.getBleDevice() ;
        
        if(device.getDeviceName().contains("eBlood-Pressure")) {
            if(!mDeviceList.contains(device)){
                mDeviceList.add(device);
                
                if(mDeviceListAdapter != null) {
                    mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
                }
            }
            if(mConnectedDevice != null || checkDeviceInConnectingOrConnected(device)) { //已有连接或正在连接的设备时不再自动连接
                ValredorLogUtils.e(TAG,"already connected a device, so just return") ;
                return ;
            }
            if(checkIfNeedAutoConnect(device)) {
                ValredorLogUtils.e(TAG,device.getDeviceName() + "(" + device.getDeviceMacAddress() + ")" + "bp device has connect before,will auto connected ") ;
                connectToDevice(device) ;
            }
        }
    
    }  
	
	/**
	 * Reads the state from the device object itself, not from mDeviceStateMap.
	 */
	private boolean checkDeviceInConnectingOrConnected(BleDevice device) {
	    return (device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING 
	            || device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) ;
	}
	
	
	/**
	 * True only when the user has not just disconnected on purpose and both the saved name and the
	 * saved address match the device, ignoring case.
	 */
	private boolean checkIfNeedAutoConnect(BleDevice device) {
	    SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME,MODE_PRIVATE);  
        String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME,"");
        String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS,"");
        
        return !isInitiativeDisconnect 
                && (deviceName.equalsIgnoreCase(device.getDeviceName())) && 
                (deviceAddress.equalsIgnoreCase(device.getDeviceMacAddress()));
	}
	
	private void handleBleScanException(EasyBleScanException bleScanException) {
		switch(bleScanException.getReason()) {
			case 1:
                    Toast.makeText(this, R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
                    break;
			case 2: 
                    Toast.makeText(this, R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show(); 
                    break;
			case 3:
                    Toast.makeText(this, R.string.bluetooth_location_permission_missing, Toast.LENGTH_SHORT).show(); 
                    break;
			case 4: 
                    Toast.makeText(this, R.string.bluetooth_location_permission_disabled, Toast.LENGTH_SHORT).show(); 
                    break;
			default:
			    Toast.makeText(this, R.string.bluetooth_cant_start_scan, Toast.LENGTH_SHORT).show(); 
			    break;
		}
	}
	
	/**
	 * Registers the blood pressure device factory and one listener with the shared manager, and
	 * registers the adapter-state receiver that onDestroy later removes. It returns early only
	 * when BLE is unsupported and the user has also refused Bluetooth.
	 */
	private void initBLE() {
	    bleCenterManager = BleCenterManager.getInstance() ;
	    
		if(!bleCenterManager.isSupportBLE() && isBLEReject) return ;

		bleCenterManager.addDeviceAdapterFactory(ValredorBloodPressureFactory.create(bleCenterManager));
        bleCenterManager.addBleDeviceListener(new BleDeviceListener() {
            @Override
            public void onDeviceStateChange(BleDevice device, BleDeviceState state) {
                Log.e(TAG, "queue onDeviceStateChange " + device.getDeviceName() + "mac: " + device.getDeviceMacAddress() + " state: " + state.toString());
                // Every state change is recorded before it is handled, so the picker shows it when
                // the list is refreshed below.
                mDeviceStateMap.put(device, state);
                if(state == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                    // A successful connection ends the deliberate-disconnect state, resets the
                    // panel and saves the device as the one to reconnect to automatically.
                    isInitiativeDisconnect = false; // 连接成功，需要将主动断开设置为false
                    mUserManageBPBLEAdapter.resetBPValue();
                    mUserManageBPBLEAdapter.setDeviceConnectStatus(true);
                    mConnectedDevice = device ;
                    if(mConnectedDevice == null || mConnectedDevice.getDeviceName() == null || mConnectedDevice.getDeviceMacAddress() == null) {
                        ValredorLogUtils.e(TAG,"bp device name or mac is null") ;
                    } else {
                        ValredorLogUtils.e(TAG,mConnectedDevice.getDeviceName() 
                                +"(" + mConnectedDevice.getDeviceMacAddress() + ")" + "bp device state connected");
                    }
                    saveDeviceInfoToShare(mConnectedDevice);
                } else if(state == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
                    // Resetting the counter lets the first result after a reconnect through
                    // manageBPTestResult.
                    bpResultCount = 0;
                    ValredorLogUtils.e(TAG, "bp device state disconnected");
                    if(mUserManageBPBLEAdapter != null) {
                        mUserManageBPBLEAdapter.setDeviceConnectStatus(false);
                    }
                    
                    // When the drop was not requested by the user, the manager's current
                    // connection is released explicitly.
                    if(!isInitiativeDisconnect) {
                        //被动断开，释放当前连接
                        if(bleCenterManager != null) {
                            bleCenterManager.disconnectCurrentDeviceIfPossible() ;
                        }
                    } 
                    
                    mConnectedDevice = null ;
                }
                
                if(mDeviceListAdapter != null) {
                    mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
                }
                
            }

            @Override
            public void onDataComing(BleDevice device, BleDataType type, Object rawData) {
                Log.e(TAG, "onDataComing " + type + "rawData: " + rawData.toString());
                // Only BPRecordModel payloads reach manageBPTestResult; anything else is logged
                // and dropped.
                if (rawData instanceof BPRecordModel){
                    manageBPTestResult((BPRecordModel) rawData);
                }else {
                    Log.e(TAG, "onDataComing data invalid!");
                }
            }

            @Override
            public void onInteractComplete(BleDevice device, Object finalResult) {
                Log.e(TAG, "onInteractComplete " + device.getDeviceName() + "state: " + finalResult);
            }

            @Override
            public void onInteractUpdate(BleDevice device, BleStep step) {
                Log.e(TAG, "onInteractUpdate " + device.getDeviceName() + " step: " + step.action);
            }

            @Override
            public void onInteractError(BleDevice device, Throwable throwable, BleStep step) {
                Log.e(TAG, "queue onInteractError " + device.getDeviceName() + " step: " + step + " throwable: " + throwable);
            }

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
                processScanUpdate(scanResult) ;
            }

            @Override
            public void onScanError(Throwable throwable) {
            }
        });
        
        // Register for broadcasts on BluetoothAdapter state change
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		
	}

	/**
	 * Scans only while Bluetooth is on; otherwise it only logs.
	 */
	public void scanLeDevice() {
	    ValredorLogUtils.e(TAG,"start scan bp device") ;
	    if(bleCenterManager.isBluetoothOpen()) {
	        bleCenterManager.startScan();
        }
	}
	

	/**
	 * 打开蓝牙
	 */
	private void openBluetooth(){
		if(!bleCenterManager.isSupportBLE()) {
			return;
		}
		if(isBLEReject) {
			return;
		}
		try {
		    ValredorLogUtils.e(TAG,"open bluetooth") ;
			bleCenterManager.openBluetooth(this, REQUEST_ENABLE_BT);
		} catch (EasyBleException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop scanning for devices
	 */
	public void stopLeDevice() {
	    ValredorLogUtils.e(TAG,"stop scan bp device") ;
		bleCenterManager.stopScan();
	}

	/**
	 * 更新扫描状态
	 */
	public void updateScanStatus(boolean scaning) {
		updateScanUI(scaning);
	}

	/**
	 * Update UI based on scan status
	 * @param scaning - is the device scanning or not
	 */
	public void updateScanUI(boolean scaning) {
		if(mScanProgressBar != null) mScanProgressBar.setVisibility(scaning? View.VISIBLE: View.GONE);
	}

	/**
	 * Disconnect from current connected device
	 */
	public void disconnectToDevice() {
	    if(mConnectedDevice != null) {  
            ValredorLogUtils.e(TAG,"queue disconnet  device:" + mConnectedDevice.getDeviceName() 
                    + "(" + mConnectedDevice.getDeviceMacAddress() + ")") ;
            isInitiativeDisconnect = true ; // 设置主动断开
            bleCenterManager.disconnectCurrentDeviceIfPossible() ;
        }
	}

	/**
	 * Connect to the device
	 * @param bleDevice - the device to connect to
	 */
	public void connectToDevice(BleDevice bleDevice) {
	    
		try {
			bleCenterManager.connectThenStart(bleDevice);
		} catch (EasyBleException e) {
			Log.e(TAG, e.getMessage()); e.printStackTrace();
		}
	}
	
	/**
	 * A refusal to enable Bluetooth sets isBLEReject so openBluetooth stops asking;
	 * showDeviceListCheck clears it again. Acceptance starts a scan, and the picker opens only
	 * when no device is remembered, since a remembered one is reconnected automatically. Request
	 * 2011 with result 1011 reloads the current week or month ending today.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));
		if (REQUEST_ENABLE_BT == requestCode && resultCode == RESULT_CANCELED) {
            ValredorLogUtils.e(TAG,"refuse open bluetooth") ;
			// User did not enable Bluetooth or an error occurred
			isBLEReject = true;
		} else if (REQUEST_ENABLE_BT == requestCode && RESULT_OK == resultCode) {
		    ValredorLogUtils.e(TAG,"accept open bluetooth") ;
			isBLEReject = false;
			// scaning device and show dialog
			scanLeDevice();
			if(!haveConnectedDeviceHistory()) {
				showDeviceListDialog();
			}
		}
		
		if (requestCode == 2011	&& resultCode == 1011) {
            try
            {
                
                String startTime;
                String endTime;
                if (mStyle == MyUserChartConfig.STYLE.WEEK) {
                    startTime = Utils.lastWeek();
                    endTime = Utils.getCurrentDayTime();
                } else if (mStyle == MyUserChartConfig.STYLE.MONTH) {
                    endTime = Utils.getCurrentDayTime();
                    startTime = Utils
                            .getPreviousThirtyDays(endTime);
                } else {
                    startTime = Utils.lastWeek();
                    endTime = Utils.getCurrentDayTime();
                }
                mMiddleChartScroll.setStartTime(startTime);
                mMiddleChartScroll.setEndTime(endTime);
                mBPChartViewPager.setTag(R.id.tag_middle,
                        mMiddleChartScroll);
                refreshTime();
                refreshBPData(mStyle); // 刷新血压List数据
                refresh(); // 刷新全部图形
                mBPChartViewPager.setCurrentItem(1);
            }catch(Exception e)
            {
                errorHappen(e);
            }
		}
	}
	
	
	/**
	 * Resets the list to the connected device, so new scan results fill it afresh. Dismissing the
	 * dialog stops the scan only when a device is connected; otherwise scanning continues so
	 * auto-connect can still happen.
	 */
	private void showDeviceListDialog() {
		refreshDeviceList();
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_device_list,(ViewGroup) findViewById(R.id.dialog_scan_device_list));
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
        mMyDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(bleCenterManager != null && mConnectedDevice != null)
                {
                    stopLeDevice();
                }
            }
        });
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyDeviceDialog.dismiss();
			}
		});
		mMyDeviceDialog.show();

	}
	private ListView mDeviceLv;
	
	private void clearDeviceList() {
		mDeviceList.clear();
 	}
	
	private void refreshDeviceList() {

		clearDeviceList();

		if(mConnectedDevice != null) {
			mDeviceList.add(mConnectedDevice) ; // 只加入已连接的设备
		}

		if(mDeviceListAdapter != null) {
			mDeviceListAdapter.refreshListView(mDeviceList, mDeviceStateMap);
		}
	}
	
	/**
	 * Clears an earlier refusal so that openBluetooth can ask again; if Bluetooth is already on,
	 * it scans and shows the picker at once.
	 */
	private void showDeviceListCheck() {
		isBLEReject = false;
		if(bleCenterManager.isBluetoothOpen()) {
			scanAndShowDeviceListDialog();
		} else {
			openBluetooth();
		}
	}
	
	private void scanAndShowDeviceListDialog() {
		// scaning device and show dialog
		scanLeDevice();
		showDeviceListDialog();
	}
	
	/**
	 * commit writes synchronously, so the device is saved before the listener returns.
	 */
	private void saveDeviceInfoToShare(BleDevice bleDevice) {
	    if(bleDevice != null) {
            ValredorLogUtils.e(TAG,"save bp device") ;
            SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME,MODE_PRIVATE);  
            SharedPreferences.Editor editor = sharedPreferences.edit();  
            editor.putString(PREFERENCE_NAME_DEVICEADDRESS,bleDevice.getDeviceMacAddress());  
            editor.putString(PREFERENCE_NAME_DEVICE_NAME,bleDevice.getDeviceName());  
            editor.commit();                    
        }
	}
	
	/**
	 * Inserts the reading into the SDK's pressure table; processBPData sets upload status 0 first,
	 * which makes the row a candidate for processCachedPressure.
	 */
	private void savePressureModelToLocal(SCPressureModel pressureModel) {
	    if(pressureModel != null) {
	        SCPressureModelDao pressureModelDao;
            try
            {
                pressureModelDao = SCDBHelper.getmInstance(MyUserBPActivityWithNewBT.this)
                        .getmDaoSession().getSCPressureModelDao();
                 pressureModelDao.insert(pressureModel);
            }catch(Exception ex)
            {
                ValredorLogUtils.e(TAG,"save bp data to local failure") ;
                ex.printStackTrace();
            }
            
            ValredorLogUtils.e(TAG,"save bp data to local success") ;
	    }
	}
	
    /**
     * Only when the network is up, each cached reading is stamped with dataSourceType and uploaded
     * with its own callback, which deletes that row once the server accepts it.
     */
    private void processCachedPressure() {
        ValredorLogUtils.e(TAG,"upload cached bp data") ;
        if(Utils.isNetWorkConnected(MyUserBPActivityWithNewBT.this)) {
            List<SCPressureModel> pressureModels = getCachedPressure() ;
            for(SCPressureModel pressureModel : pressureModels) {
                pressureModel.setDatasource(dataSourceType) ;
                ValredorLogUtils.e(TAG,"bp measuretime:" + pressureModel.getMeasureTime() + "bp value:" 
                        + pressureModel.getSystolic() + "/" + pressureModel.getDiastolic()) ;
                SCSDKOpenAPI.getInstance(getApplicationContext())
                .addPressureData(pressureModel, new CustomSCResultInterface(pressureModel),
                        SCEnum.STYLE_GETDATA.SERVERONLY); // 仅上传服务器端服务
            }
        }
        
    }
    
	/**
	 * Cached readings are the rows whose UploadStatus equals 0.
	 */
	private List<SCPressureModel> getCachedPressure() {
		SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(
				MyUserBPActivityWithNewBT.this).getmDaoSession()
				.getSCPressureModelDao();

		List<SCPressureModel> pressureModels = pressureModelDao.queryBuilder()
				.where(SCPressureModelDao.Properties.UploadStatus.eq(0)).list();
		return pressureModels;
	}
	
	private boolean deleteCachedPressure(SCPressureModel pressureModel) {
	    if(pressureModel != null) {
	        ValredorLogUtils.e(TAG, "delete cached pressure") ;
	        SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(MyUserBPActivityWithNewBT.this).getmDaoSession().getSCPressureModelDao() ;
		    pressureModelDao.delete(pressureModel) ;
	    }
		return false ;
	}

	
	/**
	 * Clock time, as hour, minute and second, at which the last final result was accepted;
	 * manageBPTestResult measures elapsed time against it.
	 */
	private int startSecond = 0, startMinute = 0, startHour = 0;
    
    /**
     * 0 lets the next final result through; 1 blocks repeats until a disconnect, or a live
     * measurement frame more than 30 seconds after the last accepted result, sets it back to 0.
     */
    private int bpResultCount = 0; // 判断血压测量结果一次只用处理一次
	/**
	 * Live frames update the panel and may reopen the result gate; a final result is accepted once
	 * and saved; an error resets the panel. Example: a result accepted at 10:15:20 is followed by
	 * a frame at 10:15:40, a 20 second gap, so the gate stays shut. A frame at 10:16:10 gives 60 +
	 * 10 - 20 = 50 seconds and reopens it.
	 */
	private void manageBPTestResult(BPRecordModel bpRecordModel) {
		if (bpRecordModel != null) {
			
			boolean isTestint = bpRecordModel.isDynamicTesting() ;
			boolean isTestResult = bpRecordModel.isTestResult() ;
			boolean isError = bpRecordModel.isError() ;
									
			if(isTestint) {
				int endSecond = -1, endMinute = -1, endHour = -1;
				endSecond = Calendar.getInstance().get(Calendar.SECOND);
		        endMinute = Calendar.getInstance().get(Calendar.MINUTE);
		        endHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		        
 		        if(endHour == startHour && endMinute == startMinute && (endSecond - startSecond) > 30) {
		        	bpResultCount = 0;
 		        } else if(endHour == startHour && endMinute > startMinute) {
 		        	int endtime = (endMinute - startMinute) * 60 + endSecond - startSecond;
 		        	if(endtime > 30) {
 		        		bpResultCount = 0;
 		        	}
 		        } else if(endHour > startHour && endMinute < startMinute) {
 		        	int endtime = ((endHour - startHour) * 60 + endMinute - startMinute) * 60 + endSecond - startSecond;
 		        	if(endtime > 30) {
	 		        	bpResultCount = 0;
 		        	}
 		        } else if (endHour > startHour && endMinute > startMinute) {
 		        	bpResultCount = 0;
 		        } else if ((((endHour - startHour + 24) % 24 * 60 + endMinute - startMinute) * 60 + endSecond - startSecond) > 30) {
 		        	bpResultCount = 0;
 		        }
				ValredorLogUtils.e(TAG, "measuring...");
				mUserManageBPBLEAdapter.setBPTestTitle(getResources().getString(R.string.bp_testing), bpRecordModel);
				
			} else if(isTestResult && bpResultCount == 0 && !isTestint) {
			    startSecond = Calendar.getInstance().get(Calendar.SECOND);
		        startMinute = Calendar.getInstance().get(Calendar.MINUTE);
		        startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				bpResultCount = 1;
				mUserManageBPBLEAdapter.setBPTestTitle(getResources().getString(R.string.bp_tested), bpRecordModel);
				mUserManageBPBLEAdapter.setBPTestValue(bpRecordModel);
				ValredorLogUtils.e(TAG, "measure complete");
				 processBPData(bpRecordModel);
			} else if(isError) {
			    ValredorLogUtils.e(TAG, "measure error");
                mUserManageBPBLEAdapter.resetBPValue();
			} 

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
	 * Only the fully on and fully off states change the panel; STATE_ON also starts a scan, and
	 * the transitional states are ignored.
	 */
	private void changeBleStatusIconAndText() {
		if(bleCenterManager.isSupportBLE()) {
			switch(bleCenterManager.getBluetoothAdapterState()) {
			case BluetoothAdapter.STATE_OFF:
				if(mUserManageBPBLEAdapter != null) {
					mUserManageBPBLEAdapter.setBleConnectStatus(false);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_connect_device));
					updateScanStatus(false);
					ValredorLogUtils.e(TAG, "bluetooth state off");
				}
				break;
			case BluetoothAdapter.STATE_ON:
				if(mUserManageBPBLEAdapter != null) {
					mUserManageBPBLEAdapter.setBleConnectStatus(true);
					mUserManageBPBLEAdapter.setBindDeviceName(getResources().getString(R.string.ble_test_changedevice));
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
	  * True after the user refused to enable Bluetooth; openBluetooth checks it, and
	  * showDeviceListCheck or an accepted request clears it.
	  */
	 private boolean isBLEReject = false;

	 /**
	  * True between a user-chosen disconnect and the next successful connection; during that time
	  * auto-connect and the listener's own teardown are skipped.
	  */
	 private boolean isInitiativeDisconnect = false; // 是否主动断开
	    
	    /**
	     * True only when both the saved name and the saved address are non-empty.
	     */
	    private boolean haveConnectedDeviceHistory() { //查看preference文件中是否有上次连接过的设备名称和mac地址
	        
	        boolean haveHistory = false;
	        
	        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);  
	        String deviceName = sharedPreferences.getString(PREFERENCE_NAME_DEVICE_NAME,"");
	        String deviceAddress = sharedPreferences.getString(PREFERENCE_NAME_DEVICEADDRESS,"");
	        
	        if(TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceAddress)) {
	            haveHistory = false;
	        } else {
	            haveHistory = true;
	        }
	        
	        return haveHistory;
	    }


	    /**
	     * 血压计安全关闭
	     */
	    private void safeShutdownBluetooth() {
	        if(bleCenterManager != null && bleCenterManager.isSupportBLE()) {
				try {
					bleCenterManager.prepareClose();
					bleCenterManager.closeBluetooth() ;
				} catch (EasyBleException e) {
					e.printStackTrace();
				}
	        }
	    }
	    
	    /**
	     * Builds a reading for the current user from the device values, marked unsent and stamped
	     * with the current time and time status. It is saved locally first so the chart refresh
	     * below already includes it. It is uploaded only when the network is up; otherwise it
	     * waits for processCachedPressure.
	     */
	    private void processBPData(BPRecordModel bpRecordModel) {
	        SCPressureModel pressureModel = new SCPressureModel() ;
	        pressureModel.setUserId(mScUserModel.getUserId()) ;
	        
	        if(bpRecordModel != null) {
	            
	            String sys = bpRecordModel.getSystolic();
	            if(sys != null){
	            	pressureModel.setSystolic(sys);
	            }

	            String dia = bpRecordModel.getDiastolic();
	            if(dia != null)pressureModel.setDiastolic(dia);
	            
	            String hr = bpRecordModel.getPulseRate();
	            if(hr != null) {
	            	pressureModel.setPluse(hr);
	            }
	            
	            pressureModel.setUploadStatus(0);
	            pressureModel.setMeasureTime(Utils.getCurrentTime()) ;
	            pressureModel.setDatasource(dataSourceType) ;
	            pressureModel.setTimeStatus(String.valueOf(Utils.getCurrentPressureStatus()));
	            
	            savePressureModelToLocal(pressureModel) ;
	            
	            try {
		            // 传给图形控件
	            	String startTime = Utils.lastWeek();
					String endTime = Utils.getCurrentDayTime();
					if (mRadioBtnMonth.isChecked()) {
						startTime = Utils
								.getPreviousThirtyDays(Utils.getCurrentTime());
						endTime = Utils.getCurrentDayTime();
					}
					mMiddleChartScroll.setStartTime(startTime);
					mMiddleChartScroll.setEndTime(endTime);
					mBPChartViewPager.setTag(R.id.tag_middle,
							mMiddleChartScroll);
					refreshTime();
					refreshBPData(mStyle); // 刷新血压List数据
					refresh(); // 刷新全部图形
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
	            ValredorLogUtils.e(TAG,"ready to upload bp data") ;
	            if(Utils.isNetWorkConnected(MyUserBPActivityWithNewBT.this)) {

	                ValredorLogUtils.e(TAG,"network connected,uplaod bp data") ;
	                SCSDKOpenAPI.getInstance(getApplicationContext())
	                        .addPressureData(pressureModel, new CustomSCResultInterface(pressureModel),
	                        		SCEnum.STYLE_GETDATA.SERVERONLY); // 仅上传服务器端服务
	            } else {
		            ValredorLogUtils.e(TAG,"network disconnected,stop uplaod bp data") ;
		        }
	        }
	    }
		
	/**
	 * Data source value written into readings from the device and into cached readings before
	 * re-upload.
	 */
	private String dataSourceType = "2";
	
	private SimpleDateFormat dateFormatyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateFormatdd = new SimpleDateFormat("dd");
	private SimpleDateFormat dateFormatMM = new SimpleDateFormat("MM");
	/**
	 * Day list for the window being processed; getRightStatusList overwrites it on each call.
	 */
	private ArrayList<Date> dates = new ArrayList<>();
}
