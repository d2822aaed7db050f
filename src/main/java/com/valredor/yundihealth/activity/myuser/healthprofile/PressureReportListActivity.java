/*
 * Lists a user's blood-pressure reports page by page in a RecyclerView with pull-to-refresh and
 * scroll-to-load-more. Every fetch appends to the shared mList, which backs the adapter. pageNo
 * tracks the next page: a refresh resets it to 1 and clears the list, and a load-more raises it
 * and lowers it again if the call fails. Tapping a row builds that report's URL and opens
 * PressureReportActivity with it, so that screen skips its own fetch. An empty-state layout
 * replaces the list when no report has been loaded.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.PressureReportModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.patientPressureReportListAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PressureReportListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = PressureReportListActivity.class.getSimpleName();
    protected Button mTopBackBtn;//返回按钮
    protected TextView mTopTitleTextView;//标题
    protected Button mTopMenuBtn;//菜单按钮 -> 显示为更多
    private Bundle mBundle;
    private SCUserModel mScUserModel;
    private String userId;
    private RecyclerView mRecyclerview;
    /**
     * Wraps the list; it is hidden together with the list while no reports exist.
     */
    private SwipeRefreshLayout srlRefresh;
    /**
     * Holds the reports from every loaded page; the adapter is built on this list, and item clicks
     * index into it by position.
     */
    private List<PressureReportModel> mList;
    private LinearLayoutManager linearLayoutManager;
    private patientPressureReportListAdapter adapter;
    private LinearLayout mEmptyLl;
    /**
     * Next page to request. It is raised before a load-more call and lowered again when that call
     * fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    @Override
    protected void initFragments() {

    }

    @Override
    protected void initWidget() {
        mTopBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
        mTopTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
        mTopMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        mRecyclerview = (RecyclerView) findViewById(R.id.patient_pressure_report_rl);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.patient_pressure_report_sl);
        mEmptyLl = (LinearLayout) findViewById(R.id.patient_pressure_report_empty_ll);
        mTopTitleTextView.setText("血压报告列表");
        mTopMenuBtn.setVisibility(View.GONE);
        mTopBackBtn.setOnClickListener(this);
    }

    @Override
    protected void setContenView() {
        MobclickAgent.openActivityDurationTrack(false);//取消默认的页面统计方式
        setContentView(R.layout.activity_patient_pressure_report_list);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("userinfo") != null) {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
                userId = mScUserModel.getUserId() == null ? "" : mScUserModel.getUserId();
            }
        }
    }

    @Override
    protected void startInvoke() {
        // Builds the list, layout manager and adapter here because every listener below refers to
        // them.
        mList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        adapter = new patientPressureReportListAdapter(mList);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, restarts at page 1 with an emptied list, so the
                // refreshed first page replaces the old rows rather than extending them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        getReportList(false);
                    }
                }, 1000);
            }
        });
        // Reaching the end of the list requests the following page; after page 1 this asks for
        // page 2 and appends its rows.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                getReportList(true);
            }
        }, mRecyclerview);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds the same report URL that PressureReportActivity builds, from the tapped
                // row's user id and report id, and passes it as the "url" extra.
                String url = SCNetUrl.SCURL_BASEIP + "/bloodpressurereport/jmpRecentReport.mv?userId=" + mList.get(position).getUserId() + "&reportId=" + mList.get(position).getId() + "&isApp=1";
                Intent intent = new Intent(PressureReportListActivity.this, PressureReportActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        getReportList(false);
    }

    /**
     * isLoadMore tells the callbacks whether to settle the load-more footer or the pull-to-refresh
     * spinner.
     */
    private void getReportList(final boolean isLoadMore) {
        ValredorAPIImpl.getInstance(this).getBpReportList(pageNo, pageSize, userId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                dismissProgressDialog();
                if (!isLoadMore) {
                    srlRefresh.setRefreshing(false);
                }
                if (result != null) {
                    List<PressureReportModel> resultModel = (List<PressureReportModel>) result;
                    // The empty state is decided before appending. It shows only when this page
                    // and all rows already loaded are empty, so a short last page never hides
                    // existing rows.
                    if (resultModel.size() > 0 || mList.size() > 0) {
                        mEmptyLl.setVisibility(View.GONE);
                        srlRefresh.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLl.setVisibility(View.VISIBLE);
                        srlRefresh.setVisibility(View.GONE);
                    }
                    mList.addAll(resultModel);
                    adapter.setNewData(mList);
                    // A page shorter than pageSize means no more pages. With pageSize 10, a page
                    // of 7 rows ends paging, while exactly 10 rows keeps it open for another
                    // request.
                    if (resultModel.size() < pageSize) {
                        // Passes true on a first load or refresh and false on a load-more, so the
                        // finished footer shows only after paging through.
                        adapter.loadMoreEnd(!isLoadMore); //设置true就是不显示`已加载完毕`
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A null result shows the empty layout and leaves the loaded rows and page
                    // counter unchanged.
                    mEmptyLl.setVisibility(View.VISIBLE);
                    mTopMenuBtn.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                dismissProgressDialog();
                // Undoing the increment makes the next scroll retry the same page: a failed
                // request for page 3 leaves pageNo at 2, so the next attempt asks for 3 again.
                if (isLoadMore) {
                    pageNo--;
                    adapter.loadMoreFail();
                } else {
                    srlRefresh.setRefreshing(false);
                }
                String errorMessage = ErrorOperation.getErrorMessage(error, PressureReportListActivity.this);
                if (!TextUtils.isEmpty(errorMessage))
                    Toast.makeText(PressureReportListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {
                dismissProgressDialog();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("血压报告");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("血压报告");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
