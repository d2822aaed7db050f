/*
 * Shows a patient's current glucose and blood-pressure control schemes, each in a section that
 * switches between an empty view with an add button and a short list with a "more" link.
 * initWidget registers a broadcast receiver and, when a patient was already set through
 * setScUserModel, fetches both schemes. The same two fetches run again on that broadcast and on
 * selected activity results. Each fetch filters the returned models into a field list that the
 * section's adapter uses, then picks which of the section's two views to show. The click handlers
 * open add, detail or history screens, passing the patient and, where there is one, a scheme taken
 * from those lists.
 */
package com.valredor.yundihealth.activity.myuser.change.managescheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseControlSchemeAdapter2;
import com.valredor.yundihealth.activity.adapter.PressureControlSchemeAdapter2;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.AddOrEditGlucoseControlSchemeActivityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.glucosecontrolschedule.GlucoseControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.AddOrEditPressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.pressurecontrolschedule.PressureControlSchemeDetailActivity;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControlSchemeFragment extends BaseFragment {
    private static final String TAG = ControlSchemeFragment.class.getSimpleName();

    /** 添加血糖控制方案 */
    private View mGlucoseControlSchemeEmptyView;
    private Button glucoseControlSchemeAddButton;

    /** 血糖控制方案列表 */
    private View mGlucoseControlSchemeNormalView;
    private ListViewForScrollView mGlucoseControlSchemeListView;// 血糖控制方案列表
    private TextView mGlucoseSchemeMore;                        // 更多按钮

    /** 添加血压控制方案 */
    private View mPressureControlSchemeEmptyView;
    private Button pressureControlSchemeAddButton;

    /** 血压控制方案列表 */
    private View mPressureControlSchemeNormalView;
    private ListViewForScrollView mPressureControlSchemeListView;
    private TextView mPressureSchemeMore;

    /**
     * Set from getActivity() in onCreate; initWidget, both request methods, every launch and
     * onDestroy use it, so onCreate has to run before any of them.
     */
    private Context mContext;
    /**
     * Patient passed to every request and every launched screen; if it is still null when
     * initWidget runs, nothing is fetched, and getPressureControlInfo reads its user id, so that
     * method needs it set.
     */
    private SCUserModel mScUserModel;
    /**
     * Created lazily and shared by the two list item click handlers, so extras put by one item
     * click stay in it for later item clicks; the add and "more" handlers build their own bundles
     * instead.
     */
    private Bundle mBundle;
    /**
     * Page and count arguments for both scheme queries; nothing in this class changes them, so
     * every refresh asks for the same page.
     */
    private int mPage = 1;
    private int mCount = 2;

    private GlucoseControlSchemeAdapter2 mGlucoseAdapter;
    /**
     * Filtered glucose schemes, filled in place by processGlucoseControlList and handed to the
     * adapter; the add handlers pass its first entry on.
     */
    private List<SCGlucoseControlModel> mGlucoseControlList = new ArrayList<>();

    private PressureControlSchemeAdapter2 mPressureAdapter;
    /**
     * Filtered pressure schemes, kept the same way as the glucose list by
     * processPressureControlList.
     */
    private List<SCPressureControlModel> mPressureControlList = new ArrayList<>();

    /***
     * setScUserModel 外部传入病人信息
     * @param scUserModel
     */
    public void setScUserModel(SCUserModel scUserModel) {
        mScUserModel = scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_control_scheme, container, false);
        mContext = getActivity();

        /** 添加 血糖控制方案 */
        mGlucoseControlSchemeEmptyView = contentView.findViewById(R.id.rl_fragment_control_scheme_glucose_empty_view);
        glucoseControlSchemeAddButton = (Button)contentView.findViewById(R.id.btn_fragment_control_scheme_glucose_add);

        /** 血糖控制方案列表 */
        mGlucoseControlSchemeNormalView = contentView.findViewById(R.id.ll_fragment_control_scheme_glucose_normal_view);
        mGlucoseControlSchemeListView = (ListViewForScrollView)contentView.findViewById(R.id.lvfsv_fragment_control_scheme_glucose);
        mGlucoseSchemeMore = (TextView)contentView.findViewById(R.id.tv_fragment_control_scheme_glucose_more);

        /** 添加 血压控制方案 */
        mPressureControlSchemeEmptyView = contentView.findViewById(R.id.rl_fragment_control_scheme_pressure_empty_view);
        pressureControlSchemeAddButton = (Button)contentView.findViewById(R.id.btn_fragment_control_scheme_pressure_add);

        /** 血压控制方案列表 */
        mPressureControlSchemeNormalView = contentView.findViewById(R.id.ll_fragment_control_scheme_pressure_normal_view);
        mPressureControlSchemeListView = (ListViewForScrollView)contentView.findViewById(R.id.lvfsv_fragment_control_scheme_pressure);
        mPressureSchemeMore = (TextView)contentView.findViewById(R.id.tv_fragment_control_scheme_pressure_more);

        return contentView;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View parentView) {
        // Registered here and unregistered in onDestroy; any broadcast with this action refetches
        // both schemes.
        IntentFilter filter = new IntentFilter("com.valredor.broadcast.updatecontrolscheme");
        mContext.registerReceiver(mUpdateSchemeBroadcastReceiver, filter);

        // Without a patient nothing is fetched, and both sections keep whatever visibility the
        // layout gives them.
        if(null != mScUserModel)
        {
            /** 血糖控制方案 */
            getGlucoseControlInfo();

            /** 血压控制方案 */
            getPressureControlInfo();
        }
    }

    @Override
    protected void startInvoke(View parentView) {
        /** 添加血糖方案 */
        glucoseControlSchemeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in action mode 1 with the patient; when a glucose scheme is
                // already listed, the first one goes along as glucoseControlSchedule, otherwise
                // that key is absent.
                Bundle mBundle = new Bundle();
                mBundle.putInt("action_mode", 1);
                mBundle.putSerializable("userinfo", mScUserModel);
                if ((mGlucoseControlList != null) && (!mGlucoseControlList.isEmpty())) {
                    mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(0));
                }
                Intent intent = new Intent(mContext, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
                intent.putExtras(mBundle);
                // Every launch in this class uses request code 9, so onActivityResult refreshes
                // after them only when the result code is 1000.
                startActivityForResult(intent, 9);
            }
        });

        /** 添加血压方案 */
        pressureControlSchemeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the glucose add button, but with the pressure editor and the first
                // listed pressure scheme.
                Bundle mBundle = new Bundle();
                mBundle.putInt("action_mode", 1);
                mBundle.putSerializable("userinfo", mScUserModel);
                if ((mPressureControlList != null) && (!mPressureControlList.isEmpty())) {
                    mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(0));
                }
                Intent intent = new Intent(mContext, AddOrEditPressureControlSchemeActivity.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 9);
            }
        });

        /** 点击血糖方案列表 进入具体方案 */
        mGlucoseControlSchemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the filtered list size launches nothing.
                if ((mGlucoseControlList != null) && (position < mGlucoseControlList.size())) {
                    // Reuses the shared bundle; putSerializable overwrites the two keys set here
                    // but keeps any other key put by earlier clicks.
                    mBundle = mBundle != null ? mBundle : new Bundle();
                    mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(position));
                    mBundle.putSerializable("userinfo", mScUserModel);
                    Intent intent = new Intent(mContext, GlucoseControlSchemeDetailActivity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 9);
                }
            }
        });

        /** 点击血压处方列表 进入具体方案 */
        mPressureControlSchemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((mPressureControlList != null) && (position < mPressureControlList.size())) {
                    // Same shared bundle as the glucose item click, so a glucose schedule put
                    // earlier is still present here.
                    mBundle = mBundle != null ? mBundle : new Bundle();
                    mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(position));
                    mBundle.putSerializable("userinfo", mScUserModel);
                    Intent intent = new Intent(mContext, PressureControlSchemeDetailActivity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 9);
                }
            }
        });

        /** 点击血糖方案 更多按钮 进入历史血糖方案*/
        mGlucoseSchemeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the glucose history screen with only the patient.
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(mContext, GlucoseControlSchemeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        });

        /** 点击血压方案 更多按钮 进入历史血压方案 */
        mPressureSchemeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(mContext, PressureControlSchemeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        });
    }

    /** 获取血糖控制方案信息 */
    private void getGlucoseControlInfo() {
        // Queries the server only, with page mPage and count mCount; the result arrives in
        // onSuccess, while the failure, cancel and finish callbacks leave the list and views as
        // they were.
        SCSDKOpenAPI.getInstance(mContext).getGlucoseControlData(mScUserModel, new SCResultInterface() {
            //成功
            @Override
            public <T> void onSuccess(T t, SCSuccess information, SCError error) {
                List<SCGlucoseControlModel> glucoseControlList = null;

                // Only a payload whose runtime class is exactly ArrayList is used, because new
                // ArrayList<T>().getClass() is ArrayList.class whatever T is; any other payload
                // skips the update but still runs the visibility check below against the old list.
                if ((t != null) && (t.getClass().equals(new ArrayList<T>().getClass()))) {
                    glucoseControlList = (List<SCGlucoseControlModel>) t;
                    if (glucoseControlList != null) {
                        // Filters into mGlucoseControlList first, so the adapter is built or
                        // refreshed from the filtered list.
                        processGlucoseControlList(glucoseControlList);
                        // The adapter and its process click listener are created on the first
                        // accepted load only; later loads just refresh it and keep the same
                        // listener.
                        if (mGlucoseAdapter == null) {
                            mGlucoseAdapter = new GlucoseControlSchemeAdapter2(mGlucoseControlList, mContext);
                            mGlucoseAdapter.setProcessClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same launch as the add button: action mode 1, the patient,
                                    // and the first listed scheme if there is one.
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("action_mode", 1);
                                    mBundle.putSerializable("userinfo", mScUserModel);
                                    if ((mGlucoseControlList != null) && (!mGlucoseControlList.isEmpty())) {
                                        mBundle.putSerializable("glucoseControlSchedule", mGlucoseControlList.get(0));
                                    }
                                    Intent intent = new Intent(mContext, AddOrEditGlucoseControlSchemeActivityWithSmartModel.class);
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

                // Picks the view from the filtered list: for example, a reply whose schemes all
                // have status "3" leaves the list empty and shows the empty view with its add
                // button, while a single scheme with any other status shows the list section.
                if ((mGlucoseControlList != null) && (!mGlucoseControlList.isEmpty())) {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.GONE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.VISIBLE);
                } else {
                    mGlucoseControlSchemeEmptyView.setVisibility(View.VISIBLE);
                    mGlucoseControlSchemeNormalView.setVisibility(View.GONE);
                }
            }

            //完成
            @Override
            public void onFinish(SCSuccess information, SCError error) {

            }

            //失败
            @Override
            public void onFailure(SCSuccess information, SCError error, Throwable throwable) {

            }

            //取消
            @Override
            public void onCancle(SCSuccess information, SCError error) {

            }

        }, mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /** 处理血糖数据 */
    private void processGlucoseControlList(List<SCGlucoseControlModel> source) {
        // A null source leaves the current list untouched.
        if (source != null) {
            // Clears before refilling so repeated loads replace the entries rather than append to
            // them; kept models stay in source order.
            if (mGlucoseControlList.size() > 0) {
                mGlucoseControlList.clear();
            }
            for (SCGlucoseControlModel model : source) {
                String recordType = model.getStatus();
                // Drops every model whose status is "3", and getStatus() is dereferenced for each
                // one. For example, statuses "1", "3", "2" keep the first and third models.
                if (!recordType.equals("3")) {
                    mGlucoseControlList.add(model);
                }
            }
        }
    }

    /** 获取血压控制方案信息 */
    private void getPressureControlInfo() {
        // Unlike the glucose query, this one goes through ValredorAPIImpl with the patient's user
        // id, page and count, so a patient must be set before it runs.
        ValredorAPIImpl.getInstance(mContext).getPressureControlScheme(mScUserModel.getUserId(), mPage, mCount, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess information, SCError error) {
                List<SCPressureControlModel> pressureControlList = null;

                // Same exact-ArrayList test as the glucose path; any other payload leaves the
                // pressure list as it was.
                if ((t != null) && (t.getClass().equals(new ArrayList<T>().getClass()))) {
                    pressureControlList = (List<SCPressureControlModel>) t;
                    if (pressureControlList != null) {
                        processPressureControlList(pressureControlList);
                        if (mPressureAdapter == null) {
                            // Built once on the first accepted load; its process click listener
                            // opens the pressure editor just like the add button.
                            mPressureAdapter = new PressureControlSchemeAdapter2(mPressureControlList, mContext);
                            mPressureAdapter.setProcessClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("action_mode", 1);
                                    mBundle.putSerializable("userinfo", mScUserModel);
                                    if ((mPressureControlList != null) && (!mPressureControlList.isEmpty())) {
                                        mBundle.putSerializable("pressureControlSchedule", mPressureControlList.get(0));
                                    }
                                    Intent intent = new Intent(mContext, AddOrEditPressureControlSchemeActivity.class);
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

                // An empty filtered list shows the empty view with the add button; otherwise the
                // list section is shown.
                if ((mPressureControlList != null) && (!mPressureControlList.isEmpty())) {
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
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /** 处理血压数据 */
    private void processPressureControlList(List<SCPressureControlModel> source) {
        // Same filter as for glucose: clears the list, then keeps each model whose status is not
        // "3", in source order.
        if (source != null) {
            if (mPressureControlList.size() > 0) {
                mPressureControlList.clear();
            }
            for (SCPressureControlModel model : source) {
                String recordType = model.getStatus();
                if (!recordType.equals("3")) {
                    mPressureControlList.add(model);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes both sections for request codes 8 and 10 whatever the result, and for 9 only
        // with result code 1000; any other combination keeps the data already shown.
        if (requestCode == 8
                || (requestCode == 9 && resultCode == 1000)
                || requestCode == 10) {
            getGlucoseControlInfo();
            getPressureControlInfo();
        }
    }

    /**
     * Refetches both schemes on the action registered in initWidget; the try prints any exception
     * thrown while starting the requests, so it does not leave onReceive.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidget, removing the receiver so broadcasts no longer
        // start fetches once the fragment is destroyed.
        mContext.unregisterReceiver(mUpdateSchemeBroadcastReceiver);
    }
}
