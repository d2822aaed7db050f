/*
 * Shows a user's step history one month at a time, with each loaded month added as one row to a
 * list under a fixed header. setContentView binds the views and reads the user model from the
 * intent; initWidget uses the context set there to build the adapter and load the current month.
 * startInvoke wires the back button, pull-to-refresh (back to month offset 0) and load-more (next
 * offset). mPage is the month offset handed to TimeUtils.getStartEndDayOfMonth, so setStartEndDate
 * must run before each getStepCounterHistory call, because the request reads mStartDate and
 * mEndDate. The adapter and the success callback share mStepHistoryList.
 */
package com.valredor.yundihealth.activity.myuser.dietandsport;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStepHistoryListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.dietandsport.adapter.StepHistoryAdapter;
import com.valredor.yundihealth.activity.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数历史记录Activity
 */
public class StepCounterHistoryActivity extends BaseActivity {
    private static final String TAG = StepCounterHistoryActivity.class.getSimpleName();

    private Context mContext;

    private SCUserModel mSCUserModel;

    private LinearLayout mHeaderBackLl;
    private RelativeLayout mEmptyRl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private StepHistoryAdapter mStepHistoryAdapter;

    /**
     * Shared with mStepHistoryAdapter and holds one SCStepHistoryListModel per loaded month: a
     * refresh clears it and each successful load-more appends one month.
     */
    private List<SCStepHistoryListModel> mStepHistoryList = new ArrayList<SCStepHistoryListModel>();

    /**
     * Bounds of the month being requested, filled by setStartEndDate; onSuccess needs mStartDate
     * to contain a '-' to derive the month label.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    /**
     * Month offset: 0 on first load and on refresh, plus one for each load-more, and minus one
     * again when that load-more fails so the next attempt asks for the same month.
     */
    private int mPage = 0;


    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_step_counter_history);

        mContext = this;

        // The starting screen must supply this extra, because getStepCounterHistory reads the user
        // id from it on every request.
        mSCUserModel = (SCUserModel) getIntent().getSerializableExtra("EXTRA_USER_MODEL");

        mHeaderBackLl = (LinearLayout) findViewById(R.id.ll_activity_step_counter_history_title_back);
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_step_counter_history_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_step_counter_history);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_step_counter_history);
    }

    @Override
    protected void initWidget() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_base_color);

        mStepHistoryAdapter = new StepHistoryAdapter(mContext, mStepHistoryList);
        mRecyclerView.setAdapter(mStepHistoryAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The content root is passed only so the header gets proper layout params; attachToRoot
        // false keeps it out of the hierarchy until the adapter adds it as its header row.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_step_counter_history_header, (ViewGroup) findViewById(android.R.id.content), false);
        mStepHistoryAdapter.addHeaderView(headerView);

        // Offset 0 is the first month asked for; setStartEndDate then turns it into the date range
        // used by the request.
        mPage = 0;
        setStartEndDate();
        getStepCounterHistory(false);
    }

    @Override
    protected void startInvoke() {
        // 返回
        mHeaderBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 刷新数据
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                setStartEndDate();
                getStepCounterHistory(false);
            }
        });

        // 加载更多
        mStepHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage = mPage + 1;
                setStartEndDate();
                getStepCounterHistory(true);
            }
        }, mRecyclerView);

        // Posting defers the scroll until the RecyclerView has been laid out, so the list starts
        // at the top and shows the header first.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 设置开始结束时间
     */
    private void setStartEndDate() {
        // When fewer than two entries come back, the previous bounds stay in place and the next
        // request repeats the last range.
        List<String> startEndDateList = TimeUtils.getStartEndDayOfMonth(mPage);
        if (startEndDateList.size() > 1) {
            mStartDate = startEndDateList.get(0);
            mEndDate = startEndDateList.get(1);
        }
    }


    /**
     * 获取步数历史记录
     */
    private void getStepCounterHistory(final boolean isLoadMore) {
        // The result is fetched with SERVERONLY; the callback runs with isLoadMore captured so it
        // knows whether to replace or append.
        ValredorAPIImpl.getInstance(mContext).getStepHistoryList(mSCUserModel.getUserId(), mStartDate, mEndDate, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess scSuccess, SCError scError) {
                if (object != null) {
                    SCStepHistoryListModel stepHistoryListModel = (SCStepHistoryListModel) object;

                    // The row label is the start date without its last '-' segment, so a value of
                    // the form A-B-C becomes A-B.
                    String yearMonthStr = mStartDate.substring(0, mStartDate.lastIndexOf("-"));
                    stepHistoryListModel.setDate(yearMonthStr);

                    // A refresh stops the spinner and drops earlier months so the list restarts at
                    // this one; a load-more only ends the loading footer and keeps what is already
                    // shown.
                    if (!isLoadMore) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mStepHistoryList.clear();
                    } else {
                        mStepHistoryAdapter.loadMoreComplete();
                    }

                    mStepHistoryList.add(stepHistoryListModel);
                    // setNewData gets the same list the adapter already holds, so it redraws with
                    // the month just added.
                    mStepHistoryAdapter.setNewData(mStepHistoryList);
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
                // Rolling mPage back undoes the increment made in onLoadMoreRequested; loadMoreEnd
                // is called here instead of loadMoreComplete.
                if (isLoadMore) {
                    mPage = mPage - 1;
                    mStepHistoryAdapter.loadMoreEnd();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // A toast appears only when ErrorOperation produces a non-empty message for this
                // error.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
}
