/*
 * Shows one hospital check report for a patient, identified by the user and check ID passed in the
 * intent extras. setContentView reads those extras, initWidget finds the views, and startInvoke
 * attaches an adapter holding an empty model and then requests the report from the server. On
 * success the adapter gets the returned model, every group is expanded, and the scroll view goes
 * back to the top. A reply with no check ID, or a failed request, shows the empty-state layout
 * instead.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCCheckSecondModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.HospitalCheckExpandableListAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ExpandableListViewForScrollView;

public class HospitalCheckDetailActivity extends BaseActivity {
    protected static final String TAG = HospitalCheckDetailActivity.class.getSimpleName();
    private Context mContext;
    private SCUserModel mScUserModel;
    private String mCheckId;

    private ExpandableListViewForScrollView mHospitalCheckListView;
    private HospitalCheckExpandableListAdapter mHospitalCheckAdapter;
    private ScrollView mScrollView;
    private TextView mCheckTimeTv;
    private RelativeLayout mUserCenterCheckReportEmpty;
    /**
     * Starts as an empty model so the adapter has data before the server replies; a successful
     * reply replaces it.
     */
    private SCCheckSecondModel mScCheckSecondModels = new SCCheckSecondModel();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_hospital_check_detail);
        mContext = this;
        // Without extras both the user model and the check ID stay null, and the later fetch needs
        // the user model's ID.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            mCheckId = mBundle.getString("BUNDLE_HOSPITAL_CHECK_DETAIL_ID");
        }
    }

    @Override
    protected void initWidget() throws Exception {
        mScrollView = (ScrollView) findViewById(R.id.sv_activity_hospital_check_detail);
        mUserCenterCheckReportEmpty = (RelativeLayout) findViewById(R.id.rl_activity_hospital_check_detail_empty);
        mCheckTimeTv = (TextView) findViewById(R.id.tv_activity_hospital_check_detail_time);
        mHospitalCheckListView = (ExpandableListViewForScrollView) findViewById(R.id.elvfsv_activity_hospital_check_detail);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Removing the group indicator and divider, and disabling the list, lets groups be
        // expanded in code without user taps changing them.
        mHospitalCheckListView.setGroupIndicator(null);
        mHospitalCheckListView.setDivider(null);
        mHospitalCheckListView.setEnabled(false);
        // The adapter gets the placeholder model first and receives the real model through
        // refreshData once the request succeeds.
        mHospitalCheckAdapter = new HospitalCheckExpandableListAdapter(mContext, mScCheckSecondModels);
        mHospitalCheckListView.setAdapter(mHospitalCheckAdapter);
        getHospitalCheckDetail();
    }

    private void getHospitalCheckDetail() {
        ValredorAPIImpl.getInstance(mContext).getHospitalCheckDetail(mScUserModel.getUserId(), mCheckId, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                // A null result changes nothing on screen, so whatever layout was showing stays as
                // it is.
                if (t != null) {
                    mScCheckSecondModels = (SCCheckSecondModel) t;

                    // A returned model with an empty check ID means no report exists, so only the
                    // empty layout is shown.
                    if (Utils.isEmpty(mScCheckSecondModels.getCheckId())) {
                        mUserCenterCheckReportEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mUserCenterCheckReportEmpty.setVisibility(View.GONE);
                        // Turns the check time from the "yyyy-MM-dd HH:mm:ss" pattern into
                        // "yyyy-MM-dd", keeping the date and dropping the clock time; an empty
                        // time clears the label.
                        if (!Utils.isEmpty(mScCheckSecondModels.getCheckTime().toString())) {
                            String checkDate = Utils.StringPattern(mScCheckSecondModels.getCheckTime().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            mCheckTimeTv.setText(checkDate);
                        } else {
                            mCheckTimeTv.setText("");
                        }

                        mHospitalCheckAdapter.refreshData(mScCheckSecondModels);
                        // The count is read before any group is expanded on this first load, so it
                        // covers the group rows only.
                        int groupCount = mHospitalCheckListView.getCount();

                        for (int i = 0; i < groupCount; i++) {
                            mHospitalCheckListView.expandGroup(i);
                        }

                        // Posted so the scroll happens after the expanded list has been laid out;
                        // scrolling at once would run against the old, shorter height.
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                SCLog.sysout(scError);
                // A failed request shows the same empty layout as a report with no check ID.
                mUserCenterCheckReportEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);

    }


}
