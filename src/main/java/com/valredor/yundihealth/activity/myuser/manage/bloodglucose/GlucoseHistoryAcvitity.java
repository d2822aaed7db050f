/*
 * Shows a user's blood glucose history as a grid with nine cells per row: the first cell of each
 * row holds a date and the rest hold that day's readings, placed by status. The user comes from
 * the launching intent's extras. startInvoke asks the SDK for the first page, and the shared
 * CustomSCResultInterface turns each answer into one map entry per measure date and then positions
 * the grid. Picking a year-month, pulling down and receiving the update broadcast all start again
 * from page 1, while the whether flag makes a loaded page append instead of replace. Scrolling
 * keeps the date label in step with the rows shown.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseRecordTableAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserEditGlucoseRecordActivity;
import com.valredor.yundihealth.activity.myuser.measure.GlucoseChartActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.GlucoseMapEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: GlucoseHistoryAcvitity
 * @Description: 血糖监测记录界面
 */
public class GlucoseHistoryAcvitity extends TitleActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, AbsListView.OnScrollListener {
    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = GlucoseHistoryAcvitity.class.getSimpleName();
    /**
     * Set once by the static block when the class loads, so "today" here is the load time and
     * stays fixed for the life of the process, not for the life of each screen.
     */
    private static Calendar rightNowCalendar = null;
    private LinearLayout mDateLl; // 显示日期布局
    private Button mTopTitleMenu;// title测量菜单
    private boolean isShowMeasure;// 是否显示测量菜单
    private TextView mDateTextView;// 显示具体日期
    private ImageButton mChangeTimeButton;// 跳转图表按钮
    private PullToRefreshGridView mHistoryTable;// 展示数据表格
    private View mEmptyView;// 空布局
    private TimePickerDialog mTimePickerDialog; // 年月选择器
    private SCUserModel mScUserModel;// 用户实体
    private Bundle mBundle;// bundle容器
    private String mStartTime;// 放置开始日期
    private String mEndTime;// 放置结束日期
    /**
     * Page size sent with every history request.
     */
    private int mCount = 40;// 每页请求的记录条数
    /**
     * One-based page index; each fresh load resets it to 1 and loadMoreData increments it before
     * requesting.
     */
    private int mPage = 1;// 当前页的数目

    /**
     * Set by processSelectDateTime to the number of days in mCurrentGetDate's month.
     */
    private int mCurrentGetMonthMaxDay = 0;// 当前获取月的最大天数
    /**
     * Entry whose key the date label last showed; onScroll compares against it so the label is
     * rewritten only when the top row changes.
     */
    private GlucoseMapEntry mLastShowMonthMapEntry;// 上次显示的月实体

    private Calendar mDisplayDateMin = null;// 显示的日期最小值
    private Calendar mDisplayDateMax = null;// 显示的日期最大值
    /**
     * Calendar of the month being viewed; initWidget cloned it from rightNowCalendar and the
     * picker callback moves it to the first of the chosen month.
     */
    private Calendar mCurrentGetDate = null;// 当前进行操作的实体

    @SuppressWarnings("unused")
    private boolean mFirstShow = true;// 标记是否是第一次显示

    // true 表示加载更多，结果追加到已有数据后
    private boolean whether = false;
    private int mMaxCount = 500;// 最大条数
    // 血糖数据集合
    private List<SCGlucoseHistoryModel> mSCGlucoseModelList = new ArrayList<SCGlucoseHistoryModel>();
    // 表格显示的数据实体集合
    private List<GlucoseMapEntry> mSCGlucoseMapList = new ArrayList<GlucoseMapEntry>();
    // 血糖表格适配器
    private GlucoseRecordTableAdapter mAdapter;
    /**
     * Single callback shared by every history request; its direction decides how the grid is
     * positioned once data arrives.
     */
    private CustomSCResultInterface resultInterface = null;

    static {
        // Calendar.getInstance returns the current time, so this captures the moment the class
        // loads.
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
    }

    /**
     * @Title: getCurrentGetMonth
     * @Description: 获得当前获取月
     */
    private int getCurrentGetMonth() {
        // Calendar.MONTH is zero-based, so January gives 0.
        return mCurrentGetDate.get(Calendar.MONTH);
    }

    /**
     * @Title: getCurrentGetYear
     * @Description: 获得当前获取年
     */
    private int getCurrentGetYear() {
        return mCurrentGetDate.get(Calendar.YEAR);
    }

    @Override
    protected void setContentView() {
        // The layout must be set before initWidget looks up views.
        setContentView(R.layout.activity_glucose_history);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            // isShowMeasure is read only when a "userinfo" extra exists; otherwise it keeps its
            // field default of false and the measure button is hidden.
            if (mBundle != null && mBundle.get("userinfo") != null) {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                isShowMeasure = mBundle.getBoolean("EXTRA_IS_SHOW_MEASURE", true);
            }
        }
    }

    @Override
    protected void initWidget() {
        // Clones keep each field independent of the shared static calendar and of each other.
        mCurrentGetDate = (Calendar) rightNowCalendar.clone();
        mDisplayDateMin = (Calendar) rightNowCalendar.clone();
        mDisplayDateMax = (Calendar) rightNowCalendar.clone();
        mTopTitleMenu = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        mEmptyView = (View) findViewById(R.id.acitivity_glucose_history_empty_view);
        mDateLl = (LinearLayout) findViewById(R.id.ll_activity_glucose_history_date);
        mDateTextView = (TextView) findViewById(R.id.acitivity_glucose_history_date_textview);
        mChangeTimeButton = (ImageButton) findViewById(R.id.acitivity_glucose_history_changetime_imagebutton);
        mHistoryTable = (PullToRefreshGridView) findViewById(R.id.acitivity_glucose_history_table);
        // Only the pull-down gesture is enabled, so pulling calls onPullDownToRefresh and refresh.
        mHistoryTable.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mHistoryTable.setFocusable(true);
        mHistoryTable.setOnRefreshListener(this);
        mHistoryTable.setOnScrollListener(this);
        // The range has to be computed before updateSelectedMonthUI reads mStartTime, which would
        // be null otherwise.
        processSelectDateTime(mCurrentGetDate);
        updateSelectedMonthUI();
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.glucose_history);
        // The measure button is shown only when the flag from setContentView is true, and only
        // then does it get this activity as its listener.
        if (isShowMeasure) {
            mTopTitleMenu.setVisibility(View.VISIBLE);
            mTopTitleMenu.setText(R.string.measure);
            mTopTitleMenu.setOnClickListener(this);
        } else {
            mTopTitleMenu.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: getGlucoseList
     * @Description: 将list中的血糖记录实体 获取数据并填充到本地血糖实体集合中 如果list 为空 就 不进行处理
     */
    private void getGlucoseList(List<SCGlucoseHistoryModel> list) {
        // A null list leaves the collected records unchanged; items are added in the order given,
        // after whatever is already there.
        if (list != null) {
            for (SCGlucoseHistoryModel symptomModel : list) {
                mSCGlucoseModelList.add(symptomModel);
            }
        }
    }

    /**
     * @Title: getYearMonthDayKey
     * @Description: 获得yyyy-mm-dd 格式的日期
     */
    private String getYearMonthDayKey(int year, int month, int day) {
        // Calendar months are zero-based, so month 0 with day 5 formats as "-01-05" after the
        // year. Calendar is lenient, so a day past the month's end rolls into the next month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return format.format(cal.getTime());
    }

    /**
     * @Title: populateCurrentGetEmptyData
     * @Description: 依据月份和MapEntry key 生成 表格显示数据的 key-value结构 和空的list;表格数据显示为所有的月数据 获取的只是 某月数据
     * 所以不只显示数据 其他位置都将有空数据
     */
    private void populateCurrentGetEmptyData() {
        Log.e(TAG, "populateCurrentGetEmptyData year: " + getCurrentGetYear() + " month: "
                + getCurrentGetMonth());
        // Adds one entry per day of the month, keyed yyyy-MM-dd with a null value, after any
        // entries already in the list.
        for (int i = 1; i <= mCurrentGetMonthMaxDay; i++) {
            GlucoseMapEntry entry = new GlucoseMapEntry(getYearMonthDayKey(getCurrentGetYear(),
                    getCurrentGetMonth(), i), null);
            mSCGlucoseMapList.add(entry);
        }
    }

    /**
     * @Title: clearCurrentGlucoseMapData
     * @Description: 清除当前获取月的数据
     */
    private void clearCurrentGlucoseMapData() {
        Log.e(TAG, "clearCurrentGlucoseMapData");
        // Only the grid's map list is emptied; the raw records in mSCGlucoseModelList are kept.
        mSCGlucoseMapList.clear();
    }

    /**
     * @Title: processGlucoseList
     * @Description: 进一步填充表格需要的数据类型list
     */
    private void processGlucoseList(List<SCGlucoseHistoryModel> list) {
        // The map list is rebuilt from the start on every call, so it always mirrors the full list
        // passed in, including pages appended earlier.
        mSCGlucoseMapList.clear();
        if (list != null && !list.isEmpty()) {
            for (SCGlucoseHistoryModel model : list) {
                // Copies the day's details into a new list so impactAndSort works on its own copy
                // and not on the model's list.
                List<SCGlucoseHistoryDetailsModel> finalList = new ArrayList<SCGlucoseHistoryDetailsModel>();
                for (int i = 0; i < model.getmScGlucoseHistoryDetailsModel().size(); i++) {
                    finalList.add(model.getmScGlucoseHistoryDetailsModel().get(i));
                }
                finalList = impactAndSort(finalList);
                // One grid row per history model, keyed by its measure date string.
                GlucoseMapEntry entry = new GlucoseMapEntry(model.getMeasureDate(), finalList);
                mSCGlucoseMapList.add(entry);
            }
        }
    }

    /**
     * @Title: impactAndSort
     * @Description: 对当前list 的实体进一步处理 和排序
     */
    private List<SCGlucoseHistoryDetailsModel> impactAndSort(
            List<SCGlucoseHistoryDetailsModel> list) {
        // The number of status labels in the resource array sets how many reading slots each row
        // has.
        int finalSize = getResources().getStringArray(R.array.glucosestausitems).length;
        List<SCGlucoseHistoryDetailsModel> finalGlucoseModelList = new ArrayList<SCGlucoseHistoryDetailsModel>(
                finalSize);

        // Filling with nulls first lets set(i, ...) work and leaves a null for every status that
        // has no reading.
        for (int i = 0; i < finalSize; i++) {
            finalGlucoseModelList.add(null);
        }

        // 按状态值放到对应位置
        for (int i = 0; i < finalSize; i++) {
            for (int j = 0; j < list.size(); j++) {
                // Slot i takes the first detail whose status parses to i. For example, with
                // statuses "2", "0", "2" slot 0 gets the second detail, slot 2 gets the first, and
                // the third is dropped. Statuses outside the slot range are ignored, and a
                // non-numeric status throws NumberFormatException.
                if (Integer.parseInt(list.get(j).getStatus()) == i) {
                    finalGlucoseModelList.set(i, list.get(j));
                    break;
                }
            }
        }

        return finalGlucoseModelList;
    }

    @Override
    protected void startInvoke() {
        // 注册广播过滤器 更新血糖广播
        IntentFilter glucoseUpdateFilter = new IntentFilter("com.valredor.broadcast.updatebg");
        // Registered here and unregistered in onDestroy; the receiver reloads page 1 when a
        // glucose update is broadcast.
        registerReceiver(mUpdateGlucoseBroadcastReceiver, glucoseUpdateFilter);

        mChangeTimeButton.setOnClickListener(this);
        mHistoryTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 表格组件第一列为日期显示 不为 空实体
                int row = position / 9;
                int column = position % 9;

                if (column != 0) {
                    column -= 1;
                    if (mSCGlucoseMapList.get(row) != null
                            && mSCGlucoseMapList.get(row).getValue() != null
                            && mSCGlucoseMapList.get(row).getValue().get(column) != null) {
                        SCGlucoseHistoryDetailsModel selectedGlucoseModel = mSCGlucoseMapList.get(
                                row).getValue().get(column);
                        // Only readings with an id open the editor, and only the id is passed to
                        // it.
                        if (selectedGlucoseModel.getGlucoseId() != null) {
                            Bundle bundle = new Bundle();

                            bundle.putString("glucosemodel", selectedGlucoseModel.getGlucoseId());
                            openActivity(MyUserEditGlucoseRecordActivity.class, bundle);
                        }
                    }
                }
            }
        });

        // 请求血糖历史
        resultInterface = new CustomSCResultInterface(JumpDirection.FIRST);// 获得结果的回调
        // Without a user id no request is sent and the grid stays without an adapter.
        if (mScUserModel != null && mScUserModel.getUserId() != null) {
            whether = false;
            mPage = 1;
            // This first request passes no start or end time.
            ValredorAPIImpl.getInstance(this).getGlucoseHistoryData(
                    mScUserModel.getUserId(), mPage, mCount, null, null, "2",
                    resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);

        }

        mDateLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTopTitleMenu) {
            // Opens the measure screen for this user, passing measure type 0.
            startActivity(new Intent(this, HealthMeasureActivity.class)
                    .putExtra("EXTRA_USER_MODEL", mScUserModel).putExtra("EXTRA_HEALTH_MEASURE_TYPE", 0));
        } else if (v == mDateLl) {   // 显示日期
            showSetDateDialog();
        } else if (v == mChangeTimeButton) {// 跳转到血糖图表界面
            Bundle chartBundle = new Bundle();
            // The chart screen gets the user model under the same "userinfo" key that this screen
            // reads.
            chartBundle.putSerializable("userinfo", mScUserModel);
            openActivity(GlucoseChartActivity.class, chartBundle);
        }
    }

    private void showSetDateDialog() {
        long currentTime;
        if (!Utils.isEmpty(mDateTextView.getText().toString())) {
            String time = mDateTextView.getText().toString();
            // The shown "yyyy-MM" text gets a day of 30 appended and is converted through Utils,
            // so the picker opens near the month on display; with an empty label it opens at the
            // current time.
            String time1 = Utils.getDateFormat(time + "-30");
            currentTime = Utils.getLongBirthday(time1);
        } else {
            currentTime = System.currentTimeMillis();
        }
        // The earliest pickable time is 120 years of 365 days before now. The 120L makes the
        // product a long: 120*365*24*3600*1000 is about 3.78e12, far beyond int range.
        long mixTime = System.currentTimeMillis() - 120L * 365 * 24 * 3600 * 1000;
        long maxTime = System.currentTimeMillis();
        mTimePickerDialog =
                new TimePickerDialog.Builder().setMinMillseconds(mixTime)
                        .setMaxMillseconds(maxTime).setCurrentMillseconds(currentTime)
                        .setType(Type.YEAR_MONTH).setCyclic(false)
                        .setThemeColor(getResources().getColor(R.color.app_base_color))
                        .setTitleStringId("")
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView,
                                                  long millseconds) {
                                // Only the year and month are taken from the picked millis.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(millseconds);
                                mCurrentGetDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                                mCurrentGetDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                                // Moving to day 1 at midnight before recomputing the range means
                                // the following steps work from the start of the chosen month.
                                mCurrentGetDate.set(Calendar.DAY_OF_MONTH, 1);
                                mCurrentGetDate.set(Calendar.HOUR_OF_DAY, 0);
                                mCurrentGetDate.set(Calendar.MINUTE, 0);
                                mCurrentGetDate.set(Calendar.SECOND, 0);
                                mDisplayDateMin = (Calendar) mCurrentGetDate.clone();
                                mDisplayDateMax = (Calendar) mCurrentGetDate.clone();
                                processSelectDateTime(mCurrentGetDate);
                                updateSelectedMonthUI();
                                // Empties the grid rows right away; the request below fills them
                                // again when it returns.
                                clearCurrentGlucoseMapData();

                                // REFRESH makes the result scroll the grid to its top.
                                resultInterface.setDirection(JumpDirection.REFRESH);
                                whether = false;
                                mPage = 1;
                                // A fresh page 1 is requested, bounded only by the month's end
                                // time, with the "3" argument that loadMoreData also uses. This
                                // uses mScUserModel without a null check, so a user is required
                                // here.
                                ValredorAPIImpl.getInstance(GlucoseHistoryAcvitity.this)
                                        .getGlucoseHistoryData(mScUserModel.getUserId(), mPage,
                                                mCount, null, mEndTime, "3", resultInterface,
                                                SCEnum.STYLE_GETDATA.SERVERONLY);
                            }
                        }).build();

        mTimePickerDialog.show(getSupportFragmentManager(), "year_month");

    }

    /**
     * @Title: processSelectDateTime
     * @Description: 依据所选月份 计算开始时间 和结束时间 以及当前月的天数
     */
    private void processSelectDateTime(Calendar _cal) {
        // Works on a clone so the caller's calendar is not moved.
        Calendar cal = (Calendar) _cal.clone();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        mStartTime = format.format(cal.getTime());
        // For a 30-day month, start is the 1st at 00:00:00 and end is the 30th at 23:59:59. The
        // max day is read after the end fields are set, and it is the same month, so it is the
        // same count.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        mEndTime = format.format(cal.getTime());
        mCurrentGetMonthMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.e(TAG, "start time: " + mStartTime + " end time: "
                + mEndTime + " current month day: " + mCurrentGetMonthMaxDay);
    }

    // 数据返回后表格的定位方式
    private enum JumpDirection {
        /**
         * FIRST scrolls toward today, REFRESH scrolls to the top, LAST restores a saved row, and
         * NEXT adds no positioning of its own.
         */
        FIRST, REFRESH,
        LAST, NEXT
    }

    /**
     * @ClassName: CustomSCResultInterface
     * @Description: 自定义SCResultInterface
     */
    private class CustomSCResultInterface implements SCResultInterface {
        /**
         * Mutable so that one instance can serve every request; it keeps the last value set until
         * changed again.
         */
        private JumpDirection direction;

        public CustomSCResultInterface(JumpDirection direction) {

            this.direction = direction;
        }

        public void setDirection(JumpDirection direction) {
            this.direction = direction;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onSuccess(T t, SCSuccess s1, SCError s2) {
            // The pull-to-refresh spinner is stopped before any result is handled.
            mHistoryTable.onRefreshComplete();
            // Results are processed only when the object is exactly an ArrayList; any other type,
            // or null, goes to the else branch.
            if (t != null && t.getClass().equals(new ArrayList<T>().getClass())) {
                for (SCGlucoseHistoryModel model : (List<SCGlucoseHistoryModel>) t) {
                    Log.d("onSuccess", model.toString());
                }
                // When whether is false (a fresh load) the old records are dropped, so this page
                // replaces them; when it is true the page is appended.
                if (!whether) {
                    mSCGlucoseModelList.clear();
                }
                getGlucoseList((List<SCGlucoseHistoryModel>) t);// 获取血糖记录
                if (mSCGlucoseModelList == null || mSCGlucoseModelList.isEmpty()) {// 判断记录集合是否空
                    // The empty view depends on all the records collected, not just this page.
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                processGlucoseList(mSCGlucoseModelList);

                // The adapter is created once, on the first result, and is refreshed with the
                // rebuilt list after that.
                if (mAdapter == null) {
                    mAdapter = new GlucoseRecordTableAdapter(GlucoseHistoryAcvitity.this,
                            mSCGlucoseMapList);
                    mHistoryTable.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCGlucoseMapList);
                }
                if (!whether) {
                    // Posting runs the reset after the grid has taken in the new data.
                    mHistoryTable.post(new Runnable() {
                        @Override
                        public void run() {
                            mHistoryTable.getRefreshableView().setSelection(0);
                        }
                    });
                }
            } else {
                Log.d("onSuccess", "1111111111");
                // Only the raw records are cleared here; the adapter is rebound to the map list as
                // it stands.
                mSCGlucoseModelList.clear();
                if (mAdapter == null) {
                    mAdapter = new GlucoseRecordTableAdapter(GlucoseHistoryAcvitity.this,
                            mSCGlucoseMapList);
                    mHistoryTable.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCGlucoseMapList);
                }
            }

            // GridView holds 9 items per row

            if (direction == JumpDirection.FIRST) {
                // GoTo current month' current day's position
                int currentDay = rightNowCalendar.get(Calendar.DAY_OF_MONTH);
                if (currentDay >= 3) {
                    Log.e(TAG, "set selection: " + ((currentDay - 2) * 9));
                    // Aims two rows above today's row: on day 10 the index is (10-2)*9 = 72, the
                    // first cell of row 8. Days 1 and 2 would give a negative index, so nothing is
                    // done.
                    mHistoryTable.getRefreshableView().setSelection((currentDay - 2) * 9);
                } else {
                    Log.e(TAG, "current day < 3 ,so we do nothing");
                }
            } else if (direction == JumpDirection.LAST) {
                // current position
                final int currentPostion = mSCGlucoseMapList.indexOf(lastFirstGlucoseMapEntry);
                if (currentPostion != -1) {
                    Log.e(TAG, "restore last postion" + currentPostion);
                    mHistoryTable.post(new Runnable() {
                        @Override
                        public void run() {
                            mHistoryTable.getRefreshableView()
                                    .setSelection((currentPostion - 2) * 9);
                        }
                    });
                }
            } else if (direction == JumpDirection.REFRESH) {
                // Posted so that the scroll to the top happens after the adapter update.
                mHistoryTable.post(new Runnable() {
                    @Override
                    public void run() {
                        mHistoryTable.getRefreshableView().setSelection(0);
                    }
                });
            }
        }

        @Override
        public void onFailure(SCSuccess s1, SCError s2, Throwable e) {
            // Reads s2 without a null check before stopping the spinner.
            Log.d("onFailure", s2.toString());
            mHistoryTable.onRefreshComplete();
        }

        @Override
        public void onCancle(SCSuccess s1, SCError s2) {
            mHistoryTable.onRefreshComplete();
        }

        @Override
        public void onFinish(SCSuccess s1, SCError s2) {
            mHistoryTable.onRefreshComplete();
        }
    }

    BroadcastReceiver mUpdateGlucoseBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateGlucoseBroadcastReceiver receive");

                // Reloads page 1 with no time bounds, the same request as the first load, using
                // whichever direction the shared callback was last given.
                if (mScUserModel != null && mScUserModel.getUserId() != null) {
                    whether = false;
                    mPage = 1;
                    ValredorAPIImpl.getInstance(GlucoseHistoryAcvitity.this).getGlucoseHistoryData(
                            mScUserModel.getUserId(), mPage, mCount, null, null, "2",
                            resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Paired with the registration in startInvoke; it runs before super.onDestroy.
        unregisterReceiver(mUpdateGlucoseBroadcastReceiver);
        super.onDestroy();
    }

    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            // Depth-first search that returns the first DatePicker found in child order. It
            // returns null for a null group or when no DatePicker is found.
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

    /**
     * @Title: updateSelectedMonthUI
     * @Description: 更新显示日期等
     */
    private void updateSelectedMonthUI() {
        // mStartTime has the form yyyy-MM-01 00:00:00, and its last '-' is the one before the day,
        // so the label reads yyyy-MM.
        mDateTextView.setText(mStartTime.substring(0, mStartTime.lastIndexOf("-")));
    }

    private GlucoseMapEntry lastFirstGlucoseMapEntry;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadMoreData(JumpDirection.NEXT);
    }

    private void loadMoreData(JumpDirection direction) {

        if (mScUserModel != null && mScUserModel.getUserId() != null) {
            // Setting whether to true makes onSuccess append this page to the records already
            // loaded. The next page is requested up to the current month's end time; the direction
            // parameter does not affect the request.
            whether = true;
            mPage++;
            ValredorAPIImpl.getInstance(GlucoseHistoryAcvitity.this).getGlucoseHistoryData(
                    mScUserModel.getUserId(), mPage, mCount, null, mEndTime, "3",
                    resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // first visible item index of gridview, 9 items per row
        if (firstVisibleItem >= 0) {
            // Takes the index of the row below the first visible one: firstVisibleItem 27 is row
            // 3, so row becomes 4. The first row falls back to index 0, and a value equal to the
            // list size falls back to the last index, so get stays in bounds.
            int row = (firstVisibleItem / 9) + 1;
            if (row <= mSCGlucoseMapList.size()) {
                if (row == 1 && mSCGlucoseMapList.size() == 1) {
                    row--;
                } else if (row == 1 && mSCGlucoseMapList.size() > 0) {
                    row--;
                } else if (row == mSCGlucoseMapList.size()) {
                    row--;
                }
                GlucoseMapEntry currentMapEntry = mSCGlucoseMapList.get(row);
                // The label is rewritten only when a different entry comes to the top, using
                // equals on GlucoseMapEntry.
                if (!currentMapEntry.equals(mLastShowMonthMapEntry)) {
                    mLastShowMonthMapEntry = currentMapEntry;
                    // A yyyy-MM-dd key shows as yyyy-MM; a key without '-' is shown as it is.
                    if (mLastShowMonthMapEntry.getKey().lastIndexOf("-") != -1) {
                        mDateTextView.setText(mLastShowMonthMapEntry.getKey().substring(0,
                                mLastShowMonthMapEntry.getKey().lastIndexOf("-")));
                    } else {
                        mDateTextView.setText(mLastShowMonthMapEntry.getKey());
                    }
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    public class GlucoseMapEntryComparator implements Comparator<GlucoseMapEntry> {

        @Override
        public int compare(GlucoseMapEntry arg0, GlucoseMapEntry arg1) {

            // Returns 0 for the same object or equal keys; otherwise it parses both keys as
            // yyyy-MM-dd and returns -1 when the first date is earlier and 1 otherwise. Any parse
            // failure gives -1.
            int i = 0;
            if (arg0 == arg1) {
                i = 0;
            } else if (arg0 != null && arg1 != null && arg0.getKey().equals(arg1.getKey())) {
                i = 0;
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date0 = df.parse(arg0.getKey());
                    Date date1 = df.parse(arg1.getKey());
                    if (date0.before(date1)) {
                        i = -1;
                    } else {
                        i = 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    i = -1;
                }
            }

            return i;
        }
    }

    public class GlucoseComparator implements Comparator<SCGlucoseModel> {

        @Override
        public int compare(SCGlucoseModel arg0, SCGlucoseModel arg1) {
            int i = 0;
            if (arg0 != arg1 && (!arg0.getStatus().equalsIgnoreCase(arg1.getStatus())
                    || !arg0.getMeasureTime().equalsIgnoreCase(arg1.getMeasureTime()))) {
                if (Integer.parseInt(arg0.getStatus()) < Integer.parseInt(arg0.getStatus())) {
                    i = -1;
                } else if (Integer.parseInt(arg0.getStatus()) > Integer.parseInt(arg0.getStatus())) {
                    i = 1;
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date0 = df.parse(arg0.getMeasureTime());
                        Date date1 = df.parse(arg1.getMeasureTime());
                        if (date0.before(date1)) {
                            i = 1;
                        } else if (date0.after(date1)) {
                            i = -1;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return i;
        }
    }

    public void refresh() {
        // Reloads page 1 for the whole selected month, from mStartTime to mEndTime, with the "2"
        // argument, and replaces the loaded data. mScUserModel must be set.
        whether = false;
        mPage = 1;
        ValredorAPIImpl.getInstance(GlucoseHistoryAcvitity.this).getGlucoseHistoryData(
                mScUserModel.getUserId(), mPage, mCount, mStartTime, mEndTime, "2",
                resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
