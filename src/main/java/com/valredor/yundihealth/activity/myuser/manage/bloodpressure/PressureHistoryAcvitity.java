/*
 * Shows one user's blood pressure records month by month in a pull-to-refresh list grouped under
 * month and day sections. Every load goes through SCSDKOpenAPI.getPressureData with a time window
 * built by processSelectDateTime, and the results reach the single shared CustomSCResultInterface.
 * That callback either replaces or extends the record list, depending on the JumpDirection it was
 * given, then sorts the records newest first and rebuilds the entry and section lists for
 * PressureRecordAdapter. Pulling up moves the window back one month and appends those records;
 * pulling down, picking a month or receiving the update broadcast reloads from scratch. A tap
 * opens a record for editing, and a long-press deletes it and sends the same broadcast that this
 * screen listens for.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodpressure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.litesuits.android.async.Log;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.PressureRecordAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.myuser.measure.PressureChartActivity;
import com.valredor.yundihealth.model.PressureEntry;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PressureHistoryAcvitity extends TitleActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener{
	/**
	 * Used as the log tag for every message this class writes.
	 */
	private final static String TAG = PressureHistoryAcvitity.class.getSimpleName();
	/**
	 * Each assignment in this class sets it to 1, so every request asks for the first page of up
	 * to mMaxCount records.
	 */
	private int mPage = 1;
	private PullToRefreshPinnedSectionListView mHistoryTable;
	private TextView mDateTextView;
	private ImageButton mChangeTimeButton;
	private Bundle mBundle;
	private SCUserModel mScUserModel;
	/**
	 * Static and replaced in initWidget; CustomSCResultInterface formats it to find the section
	 * for the current day.
	 */
	private static Calendar rightNowCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Filled by processSelectDateTime and only written to the log.
	 */
	private int mCurrentGetMonthMaxDay = 0;
	/**
	 * Anchor month for pulling up: jumpToMonth steps it back one month at a time, and picking a
	 * month resets it to a copy of the pick.
	 */
	private Calendar mDisplayDateMin = null;
	private Calendar mCurrentGetDate = null;// current get data: year and month
	private String mStartTime;
	private String mEndTime;
	/**
	 * End of the window for reloads; only updateSelectedMonthUI sets it, so pull-up loads do not
	 * move it.
	 */
	private String mCurrentEndTime;

	private int mMaxCount = 500;
	private List<SCPressureModel> mSCPressureModelList = new ArrayList<SCPressureModel>();
	private List<PressureEntry> mPressureEntryList = new ArrayList<PressureEntry>();
	private List<PressureEntry> mSectionList = new ArrayList<PressureEntry>();
	private PressureRecordAdapter mAdapter;
	/**
	 * Entry whose section the date label currently shows; onScroll compares section indexes
	 * against it to avoid rewriting the label on every scroll event.
	 */
	private PressureEntry mLastShowMonthMapEntry; 
	/**
	 * One instance serves every list request, and its direction is changed before each call, so a
	 * response is handled with whatever direction was set last.
	 */
	private CustomSCResultInterface resultInterface = null;
	private TimePickerDialog mTimePickerDialog;
	private LinearLayout mDateLl;
	private View mEmptyView;
	private PressureEntry lastFirstPressureEntry;
	private boolean isShowMeasure;

	/**
	 * Reloads when any screen, this one included through deletePressure, sends the update action;
	 * it keeps the start of the loaded window and ends at mCurrentEndTime.
	 */
	BroadcastReceiver mUpdateBPBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				Log.e(TAG, "mUpdateBPBroadcastReceiver receive");
				// The direction must be REFRESH so the callback clears the old records instead of
				// appending the reloaded ones to them.
				resultInterface.setDirection(JumpDirection.REFRESH);
				mPage = 1;
				SCSDKOpenAPI.getInstance(
						getApplicationContext()).getPressureData(
								mScUserModel, resultInterface, mPage,
								mMaxCount, mStartTime, mCurrentEndTime,
								SCEnum.STYLE_GETDATA.SERVERONLY);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Both getters read mCurrentGetDate, which must be set by initWidget first.
	 */
	private int getCurrentGetMonth(){
		return mCurrentGetDate.get(Calendar.MONTH);
	}
	private int getCurrentGetYear(){
		return mCurrentGetDate.get(Calendar.YEAR);
	}

	@Override
	protected void setContentView() {

		// Turns off the analytics library's automatic activity timing, so the page start and end
		// calls in onResume and onPause do the timing instead.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_pressure_history);
		if(null != getIntent() && null != getIntent().getExtras())
		{
			mBundle = getIntent().getExtras();
			// Without a userinfo extra, mScUserModel stays null and isShowMeasure keeps its
			// default of false; with one, the measure flag defaults to true.
			if(null != mBundle && null != mBundle.get("userinfo")){
				mScUserModel = (SCUserModel) mBundle.get("userinfo");
				isShowMeasure = mBundle.getBoolean("EXTRA_IS_SHOW_MEASURE", true);
			}
		}
	}

	@Override
	protected void initWidget() {
		rightNowCalendar = Calendar.getInstance(Locale.CHINA);
		// Clones, so that later changes to the selected month and the pull-up anchor do not change
		// rightNowCalendar or each other.
		mCurrentGetDate = (Calendar) rightNowCalendar.clone();
		mDisplayDateMin = (Calendar) rightNowCalendar.clone();

		mDateLl = (LinearLayout) findViewById(R.id.ll_activity_pressure_history_date);
		mDateTextView = (TextView) findViewById(R.id.acitivity_glucose_history_date_textview);
		mChangeTimeButton = (ImageButton) findViewById(R.id.acitivity_glucose_history_changetime_imagebutton);
		mEmptyView = (View) findViewById(R.id.acitivity_pressure_history_empty_view);

		mHistoryTable = (PullToRefreshPinnedSectionListView) findViewById(R.id.acitivity_glucose_history_table);
		mHistoryTable.setMode(PullToRefreshBase.Mode.BOTH);
		mHistoryTable.setFocusable(true);
		mHistoryTable.setOnRefreshListener(this);
		mHistoryTable.setOnScrollListener(this);
		// Must run before updateSelectedMonthUI, which reads the mStartTime that this call sets.
		processSelectDateTime(mCurrentGetDate);
		updateSelectedMonthUI();

		// Long-press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mHistoryTable.getRefreshableView());
	}

	@Override
	protected void changeTitleText() {
		// The title menu is offered only when the caller allowed measuring; the measure screen
		// gets the user model and a measure type of 1.
		displayTitleLayout(3);
		mTopTitleTextView.setText(R.string.bp_history);
		if(isShowMeasure){
			mTopTitleMenu.setVisibility(View.VISIBLE);
			mTopTitleMenu.setText(R.string.measure);
			mTopTitleMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(PressureHistoryAcvitity.this, HealthMeasureActivity.class)
					.putExtra("EXTRA_USER_MODEL", mScUserModel).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 1));
				}
			});
		}else{
			mTopTitleMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the fetched records to mSCPressureModelList; a null list adds nothing, and earlier
	 * records are cleared only by the callback on REFRESH.
	 */
	private void getGlucoseList(List<SCPressureModel> list)
	{
		if(null != list)
		{
			for (SCPressureModel model : list)
			{
				mSCPressureModelList.add(model);
				
			}

		}
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return get current get date's key : yyyy-MM-dd
	 */
	@SuppressWarnings("unused")
	private String getYearMonthDayKey(int year,int month,int day){
		// Months are zero-based as in Calendar, and the time of day is left as it is, since only
		// the date fields are formatted.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day); 
		return sdf.format(c.getTime());
	}

	/**
	 * Empties the lists the fields currently point to and tells the adapter, so an old month is
	 * not shown while a new one loads.
	 */
	private void clearCurrentGlucoseMapData(){
		Log.e(TAG, "clearCurrentGlucoseMapData");
		mPressureEntryList.clear();
		mSectionList.clear();
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the entry and section lists shown by the list from the given records.
	 * @param list
	 */
	private void processGlucoseList(List<SCPressureModel> list){
		// Replaces both field references with new lists from the indexer rather than filling the
		// old ones, so the adapter only sees them after refreshListView or a new adapter.
		PressureRecordAdapter.PressureDateIndex indexer = new PressureRecordAdapter.PressureDateIndex(list);
		indexer.doIndex();
		mPressureEntryList = indexer.getPressureEntryList();
		mSectionList = indexer.getSectionList();
	}

	/**
	 * Relies on initWidget having found the views and built the time window; the receiver
	 * registered here is released in onDestroy.
	 */
	@Override
	protected void startInvoke() {
		// mUpdateBPBroadcastReceiver
		IntentFilter  mGlucoseUpdateFilter = new IntentFilter("com.valredor.broadcast.updatebp");
		registerReceiver(mUpdateBPBroadcastReceiver, mGlucoseUpdateFilter);
		mChangeTimeButton.setOnClickListener(this);
		mHistoryTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {

				// The position is reduced by 1 to skip the header row; only type 0 entries hold an
				// SCPressureModel, and they open the edit screen in action mode 2.
				if((position-1) < mPressureEntryList.size())
				{
					PressureEntry mEntry = mPressureEntryList.get(position-1);
					if(mEntry.type == 0){
						SCPressureModel selectedGlucoseModel = (SCPressureModel) mEntry.entryObject;
						if(selectedGlucoseModel != null)
						{
							Bundle  bd = new Bundle();
							bd.putInt("action_mode", 2);
							bd.putSerializable("pressuremodel", selectedGlucoseModel);
							openActivity(MyUserBPAddOrEditRecordActivity.class, bd);
						}
					}
				}
			}
		});

		// The first load uses FIRST, so the callback keeps the records and scrolls to the section
		// for the current day.
		resultInterface  = new CustomSCResultInterface(JumpDirection.FIRST);
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, resultInterface, mPage, mMaxCount,
				mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);

		mDateLl.setOnClickListener(this);
	}

	/**
	 * Returns a float as text, from start up to but not including end.
	 */
	private String generateRandomValue(float start,float end){
		Random mRandom = new Random();
		float f = mRandom.nextFloat() * (end-start) + start;
		return f+"";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the date bar opens the month picker; the other button opens the chart screen for
		// the same user.
		if(v == mDateLl)
		{
			showSetDateDialog();
		}else if(v == mChangeTimeButton)
		{
			Bundle  pressureBundle  = new Bundle();
			pressureBundle.putSerializable("userinfo", mScUserModel);
			openActivity(PressureChartActivity.class, pressureBundle);
		}
	}

	private void showSetDateDialog() {
		// The picker offers year and month only, from a fixed span before now up to now, and opens
		// on the currently selected month.
		mTimePickerDialog = new TimePickerDialog.Builder()
			.setMinMillseconds(System.currentTimeMillis() - 2207520000000L)
			.setMaxMillseconds(System.currentTimeMillis())
			.setCurrentMillseconds(mCurrentGetDate.getTimeInMillis())
			.setType(Type.YEAR_MONTH)
			.setCyclic(false)
			.setThemeColor(getResources().getColor(R.color.app_base_color))
			.setTitleStringId("")
			.setCallBack(new OnDateSetListener() {

				@Override
				public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(millseconds);
					// The picked time is reduced to the first day of its month at midnight, so the
					// window and the pull-up anchor both start from the start of that month.
					mCurrentGetDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
					mCurrentGetDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
					mCurrentGetDate.set(Calendar.DAY_OF_MONTH, 1);
					mCurrentGetDate.set(Calendar.HOUR_OF_DAY, 0);
					mCurrentGetDate.set(Calendar.MINUTE, 0);
					mCurrentGetDate.set(Calendar.SECOND, 0);
					// Resetting the anchor to a copy makes later pulls step back from the picked
					// month, not from the older months loaded before.
					mDisplayDateMin = (Calendar) mCurrentGetDate.clone();
					processSelectDateTime(mCurrentGetDate);
					updateSelectedMonthUI();
					// Clears the old rows before the REFRESH request, whose callback then replaces
					// the record list.
					clearCurrentGlucoseMapData();
					resultInterface.setDirection(JumpDirection.REFRESH);
					mPage = 1;
					SCSDKOpenAPI.getInstance(
							getApplicationContext()).getPressureData(
									mScUserModel, resultInterface, mPage,
									mMaxCount, mStartTime, mEndTime,
									SCEnum.STYLE_GETDATA.SERVERONLY);
				}
			})
			.build();
		mTimePickerDialog.show(getSupportFragmentManager(), "year_month");
	}

	/**
	 * Sets mStartTime and mEndTime to the first and last second of the given month.
	 */
	private void processSelectDateTime(Calendar currentGetCal){
		// Works on a clone so the caller's Calendar is unchanged; a 30-day month gives a start on
		// day 1 at 00:00:00 and an end on day 30 at 23:59:59.
		Calendar currentCalendar = (Calendar) currentGetCal.clone();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0); 
		currentCalendar.set(Calendar.MINUTE, 0); 
		currentCalendar.set(Calendar.SECOND, 0); 
		mStartTime = sdf.format(currentCalendar.getTime());

		// getActualMaximum takes the length of the month in the calendar, so February ends on day
		// 28 or 29.
		currentCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		currentCalendar.set(Calendar.HOUR_OF_DAY, 23); 
		currentCalendar.set(Calendar.MINUTE, 59); 
		currentCalendar.set(Calendar.SECOND, 59); 
		mEndTime = sdf.format(currentCalendar.getTime());

		mCurrentGetMonthMaxDay = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		Log.e(TAG, "start time: "+mStartTime+" end time: "+mEndTime + " current month day: "+mCurrentGetMonthMaxDay);
	}
	/**
	 * FIRST is the initial load, REFRESH replaces the loaded records, and LAST appends the month
	 * before the oldest loaded one.
	 */
	private enum JumpDirection{
		FIRST, REFRESH,  LAST
	}
	/**
	 * Only LAST moves the window; other directions leave mStartTime and mEndTime unchanged.
	 */
	private void jumpToMonth(JumpDirection direction){
		if(direction == JumpDirection.LAST){

			// MIN
			mDisplayDateMin.set(Calendar.YEAR, mDisplayDateMin.get(Calendar.YEAR));
			mDisplayDateMin.set(Calendar.MONTH, mDisplayDateMin.get(Calendar.MONTH));
			mDisplayDateMin.set(Calendar.DAY_OF_MONTH, 1);
			mDisplayDateMin.set(Calendar.HOUR_OF_DAY, 0); 
			mDisplayDateMin.set(Calendar.MINUTE, 0); 
			mDisplayDateMin.set(Calendar.SECOND, 0); 
			// The anchor is moved to day 1 before the month is subtracted, so a day such as 31
			// cannot roll into another month.
			mDisplayDateMin.add(Calendar.MONTH, -1);
			// After this, mCurrentGetDate and mDisplayDateMin are the same object, so the picker
			// opens on the older month.
			mCurrentGetDate = mDisplayDateMin;
			processSelectDateTime(mCurrentGetDate);
		}
	}

	private void updateSelectedMonthUI() {
		// mStartTime is "yyyy-MM-dd HH:mm:ss", and the last '-' comes before the day, so the label
		// shows "yyyy-MM".
		mDateTextView.setText(mStartTime.substring(0, mStartTime.lastIndexOf("-")));
		// Records the end of the selected month; later reloads end here even after pull-ups move
		// mEndTime back.
		mCurrentEndTime = mEndTime;
	}
	/**
	 * Searches the view tree depth first and returns the first DatePicker found, or null when the
	 * group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {

					return (DatePicker) child;

				} else if (child instanceof ViewGroup) {

					DatePicker result = findDatePicker((ViewGroup) child);

					if (result != null)

						return result;

				}
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in startInvoke.
		unregisterReceiver(mUpdateBPBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData(JumpDirection.LAST);
	}

	/**
	 * For LAST, jumpToMonth moves the window back one month before the request, so the request
	 * fetches that month alone and the callback appends it.
	 */
	private void loadMoreData(JumpDirection direction){
		jumpToMonth(direction);
		resultInterface.setDirection(direction);
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, resultInterface, mPage, mMaxCount,
				mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		if(firstVisibleItem >= 0)
		{
			// skip the list header row
			int showItem = firstVisibleItem + 1;
			// The label follows the section of the first row shown; any exception while reading
			// the section is printed and the label keeps its text.
			if(showItem < mPressureEntryList.size()){
				PressureEntry currentMapEntry = mPressureEntryList.get(showItem);

				String currentRecordMonth= null;
				try
				{
					if(currentMapEntry.sectionIndex != mLastShowMonthMapEntry.sectionIndex){
						mLastShowMonthMapEntry = currentMapEntry;
						// Section objects print as "yyyy-MM-dd", so cutting at the last '-' leaves
						// "yyyy-MM".
						currentRecordMonth = mSectionList.get(currentMapEntry.sectionIndex).entryObject.toString().substring(0, mSectionList.get(currentMapEntry.sectionIndex).entryObject.toString().lastIndexOf('-'));
						mDateTextView.setText(currentRecordMonth);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater _MenuInflater = this.getMenuInflater();  
		_MenuInflater.inflate(R.menu.delete, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId() == R.id.delete) 
		{
			AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int deleteGlucosePostion=adapterInfo.position;
			PressureEntry entry;

			// The list header is row 0, so row n maps to entry n-1; section headers (type 1) are
			// ignored, though the item still counts as handled.
			if(deleteGlucosePostion>=1 && mPressureEntryList!=null &&  mPressureEntryList.get(deleteGlucosePostion-1)!=null)
			{
				entry = mPressureEntryList.get(deleteGlucosePostion-1);

				if(entry.getType() == 1)
				{
					return true;
				}else
				{
					SCPressureModel glucoseModel = (SCPressureModel) entry.entryObject;
					deletePressure(glucoseModel);

				}
			}

		}else
		{
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Deletes on the server first; the local list changes only in onSuccess.
	 */
	private void deletePressure(final SCPressureModel glucoseModel){
		SCSDKOpenAPI.getInstance(this).deletePressureData(glucoseModel, new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,
					SCError scError) {
				Toast.makeText(PressureHistoryAcvitity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				// Removes the record, then sorts and indexes again so sections that are now empty
				// disappear.
				mSCPressureModelList.remove(glucoseModel);
				Collections.sort(mSCPressureModelList, new PressureComparator());
				processGlucoseList(mSCPressureModelList);
				mAdapter.refreshListView(mPressureEntryList, mSectionList);

				if ((null != mSCPressureModelList) && (!mSCPressureModelList.isEmpty())) 
				{
					mEmptyView.setVisibility(View.GONE);
				}
				else{
					mEmptyView.setVisibility(View.VISIBLE);
				}

				// This screen's own receiver gets this broadcast too, so a server reload follows
				// the local removal.
				Intent intent = new Intent("com.valredor.broadcast.updatebp");
				sendBroadcast(intent);
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable responseString) {
				Toast.makeText(PressureHistoryAcvitity.this, getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	private class CustomSCResultInterface implements SCResultInterface{
		private JumpDirection direction;

		public CustomSCResultInterface(JumpDirection direction)
		{
			this.direction = direction;
		}

		public void setDirection(JumpDirection direction)
		{
			this.direction = direction;
		}


		@Override
		public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
			// Stops the pull indicator before the result is handled, whatever the direction.
			mHistoryTable.onRefreshComplete();
			final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			final String currentDay = format.format(rightNowCalendar.getTime());
			// Only a result whose class is exactly ArrayList counts as a record list; any other
			// result takes the else branch.
			if(t!= null && t.getClass().equals(new ArrayList<SCPressureModel>().getClass()))
			{

				if(direction == JumpDirection.REFRESH)
				{
					mSCPressureModelList.clear();
				}
				getGlucoseList((List<SCPressureModel>) t);
				if((null != mSCPressureModelList) && (!mSCPressureModelList.isEmpty()))
				{
					mEmptyView.setVisibility(View.GONE);
					Collections.sort(mSCPressureModelList, new PressureComparator());
					processGlucoseList(mSCPressureModelList);
					// The list is known to be non-empty here, so the first entry gives the
					// starting section for onScroll.
					mLastShowMonthMapEntry = mPressureEntryList.get(0);
					if(mAdapter == null)
					{
						mAdapter = new PressureRecordAdapter(PressureHistoryAcvitity.this, mPressureEntryList, mSectionList);
						mHistoryTable.setAdapter(mAdapter);
					}else {
						mAdapter.refreshListView(mPressureEntryList, mSectionList);
					}

				}else {
					// An empty result still refreshes the adapter so that no rows remain.
					mEmptyView.setVisibility(View.VISIBLE);
					mPressureEntryList.clear();
					mSectionList.clear();

					if (mAdapter==null) 
					{
						mAdapter = new PressureRecordAdapter(PressureHistoryAcvitity.this, mPressureEntryList, mSectionList);
						mHistoryTable.setAdapter(mAdapter);
					}else {
						mAdapter.refreshListView(mPressureEntryList, mSectionList);
					}

				}
			}else {
				if(direction == JumpDirection.REFRESH)
				{
					mSCPressureModelList.clear();
				}
				// Without a new record list, the entry and section lists are not rebuilt, so the
				// adapter gets the lists it already had.
				Collections.sort(mSCPressureModelList, new PressureComparator());
				if(mAdapter == null)
				{
					mAdapter = new PressureRecordAdapter(PressureHistoryAcvitity.this, mPressureEntryList, mSectionList);
					mHistoryTable.setAdapter(mAdapter);
				}else {
					mAdapter.refreshListView(mPressureEntryList, mSectionList);
				}
			}

			if(direction== JumpDirection.FIRST){


				PressureEntry beLocated = null;
				for (PressureEntry entry : mSectionList) {
					// Sections print as "yyyy-MM-dd" and are compared with today's date in the
					// same format; if today has no records, the list is not scrolled.
					if(currentDay.equalsIgnoreCase(entry.toString()))
					{
						beLocated = entry;
						break;
					}
				}
				if(beLocated!= null){
					((ListView)mHistoryTable.getRefreshableView()).setSelection(beLocated.position);
				}

				//  OLDER
			}else if(direction== JumpDirection.LAST)
			{
				// Looks up the entry kept as lastFirstPressureEntry and, if it is found, scrolls
				// to two rows above it after the list has laid out the new rows.
				int currentPostion = mPressureEntryList.indexOf(lastFirstPressureEntry);
				if(currentPostion!=-1)
				{
					Log.e(TAG, "restore last postion"+currentPostion);
					final int finalCurrentPostion = currentPostion;
					mHistoryTable.post(new Runnable(){

						@Override
						public void run()
						{
							((ListView)mHistoryTable.getRefreshableView()).setSelection(finalCurrentPostion -2);
						}
					});
				}
			}else if(direction == JumpDirection.REFRESH)
			{
				// Posting waits until the list has taken the new data before it scrolls to the
				// top.
				mHistoryTable.post(new Runnable() {

					@Override
					public void run() {
						((ListView)mHistoryTable.getRefreshableView()).setSelection(0);

					}
				});
			}
		}

		@Override
		public void onFailure(SCSuccess scInformation, SCError scError,
				Throwable responseString) {
			// On failure the loaded records stay as they were; only the indicator stops and the
			// error message is shown.
			mHistoryTable.onRefreshComplete();
			Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(scError, getApplicationContext()), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancle(SCSuccess scInformation, SCError scError) {
			mHistoryTable.onRefreshComplete();

		}

		@Override
		public void onFinish(SCSuccess scInformation, SCError scError) {
			mHistoryTable.onRefreshComplete();

		}


	}

	/**
	 * Sorts newest first: an earlier lhs returns 1, a later one returns -1, and equal text, equal
	 * times or text that cannot be parsed return 0.
	 */
	public class PressureComparator implements Comparator<SCPressureModel>
	{
		@Override
		public int compare(SCPressureModel lhs, SCPressureModel rhs) {
			int result = 0;
			// Text equal apart from case counts as the same time, so no parse is needed.
			if((lhs == rhs) || (lhs.getMeasureTime().equalsIgnoreCase(rhs.getMeasureTime())))
			{
				result = 0;
			}else{
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
					Date date0 = df.parse(lhs.getMeasureTime());
					Date date1 = df.parse(rhs.getMeasureTime());
					if(date0.before(date1)){
						result = 1;
					}else if(date0.after(date1))
					{
						result = -1;
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}

			return result;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visit is timed once.
		MobclickAgent.onPageStart("血压历史");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("血压历史");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reloads page 1 from the start of the oldest loaded month up to the end of the selected
	 * month, replacing the loaded records.
	 */
	public void refresh() {
		mPage = 1;
		resultInterface.setDirection(JumpDirection.REFRESH);
		SCSDKOpenAPI.getInstance(getApplicationContext()).getPressureData(mScUserModel, resultInterface, mPage, mMaxCount,
				mStartTime, mCurrentEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
}
