/*
 * Shows one user's service records in three tabs: the user's bookings, purchased services, and
 * service packages. Each tab is a pull-to-refresh list that is filled page by page from remote SDK
 * calls. The user record comes from the launch intent extras, and its id is sent with every query.
 * A tab switch, a pull-down, a broadcast or a finished booking action resets that tab's page to 1
 * and reloads it, clearing the list first; a pull-up moves to the next page and appends. Row
 * action controls open confirm dialogs or other screens, and a confirmed booking change reloads
 * the bookings tab.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.model.SCServicePackageModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.ServiceAllServiceAdapter;
import com.valredor.yundihealth.activity.adapter.ServiceAppointmentAdapter;
import com.valredor.yundihealth.activity.adapter.ServiceMyAppointmentAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh callbacks from all three lists and tells them apart by comparing the
 * view reference. Click events come through TitleActivity's onClick.
 */
public class MyUserServiceActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = MyUserServiceActivity.class.getSimpleName();

    /**
     * These buttons are the visible tab selectors; switchToTab marks exactly one of them as
     * selected for tab indexes 0 to 2.
     */
    private Button mMyAppointmentBtn, mServiceAppointmentBtn, mAllServiceBtn;

    /**
     * Tab indexes 0, 1 and 2 follow the order in which initTab adds the bookings,
     * purchased-service and package pages.
     */
    private TabHost mServiceTabHost;

    private PullToRefreshListView mMyAppointmentListView, mServiceAppointmentListView, mAllServiceListView;

    private View mMyAppointmentEmptyView, mServiceAppointmentEmptyView, mAllServiceEmptyView;

    private ServiceAllServiceAdapter mAllServiceAdapter;

    private ServiceMyAppointmentAdapter mMyAppointmentAdapter;

    private ServiceAppointmentAdapter mServiceAppointmentAdapter;

    /**
     * Replaced by the launch extras in setContentView. Row taps then put the detail URL into this
     * same bundle, so the launch extras, including "userinfo", are forwarded to the details screen
     * along with it.
     */
    private Bundle mBundle = new Bundle();

    /**
     * Each backing list is handed to its adapter when the adapter is created, and afterwards it is
     * cleared and appended in place rather than replaced.
     */
    private List<SCAppointmentModel> mMyAppointmentModelList = new ArrayList<SCAppointmentModel>();

    private List<SCPurchseServiceModel> mServiceAppointmentModelList = new ArrayList<SCPurchseServiceModel>();

    private List<SCServicePackageModel> mAllServiceModeList = new ArrayList<SCServicePackageModel>();

    private SCUserModel userModel;

    /**
     * Holds "" instead of null when the user record has no id, so the queries never receive a null
     * id.
     */
    private String userId = "";

    /**
     * Page counters start at 1: a reset sets a counter back to 1, and a pull-up adds one before
     * the request is sent.
     */
    private int mAllServicePage = 1;

    private int mMyAppointmentPage = 1;

    private int mServiceAppointmentPage = 1;

    /**
     * Page size sent with every list request for all three tabs.
     */
    private int mCount = 10;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_my_user_service);

        // The user record is stored under the "userinfo" key as a serialized SCUserModel.
        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            userModel = (SCUserModel) mBundle.get("userinfo");
        }

        userId = (null == userModel.getUserId() ? "" : userModel.getUserId());
    }

    @Override
    protected void initWidget() {
        initTab();
        mMyAppointmentBtn = (Button) findViewById(R.id.service_my_appointment_button);
        mServiceAppointmentBtn = (Button) findViewById(R.id.service_appointment_button);
        mAllServiceBtn = (Button) findViewById(R.id.service_all_service_button);

        mMyAppointmentListView = (PullToRefreshListView) findViewById(R.id.service_my_appointment_listview);
        mServiceAppointmentListView = (PullToRefreshListView) findViewById(R.id.service_appointment_listview);
        mAllServiceListView = (PullToRefreshListView) findViewById(R.id.service_all_service_listview);

        mMyAppointmentEmptyView = findViewById(R.id.service_my_appointment_empty_view);
        mServiceAppointmentEmptyView = findViewById(R.id.service_appointment_empty_view);
        mAllServiceEmptyView = findViewById(R.id.service_all_service_empty_view);
    }

    @Override
    protected void startInvoke() {
        // Posting defers the first tab switch to the UI message queue, so the initial bookings
        // load runs after the listeners and the receiver below have been set up.
        mMyAppointmentBtn.post(new Runnable() {
            public void run() {
                switchToTab(0);
            }
        });

        mMyAppointmentBtn.setOnClickListener(this);
        mServiceAppointmentBtn.setOnClickListener(this);
        mAllServiceBtn.setOnClickListener(this);

        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mMyAppointmentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyAppointmentListView.setOnRefreshListener(this);
        mMyAppointmentListView.setOnItemClickListener(mMyAppointmentListItemClick());

        mServiceAppointmentListView.setMode(PullToRefreshBase.Mode.BOTH);
        // This list gets no item click listener; its rows act only through the adapter's process
        // click listener, which is wired up when the adapter is created.
        mServiceAppointmentListView.setOnRefreshListener(this);

        mAllServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAllServiceListView.setOnRefreshListener(this);
        mAllServiceListView.setOnItemClickListener(mAllServiceListItemClick());

        registerBroadcastReceivers();
    }

    private void initTab() {
        mServiceTabHost = (TabHost) findViewById(R.id.service_tabHost);
        mServiceTabHost.setup();
        // All three tabs share the same label and icon because the buttons, not the tab
        // indicators, act as the selectors.
        mServiceTabHost.addTab(buildTabSpec(mServiceTabHost, "my_appointment_tab", R.string.about,
                R.drawable.activity_checkbox_selecter, R.id.service_my_appointment_tab));
        mServiceTabHost.addTab(buildTabSpec(mServiceTabHost, "service_appointment_tab", R.string.about,
                R.drawable.activity_checkbox_selecter, R.id.service_appointment_tab));
        mServiceTabHost.addTab(buildTabSpec(mServiceTabHost, "all_service_tab", R.string.about,
                R.drawable.activity_checkbox_selecter, R.id.service_all_service_tab));
    }

    private TabHost.TabSpec buildTabSpec(TabHost tabHost, String tag, int resLabel, int resIcon, int contentId) {
        // Builds a spec from the tag, a string resource label, a drawable icon and the id of the
        // view that shows the tab's content.
        return mServiceTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(contentId);
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.my_service);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button in the title bar closes this screen.
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            case R.id.service_my_appointment_button:
                switchToTab(0);
                break;
            case R.id.service_appointment_button:
                switchToTab(1);
                break;
            case R.id.service_all_service_button:
                switchToTab(2);
                break;
        }
    }

    /**
     * Selecting a tab always triggers a fresh load. For example, switchToTab(1) shows the
     * purchased-service page, marks only the middle button as selected, and requests page 1 of
     * purchased services with a count of 10. Other indexes change nothing here and are also
     * ignored by refreshTab.
     */
    private void switchToTab(int tab) {
        if (tab == 0) {
            mServiceTabHost.setCurrentTab(0);
            mMyAppointmentBtn.setSelected(true);
            mServiceAppointmentBtn.setSelected(false);
            mAllServiceBtn.setSelected(false);
        } else if (tab == 1) {
            mServiceTabHost.setCurrentTab(1);
            mMyAppointmentBtn.setSelected(false);
            mServiceAppointmentBtn.setSelected(true);
            mAllServiceBtn.setSelected(false);
        } else if (tab == 2) {
            mServiceTabHost.setCurrentTab(2);
            mMyAppointmentBtn.setSelected(false);
            mServiceAppointmentBtn.setSelected(false);
            mAllServiceBtn.setSelected(true);
        }

        refreshTab(tab);
    }

    /**
     * Resets only the given tab's page counter and reloads that tab with clearing; the other tabs
     * keep their data and pages.
     */
    private void refreshTab(int tab) {
        if (tab == 0) {
            mMyAppointmentPage = 1;
            getMyAppointment(mMyAppointmentPage, mCount, true);
        } else if (tab == 1) {
            mServiceAppointmentPage = 1;
            getServiceAppointment(mServiceAppointmentPage, mCount, true);
        } else if (tab == 2) {
            mAllServicePage = 1;
            getAllService(mAllServicePage, mCount, true);
        }
    }

    private void registerBroadcastReceivers() {
        // Listens for the update-service action; the receiver reloads the purchased-service tab
        // whenever that action is broadcast.
        IntentFilter serviceUpdateFilter = new IntentFilter("com.valredor.broadcast.updateservice");
        registerReceiver(mUpdateServiceBroadcastReceiver, serviceUpdateFilter);
    }

    private void unRegisterBroadcastReceivers() {
        // Pairs with registerBroadcastReceivers, which runs from startInvoke; onDestroy calls this
        // method.
        if (null != mUpdateServiceBroadcastReceiver) {
            unregisterReceiver(mUpdateServiceBroadcastReceiver);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView == mMyAppointmentListView) {
            mMyAppointmentPage = 1;
            getMyAppointment(mMyAppointmentPage, mCount, true);
        } else if (refreshView == mServiceAppointmentListView) {
            mServiceAppointmentPage = 1;
            getServiceAppointment(mServiceAppointmentPage, mCount, true);
        } else if (refreshView == mAllServiceListView) {
            mAllServicePage = 1;
            getAllService(mAllServicePage, mCount, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the request is made. For example, after page 1 has
        // loaded, a pull-up asks for page 2 with count 10 and appends the results with isRefresh
        // set to false.
        if (refreshView == mMyAppointmentListView) {
            mMyAppointmentPage = mMyAppointmentPage + 1;
            getMyAppointment(mMyAppointmentPage, mCount, false);
        } else if (refreshView == mServiceAppointmentListView) {
            mServiceAppointmentPage = mServiceAppointmentPage + 1;
            getServiceAppointment(mServiceAppointmentPage, mCount, false);
        } else if (refreshView == mAllServiceListView) {
            mAllServicePage = mAllServicePage + 1;
            getAllService(mAllServicePage, mCount, false);
        }
    }

    private AdapterView.OnItemClickListener mAllServiceListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position n as backing-list index n - 1, so the first data
                // row is expected at position 1. Rows whose package URL is empty do nothing when
                // tapped.
                if (null != mAllServiceModeList && position <= mAllServiceModeList.size()) {
                    if (!Utils.isEmpty(mAllServiceModeList.get(position - 1).getServicePackUrl())) {
                        String servicePackageUrl = mAllServiceModeList.get(position - 1).getServicePackUrl();
                        mBundle.putString("servicePackageUrl", servicePackageUrl);
                        Intent intent = new Intent(MyUserServiceActivity.this, ServicePackageDetailsActivity.class);
                        intent.putExtras(mBundle);
                        // Request code 9 is not handled in onActivityResult, so returning from the
                        // details screen does not reload anything.
                        startActivityForResult(intent, 9);
                    }
                }

            }
        };
    }

    private AdapterView.OnItemClickListener mMyAppointmentListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position-to-index mapping as the package list, but reads the
                // booking details URL and stores it under the same "servicePackageUrl" key.
                if (null != mMyAppointmentModelList && position <= mMyAppointmentModelList.size()) {
                    if (!Utils.isEmpty(mMyAppointmentModelList.get(position - 1).getBookingDetailsUrl())) {
                        String servicePackageUrl = mMyAppointmentModelList.get(position - 1).getBookingDetailsUrl();
                        mBundle.putString("servicePackageUrl", servicePackageUrl);
                        Intent intent = new Intent(MyUserServiceActivity.this, ServicePackageDetailsActivity.class);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 9);
                    }
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session tracking; the pause call here and the resume call below work as a
        // pair.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the update-service receiver so it does not outlive the activity.
        unRegisterBroadcastReceivers();
    }

    /**
     * Requests one page of the user's bookings from the server only. On success, the result either
     * replaces the list (isRefresh true) or is appended to it (isRefresh false), and the adapter,
     * empty view and list visibility are updated to match.
     */
    private void getMyAppointment(int page, int counts, final boolean isRefresh) {
        SCResultInterface resultInterface = new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getAppointment onSuccess " + t);
                // The refresh indicator is stopped before any checks, so it ends even when the
                // result is null or of an unexpected type.
                mMyAppointmentListView.onRefreshComplete();
                if (null != t) {
                    // Because of generic erasure, this compares only against ArrayList itself. A
                    // null result or any other list class leaves the current rows untouched.
                    if (t.getClass().equals(new ArrayList<SCAppointmentModel>().getClass())) {
                        if (isRefresh) {
                            mMyAppointmentModelList.clear();
                        }

                        getMyAppointmentList((List<SCAppointmentModel>) t);
                        Log.e(TAG, "size: " + mMyAppointmentModelList.size());
                        if (null != mMyAppointmentModelList && !mMyAppointmentModelList.isEmpty()) {
                            mMyAppointmentEmptyView.setVisibility(View.GONE);
                            mMyAppointmentListView.setVisibility(View.VISIBLE);
                            // The adapter is created once, on the first non-empty result, and its
                            // action control is wired to the cancel/complete dialog. Later results
                            // only refresh the adapter with the same list instance.
                            if (null == mMyAppointmentAdapter) {
                                mMyAppointmentAdapter = new ServiceMyAppointmentAdapter(mMyAppointmentModelList,
                                        MyUserServiceActivity.this);
                                mMyAppointmentAdapter.setOnProcessClickListener(mCancelServiceClickListener);
                                mMyAppointmentListView.setAdapter(mMyAppointmentAdapter);
                            } else {
                                mMyAppointmentAdapter.refreshListView(mMyAppointmentModelList);
                            }
                        } else {
                            // When no rows remain after clearing or appending, the empty view
                            // takes the list's place.
                            mMyAppointmentEmptyView.setVisibility(View.VISIBLE);
                            mMyAppointmentListView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // On failure the empty view is shown, but the list's visibility and contents are
                // left as they were.
                mMyAppointmentEmptyView.setVisibility(View.VISIBLE);
                mMyAppointmentListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };

        // Only the user id and paging are given; the other filter arguments are passed as null.
        SCSDKOpenAPI.getInstance(this).getAppointmentV2(null, userId, null, null, page, counts, resultInterface,
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends each element in order without removing duplicates; a null list adds nothing.
     */
    private void getMyAppointmentList(List<SCAppointmentModel> list) {
        if (null != list) {
            for (SCAppointmentModel symptomModel : list) {
                mMyAppointmentModelList.add(symptomModel);
            }
        }
    }

    /**
     * Requests one page of the user's purchased services, using the same replace-or-append and
     * empty-view handling as the bookings tab. The fixed value 2 is passed as the second argument
     * of the SDK call.
     */
    private void getServiceAppointment(int page, int count, final boolean isRefresh) {
        SCResultInterface resultInterface = new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                SCLog.e(TAG, "getPurchasedService onSuccess " + t);
                mServiceAppointmentListView.onRefreshComplete();
                if (null != t) {
                    if (t.getClass().equals(new ArrayList<SCPurchseServiceModel>().getClass())) {
                        if (isRefresh) {
                            mServiceAppointmentModelList.clear();
                        }

                        getServiceAppointmentList((List<SCPurchseServiceModel>) t);
                        Log.e(TAG, "size: " + mServiceAppointmentModelList.size());
                        if (null != mServiceAppointmentModelList && !mServiceAppointmentModelList.isEmpty()) {
                            mServiceAppointmentEmptyView.setVisibility(View.GONE);
                            mServiceAppointmentListView.setVisibility(View.VISIBLE);
                            if (null == mServiceAppointmentAdapter) {
                                mServiceAppointmentAdapter = new ServiceAppointmentAdapter(mServiceAppointmentModelList,
                                        MyUserServiceActivity.this);
                                // Purchased-service rows send their action clicks to
                                // showProcessDialog through mOnProcessClickListener.
                                mServiceAppointmentAdapter.setOnProcessClickListener(mOnProcessClickListener);
                                mServiceAppointmentListView.setAdapter(mServiceAppointmentAdapter);
                            } else {
                                mServiceAppointmentAdapter.refreshListView(mServiceAppointmentModelList);
                            }
                        } else {
                            mServiceAppointmentEmptyView.setVisibility(View.VISIBLE);
                            mServiceAppointmentListView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mServiceAppointmentEmptyView.setVisibility(View.VISIBLE);
                mServiceAppointmentListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };

        SCSDKOpenAPI.getInstance(this).getPurchasedService(userId, 2, page, count, resultInterface,
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends each purchased-service model in order; a null list adds nothing.
     */
    private void getServiceAppointmentList(List<SCPurchseServiceModel> list) {
        if (null != list) {
            for (SCPurchseServiceModel symptomModel : list) {
                mServiceAppointmentModelList.add(symptomModel);
            }
        }
    }

    /**
     * Requests one page of service packages through ValredorAPIImpl rather than SCSDKOpenAPI.
     * Unlike the other two tabs, it does not check the result's class: any non-null result is cast
     * to a list of packages.
     */
    private void getAllService(int page, int count, final boolean isRefresh) {
        SCResultInterface resultInterface = new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                mAllServiceListView.onRefreshComplete();
                if (null != t) {
                    if (isRefresh) {
                        mAllServiceModeList.clear();
                    }

                    getAllServiceList((List<SCServicePackageModel>) t);
                    Log.e(TAG, "size: " + mAllServiceModeList.size());
                    if (null != mAllServiceModeList && !mAllServiceModeList.isEmpty()) {
                        mAllServiceEmptyView.setVisibility(View.GONE);
                        mAllServiceListView.setVisibility(View.VISIBLE);
                        if (null == mAllServiceAdapter) {
                            mAllServiceAdapter = new ServiceAllServiceAdapter(mAllServiceModeList,
                                    MyUserServiceActivity.this);
                            // Package rows have no action listener; taps are handled by
                            // mAllServiceListItemClick.
                            mAllServiceListView.setAdapter(mAllServiceAdapter);
                        } else {
                            mAllServiceAdapter.refreshListView(mAllServiceModeList);
                        }
                    } else {
                        mAllServiceEmptyView.setVisibility(View.VISIBLE);
                        mAllServiceListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // Stops the refresh indicator and shows the empty view, leaving the current rows
                // as they are.
                mAllServiceListView.onRefreshComplete();
                mAllServiceEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
            }

        };

        ValredorAPIImpl.getInstance(this).getServicePackage(userId, page, count, resultInterface,
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Appends each package in order; a null list adds nothing.
     */
    private void getAllServiceList(List<SCServicePackageModel> list) {
        if (null != list) {
            for (SCServicePackageModel symptomModel : list) {
                mAllServiceModeList.add(symptomModel);
            }
        }
    }

    /**
     * The adapter passes in the clicked TextView, whose tag is expected to hold that row's booking
     * model. A null tag is ignored.
     */
    private ServiceMyAppointmentAdapter.OnProcessClickListener mCancelServiceClickListener = new ServiceMyAppointmentAdapter.OnProcessClickListener() {

        @Override
        public void onClick(View v) {
            TextView processTv = (TextView) v;
            SCAppointmentModel model = (SCAppointmentModel) processTv.getTag();
            if (null != model) {
                showCancelServiceDialog(model);
            }
        }
    };

    /**
     * Same tag contract as the bookings listener, but here the tag holds a purchased-service
     * model, which is routed to showProcessDialog.
     */
    private ServiceAppointmentAdapter.OnProcessClickListener mOnProcessClickListener = new ServiceAppointmentAdapter.OnProcessClickListener() {

        @Override
        public void onClick(View v) {
            TextView processTv = (TextView) v;
            SCPurchseServiceModel model = (SCPurchseServiceModel) processTv.getTag();
            if (null != model) {
                showProcessDialog(model);
            }
        }
    };

    /**
     * Reloads the purchased-service tab from page 1 whenever the update broadcast arrives,
     * whichever tab is showing. Any exception is printed rather than rethrown.
     */
    BroadcastReceiver mUpdateServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateServiceBroadcastReceiver receive");
                mServiceAppointmentPage = 1;
                getServiceAppointment(mServiceAppointmentPage, mCount, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * The dialog text depends on the service unit, compared as the string "1" or "2". For unit
     * "1", booking status 2 gets the completion title and status 1 gets the cancel title; any
     * other status leaves the title and message unset. Unit "2" always gets the cancel title with
     * a different message. On confirm, unit "1" goes to processAppointment and unit "2" goes to
     * newProcessAppointment; any other unit leaves a dialog whose confirm button only closes it.
     */
    private void showCancelServiceDialog(final SCAppointmentModel model) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        if (model.getServiceUnit().toString().equals("1")) {

            if (model.getBookingStatus() == 2) {
                alertDialog.setTitle(R.string.appointment_complete_title);
                alertDialog.setMessage(R.string.appointment_complete_message);
            } else if (model.getBookingStatus() == 1) {
                alertDialog.setTitle(R.string.appointment_cancel_title);
                alertDialog.setMessage(R.string.appointment_cancel_message);
            }

        } else if (model.getServiceUnit().toString().equals("2")) {

            alertDialog.setTitle(R.string.appointment_cancel_title);
            alertDialog.setMessage(R.string.appointment_cancel_new_message);
        }

        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (model.getServiceUnit().toString().equals("1")) {
                    processAppointment(model);
                } else if (model.getServiceUnit().toString().equals("2")) {
                    newProcessAppointment(model);
                }
            }
        });

        alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Builds a new model from the booking's fields and changes only the status. Status 2 becomes
     * 3; status 1 becomes 4 with close type 6; any other status leaves the copy's booking status
     * unset. The progress dialog shown here is dismissed by ProcessAppointmentResultInterface.
     */
    private void processAppointment(SCAppointmentModel model) {
        Log.e(TAG, "processAppointment");
        SCAppointmentModel appointmentModel = new SCAppointmentModel();
        appointmentModel.setBookingId(model.getBookingId());
        appointmentModel.setUserId(model.getUserId());
        appointmentModel.setPersonid(model.getPersonid());
        appointmentModel.setOrderId(model.getOrderId());
        appointmentModel.setOrderServiceId(model.getOrderServiceId());
        appointmentModel.setBookingTime(model.getBookingTime());
        if (model.getBookingStatus() == 2) {
            // 完成服务
            appointmentModel.setBookingStatus(3);
        } else if (model.getBookingStatus() == 1) {
            // 取消服务
            appointmentModel.setBookingStatus(4);
            appointmentModel.setCloseType(6);
        }
        appointmentModel.setRemark(model.getRemark());
        appointmentModel.setCreateTime(model.getCreateTime());
        appointmentModel.setAddress(model.getAddress());
        showProgressDialog();
        SCSDKOpenAPI.getInstance(this).modifyAppointment(appointmentModel, new ProcessAppointmentResultInterface(),
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Sends only the booking id, user id and order service id with status 4, using the
     * ValredorAPIImpl cancel call instead of modifyAppointment.
     */
    private void newProcessAppointment(SCAppointmentModel model) {
        SCAppointmentModel appointmentModel = new SCAppointmentModel();
        appointmentModel.setBookingId(model.getBookingId());
        appointmentModel.setUserId(model.getUserId());
        appointmentModel.setOrderServiceId(model.getOrderServiceId());
        appointmentModel.setBookingStatus(4);
        showProgressDialog();
        ValredorAPIImpl.getInstance(this).getAppointmentCanel(appointmentModel, new ProcessAppointmentResultInterface(),
                SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Shared by both booking actions. On success it shows a toast for the returned status and then
     * reloads the bookings tab.
     */
    private class ProcessAppointmentResultInterface implements SCResultInterface {

        private List<SCAppointmentModel> mSCAppointmenModelList;

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // Only success code 3000 is acted on; any other code is ignored here.
            if (3000 == scInformation.getSuccessCode()) {
                dismissProgressDialog();
                if (null != t) {
                    // The toast is chosen from the first returned booking's status. Statuses 1 and
                    // 4 share the same message, and other statuses show no toast.
                    mSCAppointmenModelList = (List<SCAppointmentModel>) t;
                    int bookingStatus = mSCAppointmenModelList.get(0).getBookingStatus();
                    if (bookingStatus == 3) {
                        Utils.toastPrint(MyUserServiceActivity.this, "完成服务", Toast.LENGTH_SHORT);
                    } else if (bookingStatus == 1) {
                        Utils.toastPrint(MyUserServiceActivity.this, "关闭成功", Toast.LENGTH_SHORT);
                    } else if (bookingStatus == 4) {
                        Utils.toastPrint(MyUserServiceActivity.this, "关闭成功", Toast.LENGTH_SHORT);
                    }
                }

                // The bookings tab reloads from page 1 with clearing even when the result was
                // null, so the list reflects the change on the server.
                mMyAppointmentPage = 1;
                getMyAppointment(mMyAppointmentPage, mCount, true);
            }
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {

        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            // Closes the progress dialog from processAppointment or newProcessAppointment and
            // reports the failure with a toast.
            dismissProgressDialog();
            Utils.toastPrint(MyUserServiceActivity.this, R.string.task_process_failed);
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {

        }

    }

    /**
     * Routes on the service unit string. Unit "1" with a non-empty doctor assistant opens
     * MyServiceAppointmentActivity with the user and the service; without an assistant, only a
     * message dialog is shown. Unit "2" opens MyStaffServiceInfoActivity with request code 10. A
     * null or any other unit does nothing.
     */
    private void showProcessDialog(SCPurchseServiceModel model) {

        if (null != model.getServiceUnit() && model.getServiceUnit().toString().equals("1")) {
            if (!Utils.isEmpty(model.getDoctorAssistant())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userModel);
                bundle.putSerializable("servicemodel", model);
                openActivity(MyServiceAppointmentActivity.class, bundle);
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(R.string.no_medical_assistant_configuration);

                alertDialog.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    // The handler is empty because an AlertDialog button closes the dialog on its
                    // own.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.create().show();
            }

        } else if (null != model.getServiceUnit() && model.getServiceUnit().toString().equals("2")) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("servicemodel", model);
            Intent intent = new Intent(this, MyStaffServiceInfoActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and the returned data are not checked. Any return from request 10
        // switches to the bookings tab, which reloads page 1 through switchToTab.
        if (10 == requestCode) {
            switchToTab(0);
        }
    }

}
