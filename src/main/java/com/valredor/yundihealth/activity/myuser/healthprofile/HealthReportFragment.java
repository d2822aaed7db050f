/*
 * Shows the selected user's health reports as a pull-up-to-load-more list and opens the detail
 * screen when a row is tapped. Pages are fetched from the SDK in batches of mCount starting at
 * mPage, and each non-empty batch is appended to mList, which the adapter renders. Two triggers
 * restart loading from page 1: a result code of 1000 from the detail screen and the update
 * broadcast. Both reset paging and set mIsGetNewest, so the next successful response replaces the
 * list instead of extending it. Whether the empty-state view or the list view is visible follows
 * mList after every successful response.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMedicalRecordModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.MyStaffHealthReportAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HealthReportFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected static final String TAG = "HealthReportFragment";
    private BaseFragmentActivity mActivity;
    private PullToRefreshListView mPtrfLvHealthReport;
    private TextView mTvHealthReport;
    private ImageView mIvHealthReport;
    private View mServiceHealthReportEmptyView, mServiceHealthReportNormalView;
    private MyStaffHealthReportAdapter mAdapter;
    private Bundle mBundle;
    private Intent mIntent;
    private String flag;
    private String status;
    private final String HEALTH_REPORT_MODIFY_OK = "1";
    private final String HEALTH_REPORT_WAITINGSUBMIT = "0";
    private final String HEALTH_REPORT_WATINGVERIFY = "1";
    private final String HEALTH_REPORT_HASRELEAS = "3";
    private final String HEALTH_REPORT_WATINGPERFECT = "4";
    /**
     * Backing list shared with the adapter and by index with the item click handler; it only grows
     * by appended pages until a reset clears it.
     */
    private List<SCMedicalRecordModel> mList = new ArrayList<SCMedicalRecordModel>();
    /**
     * Page number requested next; it starts at 1 and advances only after a non-empty page arrives,
     * so an empty or failed response repeats the same page on the next pull.
     */
    private int mPage = 1;
    private int mCount = 10;
    /**
     * Set by a reset so that the next successful response clears mList before appending, replacing
     * stale rows instead of duplicating them.
     */
    private boolean mIsGetNewest = false;
    private boolean mIsPrepared;
    private SCUserModel mScUserModel;

    public HealthReportFragment() {
    }

    /**
     * Keeps the user model directly; onCreate falls back to the arguments bundle when the
     * framework recreates the fragment through the public no-argument constructor.
     */
    private HealthReportFragment(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }

    /**
     * Stores the user both in the field and in the arguments bundle under "user_model", so the
     * model survives fragment recreation.
     */
    public static HealthReportFragment newInstance(String tag, int index, SCUserModel scUserModel) {
        HealthReportFragment f = new HealthReportFragment(scUserModel);
        Bundle args = new Bundle();
        args.putSerializable("user_model", scUserModel);
        f.setArguments(args);
        return f;
    }

    /**
     * Binds the adapter to mList before the first request so that the response can refresh it in
     * place. PULL_FROM_END means only the pull-up gesture reaches this listener.
     */
    private void initViews(View view) {
        mPtrfLvHealthReport = (PullToRefreshListView) view.findViewById(R.id.ptrf_lv_health_report);
        mTvHealthReport = (TextView) view.findViewById(R.id.tv_health_report);
        mIvHealthReport = (ImageView) view.findViewById(R.id.iv_health_report);
        mServiceHealthReportEmptyView = view.findViewById(R.id.service_health_report_empty_view);
        mServiceHealthReportNormalView = view.findViewById(R.id.service_health_report_normal_view);
        mAdapter = new MyStaffHealthReportAdapter(mList, getActivity());
        mPtrfLvHealthReport.setAdapter(mAdapter);
        getHealthReportInfo();
        mPtrfLvHealthReport.setOnItemClickListener(healthReportListOnItemClick());
        mPtrfLvHealthReport.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPtrfLvHealthReport.setOnRefreshListener(this);
    }

    /**
     * Does nothing without a user model; otherwise it requests page mPage of size mCount from the
     * server only, with the two null filters passed as they stand. The response arrives through
     * getMedicalRecord.
     */
    private void getHealthReportInfo() {
        if (mScUserModel != null) {
            SCSDKOpenAPI.getInstance(getActivity()).getMedicalRecordData(mScUserModel, null, null, getMedicalRecord(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
        }
    }

    /**
     * Callback for list loads. The refresh indicator is stopped on both success and failure so
     * that the pull gesture can be used again.
     */
    private SCResultInterface getMedicalRecord() {
        return new SCResultInterface() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess success, SCError error) {
                mPtrfLvHealthReport.onRefreshComplete();
                // Only an ArrayList result is accepted; any other type or a null result leaves
                // mList as it is, and only the empty/normal view toggle below runs.
                if (t != null && t.getClass().equals(new ArrayList<SCMedicalRecordModel>().getClass())) {
                    List<SCMedicalRecordModel> list = (List<SCMedicalRecordModel>) t;
                    if (mIsGetNewest) {
                        mList.clear();
                        mAdapter.refreshListView(mList);
                        mIsGetNewest = false;
                    }
                    // Example: after a reset, page 1 returns 10 records, so mList is cleared, 10
                    // rows are appended and mPage becomes 2 for the next pull-up.
                    if (list != null && list.size() > 0) {
                        mPage++;
                        refreshList(list);
                        mAdapter.refreshListView(mList);
                        mAdapter.setOnModifyStatusBtnListener(mOnModifyStatusBtnListener);
                    }
                }

                // Switches between the empty-state view and the list view according to whether any
                // rows are loaded, so an empty first page shows the empty view.
                if (mList == null || mList.size() <= 0) {
                    mServiceHealthReportEmptyView.setVisibility(View.VISIBLE);
                    mServiceHealthReportNormalView.setVisibility(View.GONE);
                } else {
                    mServiceHealthReportEmptyView.setVisibility(View.GONE);
                    mServiceHealthReportNormalView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                mPtrfLvHealthReport.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }
        };
    }

    private SCResultInterface modifyStatusResultInterface() {
        return new SCResultInterface() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess success, SCError error) {
                if (t != null && t.getClass().equals(new ArrayList<SCMedicalRecordModel>().getClass())) {
                    List<SCMedicalRecordModel> list = (List<SCMedicalRecordModel>) t;
                    SCMedicalRecordModel scMedicalRecordModel = list.get(0);
                    SCMedicalRecordModel modifyMedicalRecordModel = findMedicalRecordModelById(scMedicalRecordModel.getMedicalRecordId());
                    modifyMedicalRecordModel.setStatus(scMedicalRecordModel.getStatus());
                    mAdapter.refreshListView(mList);
                }
            }

            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess success, SCError error) {

            }

            @Override
            public void onFinish(SCSuccess success, SCError error) {

            }
        };
    }

    /**
     * Scans mList in order and returns the first record whose id matches ignoring case, or null
     * when none matches.
     */
    private SCMedicalRecordModel findMedicalRecordModelById(String MedicalRecordId) {
        for (SCMedicalRecordModel scMedicalRecordModel : mList) {
            if (scMedicalRecordModel.getMedicalRecordId().equalsIgnoreCase(MedicalRecordId)) {
                return scMedicalRecordModel;
            }
        }
        return null;
    }

    private AdapterView.OnItemClickListener healthReportListOnItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position is reduced by one before indexing mList, so the first data row is
                // expected at position 1. The detail screen is opened with request code 11, and
                // its result code drives onActivityResult.
                if (arg2 <= mList.size()) {
                    if (arg2 <= mList.size()) {
                        mBundle.putSerializable("medical_record_info", (Serializable) mList.get(arg2 - 1));
                        mIntent = new Intent(getActivity(), HealthReportInformationActivity.class);
                        mIntent.putExtras(mBundle);
                        startActivityForResult(mIntent, 11);
                    }
                }
            }
        };
    }

    /**
     * Appends the page to the shared list in server order; a null page is ignored, and mList is
     * recreated only if it has become null.
     */
    private void refreshList(List<SCMedicalRecordModel> list) {
        if (list != null) {
            mList = mList != null ? mList : new ArrayList<SCMedicalRecordModel>();
            for (SCMedicalRecordModel scMedicalRecordModel : list) {
                mList.add(scMedicalRecordModel);
            }
        }
    }

    @Override
    protected void initWidget(View parentView) {
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mIsPrepared = true;
        View view = inflater.inflate(R.layout.fragment_myhealth_service_health_report, container, false);
        mBundle = new Bundle();
        mIntent = new Intent();
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("user_model");
        }
        initViews(view);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        mActivity = mContainActivity;
    }

    /**
     * Registers the update receiver; it is unregistered in onDestroy, so each registration must be
     * paired with that teardown.
     */
    @Override
    protected void startInvoke(View parentView) {
        registerBroadcastReceivers();
    }

    @Override
    protected void lazyLoad() {
        if (!mIsPrepared || mIsPrepared) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-tracking start and end calls are paired in onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("HealthAsseessActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HealthAsseessActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            mPage = 1;
            mCount = 10;
            mIsGetNewest = true;
            getHealthReportInfo();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Loads the next page, using mPage as advanced by the last non-empty response.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getHealthReportInfo();
    }

    private MyStaffHealthReportAdapter.OnModifyStatusBtnListener mOnModifyStatusBtnListener = new MyStaffHealthReportAdapter.OnModifyStatusBtnListener() {
        @Override
        public void onClick(View view) {
            SCMedicalRecordModel scMedicalRecordModel = (SCMedicalRecordModel) view.getTag();
            if (scMedicalRecordModel != null && scMedicalRecordModel.getStatus().equals(HEALTH_REPORT_HASRELEAS)) {
            }
        }
    };

    /**
     * Handles the update broadcast with the same reset-and-reload sequence as onActivityResult.
     * Exceptions thrown during the reload are caught and printed so that they do not propagate out
     * of onReceive.
     */
    BroadcastReceiver mUpdateHealthReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateHealthReportReceiver receive: " + intent.getAction());
                mPage = 1;
                mCount = 10;
                mIsGetNewest = true;
                getHealthReportInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Listens only for the update-health-report action, and skips registration when the fragment
     * is not attached to an activity.
     */
    private void registerBroadcastReceivers() {
        IntentFilter serviceUpdateFilter = new IntentFilter("com.valredor.broadcast.updatehealthreport");
        if (getActivity() != null) {
            getActivity().registerReceiver(mUpdateHealthReportReceiver, serviceUpdateFilter);
        }
    }

    /**
     * Skipped when detached; it assumes the receiver was registered through
     * registerBroadcastReceivers on the same activity.
     */
    private void unRegisterBroadcastReceivers() {
        if (mUpdateHealthReportReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mUpdateHealthReportReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceivers();
    }


}
