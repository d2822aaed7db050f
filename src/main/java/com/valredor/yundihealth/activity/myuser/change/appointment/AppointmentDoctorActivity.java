/*
 * Lets the user pick a staff member to book an appointment with, from a paged pull-to-refresh list
 * of staff for the user's chain company code. The user model arrives in the intent extras under
 * "userinfo", and every request and booking URL reads it. The refresh listener and the request
 * callback share mPage and isGetNewest. Pull-down resets both, and the callback clears the list on
 * a fresh load and advances the page only when a page comes back non-empty. Tapping a row or the
 * search bar starts a screen with request code 100. An OK result from either screen closes this
 * activity with OK as well.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffServiceModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.AppointmentDoctorAdapter;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDoctorActivity extends BaseActivity {

    private LinearLayout             mSearchLl;
    private PullToRefreshListView    mServiceStaffInfoListView;
    private AppointmentDoctorAdapter mDoctorAdapter;
    private Context                   mContext;
    private int                       mPage                = 1;
    private int                       mCount               = 10;
    /**
     * True means the next successful response replaces the list instead of appending to it.
     */
    private boolean                  isGetNewest          = true;

    /**
     * Passed as the name filter on every request, and never reassigned in this activity.
     */
    private String                   mSearchDoctorName = "";
    private SCUserModel              mSCUserModel;
    /**
     * Backing list shared with the adapter. The click handler indexes it by the position the
     * adapter reports.
     */
    private List<SCStaffServiceModel> mScStaffServiceList  = new ArrayList<SCStaffServiceModel>();

    @Override
    protected void setContentView() throws Exception {
        // Turns off automatic activity duration tracking, so onResume and onPause can record this
        // screen as a named page instead.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_appointment_doctor);
        mContext = this;
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) { // 携带数据
            // Without this extra, mSCUserModel stays null, yet both the list request and the
            // booking URL read it.
            mSCUserModel = (SCUserModel) mBundle.get("userinfo");
        }
        mSearchLl = (LinearLayout) findViewById(R.id.ll_activity_appointment_doctor_search);
        mServiceStaffInfoListView = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_appointment_doctor);
    }

    @Override
    protected void initWidget() {
        mDoctorAdapter = new AppointmentDoctorAdapter(mScStaffServiceList, this);
        mServiceStaffInfoListView.setAdapter(mDoctorAdapter);
        mServiceStaffInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The dialog is dismissed in both onSuccess and onFailure of the request.
        showProgressDialog();
        getServiceStaffData(mPage, mCount);
    }

    @Override
    protected void startInvoke() {
        mDoctorAdapter.setOnAppointmentClickListener(new AppointmentDoctorAdapter.OnAppointmentClickListener() {

            @Override
            public void onItemClick(int position) {
                    // Builds the booking page URL from the tapped staff member's id, name, job
                    // title and company name plus the user id, with two arguments left empty. It
                    // then opens that URL in the appointment process screen.
                    String servicePeopleUrl = SCSDKOpenAPI.getInstance(AppointmentDoctorActivity.this).getAppointmentUrl(
                            mScStaffServiceList.get(position).getServicePeopleId(), "", "", mSCUserModel.getUserId(),
                            mScStaffServiceList.get(position).getServicePeopleName(), mScStaffServiceList.get(position).getJobTitle(),
                            mScStaffServiceList.get(position).getComCName());
                    Bundle mBundle = new Bundle();
                    mBundle.putString("website_url", servicePeopleUrl);
                    Intent mIntent = new Intent(mContext, ServiceAppointmentProcessAcvitity.class);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 100);   
            }
        });

        // 下拉刷新
        mServiceStaffInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the pull header's last-update label to the current date and time.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPage = 1;
                isGetNewest = true;
                getServiceStaffData(mPage, mCount);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage is left unchanged here because the callback already moved it to the next
                // page after the last non-empty response. For example, the first load requests
                // page 1 and gets 10 items, mPage becomes 2, and this pull-up asks for page 2.
                isGetNewest = false;
                getServiceStaffData(mPage, mCount);
            }
        });

        mSearchLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Passes the same user model to the search screen under the key this activity
                    // itself reads.
                    Intent mIntent = new Intent(mContext, SearchAppointmentDoctorActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("userinfo", mSCUserModel);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 100);
            }
        });

    }

    private void getServiceStaffData(final int page, final int counts) {
        // Fetches staff for the user's chain company code and search name, for the given page and
        // count, from the server only. The first argument is null.
        ValredorAPIImpl.getInstance(this).getServiceStaffList(null, mSCUserModel.getChainComCode(), mSearchDoctorName, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T info, SCSuccess code, SCError error) {
                mServiceStaffInfoListView.onRefreshComplete();
                dismissProgressDialog();
                if (info != null) {
                    // A fresh load clears the earlier items once. Resetting the flag straight
                    // after makes any later response append.
                    if (isGetNewest) {// 如果重新获取数据
                        mScStaffServiceList.clear();
                        isGetNewest = false;
                    }

                    List<SCStaffServiceModel> serviceList = (List<SCStaffServiceModel>) info;
                    for (int i = 0; i < serviceList.size(); i++) {
                        mScStaffServiceList.add(serviceList.get(i));
                    }

                    // An empty page leaves mPage unchanged, so the next pull-up asks for the same
                    // page number again.
                    if (serviceList.size() > 0) {
                        mPage++;
                    }

                    // The adapter is refreshed with the whole accumulated list, even when this
                    // page added nothing.
                    mDoctorAdapter.refreshListView(mScStaffServiceList);
                }
            }

            @Override
            public void onFailure(SCSuccess code, SCError error, Throwable postException) {
                // On failure the list and the page counter are kept as they were, and only the
                // indicators are cleared.
                mServiceStaffInfoListView.onRefreshComplete();
                dismissProgressDialog();
            }

            @Override
            public void onFinish(SCSuccess code, SCError error) {
                
            }

            @Override
            public void onCancle(SCSuccess code, SCError error) {
                
            }
        }, page, counts, SCEnum.STYLE_GETDATA.SERVERONLY);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name sent to analytics matches the one in onPause, so the start and end of the
        // page pair up.
        MobclickAgent.onPageStart("选择服务医生"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择服务医生");
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The booking screen and the search screen both use request code 100. An OK from either
        // one therefore ends this screen and passes OK back to its own caller.
        if (100 == requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } 
    }
}
