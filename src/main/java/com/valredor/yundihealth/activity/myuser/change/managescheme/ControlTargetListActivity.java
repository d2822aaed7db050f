/*
 * Lists all control-target records for the user passed in the intent and opens a detail screen
 * when one is tapped. setContentView binds the views and reads the user from the extras.
 * initWidget then sets the header title and adapter and calls initData. initData fetches the
 * records from the server and either fills the adapter or shows the empty view.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCControlTargetListModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.myuser.change.adapter.ControlTargetListAdapter;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.util.List;

public class ControlTargetListActivity extends BaseActivity {

    private HeaderView mHeaderView;
    private RecyclerView mRvControlTargets;
    /**
     * Read from the "userinfo" extra. initData needs its id, and every detail screen started from
     * here receives it.
     */
    private SCUserModel mScUserModel;
    private ControlTargetListAdapter mAdapter;

    private View mEmptyView;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_control_target_list);
        mHeaderView = (HeaderView) findViewById(R.id.hv_control_target_list);
        mRvControlTargets = (RecyclerView) findViewById(R.id.rv_control_target_list);
        mEmptyView = findViewById(R.id.empty_view);

        // The extras are read here, so mScUserModel is set before initWidget calls initData.
        getExtra();
    }

    private void getExtra() {
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw. Callers must supply "userinfo".
        Bundle bundle = this.getIntent().getExtras();
        mScUserModel = (SCUserModel) bundle.getSerializable("userinfo");
    }

    @Override
    protected void initWidget() throws Exception {
        mHeaderView.setMidText(getString(R.string.activity_control_target_title));

        mAdapter = new ControlTargetListAdapter(this);

        mRvControlTargets.setLayoutManager(new LinearLayoutManager(this));
        mRvControlTargets.setAdapter(mAdapter);

        initData();
    }

    private void initData() {
        // Fetches from the server only. The callback either fills the list or switches to the
        // empty view.
        ValredorAPIImpl.getInstance(this).getControlTargetList(
                mScUserModel.getUserId(), new SCResultInterface() {
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                        if (t != null) {
                            List<SCControlTargetListModel> models = (List<SCControlTargetListModel>) t;
                            if (models.size() > 0) {
                                // The click listener is installed only when records exist. This
                                // path does not reset visibility, since the list starts visible in
                                // the layout.
                                mAdapter.setData(models);
                                mAdapter.setOnItemClickListener(new ControlTargetListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int pos, SCControlTargetListModel model) {
                                        // Opens the detail screen with the same user and the
                                        // tapped record's controlId.
                                        Intent intent = new Intent(ControlTargetListActivity.this, ControlTargetActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("userinfo", mScUserModel);
                                        intent.putExtras(bundle);
                                        intent.putExtra("controlId",model.getControlId());
                                        startActivity(intent);
                                    }
                                });;
                            } else {
                                // An empty list hides the RecyclerView and shows the empty view. A
                                // null result takes the same path below.
                                mRvControlTargets.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mRvControlTargets.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failure, cancel and finish do nothing, so a failed fetch leaves the list
                    // empty but still visible.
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
