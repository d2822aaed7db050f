/*
 * Shows one user's glucose and blood-pressure control schemes as two short lists, each switching
 * between an empty view and a list view. The user comes from the "userinfo" extra of the starting
 * intent. Each fetch asks the server for page 1 with 2 items per page. The fetch callback drops
 * schemes whose status is "3" and copies the rest into a field list that the list's adapter
 * shares. The adapter is built on the first result and refreshed after that. Refetches happen when
 * the update broadcast arrives and when certain child screens return. Buttons, "more" links and
 * list rows open add/edit, full-list and detail screens, all with request code 9.
 */
package com.valredor.yundihealth.activity.myuser.manage.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCGlucoseControlModel;
import com.valredor.sdk.model.SCPressureControlModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseControlSchemeAdapter2;
import com.valredor.yundihealth.activity.adapter.PressureControlSchemeAdapter2;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.AddOrEditGlucoseControlSchemeActivityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.AddOrEditPressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ControlSchemeActivity extends TitleActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = ControlSchemeActivity.class.getSimpleName();

    private Button glucoseControlSchemeAddButton;
    private Button pressureControlSchemeAddButton;
    private TextView pressureControlSchemeMoreTextView;
    private TextView glucoseControlSchemeMoreTextView;

    private View mGlucoseControlSchemeEmptyView;
    private View mGlucoseControlSchemeNormalView;
    private View mPressureControlSchemeEmptyView;
    private View mPressureControlSchemeNormalView;

    private ListViewForScrollView mGlucoseControlSchemeListView;
    private ListViewForScrollView mPressureControlSchemeListView;

    /**
     * Built on the first successful glucose result and kept after that. It is given
     * mGlucoseControlList itself, so later refreshes pass in the same list after it has been
     * refilled in place.
     */
    private GlucoseControlSchemeAdapter2 mGlucoseAdapter;

    private PressureControlSchemeAdapter2 mPressureAdapter;

    /**
     * Holds the starting intent's extras. Both fetch methods read "userinfo" from it, and
     * onItemClick adds keys to this same bundle, so keys from earlier row clicks stay in it.
     */
    private Bundle mBundle;
    private SCUserModel mScUserModel;

    /**
     * Page number and page size for both fetches. Every fetch asks for page 1 with at most 2
     * schemes.
     */
    private int mPage = 1;
    private int mCount = 2;

    /**
     * Filtered results shared with the adapters and the click handlers. They are cleared and
     * refilled in place rather than replaced, so the adapters keep pointing at the current data.
     */
    private List<SCGlucoseControlModel> mGlucoseControlList = new ArrayList<SCGlucoseControlModel>();
    private List<SCPressureControlModel> mPressureControlList = new ArrayList<SCPressureControlModel>();

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.control_scheme);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_control_scheme);
        // Both checks guard against a missing intent or missing extras. In that case mBundle and
        // mScUserModel stay null, and both fetch methods then do nothing.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mBundle = getIntent().getExtras();
                mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
            }
        }
    }

    @Override
    protected void initWidget() throws Exception {
        glucoseControlSchemeMoreTextView = (TextView) findViewById(R.id.glucose_control_scheme_more);
        pressureControlSchemeMoreTextView = (TextView) findViewById(R.id.pressure_control_scheme_more);

        // Both "more" links and both add buttons use this activity as their click listener.
        // onClick tells them apart by comparing the clicked view with these fields.
        glucoseControlSchemeMoreTextView.setOnClickListener(this);
        pressureControlSchemeMoreTextView.setOnClickListener(this);

        mGlucoseControlSchemeEmptyView = (View) findViewById(R.id.glucose_control_empty_view);
        mGlucoseControlSchemeNormalView = (View) findViewById(R.id.glucose_control_normal_view);

        mPressureControlSchemeEmptyView = (View) findViewById(R.id.pressure_control_empty_view);
        mPressureControlSchemeNormalView = (View) findViewById(R.id.pressure_control_normal_view);

        mGlucoseControlSchemeListView = (ListViewForScrollView) findViewById(R.id.glucose_control_scheme_listview);
        mPressureControlSchemeListView = (ListViewForScrollView) findViewById(R.id.pressure_control_scheme_listview);

        // One item listener serves both lists. onItemClick compares the parent view to decide
        // which list was tapped.
        mGlucoseControlSchemeListView.setOnItemClickListener(this);
        mPressureControlSchemeListView.setOnItemClickListener(this);

        glucoseControlSchemeAddButton = (Button) findViewById(R.id.glucose_control_scheme_add);
        glucoseControlSchemeAddButton.setOnClickListener(this);

        pressureControlSchemeAddButton = (Button) findViewById(R.id.pressure_control_scheme_add);
        pressureControlSchemeAddButton.setOnClickListener(this);

    }

    @Override
    protected void startInvoke() throws Exception {
        // Registered before the first fetch, so a scheme update that arrives afterwards triggers a
        // refetch. onDestroy unregisters this receiver.
        IntentFilter schemeUpdateFilter = new IntentFilter("com.valredor.broadcast.updatecontrolscheme");
        registerReceiver(mUpdateSchemeBroadcastReceiver, schemeUpdateFilter);
        // The fetch callbacks change views found in initWidget, so those fields must already be
        // set when a result arrives.
        getGlucoseControlInfo();
        getPressureControlInfo();
    }

    /**
     * Refetches both scheme lists whenever the update broadcast arrives. Exceptions are caught and
     * printed so that a failed refetch does not escape onReceive.
     */
    BroadcastReceiver mUpdateSchemeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateSchemeBroadcastReceiver receive: " + intent.getAction());
                getGlucoseControlInfo();
                getPressureControlInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取血压控制计划
     */
    private void getPressureControlInfo() {
        if (mBundle != null) {
            // Reads the user from the extras again instead of using mScUserModel. Nothing is
            // fetched if the extras hold no user.
            SCUserModel userModel = (SCUserModel) mBundle.get("userinfo");
            if (userModel != null) {
                // The pressure fetch goes through ValredorAPIImpl by user id, while the glucose
                // fetch passes the whole user model to SCSDKOpenAPI. Both fetches are server-only.
                ValredorAPIImpl.getInstance(this).getPressureControlScheme(userModel.getUserId(), mPage, mCount, getPressureControlData(), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * 获取血糖控制计划
     */
    private void getGlucoseControlInfo() {
        if (mBundle != null) {
            SCUserModel userModel = (SCUserModel) mBundle.get("userinfo");
            if (userModel != null) {
                SCSDKOpenAPI.getInstance(getApplicationContext()).getGlucoseControlData(userModel, getGlucoseControlData(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * 设置网络数据回调
     */
    private SCResultInterface getGlucoseControlData() {
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess information, SCError error) {
                if (object != null) {
                    // Only an exact ArrayList runtime class passes this test. Any other List
                    // implementation or subclass is ignored, and the visibility step below then
                    // runs on the previous list contents.
                    if (object.getClass().equals(new ArrayList<T>().getClass())) {
                        List<SCGlucoseControlModel> scGlucoseControlList = (List<SCGlucoseControlModel>) object;
                        if (scGlucoseControlList != null) {
                            processGlucoseControlList(scGlucoseControlList);
                            // The first result creates the adapter and attaches it to the list.
                            // Later results only call refreshListView on the list that was just
                            // refilled.
                            if (mGlucoseAdapter == null) {
                                mGlucoseAdapter = new GlucoseControlSchemeAdapter2(mGlucoseControlList, ControlSchemeActivity.this);
                                // The adapter's process action opens the glucose add/edit screen
                                // in mode 1. It passes the first remaining scheme when one exists,
                                // the same way the glucose add button does.
                                mGlucoseAdapter.setProcessClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("action_mode", 1);
                                        mBundle.putSerializable("userinfo", mScUserModel);
                                        if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
                                            mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(0));
                                        }
                                        Intent intent = new Intent(ControlSchemeActivity.this, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
                                        intent.putExtras(mBundle);
                                        startActivityForResult(intent, 9);
                                    }
                                });
                                mGlucoseControlSchemeListView.setAdapter(mGlucoseAdapter);
                            } else {
                                mGlucoseAdapter.refreshListView(mGlucoseControlList);
                            }
                        }
                    }
                }

                // Runs even when the result was skipped above. An empty filtered list, for example
                // one where every scheme had status "3", shows the empty view and hides the list.
                if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.GONE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.VISIBLE);
                } else {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.VISIBLE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.GONE);
                }

            }

            // The finish, failure and cancel callbacks do nothing, so after a failed fetch the
            // screen keeps whatever it showed before.
            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }
        };
    }

    /**
     * Replaces the contents of the shared glucose list and leaves out any scheme whose status is
     * "3". For example, statuses "1", "3", "2" give a list of two schemes.
     */
    private void processGlucoseControlList(List<SCGlucoseControlModel> scGlucoseControlList) {
        if (scGlucoseControlList != null) {
            if (mGlucoseControlList.size() > 0) {
                mGlucoseControlList.clear();
            }
            for (SCGlucoseControlModel scGlucoseControlModel : scGlucoseControlList) {
                if (!scGlucoseControlModel.getStatus().equals("3")) {
                    mGlucoseControlList.add(scGlucoseControlModel);
                }
            }
        }
    }

    /**
     * 设置网络数据回调
     */
    private SCResultInterface getPressureControlData() {
        // Follows the same steps as the glucose callback, using the pressure list, the pressure
        // adapter, the pressure views and the pressure add/edit screen.
        return new SCResultInterface() {
            @Override
            public <T> void onSuccess(T object, SCSuccess information, SCError error) {
                if (object != null) {
                    // As in the glucose callback, only an exact ArrayList is accepted. For any
                    // other result the visibility step below still runs on the old list.
                    if (object.getClass().equals(new ArrayList<T>().getClass())) {
                        List<SCPressureControlModel> scPressureControlList = (List<SCPressureControlModel>) object;
                        if (scPressureControlList != null) {
                            processPressureControlList(scPressureControlList);
                            if (mPressureAdapter == null) {
                                mPressureAdapter = new PressureControlSchemeAdapter2(mPressureControlList, ControlSchemeActivity.this);
                                mPressureAdapter.setProcessClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("action_mode", 1);
                                        mBundle.putSerializable("userinfo", mScUserModel);
                                        if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
                                            mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(0));
                                        }
                                        Intent intent = new Intent(ControlSchemeActivity.this, AddOrEditPressureControlSchemeActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivityForResult(intent, 9);
                                    }
                                });
                                mPressureControlSchemeListView.setAdapter(mPressureAdapter);
                            } else {
                                mPressureAdapter.refreshListView(mPressureControlList);
                            }

                        }
                    }
                }

                if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
                    mPressureControlSchemeEmptyView.setVisibility(View.GONE);
                    mPressureControlSchemeNormalView.setVisibility(View.VISIBLE);
                } else {
                    mPressureControlSchemeEmptyView.setVisibility(View.VISIBLE);
                    mPressureControlSchemeNormalView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(SCSuccess information, SCError error) {
            }

            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess information, SCError error) {
            }
        };
    }

    /**
     * Refills the shared pressure list in place and skips schemes whose status is "3", just as the
     * glucose version does.
     */
    private void processPressureControlList(List<SCPressureControlModel> scPressureControlList) {
        if (scPressureControlList != null) {
            if (mPressureControlList.size() > 0) {
                mPressureControlList.clear();
            }
            for (SCPressureControlModel scPressureControlModel : scPressureControlList) {
                if (!scPressureControlModel.getStatus().equals("3")) {
                    mPressureControlList.add(scPressureControlModel);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first. The rest of this method only acts on this
        // screen's two buttons and two links.
        super.onClick(v);
        // Both add buttons open their add/edit screen in mode 1. They pass the first scheme left
        // after filtering when there is one, and otherwise only the user.
        if (v == glucoseControlSchemeAddButton) {

            Bundle mBundle = new Bundle();
            mBundle.putInt("action_mode", 1);
            mBundle.putSerializable("userinfo", mScUserModel);
            if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
                mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(0));
            }
            Intent intent = new Intent(ControlSchemeActivity.this, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 9);

        } else if (v == pressureControlSchemeAddButton) {

            Bundle mBundle = new Bundle();
            mBundle.putInt("action_mode", 1);
            mBundle.putSerializable("userinfo", mScUserModel);
            if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
                mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(0));
            }
            Intent intent = new Intent(ControlSchemeActivity.this, AddOrEditPressureControlSchemeActivity.class);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 9);

        } else if (v == glucoseControlSchemeMoreTextView) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", mScUserModel);
            Intent intent = new Intent(ControlSchemeActivity.this, GlucoseControlSchemeActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 9);

        } else if (v == pressureControlSchemeMoreTextView) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", mScUserModel);
            Intent intent = new Intent(ControlSchemeActivity.this, PressureControlSchemeActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 9);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 8 and 10 refetch for any result code. Code 9, which every screen in this
        // file uses, refetches only when the child returns result code 1000.
        if (requestCode == 8
                || (requestCode == 9 && resultCode == 1000)
                || requestCode == 10) {
            getGlucoseControlInfo();
            getPressureControlInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to onPageStart here must match the one given to onPageEnd in
        // onPause, so the analytics library can pair the two calls.
        MobclickAgent.onPageStart("控制目标");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("控制目标");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in startInvoke.
        unregisterReceiver(mUpdateSchemeBroadcastReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGlucoseControlSchemeListView) {
            // Ignores positions at or past the end of the filtered list before calling
            // get(position).
            if (mGlucoseControlList != null && position < mGlucoseControlList.size()) {
                // Puts the selected scheme into the intent-extras bundle itself, or into a new
                // bundle if there were no extras. The key stays in that bundle, so a later
                // pressure-row click also carries the last glucose schedule.
                mBundle = mBundle != null ? mBundle : new Bundle();
                mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(position));
                mBundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(ControlSchemeActivity.this, GlucoseControlSchemeDetailActivity.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 9);
            }

        } else if (parent == mPressureControlSchemeListView) {
            if (mPressureControlList != null && position < mPressureControlList.size()) {
                mBundle = mBundle != null ? mBundle : new Bundle();
                // Writes into the same shared bundle as the glucose branch, replacing any earlier
                // "pressureControlSchedule" value.
                mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(position));
                mBundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(ControlSchemeActivity.this, PressureControlSchemeDetailActivity.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 9);

            }
        }
    }
}
