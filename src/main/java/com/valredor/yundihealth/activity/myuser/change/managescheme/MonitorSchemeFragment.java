/*
 * Shows up to two blood-glucose and two blood-pressure monitoring schemes for one user, and each
 * section switches between its list and an empty placeholder. The user must be set through
 * setScUserModel before initWidget runs. initWidget registers a refresh broadcast receiver and
 * fetches both lists from the server, and startInvoke wires the buttons and list taps that open
 * add, detail or full-list screens with request code 9. Each fetch result is filtered into a field
 * list that is reused in place and handed to its adapter. Both lists are fetched again on the
 * update broadcast and on qualifying activity results, and the receiver is unregistered in
 * onDestroy.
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
import com.valredor.sdk.model.SCMonitorSchemeModel;
import com.valredor.sdk.model.SCPressureMonitorSchemeModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseMonitorSchemeAdapter2;
import com.valredor.yundihealth.activity.adapter.PressureMonitorSchemeAdapter2;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditMonitorSchemeAcvitityWithCJSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditPressureMonitorSchemeCJAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorSchemeDetailCJAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyPressureMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.PressureMonitorSchemeDetailCJAcvitity;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonitorSchemeFragment extends BaseFragment {
    private static final String TAG = MonitorSchemeFragment.class.getSimpleName();

    /**
     * Set from getActivity() in onCreate and used as the context for every Intent, SDK call and
     * receiver registration, so onCreate must have run before initWidget uses it.
     */
    private Context mContext;

    /**
     * The normal and empty views of each section are always set to opposite visibility after a
     * fetch returns successfully.
     */
    private View mGlucoseControlSchemeNormalView; // 正常显示视图
    private ListViewForScrollView mGlucoseMonitorSchemeListView; // 血糖检测计划listview
    private View mGlucoseControlSchemeEmptyView; // 空数据视图
    private Button glucoseControlSchemeAddButton; // 血糖计划 添加计划 按钮
    private TextView mGlucoseSchemeMore; // 查看该项的更多

    private View mPressureControlSchemeNormalView; // 正常显示视图
    private ListViewForScrollView mPressureMonitorSchemeListView; // 血压检测计划listview
    private View mPressureControlSchemeEmptyView; // 空数据视图
    private Button pressureControlSchemeAddButton; // 血压计划 添加计划 按钮
    private TextView mPressureSchemeMore; // 查看该项的更多

    /**
     * The user whose schemes are shown, also put into every outgoing Bundle under "userinfo"; when
     * it is null at initWidget, no fetch is made.
     */
    private SCUserModel mScUserModel;

    /**
     * Page number and page size sent to both fetches: page 1 with two entries, so each section
     * shows at most two schemes, fewer after status filtering; the "more" links open the full
     * lists.
     */
    private int mPage = 1;
    private int mCount = 2;
    /**
     * Filtered scheme lists. Each list object lives as long as the fragment and is never
     * reassigned: the process methods clear and refill it, and the same object is passed to its
     * adapter's constructor and to refreshListView.
     */
    private List<SCMonitorSchemeModel> mGlucoseControlList = new ArrayList<SCMonitorSchemeModel>();
    private List<SCPressureMonitorSchemeModel> mPressureControlList = new ArrayList<SCPressureMonitorSchemeModel>();

    private GlucoseMonitorSchemeAdapter2 mGlucoseAdapter;
    private PressureMonitorSchemeAdapter2 mPressureAdapter;
    /**
     * Bundle shared by both list item click handlers. It is created on the first tap and kept, so
     * each later tap overwrites "monitorschememodel" and "userinfo" in the same object.
     */
    private Bundle mBundle;

    /**
     * Does not reload lists already shown; it must be called before initWidget for the first fetch
     * to happen.
     */
    public void setScUserModel(SCUserModel scUserModel){
        mScUserModel=scUserModel;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_monitor_scheme,container,false);
        // Captured here because initWidget and every listener below rely on mContext.
        mContext=getActivity();

        //初始化控件
        mGlucoseControlSchemeNormalView=view.findViewById(R.id.ll_fragment_monitor_scheme_glucose_normal_view);
        mGlucoseMonitorSchemeListView=(ListViewForScrollView) view.findViewById(R.id.lvfsv_fragment_monitor_scheme_glucose);
        mGlucoseControlSchemeEmptyView=view.findViewById(R.id.rl_fragment_monitor_scheme_glucose_empty_view);
        glucoseControlSchemeAddButton=(Button) view.findViewById(R.id.btn_fragment_monitor_scheme_glucose_add);
        mGlucoseSchemeMore=(TextView) view.findViewById(R.id.tv_fragment_monitor_scheme_glucose_more);
        mPressureControlSchemeNormalView=view.findViewById(R.id.ll_fragment_monitor_scheme_pressure_normal_view);
        mPressureMonitorSchemeListView=(ListViewForScrollView) view.findViewById(R.id.lvfsv_fragment_monitor_scheme_pressure);
        mPressureControlSchemeEmptyView=view.findViewById(R.id.rl_fragment_monitor_scheme_pressure_empty_view);
        pressureControlSchemeAddButton=(Button) view.findViewById(R.id.btn_fragment_monitor_scheme_pressure_add);
        mPressureSchemeMore=(TextView) view.findViewById(R.id.tv_fragment_monitor_scheme_pressure_more);
        return view;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initWidget(View view) {
        //广播接收 更新计划
        IntentFilter schemeUpdateFilter = new IntentFilter("com.valredor.broadcast.updatemonitorscheme");
        // Paired with the unregisterReceiver call in onDestroy on the same context; whenever this
        // action is broadcast, the receiver refetches both lists.
        mContext.registerReceiver(mUpdateSchemeBroadcastReceiver, schemeUpdateFilter);

        // Without a user, neither list is fetched and both sections keep their layout's default
        // visibility; getPressureMonitorInfo also needs a non-null user for its getUserId call.
        if (null !=mScUserModel){
            //获取血糖计划列表
            getGlucoseMonitorInfo();

            //获取血压计划列表
            getPressureMonitorInfo();
        }
    }

    @Override
    protected void startInvoke(View view) {
        //血糖计划 添加计划
        glucoseControlSchemeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add/edit screen in action_mode 1, with the first visible glucose
                // scheme, if there is one, as "monitorschememodel". With an empty list the screen
                // receives only the user. The glucose adapter's process listener builds the same
                // Bundle.
                Bundle mBundle = new Bundle();
                mBundle.putInt("action_mode", 1);
                mBundle.putSerializable("userinfo", mScUserModel);
                if(mGlucoseControlList!=null && !mGlucoseControlList.isEmpty()){
                    mBundle.putSerializable("monitorschememodel", (Serializable) mGlucoseControlList.get(0));
                }
                Intent intent = new Intent(mContext, AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class);
                intent.putExtras(mBundle);
                // With request code 9, onActivityResult refreshes both lists only when the result
                // code is 1000.
                startActivityForResult(intent, 9);
            }
        });

        //血压计划 添加计划
        pressureControlSchemeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("action_mode", 1);
                mBundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(mContext, AddOrEditPressureMonitorSchemeCJAcvitity.class);
                // The first pressure scheme is attached only when the list has entries, as in the
                // glucose add button.
                if(mPressureControlList!=null && !mPressureControlList.isEmpty()){
                    mBundle.putSerializable("monitorschememodel", (Serializable) mPressureControlList.get(0));
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 9);
            }
        });

        //血糖计划列表项点击操作处理
        mGlucoseMonitorSchemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of the filtered list are ignored, so a tap never
                // indexes outside mGlucoseControlList.
                if (mGlucoseControlList != null && position < mGlucoseControlList.size()) {
                    // Reuses the field Bundle, so entries put by an earlier glucose or pressure
                    // tap stay in it alongside the new ones.
                    mBundle = (mBundle != null) ? mBundle : new Bundle();
                    mBundle.putSerializable("monitorschememodel", (Serializable) mGlucoseControlList.get(position));
                    mBundle.putSerializable("userinfo", mScUserModel);
                    Intent intent = new Intent(mContext, MonitorSchemeDetailCJAcvitity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent,9);
                }
            }
        });

        //血压计划列表项点击操作处理
        mPressureMonitorSchemeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds check against the filtered pressure list before opening the pressure
                // detail screen.
                if (mPressureControlList != null && position < mPressureControlList.size()) {
                    mBundle = (mBundle != null) ? mBundle : new Bundle();
                    mBundle.putSerializable("monitorschememodel", (Serializable) mPressureControlList.get(position));
                    mBundle.putSerializable("userinfo", mScUserModel);
                    Intent intent = new Intent(mContext, PressureMonitorSchemeDetailCJAcvitity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent,9);
                }
            }
        });

        //查看血糖计划的更多按钮
        mGlucoseSchemeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user is passed to the full glucose list screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(mContext, MyMonitorSchemeActivity.class);
                intent.putExtras(bundle);
                // Also uses request code 9, so a return with result 1000 refreshes this summary.
                startActivityForResult(intent, 9);
            }
        });

        //查看血压计划的更多按钮
        mPressureSchemeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                Intent intent = new Intent(mContext, MyPressureMonitorSchemeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        });
    }

    //获取血糖检测计划
    private void getGlucoseMonitorInfo() {

        //获取血糖检测计划
        SCSDKOpenAPI.getInstance(mContext)
                .getMonitorScheme(mScUserModel, new SCResultInterface() {

                    // The fetch asks for page mPage with mCount entries, from the server only
                    // (SERVERONLY); this callback is the only one that changes the list, the
                    // adapter or the visibility.
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // The comparison uses ArrayList's own class, because the element type is
                        // erased at runtime. Any result whose class is exactly ArrayList passes
                        // whatever it holds, while other List types skip straight to the
                        // visibility block below.
                        if (t != null && t.getClass().equals(new ArrayList<SCMonitorSchemeModel>().getClass())) {
                            List<SCMonitorSchemeModel> list = (List<SCMonitorSchemeModel>)t;
                            if (list != null ) {
                                // Refills mGlucoseControlList before the adapter is created or
                                // refreshed, so both see only the filtered entries.
                                processGlucoseMonitorList(list);
                                // The adapter and its process listener are created on the first
                                // successful fetch only; later fetches hand the same list to
                                // refreshListView.
                                if (mGlucoseAdapter == null) {
                                    mGlucoseAdapter = new GlucoseMonitorSchemeAdapter2(mGlucoseControlList, mContext);
                                    mGlucoseAdapter.setProcessClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Mirrors the glucose add button: opens the add/edit
                                            // screen in action_mode 1 with the first scheme, if
                                            // there is one.
                                            Bundle mBundle = new Bundle();
                                            mBundle.putInt("action_mode", 1);
                                            mBundle.putSerializable("userinfo", mScUserModel);
                                            if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
                                                mBundle.putSerializable("monitorschememodel", (Serializable) mGlucoseControlList.get(0));
                                            }
                                            Intent intent = new Intent(mContext, AddOrEditMonitorSchemeAcvitityWithCJSmartModel.class);
                                            intent.putExtras(mBundle);
                                            startActivityForResult(intent, 9);
                                        }
                                    });
                                    mGlucoseMonitorSchemeListView.setAdapter(mGlucoseAdapter);
                                } else {
                                    mGlucoseAdapter.refreshListView(mGlucoseControlList);
                                }
                            }
                        }

                        // Runs even when the result was not an ArrayList, so visibility follows
                        // whatever the list holds at that point. For example, a result of two
                        // schemes, one with status 3, leaves one entry and shows the list view.
                        if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
                            mGlucoseControlSchemeEmptyView.setVisibility(View.GONE);
                            mGlucoseControlSchemeNormalView.setVisibility(View.VISIBLE);
                        } else {
                            mGlucoseControlSchemeEmptyView.setVisibility(View.VISIBLE);
                            mGlucoseControlSchemeNormalView.setVisibility(View.GONE);
                        }
                    }

                    // onFinish, onFailure and onCancle are empty, so a failed or cancelled fetch
                    // leaves the list, the adapter and the visibility as they were.
                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {

                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {

                    }
                },mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    //得到正确的血糖计划列表，去掉status为3的数据
    private void processGlucoseMonitorList(List<SCMonitorSchemeModel> list) {
        // A null list leaves the current entries untouched.
        if (list != null) {
            // Cleared in place rather than replaced, so the adapter keeps receiving the same list
            // object.
            if (mGlucoseControlList.size() > 0) {
                mGlucoseControlList.clear();
            }
            for (SCMonitorSchemeModel scGlucoseControlModel : list) {
                // The status is turned into a string before comparing, so this works for a
                // primitive or a boxed status; a null status becomes "null" and is kept. Statuses
                // 1, 3, 2 leave the list as 1, 2.
                if (!(scGlucoseControlModel.getStatus() + "").equals("3")) {
                    mGlucoseControlList.add(scGlucoseControlModel);
                }
            }
        }
    }

    //获取血压检测计划
    private void getPressureMonitorInfo() {

        //获取血压检测计划
        ValredorAPIImpl.getInstance(mContext)
                .getPressureMonitorScheme(mScUserModel.getUserId(), mPage, mCount, new SCResultInterface() {

                    // Unlike the glucose fetch, this one goes through ValredorAPIImpl with the
                    // user id and passes page and size before the callback.
                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // Compares with ArrayList's class as the glucose callback does; the
                        // SCMonitorSchemeModel type argument is erased, so an ArrayList of
                        // pressure schemes still passes.
                        if (t != null && t.getClass().equals(new ArrayList<SCMonitorSchemeModel>().getClass())) {
                            List<SCPressureMonitorSchemeModel> list = (List<SCPressureMonitorSchemeModel>)t;
                            if (list != null) {
                                processPressureMonitorList(list);
                                // The pressure adapter is built once with mPressureControlList;
                                // later fetches only call refreshListView with that same list.
                                if (mPressureAdapter == null) {
                                    mPressureAdapter = new PressureMonitorSchemeAdapter2(mPressureControlList, mContext);
                                    mPressureAdapter.setProcessClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Builds the same Bundle as the pressure add button:
                                            // action_mode 1, the user, and the first pressure
                                            // scheme if the list has one.
                                            Bundle mBundle = new Bundle();
                                            mBundle.putInt("action_mode", 1);
                                            mBundle.putSerializable("userinfo", mScUserModel);

                                            if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
                                                mBundle.putSerializable("monitorschememodel", (Serializable) mPressureControlList.get(0));
                                            }
                                            Intent intent = new Intent(mContext, AddOrEditPressureMonitorSchemeCJAcvitity.class);
                                            intent.putExtras(mBundle);
                                            startActivityForResult(intent, 9);
                                        }
                                    });
                                    mPressureMonitorSchemeListView.setAdapter(mPressureAdapter);
                                } else {
                                    mPressureAdapter.refreshListView(mPressureControlList);
                                }
                            }
                        }

                        // Decides visibility from the current pressure list even when the result
                        // type check failed.
                        if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
                            mPressureControlSchemeEmptyView.setVisibility(View.GONE);
                            mPressureControlSchemeNormalView.setVisibility(View.VISIBLE);
                        } else {
                            mPressureControlSchemeEmptyView.setVisibility(View.VISIBLE);
                            mPressureControlSchemeNormalView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {

                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {

                    }
                },SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    //得到正确的血压计划列表，去掉status为3的数据
    private void processPressureMonitorList(List<SCPressureMonitorSchemeModel> list) {
        if (list != null) {
            // Emptied in place so mPressureAdapter keeps working on the same list object.
            if (mPressureControlList.size() > 0) {
                mPressureControlList.clear();
            }
            for (SCPressureMonitorSchemeModel scPressureControlModel : list) {
                // Drops status 3 in the same string-based way as the glucose filter; a null status
                // is kept.
                if (!(scPressureControlModel.getStatus() + "").equals("3")) {
                    mPressureControlList.add(scPressureControlModel);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes both lists for request code 8 or 10 with any result code, or for 9 with result
        // 1000. Every launch in this fragment uses 9, so returning from those screens with any
        // other result code leaves the lists unchanged.
        if (requestCode==8 || (requestCode==9 && resultCode==1000)||requestCode==10){
            getGlucoseMonitorInfo();
            getPressureMonitorInfo();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initWidget on the same context.
        mContext.unregisterReceiver(mUpdateSchemeBroadcastReceiver);
    }

    /**
     * Created as a field initializer, so the receiver already exists when initWidget registers it.
     */
    BroadcastReceiver mUpdateSchemeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both refetches run inside try, so an exception thrown while starting them, such as
            // getUserId on a null user, is printed by printStackTrace instead of escaping
            // onReceive.
            try {
                Log.e(TAG, "mUpdateSchemeBroadcastReceiver receive: " + intent.getAction());
                //获取血糖检测计划列表
                getGlucoseMonitorInfo();
                //获取血压检测计划列表
                getPressureMonitorInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
