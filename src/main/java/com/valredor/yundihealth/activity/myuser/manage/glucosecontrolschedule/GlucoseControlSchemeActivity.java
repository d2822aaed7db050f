/*
 * Shows a user's glucose-control schemes fetched from the server five at a time, appending another
 * page each time the list is pulled up from the end. The user comes from the "userinfo" extra.
 * mPage and mIsGetNewest are the shared paging state: a reload sets mPage back to 1 and marks the
 * next response to replace, not extend, mList. Tapping a row opens its detail, and the title
 * button opens the add/edit screen with the first scheme attached; returning from these reloads
 * the list. An empty view replaces the list whenever mList holds nothing.
 */
package com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseControlSchemeAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.SCPopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GlucoseControlSchemeActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View mGlucoseControlSchemeEmptyView;
    private View mGlucoseControlSchemeNormalView;
    private PullToRefreshListView mGlucoseControlSchemeListView;
    private GlucoseControlSchemeAdapter mAdapter;
    private Bundle mBundle;

    private SCPopMenu mPopMenu;

    private List<SCGlucoseControlModel> mListLocal;
    /**
     * Accumulates schemes across all loaded pages, in the order they arrive. refreshList creates
     * it on first use.
     */
    private List<SCGlucoseControlModel> mList;

    private SCUserModel mScUserModel;

    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request.
     */
    private int mCount = 5;

    /**
     * Set before a reload so the next successful response clears mList first. It is reset there.
     */
    private boolean mIsGetNewest = false;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.glucose_control_scheme);
        mTopTitleMenu.setText(R.string.button_add);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GlucoseControlSchemeActivity.this, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
                // The launch bundle is reused and extended, so the add/edit screen also receives
                // whatever extras this activity was started with.
                mBundle.putInt("action_mode", 1);
                mBundle.putSerializable("userinfo", mScUserModel);
                if (mList != null && !mList.isEmpty()) {
                    // The first loaded scheme, when there is one, is passed along as
                    // "glucoseControlSchedule".
                    mBundle.putSerializable("glucoseControlSchedule", (Serializable) mList.get(0));
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 9);
            }
        });

        mTopTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back always returns result 1000, whatever happened on this screen.
                setResult(1000);
                finish();
            }
        });
    }

    @Override
    protected void setContentView() throws Exception {
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_myuser_manage_glucose_control_schedule);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mGlucoseControlSchemeEmptyView = findViewById(R.id.glucose_control_schedule_history_empty_view);
        mGlucoseControlSchemeNormalView = findViewById(R.id.glucose_control_schedule_history_normal_view);
        mGlucoseControlSchemeListView = (PullToRefreshListView) findViewById(R.id.glucose_control_schedule_histroy_listview);
        mAdapter = new GlucoseControlSchemeAdapter(null, this);
        // The first page is requested before the adapter is attached. Rows are filled in when the
        // response arrives.
        getGlucoseControlInfo();
        mGlucoseControlSchemeListView.setOnItemClickListener(glucoseControlListOnItemClick());
        // Only pulling up from the end is enabled, so refresh gestures arrive through
        // onPullUpToRefresh and load the next page.
        mGlucoseControlSchemeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGlucoseControlSchemeListView.setOnRefreshListener(this);
        mGlucoseControlSchemeListView.setAdapter(mAdapter);
    }

    @Override
    protected void startInvoke() throws Exception {

    }

    private AdapterView.OnItemClickListener glucoseControlListOnItemClick() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one, so position 1 maps to mList.get(0).
                if (mList != null && position - 1 < mList.size()) {
                    mBundle = (mBundle != null) ? mBundle : (new Bundle());
                    mBundle.putSerializable("glucoseControlSchedule", (Serializable) mList.get(position - 1));
                    mBundle.putSerializable("userinfo", mScUserModel);
                    Intent intent = new Intent(GlucoseControlSchemeActivity.this, GlucoseControlSchemeDetailActivity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 10);
                }
            }
        };
    }

    private void getGlucoseControlInfo() {
        if (mBundle != null) {
            SCUserModel mSCUserModel = (SCUserModel) mBundle.get("userinfo");
            if (mSCUserModel != null) {
                // SERVERONLY asks the server rather than a local copy. Nothing is requested when
                // the bundle has no user.
                SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseControlData(mSCUserModel, getGlucoseControlData(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 8, 10 and 11 reload on any result. Code 9 reloads only when the add/edit
        // screen returns 1000.
        if (requestCode == 8) {
            mPage = 1;
            mIsGetNewest = true;
            getGlucoseControlInfo();
        } else if (requestCode == 9 && resultCode == 1000) {
            mPage = 1;
            mIsGetNewest = true;
            getGlucoseControlInfo();
        } else if (requestCode == 10)
        {
            mPage = 1;
            mIsGetNewest = true;
            getGlucoseControlInfo();
        } else if (requestCode == 11)
        {
            mPage = 1;
            mIsGetNewest = true;
            getGlucoseControlInfo();
        }
    }

    private SCResultInterface getGlucoseControlData() {
        return new SCResultInterface() {

            @Override
            public <T> void onSuccess(T result, SCSuccess scInformation, SCError scError) {
                // The pull indicator is stopped on both success and failure.
                mGlucoseControlSchemeListView.onRefreshComplete();
                if (result != null) {
                    // Only an exact ArrayList result is accepted. Any other type leaves mList
                    // unchanged, but the empty-view check below still runs.
                    if (result.getClass().equals(new ArrayList<SCGlucoseControlModel>().getClass())) {
                        List<SCGlucoseControlModel> list = (List<SCGlucoseControlModel>) result;
                        // A pending reload clears the old rows first, so the fresh first page
                        // replaces them instead of being appended.
                        if (mIsGetNewest) {
                            if (mList != null) {
                                mList.clear();
                                mAdapter.refreshListView(mList);
                            }
                            mIsGetNewest = false;
                        }
                        // For example, with mCount 5, a first page of 5 schemes moves mPage to 2,
                        // so the next pull-up asks for page 2. An empty page leaves mPage
                        // unchanged.
                        if (list != null && list.size() > 0) {
                            mPage++;
                            refreshList(list);
                            mAdapter.refreshListView(mList);
                        }
                    }
                }
                // Runs after every successful response, including a null one, so the empty view
                // tracks the current contents of mList.
                if (mList == null || mList.isEmpty()) {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.VISIBLE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.GONE);
                } else {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.GONE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                mGlucoseControlSchemeListView.onRefreshComplete();
                // A toast is shown only when the error maps to a non-empty message.
                String errorMsg = ErrorOperation.getErrorMessage(scError, GlucoseControlSchemeActivity.this);
                if (!Utils.isEmpty(errorMsg)) {
                    Toast.makeText(GlucoseControlSchemeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }
        };
    }

    /**
     * Appends to mList in place and creates it on first use. The adapter is then given the same
     * list object.
     */
    private void refreshList(List<SCGlucoseControlModel> list) {
        if (list != null) {
            mList = (mList != null) ? mList : (new ArrayList<SCGlucoseControlModel>());
            for (SCGlucoseControlModel scGlucoseControlModel : list) {
                mList.add(scGlucoseControlModel);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getGlucoseControlInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics library can pair them into one
        // visit.
        MobclickAgent.onPageStart("控糖目标");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("控糖目标");
        MobclickAgent.onPause(this);
    }

}
