/*
 * Shows one user's BMI history in a pull-to-refresh list, loaded from the server through the SDK
 * and backed by a single shared list of SCBMIModel records. setScUserModel must run before the
 * widgets are set up, because initWidget immediately requests the first page with that user's id.
 * Every list request goes through one reused CustomSCResultInterface, whose direction decides
 * whether a response replaces or appends to the shared list before the adapter and empty view are
 * updated. Pull-down restarts at page 1, pull-up asks for the next page, and the date pickers set
 * the range and reload. A long-press menu deletes a record on the server, then locally, then
 * broadcasts the change.
 */
package com.valredor.yundihealth.activity.myuser.change.medicalrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCBMIModel;
import com.valredor.sdk.model.SCBMIModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.BmiHistoryListAdapter;
import com.valredor.yundihealth.activity.myuser.manage.bmi.BmiHistoryActivity;
import com.valredor.yundihealth.activity.myuser.measure.BmiChartActivity;
import com.valredor.yundihealth.activity.myuser.measure.HealthMeasureActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own pull-to-refresh listener; its View.OnClickListener onClick is empty, so clicks
 * are handled by the anonymous listeners set in startInvoke.
 */
public class BmiHistoryFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = BmiHistoryFragment.class.getSimpleName();
    /**
     * Must be set before initWidget runs, since every request reads its user id.
     */
    private SCUserModel mScUserModel; // 接收的需要查询的用户信息
    /**
     * Made visible whenever the shared list is empty after a fetch or a deletion, hidden
     * otherwise.
     */
    private View mEmptyView;// 下载数据为空的View

    private Context mContext;
    /**
     * The selected range as calendars; the pickers edit these in place and then format them into
     * mStartTime and mEndTime.
     */
    private Calendar mStartDate = null;
    private Calendar mEndDate = null;
    /**
     * Range bounds sent to the SDK as "yyyy-MM-dd HH:mm:ss" strings; they stay empty until a date
     * is picked, and the pickers use that emptiness to decide whether the other bound limits them.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * One-based page sent with each request; reset to 1 on refresh or a new date, increased only
     * by a pull-up.
     */
    private int mPage = 1;
    /**
     * Page size asked for on every request.
     */
    private int mMaxCount = 500;
    /**
     * Single list object backing the adapter: appended by the result callback, cleared on refresh,
     * and shrunk on delete; list view positions are this index plus one because of the header row.
     */
    private List<SCBMIModel> mSCBMIModelList = new ArrayList<SCBMIModel>();
    private BmiHistoryListAdapter mAdapter;
    private PullToRefreshListView mBmiHistoryListView; // 用来显示BMI历史记录的list
    private TextView mBmiTitleTv;
    // 时间选取器
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    /**
     * One callback shared by all list requests; it reads its direction when the response arrives,
     * not when the request was sent.
     */
    private CustomSCResultInterface resultInterface = null;
    /**
     * Set once when the class is initialized, so every fragment instance builds its default range
     * from that same moment rather than the time it is opened.
     */
    private static Calendar rightNowCalendar = null;

    static {
        rightNowCalendar = Calendar.getInstance(Locale.CHINA);
    }

    private ImageView mChartIv;

    private TextView mMeasureTv;

    /**
     * Must be called before the fragment's widgets are initialized.
     */
    public void setScUserModel(SCUserModel mScUserModel) {
        this.mScUserModel = mScUserModel;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the activity is kept as mContext for the
        // widget setup and SDK calls that follow.
        View view = inflater.inflate(R.layout.fragment_bmi_history, container, false);
        mContext = getActivity();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {
        mChartIv = (ImageView) view.findViewById(R.id.ib_fragment_bmi_history_chart);
        // 初始化默认时间范围
        initDefaultDate();

        mBmiTitleTv = (TextView) view.findViewById(R.id.ll_fragment_bmi_history_title);
        mEmptyView = view.findViewById(R.id.rl_fragment_bmi_history_empty);

        mBmiHistoryListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fragment_bmi_history);
        mMeasureTv = (TextView) view.findViewById(R.id.tv_fragment_bmi_history_measure);
        // Hidden for two app types; INVISIBLE keeps the title's layout space, so the list does not
        // move up.
        if (Utils.getAppType(mContext).equals("CHINAJAPAN") || Utils.getAppType(mContext).equals("HUASHAN")) {
            mBmiTitleTv.setVisibility(View.INVISIBLE);
        } else {
            mBmiTitleTv.setVisibility(View.VISIBLE);
        }

        // BOTH enables the pull-down gesture, routed to onPullDownToRefresh, and the pull-up
        // gesture, routed to onPullUpToRefresh.
        mBmiHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        mBmiHistoryListView.setFocusable(true);
        mBmiHistoryListView.setOnRefreshListener(this);
        // The inner ListView is registered, not the wrapper, so long-press menu info arrives as
        // the AdapterContextMenuInfo that onContextItemSelected casts to.
        registerForContextMenu(mBmiHistoryListView.getRefreshableView());

        // FIRST keeps existing items, so the first response is simply appended; this initial call
        // has no date bounds and asks the server only for page 1 with up to 500 records.
        resultInterface = new CustomSCResultInterface(JumpDirection.FIRST);
        // 通过OpenAPI获取BMI历史数据
        SCSDKOpenAPI.getInstance(mContext).getBmiHistoryList2(mScUserModel.getUserId(), resultInterface, mPage, mMaxCount, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void startInvoke(View view) {

        mBmiHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSCBMIModelList != null || !mSCBMIModelList.isEmpty()) {
                    // HeaderView位于index==0处
                    if (position >= 0 && position - 1 < mSCBMIModelList.size()) {
                        // The header shifts every row by one, so tapping list position 3 opens
                        // mSCBMIModelList.get(2).
                        SCBMIModel selectedBMIModel = mSCBMIModelList.get(position - 1);
                        if (selectedBMIModel != null) {
                            Bundle bundle = new Bundle();
                            // The detail screen receives the whole record under the key
                            // "bmimodel".
                            bundle.putSerializable("bmimodel", selectedBMIModel);
                            openActivity(BmiHistoryActivity.class, bundle);
                        }
                    }
                }
            }
        });

        mChartIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                // The chart screen receives the user model under "userinfo" and loads its own
                // data.
                mBundle.putSerializable("userinfo", mScUserModel);
                openActivity(BmiChartActivity.class, mBundle);
            }
        });

        mMeasureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the measure screen for this user with measure type 2 passed as an extra.
                startActivity(new Intent(mContext, HealthMeasureActivity.class)
                        .putExtra("EXTRA_USER_MODEL", mScUserModel)
                        .putExtra("EXTRA_HEALTH_MEASURE_TYPE", 2));
            }
        });

    }


    // 初始化默认开始时间End时间
    private void initDefaultDate() {
        // 初始化当前时间
        mStartDate = (Calendar) rightNowCalendar.clone();
        // Both bounds clone the shared calendar so editing them never changes it.
        mEndDate = (Calendar) rightNowCalendar.clone();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The start keeps today's date and hour with minutes and seconds cleared, and the end
        // becomes 23:59:59 of the same day; a load time of 14:37:12 gives 14:00:00 to 23:59:59.
        // mStartTime and mEndTime are not filled here, so requests stay unbounded until a date is
        // picked.
        mStartDate.set(Calendar.MINUTE, 0);
        mStartDate.set(Calendar.SECOND, 0);
        mEndDate.set(Calendar.HOUR_OF_DAY, 23);
        mEndDate.set(Calendar.MINUTE, 59);
        mEndDate.set(Calendar.SECOND, 59);
        Log.e(TAG, "start time: " + mStartTime + " end time: " + mEndTime);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Upper bound is the chosen end when an end string exists, else now; the lower bound is 70
     * years of 365 days earlier, 25550 days or 2,207,520,000,000 ms, computed in long so it cannot
     * overflow int.
     */
    private void showSetStartDateDialog() {
        long endTimeStamp = 0;
        if (!Utils.isEmpty(mEndTime)) {
            endTimeStamp = mEndDate.getTimeInMillis();
        } else {
            endTimeStamp = System.currentTimeMillis();
        }

        mStartTimePickerDialog = new TimePickerDialog.Builder()
                .setMinMillseconds(endTimeStamp - 70L * 365 * 24 * 60 * 60 * 1000L)// 減去70年
                .setMaxMillseconds(endTimeStamp)// 结束时间或当前时间
                .setCurrentMillseconds(mStartDate.getTimeInMillis()).setType(Type.YEAR_MONTH_DAY).setCyclic(false).setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only year, month and day are taken from the picker, and the time is
                        // forced to 00:00:00 so the range starts at the beginning of that day.
                        Calendar curCalendar = Calendar.getInstance();
                        curCalendar.setTimeInMillis(millseconds);
                        mStartDate.set(Calendar.YEAR, curCalendar.get(Calendar.YEAR));
                        mStartDate.set(Calendar.MONTH, curCalendar.get(Calendar.MONTH));
                        mStartDate.set(Calendar.DAY_OF_MONTH, curCalendar.get(Calendar.DAY_OF_MONTH));
                        mStartDate.set(Calendar.HOUR_OF_DAY, 0);
                        mStartDate.set(Calendar.MINUTE, 0);
                        mStartDate.set(Calendar.SECOND, 0);
                        // mStartTime must be formatted before the request below, which reads it.
                        processSelectBeginDateTime(mStartDate);
                        clearBmiList();
                        Log.e(TAG, "start time:" + mStartTime + " end time:" + mEndTime);

                        // REFRESH with page 1 makes the response replace the list instead of
                        // appending to it.
                        resultInterface.setDirection(JumpDirection.REFRESH);
                        mPage = 1;
                        SCSDKOpenAPI.getInstance(mContext).getBmiHistoryList(mScUserModel.getUserId(), resultInterface, mPage, mMaxCount, mStartTime, mEndTime,
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                    }
                }).build();
        mStartTimePickerDialog.show(getChildFragmentManager(), "year_month_day");

    }

    /**
     * Lower bound is the chosen start when a start string exists, else 70 years ago; the upper
     * bound is always now, so no future end can be picked.
     */
    private void showSetEndDateDialog() {
        long startTimeStamp = 0;
        if (!Utils.isEmpty(mStartTime)) {
            startTimeStamp = mStartDate.getTimeInMillis();
        } else {
            startTimeStamp = System.currentTimeMillis() - 70L * 365 * 24 * 60 * 60 * 1000L;
        }
        mEndTimePickerDialog = new TimePickerDialog.Builder().setMinMillseconds(startTimeStamp).setMaxMillseconds(System.currentTimeMillis()).setCurrentMillseconds(mEndDate.getTimeInMillis())
                .setType(Type.YEAR_MONTH_DAY).setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("").setCyclic(false).setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar curCalendar = Calendar.getInstance();
                        curCalendar.setTimeInMillis(millseconds);
                        mEndDate.set(Calendar.YEAR, curCalendar.get(Calendar.YEAR));
                        mEndDate.set(Calendar.MONTH, curCalendar.get(Calendar.MONTH));
                        mEndDate.set(Calendar.DAY_OF_MONTH, curCalendar.get(Calendar.DAY_OF_MONTH));
                        // The end is pinned to 23:59:59 so records from the whole chosen day fall
                        // inside the range.
                        mEndDate.set(Calendar.HOUR_OF_DAY, 23);
                        mEndDate.set(Calendar.MINUTE, 59);
                        mEndDate.set(Calendar.SECOND, 59);
                        // Formats mEndTime before the reload reads it; the list is cleared and the
                        // page reset just as for the start picker.
                        processSelectEndDateTime(mEndDate);
                        clearBmiList();
                        Log.e(TAG, "start time:" + mStartTime + " end time:" + mEndTime);
                        resultInterface.setDirection(JumpDirection.REFRESH);
                        mPage = 1;
                        SCSDKOpenAPI.getInstance(mContext).getBmiHistoryList(mScUserModel.getUserId(), resultInterface, mPage, mMaxCount, mStartTime, mEndTime,
                                SCEnum.STYLE_GETDATA.SERVERONLY);
                    }
                }).build();
        mEndTimePickerDialog.show(getChildFragmentManager(), "year_month_day");

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starts again from page 1 with REFRESH, keeping the current date range.
        refresh();
    }

    /**
     * 下拉控件上拉事件
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // NEXT raises mPage before the request, and its results are appended below the rows
        // already shown.
        loadMoreData(JumpDirection.NEXT);
    }

    /**
     * Formats a clone with the default locale and time zone; a start at midnight becomes a string
     * ending in "00:00:00".
     */
    private void processSelectBeginDateTime(Calendar _calendar) {
        Calendar curCalendar = (Calendar) _calendar.clone();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mStartTime = sdf1.format(curCalendar.getTime());
        Log.e(TAG, "start time: " + mStartTime);
    }

    /**
     * Same formatting as the start; an end of 23:59:59 yields a string ending in "23:59:59".
     */
    private void processSelectEndDateTime(Calendar _calendar) {
        Calendar curCalendar = (Calendar) _calendar.clone();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mEndTime = sdf1.format(curCalendar.getTime());
        Log.e(TAG, " end time: " + mEndTime);
    }

    /**
     * Returns the text before the first space, so a "yyyy-MM-dd HH:mm:ss" value keeps only its
     * date part; text without a space is returned unchanged.
     */
    private String processDisplayTime(String dateTime) {
        if (dateTime.indexOf(" ") != -1) {
            dateTime = dateTime.substring(0, dateTime.indexOf(" "));
        }
        return dateTime;
    }

    /**
     * Turns SDK callbacks into list updates for this fragment; the direction is read from the
     * single shared instance when each response arrives.
     */
    private class CustomSCResultInterface implements SCResultInterface {
        private JumpDirection direction;

        public CustomSCResultInterface(JumpDirection direction) {
            this.direction = direction;
        }

        public void setDirection(JumpDirection direction) {
            this.direction = direction;
        }

        @Override
        public <T> void onSuccess(T result, SCSuccess information, SCError error) {
            // The refresh spinner stops on every outcome; failure, cancel and finish do the same.
            mBmiHistoryListView.onRefreshComplete();
            // Accepts the result only if its runtime class is exactly ArrayList; generics are
            // erased, so element types are not checked, and any other class goes to the else
            // branch, which empties the list.
            if (result != null && result.getClass().equals(new ArrayList<SCBMIModel>().getClass())) {
                // FIRST, LAST and NEXT keep the current items, so only REFRESH replaces the
                // contents before the new page is appended.
                if (direction == JumpDirection.FIRST) {

                } else if (direction == JumpDirection.LAST) {

                } else if (direction == JumpDirection.REFRESH) {
                    // 刷新当前的list内容
                    clearBmiList();
                }
                // 遍历获取到的BMI数据
                getBmiList((List<SCBMIModel>) result);

                if (mSCBMIModelList != null && !mSCBMIModelList.isEmpty()) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                // The adapter is created on the first response and reused afterwards, always over
                // the same list object.
                if (mAdapter == null) {
                    mAdapter = new BmiHistoryListAdapter(mContext, mSCBMIModelList);
                    mBmiHistoryListView.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCBMIModelList);
                }
            } else {
                // A null or non-ArrayList result clears the list, so the empty view shows and the
                // adapter is refreshed with no rows.
                clearBmiList();
                if (mSCBMIModelList != null && !mSCBMIModelList.isEmpty()) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                if (mAdapter == null) {
                    mAdapter = new BmiHistoryListAdapter(mContext, mSCBMIModelList);
                    mBmiHistoryListView.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshListView(mSCBMIModelList);
                }

            }


        }

        @Override
        public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
            // Failure only stops the spinner; the list and any mPage already raised by a pull-up
            // stay as they were.
            mBmiHistoryListView.onRefreshComplete();
        }

        @Override
        public void onCancle(SCSuccess information, SCError error) {
            mBmiHistoryListView.onRefreshComplete();
        }

        @Override
        public void onFinish(SCSuccess information, SCError error) {
            mBmiHistoryListView.onRefreshComplete();
        }

    }

    /**
     * Depth-first search that returns the first DatePicker in the view tree, or null when there is
     * none or the group is null.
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

    /**
     * Clears in place, so the field keeps pointing at the list object the adapter was built with.
     */
    private void clearBmiList() {
        Log.e(TAG, "clearCurrentGlucoseList");
        mSCBMIModelList.clear();
    }

    // 跳转到新的页
    private void jumpPage(JumpDirection direction) {
        // Only NEXT changes the page; LAST and REFRESH leave mPage as it is.
        if (direction == JumpDirection.LAST) {

        } else if (direction == JumpDirection.NEXT) {
            mPage++;
        } else if (direction == JumpDirection.REFRESH) {

        }
    }

    /**
     * The page must move before the direction is set and the request sent; the request uses the
     * current range strings, which are empty if no date was picked.
     */
    private void loadMoreData(JumpDirection direction) {
        jumpPage(direction);
        resultInterface.setDirection(direction);
        SCSDKOpenAPI.getInstance(mContext).getBmiHistoryList(mScUserModel.getUserId(), resultInterface, mPage, mMaxCount, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 获取List
     *
     * @param dataList
     */
    private void getBmiList(List<SCBMIModel> dataList) {
        // Null input is ignored; records are appended in order with no duplicate check, so loading
        // the same page twice shows its rows twice.
        if (dataList == null)
            return;
        for (SCBMIModel ecgRecordModel : dataList) {
            mSCBMIModelList.add(ecgRecordModel);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The delete menu is shown for any long-pressed row, including the header.
        super.onCreateContextMenu(menu, v, menuInfo);
        // 填充上下文菜单
        getActivity().getMenuInflater().inflate(R.menu.delete, menu);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.delete:
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // This position also counts the header, so position 0 is ignored and position 2
                // deletes mSCBMIModelList.get(1).
                int selectedPosition = menuInfo.position;
                // 避开HeaderView占用的坐标
                if (selectedPosition >= 1) {
                    if (mSCBMIModelList != null && mSCBMIModelList.get(selectedPosition - 1) != null) {
                        SCBMIModel selectedGlucoseModel = mSCBMIModelList.get(selectedPosition - 1);
                        // 删除历史BMI数据
                        deleteBmi(selectedGlucoseModel);
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Deletes on the server first; only on success are the local database row, the shared list,
     * the adapter and the empty view updated, and then the update broadcast is sent.
     */
    private void deleteBmi(final SCBMIModel scBmiModel) {
        // 服务器数据删除成功后再删除本地数据库中的数据
        SCSDKOpenAPI.getInstance(mContext).deleteBMIData(scBmiModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess information, SCError error) {
                try {
                    // A local database error is printed and swallowed so the list still updates
                    // and the success toast still shows.
                    deleteLocalBmiData(scBmiModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(mContext, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

                // Removal uses equals on the model, and the adapter is refreshed right after so
                // the row disappears.
                mSCBMIModelList.remove(scBmiModel);
                mAdapter.refreshListView(mSCBMIModelList);

                if (mSCBMIModelList != null && !mSCBMIModelList.isEmpty()) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // Broadcast so other registered receivers can reload their BMI data after the
                // deletion.
                Intent bmiIntent = new Intent("com.valredor.broadcast.updatebmi");
                mContext.sendBroadcast(bmiIntent);
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
                // On server failure only a toast is shown; the list and local database are
                // untouched.
                Toast.makeText(mContext, getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Finds local rows whose bmiId matches and deletes the first one; a null model or no match
     * deletes nothing, and any database exception is passed to the caller.
     */
    private void deleteLocalBmiData(SCBMIModel scBmiModel) throws Exception {
        if (scBmiModel != null) {
            try {
                SCBMIModelDao mscbmiModelDao = SCDBHelper.getmInstance(mContext).getmDaoSession().getSCBMIModelDao();
                String bmiId = scBmiModel.getBmiId();
                List<SCBMIModel> mList = mscbmiModelDao.queryBuilder().where(SCBMIModelDao.Properties.BmiId.eq(bmiId)).list();
                if (mList != null) {
                    if (mList.size() > 0) {
                        mscbmiModelDao.delete(mList.get(0));
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * How a response is merged: REFRESH replaces the list, the others append, and NEXT also raises
     * the page in jumpPage.
     */
    private enum JumpDirection {
        FIRST, REFRESH, LAST, NEXT
    }

    /**
     * Public, so callers outside this fragment can reload it; the page goes back to 1 and the list
     * is replaced under the current date range.
     */
    public void refresh() {
        mPage = 1;
        resultInterface.setDirection(JumpDirection.REFRESH);
        SCSDKOpenAPI.getInstance(mContext).getBmiHistoryList(mScUserModel.getUserId(), resultInterface, mPage, mMaxCount, mStartTime, mEndTime, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
