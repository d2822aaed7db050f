/*
 * Shows the patients of one studio as a paged pull-to-refresh list for the logged-in staff member.
 * The studio is given by a com code in the launching intent. getUserInfoListData asks the API for
 * one page of up to mCount rows at mPage and merges the rows into mSearchList, the list shared
 * with the adapter. Pulling down, a finished removal, an activity result with code 11 and some
 * broadcasts all reset mPage to 1 and reload. Tapping a row opens a health profile screen, and the
 * delete action removes an unsigned patient after confirmation. setContentView must run before
 * initWidget and startInvoke, since both use the context and views it stores.
 */
package com.valredor.yundihealth.activity.myuser;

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
import android.util.Log;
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
import com.valredor.util.Logc;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.MyUserInfoListViewAdapter;
import com.valredor.yundihealth.activity.common.Constants;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileActivity;
import com.valredor.yundihealth.activity.myuser.change.PatientHealthProfileCJActivity;
import com.valredor.yundihealth.activity.myuser.change.SearchPatientActivity;
import com.valredor.yundihealth.activity.myuser.change.eshchl.PatientHealthProfileEshChlActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudioPatientListActivity extends BaseActivity
{
    private static final String TAG = StudioPatientListActivity.class.getSimpleName();

    private Context mContext;

    private PullToRefreshListView mMyUserListView;

    private MyUserInfoListViewAdapter adapter;

    /**
     * Backing list handed to the adapter; it is cleared, trimmed or extended only in the success
     * callback of getUserInfoListData, which then passes it back to the adapter.
     */
    private List<SCUserInfoListModel> mSearchList = new ArrayList<SCUserInfoListModel>();

    /**
     * mPage is the 1-based page the next request asks for and mCount is the page size; mPage moves
     * on only after a full page of 50 rows arrives.
     */
    private int mPage = 1, mCount = 50;

    private RelativeLayout mEmptyRl;

    private SCStaffModel scStaffModel;// 登入人信息

    private HeaderView mHeaderView;

    /**
     * Replaced in setContentView by the "EXTRA_STUDIO_COM_CODE" extra; it scopes list requests and
     * removals and is forwarded to the search screen.
     */
    private String mComCode = "";
    private static final int UPDATE_USER_INFO_LIST_REQUEST_CODE = 11;

    @Override
    protected void setContentView() throws Exception
    {
        setContentView(R.layout.activity_studio_patient_list);
        mContext = this;
        mComCode = getIntent().getStringExtra("EXTRA_STUDIO_COM_CODE");
        // Supplies the person ID sent with every list request; getUserInfoListData dereferences
        // it, so it must be non-null before the first load.
        scStaffModel = Utils.getStaffInfo(mContext);
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_studio_patient_list);
        mMyUserListView = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_studio_patient_list);
        mEmptyRl = (RelativeLayout) findViewById(R.id.rl_activity_studio_patient_list_empty);
    }

    @Override
    protected void initWidget() throws Exception
    {
        initMyUserInfoListView();
    }

    @Override
    protected void startInvoke() throws Exception
    {
        // This receiver gets two actions, but its handler skips the first and reloads only for
        // "MessageCenterReceiver".
        IntentFilter updateCountIntentFilter = new IntentFilter("com.valredor.broadcast.updatemessagecount");
        updateCountIntentFilter.addAction("MessageCenterReceiver");
        registerReceiver(mUpdateMessageCountReceiver, updateCountIntentFilter);

        IntentFilter modifyUserInfoFilter = new IntentFilter("com.valredor.broadcast.modifyuserinfo");
        registerReceiver(refreshUserInfoBroadcastReceiver, modifyUserInfoFilter);
        mHeaderView.getMidText().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(mContext, SearchPatientActivity.class);
                // NO_HISTORY keeps the search screen off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("EXTRA_STUDIO_COM_CODE", mComCode);
                startActivity(intent);

            }
        });

    }

    private void initMyUserInfoListView()
    {
        adapter = new MyUserInfoListViewAdapter(mSearchList, mContext);
        mMyUserListView.setAdapter(adapter);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which asks for the page
        // at mPage.
        mMyUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyUserListView.setFocusable(true);

        adapter.setOnClickListener(new MyUserInfoListViewAdapter.OnClickListener()
        {

            @Override
            public void onItemClick(int position)
            {
                // The click is ignored while the list is empty.
                if (mSearchList != null && mSearchList.size() > 0)
                {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("userinfo", mSearchList.get(position).getUserId());
                    mBundle.putSerializable("userinfolistmodel", (Serializable) mSearchList.get(position));
                    // The app type picks the profile screen: "CHINAJAPAN" and "HUASHAN" share one,
                    // "ESHCHL" has its own, and any other value gets the default.
                    if (Utils.getAppType(mContext).equals("CHINAJAPAN")|| Utils.getAppType(mContext).equals("HUASHAN")) {
                        openActivity(PatientHealthProfileCJActivity.class, mBundle);
                    }else if(Utils.getAppType(mContext).equals("ESHCHL")){
                        openActivity(PatientHealthProfileEshChlActivity.class, mBundle);
                    } else {
                        openActivity(PatientHealthProfileActivity.class, mBundle);
                    }
                }
            }

            @Override
            public void onItemDeleteClick(final int position)
            {
                // Only an index inside the current list proceeds.
                if (mSearchList != null && mSearchList.size() > position)
                {

                    // A hasBuy of "1" blocks removal with a toast saying the patient is signed;
                    // any other value, null included, goes on to the confirm dialog.
                    if ("1".equals(mSearchList.get(position).getHasBuy())) {
                        Toast.makeText(StudioPatientListActivity.this, "该患者已经签约，不能移除", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Asks whether to remove the patient from the studio; confirming calls
                        // removeUser with the same position.
                        new AlertDialog.Builder(StudioPatientListActivity.this)
                                .setTitle(R.string.prompt)
                                .setTitle("提示")
                                .setMessage("是否将该患者从工作室中移除")
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                removeUser(position);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                dialog.dismiss();
                                            }

                                        }).show();
                    }
                }

            }
        });
        mMyUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mPage = 1;
                getUserInfoListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // mPage is left as is, so this fetches the next page after a full one or fetches
                // the last partial page again; the success handler sorts out the overlap.
                getUserInfoListData(false);

            }
        });
        // Initial load, so the list fills without a pull.
        mPage = 1;
        getUserInfoListData(true);

    }

    /**
     * Sends the row's user ID and the studio code; on success the list reloads from page 1 to
     * match the server, on failure a toast shows the error text if it is non-empty.
     */
    private void removeUser(final int position) {
        ValredorAPIImpl.getInstance(mContext).removeUser(mSearchList.get(position).getUserId(), mComCode,
                new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        mPage = 1;
                        getUserInfoListData(true);
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onFinish(SCSuccess scInformation, SCError scError) {
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {

                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * mIsPullDock true replaces the list with the returned page; false merges it as a pull-up
     * page.
     */
    private void getUserInfoListData(final boolean mIsPullDock)
    {
        SCGetPatientListModel model = new SCGetPatientListModel();
        model.setPage(mPage);
        model.setCount(mCount);
        model.setPersonId(scStaffModel.getPersonID());
        model.setComcode(mComCode);
        // The progress dialog is dismissed in onSuccess and in onFailure.
        showProgressDialog();
        ValredorAPIImpl.getInstance(mContext).getPatientList(model, new SCResultInterface()
        {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError)
            {
                if (!StudioPatientListActivity.this.isFinishing())
                {

                }
                dismissProgressDialog();
                mMyUserListView.onRefreshComplete();
                // The result is used only if its runtime class is exactly ArrayList; otherwise the
                // list stays as it was, though the dialog and the refresh indicator are already
                // stopped.
                if (t != null && t.getClass().equals(new ArrayList<SCUserInfoListModel>().getClass()))
                {
                    List<SCUserInfoListModel> list = (List<SCUserInfoListModel>) t;
                    // On a reload the empty view depends only on whether the new page has rows.
                    if (mIsPullDock)
                    {
                        mSearchList.clear();
                        if (list.size() > 0)
                        {
                            mEmptyRl.setVisibility(View.GONE);
                        }
                        else
                        {
                            mEmptyRl.setVisibility(View.VISIBLE);
                        }

                    }

                    // remainder is the row count of a trailing partial page; 70 rows with mCount
                    // 50 give remainder 20.
                    int size = mSearchList.size();
                    int remainder = size % mCount;
                    Logc.d("getUserInfoList", "size=" + size + ",remainder=" + remainder + ",list.size=" + list.size());

                    // With 70 rows held, a pull-up for page 2 that again returns 20 rows matches
                    // the remainder and shows the "all loaded" toast; an empty page after exactly
                    // 50 rows also gives 0 == 0.
                    if (list.size() == remainder && !mIsPullDock)
                    {
                        Toast.makeText(StudioPatientListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The last page was partial, so drop it before appending the reloaded page
                        if (remainder != 0)
                        {
                            // With 70 rows, trimming keeps the first 50 so a page-2 reply of 25
                            // rows gives 75; with 30 rows, all under one page, the list is emptied
                            // and the reply gives the rows again.
                            if (size > mCount)
                            {
                                mSearchList = mSearchList.subList(0, size - remainder);
                            }
                            else
                            {
                                mSearchList.clear();

                            }
                        }
                        if (mIsPullDock)
                        {
                            mSearchList.clear();

                        }
                        mSearchList.addAll(list);
                        // Only a full page moves mPage on; a short page leaves it so the next
                        // pull-up asks for the same page again.
                        if (list.size() == mCount)
                        {
                            mPage++;
                        }

                    }
                    adapter.refreshListView(mSearchList);
                }

            }

            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable)
            {
                dismissProgressDialog();
                mMyUserListView.onRefreshComplete();
                // Every error except the code equal to Constants.TOKEN_TIMEOUT shows a toast,
                // built with the application context.
                if (Constants.TOKEN_TIMEOUT != scError.getErrorCode())
                {
                    Toast.makeText(mContext.getApplicationContext(),
                            ErrorOperation.getErrorMessage(scError, mContext.getApplicationContext()), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError)
            {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError)
            {

            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Reloads from page 1 on each "com.valredor.broadcast.modifyuserinfo" broadcast.
     */
    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            mPage = 1;
            getUserInfoListData(true);
        }

    };

    /**
     * Time of the last reload started by mUpdateMessageCountReceiver; it starts at 0, so the first
     * qualifying broadcast always gets through.
     */
    long mLastUpdate;

    BroadcastReceiver mUpdateMessageCountReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            Log.i(TAG, "onReceive action: " + intent.getAction());
            // Reloads only for an action other than "com.valredor.broadcast.updatemessagecount"
            // and only if more than 1000 ms have passed since the last such reload.
            if (intent.getAction().equals("com.valredor.broadcast.updatemessagecount")
                    || System.currentTimeMillis() - mLastUpdate <= 1000 * 1)
            {}
            else
            {
                mPage = 1;
                getUserInfoListData(true);
                mLastUpdate = System.currentTimeMillis();
            }

        }

    };

 

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 reloads from page 1; any other code is ignored.
        switch (requestCode)
        {
            case UPDATE_USER_INFO_LIST_REQUEST_CODE:
            {
                mPage = 1;
                getUserInfoListData(true);
            }
                break;
            default:
                break;
        }
    }

    public void onDestroy()
    {
        // Both receivers are registered in startInvoke; Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        unregisterReceiver(mUpdateMessageCountReceiver);
        unregisterReceiver(refreshUserInfoBroadcastReceiver);

        super.onDestroy();
    }

}
