/*
 * Shows one user's blood pressure records in a pull-to-refresh list with pinned sections, starting
 * with the current month. Every fetch goes through the SDK in server-only mode. The records are
 * sorted newest first and indexed into record rows and section rows by
 * PressureRecordAdapter.PressureDateIndex. Pulling down reloads the loaded range, and pulling up
 * steps back one month and appends its records. All requests share one CustomSCResultInterface, so
 * setDirection must be called before each fetch; the direction decides whether earlier records are
 * dropped and where the list scrolls afterwards. The "com.valredor.broadcast.updatebp" broadcast
 * also triggers a reload, and a successful delete sends that broadcast.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.PressureRecordAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.myuser.measure.PressureChartActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.PressureEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PressureHistoryFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {

	private final static String TAG = PressureHistoryFragment.class.getSimpleName();

	private Context mContext;

	private LinearLayout mDateLl;

	private TextView mDateTextView;

	private ImageButton mChangeTimeButton;
	
	private PullToRefreshPinnedSectionListView mHistoryTable;

	private View mEmptyView;

	private TextView mMeasureTv;

	/**
	 * Page number passed to every fetch. Each path resets it to 1 and nothing increments it, so
	 * each request asks for the first page of up to mMaxCount records.
	 */
	private int mPage = 1;

	/**
	 * Day count of the month last passed to processSelectDateTime; it is only logged.
	 */
	private int mCurrentGetMonthMaxDay = 0;

	/**
	 * Earliest month loaded so far. jumpToMonth moves it back one month per pull-up, and the date
	 * picker resets it to the chosen month.
	 */
	private Calendar mDisplayDateMin = null;

	/**
	 * Month whose range is requested. After jumpToMonth this refers to the same Calendar object as
	 * mDisplayDateMin, so changing one changes the other.
	 */
	private Calendar mCurrentGetDate = null;

	/**
	 * Set once when the class loads, so "today" for the first load and the FIRST scroll target is
	 * the load time of the class, not of the fragment.
	 */
	private static Calendar rightNowCalendar = null;

	/**
	 * Maximum number of records requested per fetch.
	 */
	private int mMaxCount = 500;

	private PressureRecordAdapter mAdapter;

	private SCUserModel mScUserModel;

	/**
	 * Raw records gathered across every month loaded since the last REFRESH. processGlucoseList
	 * re-indexes this list into rows.
	 */
	private List<SCPressureModel> mSCPressureModelList = new ArrayList<SCPressureModel>();

	/**
	 * Flattened rows shown by the adapter. processGlucoseList replaces this list with a new one,
	 * so the adapter must be handed the new reference through refreshListView.
	 */
	private List<PressureEntry> mPressureEntryList = new ArrayList<PressureEntry>();

	private List<PressureEntry> mSectionList = new ArrayList<PressureEntry>();

	/**
	 * Start of the requested month, formatted "yyyy-MM-dd HH:mm:ss".
	 */
	private String mStartTime;

	private String mEndTime;

	private String mCurrentEndTime; // mEndTime is changed when click last month

	/**
	 * Created in startInvoke; the broadcast receiver, refresh and loadMoreData call it, so they
	 * depend on startInvoke having run first.
	 */
	private CustomSCResultInterface resultInterface = null;

	private TimePickerDialog mTimePickerDialog;

	private TextView mPressureTitleTv;

	/**
	 * Row whose section last set the date label; onScroll compares section indexes against it.
	 */
	private PressureEntry mLastShowMonthMapEntry;

	/**
	 * FIRST is the initial load and scrolls to today's section. REFRESH clears the gathered
	 * records and scrolls to the top. LAST appends an older month and tries to restore the
	 * previous row.
	 */
	private enum JumpDirection {
		FIRST, REFRESH, LAST
	}

	static {
		rightNowCalendar = Calendar.getInstance(Locale.CHINA);
	}

	/**
	 * Must be called before startInvoke, since the model is passed to every fetch and to the
	 * screens opened from here.
	 */
	public void setScUserModel(SCUserModel userModel) {
		mScUserModel = userModel;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pressure_history, container, false);
		mContext = getActivity();
		return view;
	}

	@Override
	public void setActivity(BaseFragmentActivity mContainActivity) {

	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initWidget(View view) {
		// Clones, so the later month arithmetic never changes the shared static calendar.
		mCurrentGetDate = (Calendar) rightNowCalendar.clone();
		mDisplayDateMin = (Calendar) rightNowCalendar.clone();
		mPressureTitleTv = (TextView) view.findViewById(R.id.ll_fragment_pressure_history_title);
		mDateLl = (LinearLayout) view.findViewById(R.id.ll_fragment_pressure_history_date);
		mDateTextView = (TextView) view.findViewById(R.id.tv_fragment_pressure_history_date);
		mChangeTimeButton = (ImageButton) view.findViewById(R.id.ib_fragment_pressure_history_chart);
		mEmptyView = view.findViewById(R.id.rl_fragment_pressure_history_empty);
		mHistoryTable = (PullToRefreshPinnedSectionListView) view
				.findViewById(R.id.ptrpslv_fragment_pressure_history);
		mMeasureTv = (TextView) view.findViewById(R.id.tv_fragment_pressure_history_measure);

		if (Utils.getAppType(mContext).equals("CHINAJAPAN")
				|| Utils.getAppType(mContext).equals("HUASHAN")) {
			mPressureTitleTv.setVisibility(View.INVISIBLE);
		} else {
			mPressureTitleTv.setVisibility(View.VISIBLE);
		}

		// BOTH enables pull-down (refresh) and pull-up (previous month).
		mHistoryTable.setMode(PullToRefreshBase.Mode.BOTH);
		mHistoryTable.setFocusable(true);

		mHistoryTable.setOnRefreshListener(this);
		mHistoryTable.setOnScrollListener(this);

		// Sets mStartTime and mEndTime for the current month before the label reads them;
		// updateSelectedMonthUI would fail on a null mStartTime.
		processSelectDateTime(mCurrentGetDate);
		updateSelectedMonthUI();
		// Enables the long-press menu used for deleting a record.
		registerForContextMenu(mHistoryTable.getRefreshableView());
	}
	
	/**
	 * Reloads from mStartTime to mCurrentEndTime with REFRESH, so every loaded month is replaced
	 * by one fetch. It also fires after this fragment's own successful delete.
	 */
	BroadcastReceiver mUpdateBPBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.e(TAG, "mUpdateBPBroadcastReceiver receive");
				resultInterface.setDirection(JumpDirection.REFRESH);
				mPage = 1;
				SCSDKOpenAPI.getInstance(mContext).getPressureData(mScUserModel, resultInterface,
						mPage, mMaxCount, mStartTime, mCurrentEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void startInvoke(View view) {
		// Registered here and unregistered in onDestroy.
		IntentFilter glucoseUpdateFilter = new IntentFilter("com.valredor.broadcast.updatebp");
		mContext.registerReceiver(mUpdateBPBroadcastReceiver, glucoseUpdateFilter);
		
		mHistoryTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of mPressureEntryList, so position 1 maps to entry
				// 0.
				if ((position - 1) < mPressureEntryList.size()) {
					PressureEntry entry = mPressureEntryList.get(position - 1);
					// Only type 0 rows hold an SCPressureModel; other rows ignore the click.
					if (entry.type == 0) {
						SCPressureModel selectedGlucoseModel = (SCPressureModel) entry.entryObject;
						if (selectedGlucoseModel != null) {
							Bundle bundle = new Bundle();
							bundle.putInt("action_mode", 2);
							bundle.putSerializable("pressuremodel", selectedGlucoseModel);
							openActivity(MyUserBPAddOrEditRecordActivity.class, bundle);
						}
					}
				}
			}
		});

		// The initial load uses FIRST so the result handler scrolls to today's section.
		resultInterface = new CustomSCResultInterface(JumpDirection.FIRST);
		SCSDKOpenAPI.getInstance(mContext).getPressureData(mScUserModel, resultInterface, mPage,
				mMaxCount, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);

		mDateLl.setOnClickListener(this);
		mChangeTimeButton.setOnClickListener(this);
		mMeasureTv.setOnClickListener(this);
	}

	/**
	 * Appends each record to mSCPressureModelList without checking for duplicates; a null list
	 * adds nothing.
	 */
	private void getGlucoseList(List<SCPressureModel> pressureList) {
		if (pressureList != null) {
			Iterator<SCPressureModel> iterator = pressureList.iterator();
			while (iterator.hasNext()) {
				SCPressureModel symptomModel = iterator.next();
				mSCPressureModelList.add(symptomModel);
			}
		}
	}

	/**
	 * Empties the rows and sections right away, so the old month disappears while the new fetch is
	 * still pending.
	 */
	private void clearCurrentGlucoseMapData() {
		Log.e(TAG, "clearCurrentGlucoseMapData");
		mPressureEntryList.clear();
		mSectionList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Expects the list to be sorted already, since callers sort with PressureComparator before
	 * indexing.
	 */
	private void processGlucoseList(List<SCPressureModel> pressureList) {
		PressureRecordAdapter.PressureDateIndex pressureDateIndex = new PressureRecordAdapter.PressureDateIndex(pressureList);
		pressureDateIndex.doIndex();
		mPressureEntryList = pressureDateIndex.getPressureEntryList();
		mSectionList = pressureDateIndex.getSectionList();
	}

	private PressureEntry lastFirstPressureEntry;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fragment_pressure_history_date:
			showSetDateDialog();
			break;
		case R.id.ib_fragment_pressure_history_chart:
			Bundle bundle = new Bundle();
			bundle.putSerializable("userinfo", mScUserModel);
			openActivity(PressureChartActivity.class, bundle);
			break;
		case R.id.tv_fragment_pressure_history_measure:
			// ESHCHL opens the measure screen without a measure type; every other app type passes
			// type 1.
			if (Utils.getAppType(mContext).equals("ESHCHL")) {
				startActivity(new Intent(mContext, HealthMeasureActivity.class).putExtra(
						"EXTRA_USER_MODEL", mScUserModel));
			} else {
				startActivity(new Intent(mContext, HealthMeasureActivity.class).putExtra(
						"EXTRA_USER_MODEL", mScUserModel).putExtra(
						"EXTRA_HEALTH_MEASURE_TYPE", 1));
			}
			break;
		}

	}

	private void showSetDateDialog() {
		// The picker allows year and month only, from 70 years of 365 days back (2,207,520,000,000
		// ms, leap days ignored) up to now.
		mTimePickerDialog = new TimePickerDialog.Builder()
				.setMinMillseconds(System.currentTimeMillis() - (365L * 70 * 24 * 60 * 60 * 1000L))
				.setMaxMillseconds(System.currentTimeMillis())
				.setCurrentMillseconds(mCurrentGetDate.getTimeInMillis()).setType(Type.YEAR_MONTH)
				.setCyclic(false).setThemeColor(getResources().getColor(R.color.app_base_color))
				.setTitleStringId("")
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(millseconds);
						// Moves to the first of the chosen month at midnight;
						// processSelectDateTime formats to seconds, so the leftover milliseconds
						// do not matter.
						mCurrentGetDate.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						mCurrentGetDate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						mCurrentGetDate.set(Calendar.DAY_OF_MONTH, 1);
						mCurrentGetDate.set(Calendar.HOUR_OF_DAY, 0);
						mCurrentGetDate.set(Calendar.MINUTE, 0);
						mCurrentGetDate.set(Calendar.SECOND, 0);
						// Resets the pull-up baseline so older months are counted back from the
						// chosen month.
						mDisplayDateMin = (Calendar) mCurrentGetDate.clone();
						processSelectDateTime(mCurrentGetDate);
						// The label step also copies mEndTime to mCurrentEndTime, so later
						// refreshes end at the chosen month.
						updateSelectedMonthUI();
						clearCurrentGlucoseMapData();
						resultInterface.setDirection(JumpDirection.REFRESH);
						mPage = 1;
						SCSDKOpenAPI.getInstance(mContext).getPressureData(mScUserModel,
								resultInterface, mPage, mMaxCount, mStartTime, mEndTime,
								SCEnum.STYLE_GETDATA.SERVERONLY);
					}
				}).build();
		mTimePickerDialog.show(getChildFragmentManager(), "year_month");
	}

	/**
	 * Turns any day of a month into the month's full range. For a 30-day month such as April,
	 * start is the 1st at 00:00:00 and end is the 30th at 23:59:59.
	 */
	private void processSelectDateTime(Calendar _cal) {
		// Works on a copy so the caller's calendar stays unchanged.
		Calendar cal = (Calendar) _cal.clone();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		mStartTime = dateFormat.format(cal.getTime());
		// getActualMaximum accounts for month length and leap years, so February gives 28 or 29.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		mEndTime = dateFormat.format(cal.getTime());
		mCurrentGetMonthMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Log.e(TAG, "start time: " + mStartTime + " end time: " + mEndTime + " current month day: "
				+ mCurrentGetMonthMaxDay);
	}

	/**
	 * Only LAST has an effect; other directions leave the dates unchanged.
	 */
	private void jumpToMonth(JumpDirection direction) {
		if (direction == JumpDirection.LAST) {
			mDisplayDateMin.set(Calendar.YEAR, mDisplayDateMin.get(Calendar.YEAR));
			mDisplayDateMin.set(Calendar.MONTH, mDisplayDateMin.get(Calendar.MONTH));
			// Setting the day to 1 before subtracting a month avoids end-of-month clamping.
			// Calendar.add rolls January back to December of the previous year.
			mDisplayDateMin.set(Calendar.DAY_OF_MONTH, 1);
			mDisplayDateMin.set(Calendar.HOUR_OF_DAY, 0);
			mDisplayDateMin.set(Calendar.MINUTE, 0);
			mDisplayDateMin.set(Calendar.SECOND, 0);

			mDisplayDateMin.add(Calendar.MONTH, -1);
			mCurrentGetDate = mDisplayDateMin;
			processSelectDateTime(mCurrentGetDate);
		}

	}

	private void updateSelectedMonthUI() {
		// Cutting at the last '-' turns "yyyy-MM-dd HH:mm:ss" into "yyyy-MM".
		mDateTextView.setText(mStartTime.substring(0, mStartTime.lastIndexOf("-")));
		// Fixes the end of the displayed month. Pull-ups only move mStartTime and mEndTime, so a
		// refresh still spans from the oldest loaded month to this end.
		mCurrentEndTime = mEndTime;
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mUpdateBPBroadcastReceiver);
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
	 * jumpToMonth must run first so mStartTime and mEndTime describe the older month before the
	 * fetch reads them.
	 */
	private void loadMoreData(JumpDirection jumpDirection) {
		jumpToMonth(jumpDirection);
		resultInterface.setDirection(jumpDirection);
		SCSDKOpenAPI.getInstance(mContext).getPressureData(mScUserModel, resultInterface, mPage,
				mMaxCount, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	// **************************OnScrollListener
	// interface****************************
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Checks the entry one past the first visible index and changes the date label only when
		// that entry's section differs from the last one shown.
		if (firstVisibleItem >= 0) {
			int postion = firstVisibleItem + 1;
			if (postion < mPressureEntryList.size()) {
				PressureEntry currentMapEntry = mPressureEntryList.get(postion);
				try {
					// Before any data arrives mLastShowMonthMapEntry is null, and the catch
					// absorbs the resulting exception.
					if (currentMapEntry.sectionIndex != mLastShowMonthMapEntry.sectionIndex) {
						mLastShowMonthMapEntry = currentMapEntry;
						// Section objects print as "yyyy-MM-dd", so cutting at the last '-' leaves
						// "yyyy-MM" for the label.
						String show_month = mSectionList.get(currentMapEntry.sectionIndex).entryObject
								.toString()
								.substring(
										0,
										mSectionList.get(currentMapEntry.sectionIndex).entryObject
												.toString().lastIndexOf('-'));
						mDateTextView.setText(show_month);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// **************************OnScrollListener
	// interface****************************

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Every long-pressed row gets the delete menu; section rows are filtered out when the item
		// is chosen.
		getActivity().getMenuInflater().inflate(R.menu.delete, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int position = info.position;
			// Uses the same one-row offset as the click handler. Section rows (type 1) consume the
			// action without deleting anything.
			if (position >= 1 && mPressureEntryList != null
					&& mPressureEntryList.get(position - 1) != null) {
				PressureEntry pressureEntry = mPressureEntryList.get(position - 1);
				if (pressureEntry.getType() == 1) {
					return true;
				}
				SCPressureModel selectedGlucoseModel = (SCPressureModel) pressureEntry.entryObject;
				deletePressure(selectedGlucoseModel);
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return true;

	}
	
	/**
	 * Deletes on the server first, then updates the local list.
	 */
	private void deletePressure(final SCPressureModel glucoseModel){
		SCSDKOpenAPI.getInstance(mContext).deletePressureData(glucoseModel, new SCResultInterface() {
			@Override
			public <T> void onSuccess(T o, SCSuccess success, SCError error) {
				Toast.makeText(mContext, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT)
						.show();
				// On success the record is removed locally, the rest are re-sorted and re-indexed,
				// and the adapter is given the new lists without waiting for a fetch.
				mSCPressureModelList.remove(glucoseModel);
				Collections.sort(mSCPressureModelList, new PressureComparator());
				processGlucoseList(mSCPressureModelList);
				mAdapter.refreshListView(mPressureEntryList, mSectionList);

				if (mSCPressureModelList == null || mSCPressureModelList.isEmpty()) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				
				// This broadcast also reaches this fragment's own receiver, which then reloads the
				// range from the server.
				Intent deleteIntent = new Intent("com.valredor.broadcast.updatebp");
				mContext.sendBroadcast(deleteIntent);
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				Toast.makeText(mContext, getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) {

			}

			@Override
			public void onFinish(SCSuccess success, SCError error) {

			}
		}, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Fetches from mStartTime to mCurrentEndTime. After two pull-ups from the displayed month,
	 * this covers all three months, and REFRESH makes the result replace them.
	 */
	public void refresh() {
		mPage = 1;
		resultInterface.setDirection(JumpDirection.REFRESH);
		SCSDKOpenAPI.getInstance(mContext).getPressureData(mScUserModel, resultInterface, mPage,
				mMaxCount, mStartTime, mCurrentEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Sorts newest first. If lhs is later than rhs it returns -1, so lhs comes first. Equal time
	 * strings, and strings that fail to parse, compare as 0.
	 */
	public class PressureComparator implements Comparator<SCPressureModel> {

		@Override
		public int compare(SCPressureModel lhs, SCPressureModel rhs) {
			if (lhs == rhs || lhs.getMeasureTime().equalsIgnoreCase(rhs.getMeasureTime())) {
				return 0;
			}
			int result = 0;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date0, date1;
			try {
				date0 = format.parse(lhs.getMeasureTime());
				date1 = format.parse(rhs.getMeasureTime());
				if (date0.before(date1)) {
					result = 1;
				} else if (date0.after(date1)) {
					result = -1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * One instance serves every fetch. Its direction is whatever setDirection set last, so a
	 * response is handled with the direction of the most recent request.
	 */
	private class CustomSCResultInterface implements SCResultInterface {

		private JumpDirection direction;

		public CustomSCResultInterface(JumpDirection direction) {
			super();
			this.direction = direction;
		}

		public void setDirection(JumpDirection direction) {
			this.direction = direction;
		}

		@Override
		public <T> void onSuccess(T o, SCSuccess success, SCError error) {
			// Stops the refresh indicator whatever the result holds.
			mHistoryTable.onRefreshComplete();

			// Accepts the result only when its runtime class is exactly ArrayList; any other type
			// goes to the else branch.
			if ((o != null) && (o.getClass().equals(new ArrayList<SCPressureModel>().getClass()))) {
				// REFRESH drops earlier records, while FIRST and LAST append to them.
				if (direction == JumpDirection.REFRESH) {
					mSCPressureModelList.clear();
				}
				getGlucoseList((List<SCPressureModel>) o);
				if (mSCPressureModelList == null || mSCPressureModelList.isEmpty()) {
					mEmptyView.setVisibility(View.VISIBLE);
					mPressureEntryList.clear();
					mSectionList.clear();
					// The adapter is created on the first result and refreshed on later ones.
					if (mAdapter == null) {
						mAdapter = new PressureRecordAdapter(mContext, mPressureEntryList,
								mSectionList);
						mHistoryTable.setAdapter(mAdapter);
					} else {
						mAdapter.refreshListView(mPressureEntryList, mSectionList);
					}
				} else {
					mEmptyView.setVisibility(View.GONE);
					Collections.sort(mSCPressureModelList, new PressureComparator());
					processGlucoseList(mSCPressureModelList);
					// Sets the first row as the baseline that onScroll compares sections against.
					mLastShowMonthMapEntry = mPressureEntryList.get(0);
					if (mAdapter == null) {
						mAdapter = new PressureRecordAdapter(mContext, mPressureEntryList,
								mSectionList);
						mHistoryTable.setAdapter(mAdapter);
					} else {
						mAdapter.refreshListView(mPressureEntryList, mSectionList);
					}
				}

			} else {
				// Leaves the indexed rows as they were and only reattaches or refreshes the
				// adapter.
				if (direction == JumpDirection.REFRESH) {
					mSCPressureModelList.clear();
				}
				Collections.sort(mSCPressureModelList, new PressureComparator());
				if (mAdapter == null) {
					mAdapter = new PressureRecordAdapter(mContext, mPressureEntryList, mSectionList);
					mHistoryTable.setAdapter(mAdapter);
				} else {
					mAdapter.refreshListView(mPressureEntryList, mSectionList);
				}
			}
			if (direction == JumpDirection.FIRST) {
				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Today is formatted as "yyyy-MM-dd" so it can be matched against each section's
				// text.
				String currentDay = dayFormat.format(rightNowCalendar.getTime());
				PressureEntry currentDayGlucoseEntry = null;
				for (PressureEntry entry : mSectionList) {
					if (currentDay.equalsIgnoreCase(entry.toString())) {
						currentDayGlucoseEntry = entry;
						break;
					}
				}

				// If today has no section, the list position is left as it is.
				if (currentDayGlucoseEntry != null) {
					((ListView) mHistoryTable.getRefreshableView())
							.setSelection(currentDayGlucoseEntry.position);
				}
			} else if (direction == JumpDirection.LAST) {
				// Looks for lastFirstPressureEntry in the rebuilt rows; -1 leaves the scroll
				// position unchanged.
				int currentPostion = mPressureEntryList.indexOf(lastFirstPressureEntry);
				if (currentPostion != -1) {
					Log.e(TAG, "restore last postion" + currentPostion);
					final int currentPostion_final = currentPostion;
					// 在列表布局之后再设置选中位置
					mHistoryTable.post(new Runnable() {
						@Override
						public void run() {
							((ListView) mHistoryTable.getRefreshableView())
									.setSelection(currentPostion_final - 2);
						}
					});
				}
			} else if (direction == JumpDirection.REFRESH) {
				// Posted so the jump to the top happens after the list has applied the new rows.
				mHistoryTable.post(new Runnable() {
					@Override
					public void run() {
						((ListView) mHistoryTable.getRefreshableView()).setSelection(0);
					}
				});
			}
		}

		@Override
		public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
			// On failure the indicator stops and the list keeps its earlier contents.
			mHistoryTable.onRefreshComplete();
		}

		@Override
		public void onCancle(SCSuccess success, SCError error) {
			mHistoryTable.onRefreshComplete();
		}

		@Override
		public void onFinish(SCSuccess success, SCError error) {
			// Stops the indicator here too, so it does not depend on which callback the SDK uses
			// last.
			mHistoryTable.onRefreshComplete();
		}
	}
}
