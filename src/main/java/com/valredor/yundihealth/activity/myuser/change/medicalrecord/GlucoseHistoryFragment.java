/*
 * Shows one user's glucose history as a pull-to-refresh grid in which each row is nine cells: a
 * date cell followed by that date's readings, one cell per status. Every load goes through
 * ValredorAPIImpl.getGlucoseHistoryData, and its results arrive in the one shared
 * CustomSCResultInterface. That callback collects the models into mSCGlucoseModelList, rebuilds
 * mSCGlucoseMapList from them and passes the result to GlucoseRecordTableAdapter. mPage and
 * whether decide whether a response replaces or extends the data, and mStartTime and mEndTime are
 * derived from mCurrentGetDate by processSelectDateTime. initWidget binds the views and computes
 * the month bounds that startInvoke, the month picker and the grid listeners then use.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.litesuits.android.async.Log;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseHistoryDetailsModel;
import com.valredor.sdk.model.SCGlucoseHistoryModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseRecordTableAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserEditGlucoseRecordActivity;
import com.valredor.yundihealth.activity.myuser.measure.GlucoseChartActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.GlucoseMapEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click, pull-to-refresh and scroll listener, so onClick,
 * onPullDownToRefresh, onPullUpToRefresh and onScroll below are wired through `this`.
 */
public class GlucoseHistoryFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AbsListView.OnScrollListener {
    private static final String TAG = GlucoseHistoryFragment.class.getSimpleName();

    /**SCUserModel*/
    private SCUserModel mScUserModel;
    /**
     * Taken from getActivity() in onCreate; it is used for the API singleton and for registering
     * and unregistering the broadcast receiver, so it must be set before startInvoke runs.
     */
    private Context mContext;
    /**血糖历史记录表*/
    private PullToRefreshGridView mHistoryTable;

    private TextView mGlucoseTitleTv;

    /*每次请求数据个数*/
    private int mCount = 40;
    /*当前页数*/
    private int mPage = 1;
    /*当前选择日期对应月份的最大天数*/
    private int mCurrentGetMonthMaxDay = 0;

    /**
     * Both display bounds start as clones of the class-wide "now" calendar, and picking a month
     * resets both to a copy of the chosen month.
     */
    private Calendar mDisplayDateMin = null;
    private Calendar mDisplayDateMax = null;
    /**
     * Selected month; processSelectDateTime derives the mStartTime and mEndTime request bounds
     * from it.
     */
    private Calendar mCurrentGetDate = null;
    private boolean mFirstShow = true;
    /**
     * False means the next successful response replaces the collected models and scrolls to the
     * top; loadMoreData sets it to true so that the next page is appended instead.
     */
    private boolean whether = false;

    /*最大数据容量*/
    private int mMaxCount = 500;


    /*存放返回数据list*/
    private List<SCGlucoseHistoryModel> mSCGlucoseModelList = new ArrayList<>();
    /**
     * One GlucoseMapEntry per returned history model, keyed by its measure date; the grid row
     * index equals the index in this list, which both the item click handler and onScroll rely on.
     */
    private List<GlucoseMapEntry> mSCGlucoseMapList = new ArrayList<>();

    /**返回血糖信息列表*/
    private GlucoseRecordTableAdapter mAdapter;
    /**
     * Month bounds formatted as "yyyy-MM-dd HH:mm:ss" by processSelectDateTime;
     * updateSelectedMonthUI and the request calls read them.
     */
    private String mStartTime;
    private String mEndTime;
    /**datatime*/
    private TextView mDateTextView;
    /**
     * Tapping this container opens the year-month picker through onClick.
     */
    private LinearLayout mDateLl;
    /**弹框选择时间*/
    private TimePickerDialog mTimePickerDialog;
    /**切换图表*/
    private ImageButton mChangeTimeButton;
    /**无数据提示*/
    private View mEmptyView;
    /**添加一条数据*/
    private TextView mMeasureTv;
    /**
     * Static and set once in the static initializer, so "now" is the time the class was loaded,
     * not the time each fragment instance is created.
     */
    private static Calendar rightNowCalendar = null;
    /**
     * Entry whose date the header currently shows; onScroll compares against it so the header text
     * only changes when the top row changes.
     */
    private GlucoseMapEntry mLastShowMonthMapEntry;
    private GlucoseMapEntry lastFirstGlucoseMapEntry;
    /**
     * Tells the shared callback where to scroll after a successful load.
     */
    private enum JumpDirection {FIRST, REFRESH, LAST, NEXT}

    /**
     * A single instance serves every request. Its direction can be changed, and that value
     * persists across all later responses.
     */
    private CustomSCResultInterface resultInterface = null;


    /**
     * Must be called before startInvoke for the initial load to run; refresh and the month picker
     * callback read the user id with no null guard.
     */
    public void setScUserModel(SCUserModel scUserModel){
        this.mScUserModel = scUserModel;
    }

    static {
        // Uses a China-locale calendar, so its week rules follow that locale.
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glucose_history, container, false);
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
        // Cloning keeps the shared static calendar from being changed through this fragment's
        // fields.
        mCurrentGetDate = (Calendar) rightNowCalendar.clone();

        mDisplayDateMin = (Calendar) rightNowCalendar.clone();
        mDisplayDateMax = (Calendar) rightNowCalendar.clone();
        mGlucoseTitleTv = (TextView) view.findViewById(R.id.ll_fragment_glucose_history_title);
        mEmptyView = (View) view.findViewById(R.id.rl_fragment_glucose_history_empty);
        mDateLl = (LinearLayout) view.findViewById(R.id.ll_fragment_glucose_history_date);
        mDateTextView = (TextView) view.findViewById(R.id.tv_fragment_glucose_history_date);
        mChangeTimeButton = (ImageButton) view.findViewById(R.id.ib_fragment_glucose_history_chart);
        mHistoryTable = (PullToRefreshGridView) view.findViewById(R.id.ptrgv_fragment_glucose_history);
        mMeasureTv = (TextView) view.findViewById(R.id.tv_fragment_glucose_history_measure);


        // INVISIBLE hides the title but keeps its space in the layout, so the rest of the layout
        // does not shift for these two app types.
        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")){
            mGlucoseTitleTv.setVisibility(View.INVISIBLE);
        }else{
            mGlucoseTitleTv.setVisibility(View.VISIBLE);
        }
        // Only the pull-down gesture is enabled on the grid.
        mHistoryTable.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mHistoryTable.setFocusable(true);
        mHistoryTable.setOnRefreshListener(this);
        mHistoryTable.setOnScrollListener(this);

        // Must run before updateSelectedMonthUI, which reads the mStartTime computed here.
        processSelectDateTime(mCurrentGetDate);
        updateSelectedMonthUI();

    }

    @Override
    protected void startInvoke(View view) {
        // Each broadcast with this action reloads page 1 through mUpdateGlucoseBroadcastReceiver.
        IntentFilter glucoseUpdateFilter = new IntentFilter(
                "com.valredor.broadcast.updatebg");

        // Matched by the unregisterReceiver call in onDestroy.
        mContext.registerReceiver(mUpdateGlucoseBroadcastReceiver, glucoseUpdateFilter);

        mHistoryTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each row has 9 cells: the date cell followed by the glucose cells
                int row = position / 9;
                // Example: position 20 gives row 2 and tempcolumn 2, so it selects status slot 1
                // of the third date; tempcolumn 0 is the date cell and is ignored.
                int tempcolumn = position % 9;
                if (tempcolumn == 0) {
                    return;
                }

                // Shifts past the date cell so the index matches the status-ordered list from
                // impactAndSort, whose empty slots hold null and are skipped by the checks below.
                int column = tempcolumn - 1;

                if (mSCGlucoseMapList.get(row) != null && mSCGlucoseMapList.get(row).getValue() != null && mSCGlucoseMapList.get(row).getValue().get(column) != null) {
                    final SCGlucoseHistoryDetailsModel selectedGlucoseModel = mSCGlucoseMapList.get(row).getValue().get(column);
                    // Only records that carry an id open the editor, and the id is passed under
                    // the key "glucosemodel".
                    if (selectedGlucoseModel.getGlucoseId() != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("glucosemodel",selectedGlucoseModel.getGlucoseId());
                        openActivity(MyUserEditGlucoseRecordActivity.class,bundle);
                    }
                }
            }
        });

        // FIRST makes the first response scroll toward the current day of the month.
        resultInterface = new CustomSCResultInterface(JumpDirection.FIRST);

        // The initial load asks for page 1 with no start or end bound and uses server data only.
        if (mScUserModel != null && mScUserModel.getUserId() != null) {
            whether = false;
            mPage = 1;
            ValredorAPIImpl.getInstance(mContext).getGlucoseHistoryData(mScUserModel.getUserId(),
                    mPage, mCount, null, null,"2", resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
        mDateLl.setOnClickListener(this);
        mChangeTimeButton.setOnClickListener(this);
        mMeasureTv.setOnClickListener(this);
    }

    /**
     * Appends the models to mSCGlucoseModelList and ignores a null list; onSuccess clears the list
     * first when whether is false.
     */
    private void getGlucoseList(List<SCGlucoseHistoryModel> list) {
        if (list != null) {
            for (SCGlucoseHistoryModel symptomModel : list) {
                mSCGlucoseModelList.add(symptomModel);
            }
        }
    }

    /**
     * Empties only the grid rows; mSCGlucoseModelList stays as it is until the next response
     * handles it.
     */
    private void clearCurrentGlucoseMapData() {
        Log.e(TAG, "clearCurrentGlucoseMapData");
        mSCGlucoseMapList.clear();
    }


    /**
     * Rebuilds every row from the whole collected list on each response, so appended pages appear
     * together with the earlier ones. A null or empty list leaves the grid with no rows.
     */
    private void processGlucoseList(List<SCGlucoseHistoryModel> list) {
        mSCGlucoseMapList.clear();
        if (list == null || list.isEmpty()) {
            return;
        } else {
            for (SCGlucoseHistoryModel model : list) {
                List<SCGlucoseHistoryDetailsModel> finalList = new ArrayList<SCGlucoseHistoryDetailsModel>();
                for (int i = 0; i < model.getmScGlucoseHistoryDetailsModel().size(); i++) {
                    finalList.add(model.getmScGlucoseHistoryDetailsModel().get(i));
                }

                // Turns the day's details into a fixed list of slots indexed by status.
                finalList = impactAndSort(finalList);

                GlucoseMapEntry entry = new GlucoseMapEntry(model.getMeasureDate(), finalList);
                mSCGlucoseMapList.add(entry);
            }
        }
    }

    /**
     * Returns a list with one slot per label in R.array.glucosestausitems, where slot i holds the
     * first detail whose status parses to i and otherwise null. Example: with 8 labels and details
     * of status "3" and "0", slots 0 and 3 are filled and the other six are null. Statuses outside
     * that range are dropped, and Integer.parseInt throws NumberFormatException on a non-numeric
     * status.
     */
    private List<SCGlucoseHistoryDetailsModel> impactAndSort(List<SCGlucoseHistoryDetailsModel> list) {
        int finalSize = getResources().getStringArray(R.array.glucosestausitems).length;
        List<SCGlucoseHistoryDetailsModel> finalGlucoseModelList = new ArrayList<SCGlucoseHistoryDetailsModel>(finalSize);

        // The nulls are needed because ArrayList.set only accepts an index below the current size,
        // and a capacity given to the constructor does not add any elements.
        for (int i = 0; i < finalSize; i++) {
            finalGlucoseModelList.add(null);
        }

        for (int i = 0; i < finalSize; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (Integer.parseInt(list.get(j).getStatus()) == i) {
                    finalGlucoseModelList.set(i, list.get(j));
                    break;
                }
            }
        }

        return finalGlucoseModelList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fragment_glucose_history_date:
                showSetDateDialog();
                break;
            case R.id.ib_fragment_glucose_history_chart:
                Bundle glucoseChartBundle = new Bundle();
                // The chart screen receives the whole user model, which is serialised under the
                // key "userinfo".
                glucoseChartBundle.putSerializable("userinfo", mScUserModel);
                openActivity(GlucoseChartActivity.class,glucoseChartBundle);
                break;
            case R.id.tv_fragment_glucose_history_measure:
                // Opens the measure screen for this user, with 0 passed as the measure type.
                startActivity(new Intent(mContext, HealthMeasureActivity.class)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel)
                        .putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
                break;
            default:
                break;
        }
    }

    /**
     * 选择日期弹框
     */
    private void showSetDateDialog() {
        // The header shows only a year-month, so a day is appended to it before it is converted to
        // milliseconds for the picker's starting value; if the header is empty, the current time
        // is used instead.
        long currentTime = 0;
        if (!Utils.isEmpty(mDateTextView.getText().toString())) {
            String time = Utils.getDateFormat(mDateTextView.getText().toString() + "-30");
            currentTime = Utils.getLongBirthday(time);
        } else {
            currentTime = System.currentTimeMillis();
        }

        //设置默认时间
        long mixTime = System.currentTimeMillis() - 120L * 365 * 24 * 60 * 60 * 1000;//120年前
        // Capping at the current time keeps future months out of the picker.
        long maxTime = System.currentTimeMillis();
        // The picker offers only year and month, and its title is blank.
        mTimePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(mixTime)
                .setMaxMillseconds(maxTime)
                .setCurrentMillseconds(currentTime)
                .setType(Type.YEAR_MONTH)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);
                        // Keeps only the picked year and month and moves to day 1 at 00:00:00;
                        // milliseconds are not reset.
                        mCurrentGetDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        mCurrentGetDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        mCurrentGetDate.set(Calendar.DAY_OF_MONTH, 1);
                        mCurrentGetDate.set(Calendar.HOUR_OF_DAY, 0);
                        mCurrentGetDate.set(Calendar.MINUTE, 0);
                        mCurrentGetDate.set(Calendar.SECOND, 0);

                        // Separate clones keep both bounds independent of mCurrentGetDate and of
                        // each other.
                        mDisplayDateMin = (Calendar) mCurrentGetDate.clone();
                        mDisplayDateMax = (Calendar) mCurrentGetDate.clone();
                        processSelectDateTime(mCurrentGetDate);
                        updateSelectedMonthUI();
                        // Clears the grid rows before the request so that rows from the previous
                        // month are not kept.
                        clearCurrentGlucoseMapData();
                        // From now on every response uses REFRESH, since nothing in this code sets
                        // the direction back.
                        resultInterface.setDirection(JumpDirection.REFRESH);
                        whether = false;
                        mPage = 1;
                        // The month reload sends only the end bound and type "3", on page 1, with
                        // whether false, so the response replaces the current data.
                        ValredorAPIImpl.getInstance(mContext).getGlucoseHistoryData(mScUserModel.getUserId(),
                                mPage, mCount, null, mEndTime,"3", resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
                    }
                })
                .build();
        mTimePickerDialog.show(getChildFragmentManager(), "year_month");
    }


    /**
     * Works on a clone, so the caller's calendar is never changed. Example: for a 30-day month it
     * produces day 1 at 00:00:00 and day 30 at 23:59:59, and sets mCurrentGetMonthMaxDay to 30.
     */
    private void processSelectDateTime(Calendar _cal) {
        Calendar cal = (Calendar) _cal.clone();
        // SimpleDateFormat uses the device's default locale and time zone here.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        mStartTime = dateFormat.format(cal.getTime());

        // getActualMaximum takes the month length and leap years into account, so the end bound is
        // always the true last day.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        mEndTime = dateFormat.format(cal.getTime());

        mCurrentGetMonthMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.e(TAG, "start time: " + mStartTime + " end time: " + mEndTime + " current month day: " + mCurrentGetMonthMaxDay);
    }


    private void jumpToMonth(JumpDirection direction) {
        if (direction == JumpDirection.LAST) {
            mDisplayDateMin.set(Calendar.YEAR, mDisplayDateMin.get(Calendar.YEAR));
            mDisplayDateMin.set(Calendar.MONTH, mDisplayDateMin.get(Calendar.MONTH));
            mDisplayDateMin.set(Calendar.DAY_OF_MONTH, 1);
            mDisplayDateMin.set(Calendar.HOUR_OF_DAY, 0);
            mDisplayDateMin.set(Calendar.MINUTE, 0);
            mDisplayDateMin.set(Calendar.SECOND, 0);
            mDisplayDateMin.add(Calendar.MONTH, -1);
            mCurrentGetDate = mDisplayDateMin;
            processSelectDateTime(mCurrentGetDate);
        } else if (direction == JumpDirection.NEXT) {
            mDisplayDateMax.set(Calendar.YEAR, mDisplayDateMax.get(Calendar.YEAR));
            mDisplayDateMax.set(Calendar.MONTH, mDisplayDateMax.get(Calendar.MONTH));
            mDisplayDateMax.set(Calendar.DAY_OF_MONTH, 1);
            mDisplayDateMax.set(Calendar.HOUR_OF_DAY, 0);
            mDisplayDateMax.set(Calendar.MINUTE, 0);
            mDisplayDateMax.set(Calendar.SECOND, 0);
            mDisplayDateMax.add(Calendar.MONTH, 1);
            mCurrentGetDate = mDisplayDateMax;
            processSelectDateTime(mCurrentGetDate);
        }
    }

    private void updateSelectedMonthUI() {
        // In "yyyy-MM-dd HH:mm:ss" the last '-' comes just before the day, so this keeps the
        // "yyyy-MM" part.
        mDateTextView.setText(mStartTime.substring(0, mStartTime.lastIndexOf("-")));
    }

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
    public void onDestroy() {
        // Undoes the registration made in startInvoke.
        mContext.unregisterReceiver(mUpdateGlucoseBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reloads page 1 whenever a glucose update is broadcast, using the callback's current
     * direction; any exception is only printed.
     */
    BroadcastReceiver mUpdateGlucoseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateGlucoseBroadcastReceiver receive");
                if (mScUserModel != null && mScUserModel.getUserId() != null) {
                    whether = false;
                    mPage = 1;
                    ValredorAPIImpl.getInstance(mContext).getGlucoseHistoryData(mScUserModel.getUserId(),
                            mPage, mCount, null, null,"2", resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles every history request. The response type decides how the rows are rebuilt, and the
     * stored direction decides where the grid scrolls.
     */
    private class CustomSCResultInterface implements SCResultInterface {

        private JumpDirection direction;

        public CustomSCResultInterface(JumpDirection direction) {
            this.direction = direction;
        }

        /**
         * Changing the direction affects every later response, including pull-down refreshes and
         * broadcast reloads.
         */
        public void setDirection(JumpDirection direction) {
            this.direction = direction;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // Every callback ends the pull-to-refresh indicator, so the spinner stops whatever the
            // outcome.
            mHistoryTable.onRefreshComplete();
            // Compares runtime classes, so any ArrayList passes whatever its element type
            // (erasure), while other List types, including ArrayList subclasses, fall to the else
            // branch.
            if (t != null && t.getClass().equals(new ArrayList<SCGlucoseHistoryModel>().getClass())) {
                if (!whether) {
                    //清空原list
                    mSCGlucoseModelList.clear();
                }

                getGlucoseList((List<SCGlucoseHistoryModel>) t);

                if (mSCGlucoseModelList == null || mSCGlucoseModelList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }

                processGlucoseList(mSCGlucoseModelList);
                // The adapter is created on the first response and afterwards only refreshed with
                // the rebuilt rows.
                if (mAdapter == null) {
                    mAdapter = new GlucoseRecordTableAdapter(mContext, mSCGlucoseMapList);
                    mHistoryTable.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCGlucoseMapList);
                }
                if (!whether) {
                    // Posting waits until the grid has processed the new data before jumping to
                    // the top.
                    mHistoryTable.post(new Runnable() {
                        @Override
                        public void run() {
                            mHistoryTable.getRefreshableView().setSelection(0);
                        }
                    });
                }
            } else {
                // Only the model list is cleared here; the rows are not rebuilt, so the adapter
                // receives mSCGlucoseMapList as it currently stands.
                mSCGlucoseModelList.clear();
                if (mAdapter == null) {
                    mAdapter = new GlucoseRecordTableAdapter(mContext, mSCGlucoseMapList);
                    mHistoryTable.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCGlucoseMapList);
                }
            }
            if (direction == JumpDirection.FIRST) {
                // Example: on day 10 the selection is (10 - 2) * 9 = 72, the date cell of row 8;
                // days 1 and 2 leave the position unchanged.
                final int currentDay = rightNowCalendar.get(Calendar.DAY_OF_MONTH);
                if (currentDay >= 3) {
                    Log.e(TAG, "set selection: " + (currentDay - 2) * 9);
                    mHistoryTable.getRefreshableView().setSelection((currentDay - 2) * 9);
                } else {
                    Log.e(TAG, "current day < 3 ,so we do nothing");
                }
            } else if (direction == JumpDirection.LAST) {
                    // Looks up the remembered entry in the rebuilt rows and keeps the position
                    // only if the entry is still present.
                    final int currentPostion = mSCGlucoseMapList.indexOf(lastFirstGlucoseMapEntry);
                    if (currentPostion != -1) {
                        Log.e(TAG, "restore last postion" + currentPostion);
                        mHistoryTable.post(new Runnable() {
                            @Override
                            public void run() {
                                mHistoryTable.getRefreshableView().setSelection((currentPostion - 2) * 9);
                            }
                        });
                    }
            } else if (direction == JumpDirection.REFRESH) {
                // After picking a month, the grid is scrolled to the top once the new rows are in
                // place.
                mHistoryTable.post(new Runnable() {
                    @Override
                    public void run() {
                        mHistoryTable.getRefreshableView().setSelection(0);
                    }
                });
            }
        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            mHistoryTable.onRefreshComplete();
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Fetches the next page through loadMoreData.
        loadMoreData(JumpDirection.NEXT);
    }

    /**
     * The page number is raised before the request and is not lowered if the request fails.
     * whether is set to true, so the response is appended to the rows already loaded.
     */
    private void loadMoreData(JumpDirection direction) {
        if (mScUserModel != null && mScUserModel.getUserId() != null) {
            whether = true;
            mPage = mPage + 1;
            ValredorAPIImpl.getInstance(mContext).getGlucoseHistoryData(mScUserModel.getUserId(),
                    mPage, mCount, null, mEndTime, "3", resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the header in step with the top row. Example: with first visible item 40, row 40 /
        // 9 = 4 decides the header; the text is the entry key up to its last '-', or the whole key
        // if it has none.
        if (firstVisibleItem >= 0) {
            int row = firstVisibleItem / 9;
            if (row < mSCGlucoseMapList.size()) {
                GlucoseMapEntry currentMapEntry = mSCGlucoseMapList.get(row);
                if (currentMapEntry.equals(mLastShowMonthMapEntry)) {
                    return;
                } else {
                    mLastShowMonthMapEntry = currentMapEntry;
                    if (mLastShowMonthMapEntry.getKey().lastIndexOf("-") != -1) {
                        mDateTextView.setText(mLastShowMonthMapEntry.getKey().substring(0, mLastShowMonthMapEntry.getKey().lastIndexOf("-")));
                    } else {
                        mDateTextView.setText(mLastShowMonthMapEntry.getKey());
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 加载最新数据
     */
    public void refresh() {
        // Reloads page 1 within both month bounds and replaces the current data. It requires
        // mScUserModel to be set.
        mPage = 1;
        whether = false;
        ValredorAPIImpl.getInstance(mContext).getGlucoseHistoryData(mScUserModel.getUserId(),
                mPage, mCount, mStartTime, mEndTime, "2", resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
