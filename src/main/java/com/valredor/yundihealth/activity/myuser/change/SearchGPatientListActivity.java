/*
 * Lists patients that match a search keyword and tag filters handed over in the launching intent,
 * page by page, and lets the staff member open a patient's health profile or remove the patient
 * from the studio. setContentView stores the intent extras, staff info and views, and initWidget
 * then builds the adapter, sets the pull-to-refresh listeners and loads page 1, so it relies on
 * those fields being set first. Every load goes through getUserInfoListData, which either replaces
 * or extends mSearchList. Removal, request code 11 results and the modify-user-info broadcast all
 * reload from page 1.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGetPatientListModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUserInfoListModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInfoListViewSearchGAdapter;
import com.valredor.yundihealth.activity.common.Constants;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGPatientListActivity extends BaseActivity {
    /**
     * Request code that makes onActivityResult reload page 1, whatever the result code.
     */
    private static final int UPDATE_USER_INFO_LIST_REQUEST_CODE = 11;

    private static final String TAG = SearchGPatientListActivity.class.getSimpleName();

    private PullToRefreshListView mMyUserListView;
    private MyUserInfoListViewSearchGAdapter adapter;
    /**
     * Backing list for the adapter, which is built over this same instance; refreshes clear it and
     * load-more appends to it, so positions from adapter callbacks index into it.
     */
    private List<SCUserInfoListModel> mSearchList = new ArrayList<SCUserInfoListModel>();

    private String mSearchKeyword;
    /**
     * One-based page sent with each request; reset to 1 for refreshes and rolled back by onFailure
     * when a load-more fails.
     */
    private int mPage = 1;
    /**
     * Page size sent with every list request.
     */
    private int mCount = 50;
    private RelativeLayout mEmptyRl;
    /**
     * These filter lists come from serializable intent extras and go unchanged into every list
     * request; each stays null when its extra is absent.
     */
    private List<List<String>> mTabIds;
    private List<String> mPressurTabIds;
    private List<String> mGlucoseTabIds;

    private Context mContext;
    private HeaderView mHeader;
    private SCStaffModel mSCStaffModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_search_patient_g_list);

        mContext = this;

        // Keyword and filters are read once here, so every later page and reload repeats the same
        // search.
        mSearchKeyword = getIntent().getStringExtra("EXTRA_GET_PATIENT_LIST_KEYWORD");
        mTabIds = (List<List<String>>) getIntent().getSerializableExtra("EXTRA_GET_PATIENT_LIST_TABS");
        mPressurTabIds = (List<String>) getIntent().getSerializableExtra("EXTRA_GET_PATIENT_LIST_PRESSURE_TABS");
        mGlucoseTabIds = (List<String>) getIntent().getSerializableExtra("EXTRA_GET_PATIENT_LIST_GLUCOSE_TABS");
        // Replaces the empty default of mComCode; this becomes null if the extra is missing.
        mComCode = getIntent().getStringExtra("EXTRA_STUDIO_COM_CODE");
        // Staff info supplies the person id for each list request; getUserInfoListData
        // dereferences it, so it must be loaded before the first fetch in initWidget.
        mSCStaffModel = Utils.getStaffInfo(mContext);

        mMyUserListView = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_search_patient_list);
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_search_patient_list_empty);

        mHeader = (HeaderView) findViewById(R.id.headView);
        mHeader.getMidText(). setTypeface(Typeface. defaultFromStyle(Typeface. BOLD));
    }

    @Override
    protected void initWidget() throws Exception {
        initMyUserInfoListView();
    }

    @Override
    protected void startInvoke() throws Exception {
        // Listens for the modify-user-info action; onDestroy unregisters this receiver, so the two
        // calls must stay paired.
        IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter);
    }

    private void initMyUserInfoListView() {
        adapter = new MyUserInfoListViewSearchGAdapter(mSearchList, mContext);
        mMyUserListView.setAdapter(adapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        mMyUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyUserListView.setFocusable(true);
        adapter.setOnClickListener(new MyUserInfoListViewSearchGAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Routes by app type: CHINAJAPAN or HUASHAN opens the CJ profile, ESHCHL opens the
                // EshChl profile, and any other value opens the default profile. The bundle
                // carries the user id under "userinfo" and the whole list model under
                // "userinfolistmodel".
                if (mSearchList != null && mSearchList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userinfo", mSearchList.get(position).getUserId());
                    bundle.putSerializable("userinfolistmodel", (Serializable) mSearchList.get(position));
                    if (Utils.getAppType(mContext).equals("CHINAJAPAN")||Utils.getAppType(mContext).equals("HUASHAN")) {
                        openActivity(PatientHealthProfileCJActivity.class, bundle);
                    } else if (Utils.getAppType(mContext).equals("ESHCHL")) {
                        openActivity(PatientHealthProfileEshChlActivity.class, bundle);
                    } else {
                        openActivity(PatientHealthProfileActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onItemDeleteClick(final int position) {
                // Removal is refused with a toast when getHasBuy is exactly "1"; any other value,
                // null included, leads to a confirmation dialog whose OK button calls removeUser
                // with the same position.
                if (mSearchList != null && mSearchList.size() > position) {
                    if ("1".equals(mSearchList.get(position).getHasBuy())) {
                        Toast.makeText(SearchGPatientListActivity.this, "该患者已经签约，不能移除", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(SearchGPatientListActivity.this).setTitle(R.string.prompt).setTitle("提示").setMessage("是否将该患者从工作室中移除").setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        removeUser(position);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });
        mMyUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull-down header with the current date and time before reloading.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPage = 1;
                getUserInfoListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so it asks for the next one. For
                // example, page 1 becomes 2, and if that request fails, onFailure sets it back to
                // 1 so the next pull-up asks for page 2 again.
                mPage++;
                getUserInfoListData(false);
            }
        });
        // Initial load is page 1 as a refresh, which also decides whether the empty view shows.
        mPage = 1;
        getUserInfoListData(true);
    }
    /**
     * Studio code sent with both list and remove requests.
     */
    private String mComCode = "";

    /**
     * Removes the user at this position from the studio on the server. On success the whole list
     * reloads from page 1 rather than dropping the row locally. On failure a toast appears only
     * when the error message is non-empty.
     */
    private void removeUser(final int position) {
        ValredorAPIImpl.getInstance(mContext).removeUser(mSearchList.get(position).getUserId(), mComCode, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                mPage = 1;
                getUserInfoListData(true);
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                String errorMessage = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Builds the request from the current page, page size, staff person id, studio code and
     * filters, shows the progress dialog and fetches from the server only; isRefresh decides
     * whether results replace or extend mSearchList.
     */
    private void getUserInfoListData(final boolean isRefresh) {
        SCGetPatientListModel scGetPatientListModel = new SCGetPatientListModel();
        scGetPatientListModel.setComcode(mComCode);
        scGetPatientListModel.setPage(mPage);
        scGetPatientListModel.setCount(mCount);
        scGetPatientListModel.setPersonId(mSCStaffModel.getPersonID());
        scGetPatientListModel.setTabIdList(mTabIds);
        scGetPatientListModel.setSearchKey(mSearchKeyword);
        scGetPatientListModel.setPressurSearch(mPressurTabIds);
        scGetPatientListModel.setGlucoseSearch(mGlucoseTabIds);
        showProgressDialog();
        ValredorAPIImpl.getInstance(mContext).getPatientList(scGetPatientListModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // Success and failure both dismiss the dialog and end the pull-to-refresh
                // animation before any data handling.
                mMyUserListView.onRefreshComplete();

                // Only an object whose class is exactly java.util.ArrayList is accepted; null or
                // any other type leaves the list unchanged. Because of erasure, the element type
                // is not checked here.
                if (t != null && t.getClass().equals(new ArrayList<SCUserInfoListModel>().getClass())) {
                    List<SCUserInfoListModel> patientList = (List<SCUserInfoListModel>) t;
                    // The empty view is set only on refresh: a first page with 0 items shows it,
                    // while an empty load-more page leaves it as it was.
                    if (isRefresh) {
                        mSearchList.clear();
                        if (patientList.size() > 0) {
                            mEmptyRl.setVisibility(View.GONE);
                        } else {
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    mSearchList.addAll(patientList);
                    adapter.refreshListView(mSearchList);
                }

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
                mMyUserListView.onRefreshComplete();
                // Undoes the increment made in onPullUpToRefresh so a failed load-more retries the
                // same page; refreshes stay on page 1.
                if (!isRefresh && mPage > 1) {
                    mPage--;
                }

                // Token-timeout errors show no toast here; every other error code shows the
                // message from ErrorOperation.
                if (Constants.TOKEN_TIMEOUT != scError.getErrorCode()) {
                    Toast.makeText(mContext.getApplicationContext(), ErrorOperation.getErrorMessage(scError, mContext.getApplicationContext()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return with this request code reloads page 1, regardless of resultCode or data.
        if (requestCode == UPDATE_USER_INFO_LIST_REQUEST_CODE) {
            mPage = 1;
            getUserInfoListData(true);
        }
    }

    // Reloads the first page when user info is modified elsewhere.
    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPage = 1;
            getUserInfoListData(true);
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in startInvoke; Android throws
        // IllegalArgumentException if it was never registered.
        unregisterReceiver(refreshUserInfoBroadcastReceiver);
        super.onDestroy();
    }
}
