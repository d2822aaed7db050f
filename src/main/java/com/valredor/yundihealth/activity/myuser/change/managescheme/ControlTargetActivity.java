/*
 * Shows the detail of one control target, picked by the controlId and userinfo extras of the
 * launching intent. setContentView binds the views and reads both extras before initWidget sets up
 * the list and adapter and starts the server request. On success, the first returned record fills
 * the date range, studio, doctor and status texts and supplies target items and a suggestion to
 * the adapter. An empty list clears the adapter and hides the two dividers.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCControlTemplateWrapper;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.ControlTargetAdapter;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.List;

public class ControlTargetActivity extends BaseActivity {

    private HeaderView mHeaderView;
    private RecyclerView mRvControlTargets;
    private TextView mTvStartEndDate;
    private TextView mTvStudioName;
    private TextView mTvDocName;
    private TextView mTvUseStatus;
    /**
     * Read from the intent in getExtra and sent as the control id of the detail request.
     */
    private String mControlId;
    private SCUserModel mScUserModel;
    private ControlTargetAdapter mAdapter;
    private View divider1;
    private View divider2;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_control_target_detail);

        mHeaderView = (HeaderView) findViewById(R.id.hv_control_target_detail);
        mRvControlTargets = (RecyclerView) findViewById(R.id.rv_activity_control_target);
        mTvStartEndDate = (TextView) findViewById(R.id.tv_start_end_date);
        mTvStudioName = (TextView) findViewById(R.id.tv_studio_name);
        mTvDocName = (TextView) findViewById(R.id.tv_doctor_name);
        mTvUseStatus = (TextView) findViewById(R.id.tv_use_status);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        // The "more" link is hidden on this screen.
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        // Extras are read here so that mControlId and mScUserModel are set before initWidget calls
        // initData.
        getExtra();
    }

    private void getExtra() {
        // getExtras() and the patient it yields are dereferenced later, so the launching intent
        // must carry a bundle with userinfo; a missing controlId just leaves the field null.
        mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        mControlId = getIntent().getStringExtra("controlId");
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getString(R.string.activity_control_target_detail_title));
        mRvControlTargets.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ControlTargetAdapter();
        mRvControlTargets.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        // Server-only query; a null payload, or a failure, cancel or finish callback, leaves the
        // screen as it is.
        ValredorAPIImpl.getInstance(this).getControlTargetDetail(mControlId, mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (t != null) {
                    // The payload is cast to a list of wrappers with no type check.
                    List<SCControlTemplateWrapper> controlTargetList = (List<SCControlTemplateWrapper>) t;
                    if (controlTargetList.size() > 0) {
                        // display first one.
                        SCControlTemplateWrapper sCControlTemplateWrapper = controlTargetList.get(0);
                        // start dates.
                        if(TextUtils.isEmpty(sCControlTemplateWrapper.getEndDate())){
                            // With a null or empty end date the text is the start date followed by
                            // " 至今"; otherwise it is start, " 至 ", end.
                            mTvStartEndDate.setText(sCControlTemplateWrapper.getStartDate() + " 至今");
                        }else {
                            mTvStartEndDate.setText(sCControlTemplateWrapper.getStartDate() + " 至 " + sCControlTemplateWrapper.getEndDate());
                        }
                        mTvStudioName.setText(sCControlTemplateWrapper.getComCodeName());
                        mTvDocName.setText("制定医生：" + sCControlTemplateWrapper.getCreatorName());
                        // Maps state codes 0, 1, 2, 3 and 5 to status strings; any other code,
                        // such as 4, leaves the text as it was.
                        if (sCControlTemplateWrapper.getUsingState().equals("0")) {
                            mTvUseStatus.setText(getResources().getString(R.string.status_submit));
                        } else if (sCControlTemplateWrapper.getUsingState().equals("1")) {
                            mTvUseStatus.setText(getResources().getString(R.string.status_verify));
                        } else if (sCControlTemplateWrapper.getUsingState().equals("2")) {
                            mTvUseStatus.setText(getResources().getString(R.string.status_using));
                        } else if (sCControlTemplateWrapper.getUsingState().equals("3")) {
                            mTvUseStatus.setText(getResources().getString(R.string.status_used));
                        } else if (sCControlTemplateWrapper.getUsingState().equals("5")) {
                            mTvUseStatus.setText(getResources().getString(R.string.status_closed));
                        }


                        // Only the first record's targets and suggestion reach the adapter; any
                        // further records are ignored.
                        mAdapter.setData(sCControlTemplateWrapper.getTargetItem(), sCControlTemplateWrapper.getSuggest());
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                    } else {
                        // An empty reply gives the adapter a null item list and an empty
                        // suggestion and hides both dividers; the header texts keep their previous
                        // values.
                        mAdapter.setData(null, "");
                        divider1.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void startInvoke() throws Exception {

    }
}
