/*
 * Searches service staff by name within the user's chain company and shows the results in a paged
 * pull-to-refresh list. setContentView binds the views and then calls initWidget and startInvoke
 * itself. The search action and pull-down reset to page 1 and set isGetNewest, so the next success
 * replaces the list; pull-up appends instead. mPage advances only after a non-empty page arrives.
 * Picking a staff entry builds an appointment URL and opens ServiceAppointmentProcessAcvitity.
 * When that page returns RESULT_OK, this activity also returns RESULT_OK and finishes.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valredor.yundihealth.activity.widget.SearchEditView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchAppointmentDoctorActivity extends BaseActivity {

    private Context mContext;

    private SCUserModel mSCUserModel;

    private SearchEditView mSearchEditView;
    private PullToRefreshListView mServiceStaffInfoListView;
    //界面上服务人员信息数据源
    private List<SCStaffServiceModel> mScStaffServiceList = new ArrayList<SCStaffServiceModel>();
    //服务人员信息界面适配器
    private AppointmentDoctorAdapter mDoctorAdapter;

    private int mPage = 1;
    private int mCount = 10;
    /**
     * true means the next successful response replaces the list instead of appending to it. It is
     * set by pull-down and search, and cleared by pull-up and after a replacement.
     */
    private boolean isGetNewest = true;
    /**
     * Updated only by the search action. A pull-refresh before any search sends "" as the name.
     */
    private String mSearchDoctorName = "";


    @Override
    protected void setContentView() throws Exception {
        MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
        setContentView(R.layout.activity_search_appointment_doctor);

        mContext = this;

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // When the "userinfo" extra is missing this stays null. The later calls to
            // getChainComCode and getUserId then have no model to read.
            mSCUserModel = (SCUserModel) mBundle.get("userinfo");
        }

        mSearchEditView = (SearchEditView)findViewById(R.id.sev_activity_search_appointment_doctor);
        mServiceStaffInfoListView = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_search_appointment_doctor);

        // Both setup methods are called here directly, right after the views are bound.
        initWidget();
        startInvoke();
    }

    @Override
    protected void initWidget() {
        mDoctorAdapter = new AppointmentDoctorAdapter(mScStaffServiceList, this);
        mServiceStaffInfoListView.setAdapter(mDoctorAdapter);
        mServiceStaffInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows a search key on the soft keyboard. The editor-action listener in startInvoke
        // responds to that key.
        mSearchEditView.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    protected void startInvoke() {
        //点击该医生的列表
        mDoctorAdapter.setOnAppointmentClickListener(new AppointmentDoctorAdapter.OnAppointmentClickListener() {
            @Override
            public void onItemClick(int mPosition) {
                SCSDKOpenAPI sCsdkOpenAPI1 = SCSDKOpenAPI.getInstance(SearchAppointmentDoctorActivity.this);
                // The URL is built from the chosen row's staff id, name, job title and company
                // name plus the user's id. Two empty strings fill the second and third arguments.
                String serviceProUrl1 = sCsdkOpenAPI1.getAppointmentUrl(
                        mScStaffServiceList.get(mPosition).getServicePeopleId()
                        , ""
                        , ""
                        , mSCUserModel.getUserId()
                        , mScStaffServiceList.get(mPosition).getServicePeopleName()
                        , mScStaffServiceList.get(mPosition).getJobTitle()
                        , mScStaffServiceList.get(mPosition).getComCName());
                Bundle bundle = new Bundle();
                bundle.putString("website_url", serviceProUrl1);
                Intent intent = new Intent(mContext, ServiceAppointmentProcessAcvitity.class);
                intent.putExtras(bundle);
                // 100 is the request code checked in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
        //下拉刷新，上拉加载
        mServiceStaffInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mPage = 1;
                isGetNewest = true;
                getServiceStaffData(mPage, mCount);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage is not changed here. The last non-empty success already advanced it: after
                // page 1 returns rows, mPage is 2, so this call requests page 2.
                isGetNewest = false;
                getServiceStaffData(mPage, mCount);
            }
        });
        mSearchEditView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Responds to the IME search action, or to an Enter key event. keyEvent can be
                // null when the action comes from the IME.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(mSearchEditView.getText())) {
                        Toast.makeText(mContext, R.string.input_doctor_name_hint, Toast.LENGTH_SHORT).show();
                        // Returning false leaves the event unconsumed when the search box is
                        // empty.
                        return false;
                    }
                    hiddenKeyboart();
                    mPage = 1;
                    isGetNewest = true;
                    // The stored name is reused by later pull-down and pull-up requests until the
                    // next search.
                    mSearchDoctorName = mSearchEditView.getText();
                    getServiceStaffData(mPage, mCount);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 查医生
     * @param mPage
     * @param mCount
     */
    private void getServiceStaffData(int mPage, int mCount) {

        // The parameters shadow the fields of the same name, so the request uses the values passed
        // in. Arguments: null, the user's chain company code, the search name, the callback, then
        // page and count.
        ValredorAPIImpl.getInstance(SearchAppointmentDoctorActivity.this).getServiceStaffList(null, mSCUserModel.getChainComCode(), mSearchDoctorName, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess sCsuccess, SCError sCerror) {
                mServiceStaffInfoListView.onRefreshComplete();
                if (t != null) {
                    // The progress dialog is dismissed only when a result arrives. A null result
                    // leaves the list and page unchanged.
                    dismissProgressDialog();
                    if (isGetNewest) {
                        mScStaffServiceList.clear();
                        // Cleared after the first replacement, so later pull-ups append.
                        isGetNewest = false;
                    }
                    // Unchecked cast: the result is assumed to be a list of SCStaffServiceModel.
                    List<SCStaffServiceModel> mList = (List<SCStaffServiceModel>)t;
                    for (int i = 0; i < mList.size(); i++) {
                        mScStaffServiceList.add((SCStaffServiceModel) mList.get(i));
                    }
                    // The page advances only when rows came back. An empty page leaves mPage
                    // unchanged, so the next pull-up asks for the same page again.
                    if (mList.size() > 0) {
                            // The qualifier is needed because the parameter mPage shadows the
                            // field.
                            SearchAppointmentDoctorActivity.this.mPage++;
                    }
                    mDoctorAdapter.refreshListView(mScStaffServiceList);
                }
            }

            @Override
            public void onFinish(SCSuccess sCsuccess, SCError sCerror) {

            }

            @Override
            public void onFailure(SCSuccess sCsuccess, SCError sCerror, Throwable throwable) {
                // A failure only stops the refresh indicator. The list, mPage and isGetNewest stay
                // as they were.
                mServiceStaffInfoListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess sCsuccess, SCError sCerror) {

            }
        }, mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (RESULT_OK == resultCode) {
                    // Passes the OK result on to the caller and closes, so finishing an
                    // appointment also leaves this search screen.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
