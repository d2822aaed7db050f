/*
 * Shows a staff member's tasks in three tabs, each a pull-to-refresh list filled page by page
 * through the SDK, and a message button with a red badge showing a count fetched from the server.
 * Picking a tab in the title grid shows one of three FrameLayouts and reloads that tab from page
 * one. Pulling down reloads the pulled list and pulling up appends its next page. Each tab owns a
 * page counter, a backing list and an adapter, and a successful fetch advances the counter. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, trigger task or
 * message-count reloads. Tapping a task's button or row opens a screen chosen from the task's
 * origin type and the button text.
 */
package com.valredor.yundihealth.activity.tasks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCMessageCountModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.TaskListAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectInfoTabAdapter;
import com.valredor.yundihealth.activity.service.MessageCenterAcvitity;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;
import com.valredor.yundihealth.activity.utils.DensityUtil;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Log tag for the Log.i calls in this class.
     */
    protected static final String TAG = TaskFragment.class.getSimpleName();
    private BaseFragmentActivity mActivity;
    private View mNoWaitConfirmTasksView;
    private View mNoCompleteTasksView;
    private View mNoAllTasksView;
    private Button mTopMsgMenuBtn;
    private BadgeView mMessageBadgeView;
    /**
     * Staff record read in onCreate; every task query takes its person ID as the operator filter
     * when that ID is not empty.
     */
    private SCStaffModel scStaffModel;

    private List<SCUserModel> mScUserModelsList = new ArrayList<>();
    private List<SCUserModel> mSearchList = new ArrayList<>();
    private SCTaskModel mScTaskModel = new SCTaskModel();
    /**
     * Page number of the next request for each tab. It starts at 1, is reset to 1 before every
     * refresh and is incremented after every accepted result.
     */
    private int mAllTasksPage = 1;
    private int mWaitConfirmTasksPage = 1;
    private int mCompleteTasksPage = 1;
    /**
     * Page size sent with every task request.
     */
    private int mCount = 10;

    /**
     * Backing lists shown by the three adapters. A refresh clears them on success and a pull-up
     * appends to them.
     */
    private List<SCTaskModel> mSCWaitConfirmTasksModelList = new ArrayList<>();
    private List<SCTaskModel> mSCCompleteTasksModelList = new ArrayList<>();
    private List<SCTaskModel> mSCAllTaskModelList = new ArrayList<>();
    /**
     * Tab titles from a string array resource, shown in a three-column grid.
     */
    private String[]mInfoTitles;
    private RecyclerView mTabLayout;
    private SelectInfoTabAdapter mTabAdapter;
    private PullToRefreshListView mWaitConfirmListView;
    private PullToRefreshListView mWaitTasksListView;
    private PullToRefreshListView mAllTasksListView;
    private FrameLayout waitconfirmTab;
    private FrameLayout waittaskTab;
    private FrameLayout alltasksTab;

    /**
     * Index (0, 1 or 2) of the last tab chosen through refreshTab; onResume reloads this tab.
     */
    private int mCurrentTab = 0;
    private Bundle mBundle;

    /**
     * Adapters are created on the first accepted result for their tab and reused after that
     * through refreshListView.
     */
    private TaskListAdapter waitConfirmTasksAdapter;
    private TaskListAdapter completeTasksAdapter;
    private TaskListAdapter allTasksAdapter ;
    private String type;

    /**
     * Creates a new TaskFragment.
     *
     * @param tag          not used
     * @param backStackIdx not used
     * @return new instance of TaskFragment
     */
    public static TaskFragment newInstance(String tag, int backStackIdx) {
        TaskFragment mRet = new TaskFragment();
        return mRet;
    }

    /**
     * Inflates the layout, caches the staff record and registers both receivers on the host
     * activity. These registrations pair with the unregister calls in onDestroy, so adding or
     * removing one means changing both places.
     */
    @Override
    public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);

        scStaffModel = Utils.getStaffInfo(getActivity());
        getActivity().registerReceiver(mUpdateTasksBroadcastReceiver, new IntentFilter("com.valredor.broadcast.updatetask"));

        IntentFilter updateCountIntentFilter = new IntentFilter("com.valredor.broadcast.updatemessagecount");
        // The count receiver listens on two actions, and either one triggers getMessageCountData.
        updateCountIntentFilter.addAction("MessageCenterReceiver");
        getActivity().registerReceiver(mUpdateMessageCountReceiver, updateCountIntentFilter);
        return view;
    }

    /**
     * Finds the views, shows only the first tab, prepares a hidden badge on the message button and
     * then asks for the message count. startInvoke uses the adapter and list views set here, so it
     * must run after this method.
     */
    @Override
    public void initWidget(View mView) {
        mTabLayout = (RecyclerView) mView.findViewById(R.id.rv_activity_task_info);
        mInfoTitles = getResources().getStringArray(R.array.task_titles);

        // Three columns, so the three tab titles sit on one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mTabLayout.setLayoutManager(gridLayoutManager);
        mTabAdapter = new SelectInfoTabAdapter(getActivity(), Arrays.asList(mInfoTitles));
        mTabLayout.setAdapter(mTabAdapter);
        waitconfirmTab = (FrameLayout) mView.findViewById(R.id.fragment_tasks_waitconfirm_tab);
        waittaskTab = (FrameLayout) mView.findViewById(R.id.fragment_tasks_waittask_tab);
        alltasksTab = (FrameLayout) mView.findViewById(R.id.fragment_tasks_alltasks_tab);

        // Only the first tab starts visible, matching the initial mCurrentTab of 0.
        waitconfirmTab.setVisibility(View.VISIBLE);
        waittaskTab.setVisibility(View.GONE);
        alltasksTab.setVisibility(View.GONE);
        mWaitConfirmListView = (PullToRefreshListView) mView.findViewById(R.id.activity_tasks_waitconfirm_listview);
        mWaitTasksListView = (PullToRefreshListView) mView.findViewById(R.id.activity_tasks_waittask_listview);
        mAllTasksListView = (PullToRefreshListView) mView.findViewById(R.id.activity_tasks_alltasks_listview);
        mNoWaitConfirmTasksView = mView.findViewById(R.id.activity_tasks_nowaitconfirm_view);
        mNoCompleteTasksView = mView.findViewById(R.id.activity_tasks_nowaittask_view);
        mNoAllTasksView = mView.findViewById(R.id.activity_tasks_noalltasks_view);

        mTopMsgMenuBtn = (Button) mView.findViewById(R.id.fragment_tasks_msg_btn_menu);

        mMessageBadgeView = new BadgeView(getActivity(), mTopMsgMenuBtn);
        mMessageBadgeView.setBadgeBackgroundColor(Color.RED);
        mMessageBadgeView.setGravity(Gravity.CENTER);
        // Margins are converted from dp so the badge offset scales with screen density.
        mMessageBadgeView.setBadgeMargin(DensityUtil.dp2px(getActivity(), 5), DensityUtil.dp2px(getActivity(), 10));
        mMessageBadgeView.setTextSize(12);
        mMessageBadgeView.setText("0");
        // Stays hidden until updateMessageCount sees a positive count.
        mMessageBadgeView.hide();

        mTopMsgMenuBtn.setOnClickListener(this);

        getMessageCountData();
    }

    /**
     * Requests the count from the server only, keeps the first element of the returned list in
     * mMessageCountModel and redraws the badge. A null or empty result returns early, so the
     * previous model and badge stay as they were.
     */
    private void getMessageCountData() {
        Log.i(TAG, "getMessageCountData");
        // Reads the staff record again here instead of using the field set in onCreate.
        SCStaffModel scStaffModel = Utils.getStaffInfo(getActivity());

        ValredorAPIImpl.getInstance(getActivity()).getMessageCount(scStaffModel.getComCode(), scStaffModel.getPersonID(), "10", new SCResultInterface() {
            @Override
            public <T> void onSuccess(T mData, SCSuccess mInformation, SCError mError) {
                // Casts the result to a list of SCMessageCountModel without checking the element
                // type.
                if (mData == null || ((List<SCMessageCountModel>) mData).isEmpty()) {
                    return;
                }
                mMessageCountModel = ((List<SCMessageCountModel>) mData).get(0);
                if (mMessageCountModel == null) {
                    return;
                }
                updateMessageCount();
            }
            @Override
            public void onFailure(SCSuccess successinformation, SCError faileinformation, Throwable throwable) {
                // On failure the reason is only printed, and the badge keeps its last value.
                System.out.println(faileinformation.getStrErrorReason());
            }
            @Override
            public void onCancle(SCSuccess successinformation, SCError faileinformation) {
            }

            @Override
            public void onFinish(SCSuccess successinformation, SCError faileinformation) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private SCMessageCountModel mMessageCountModel;
    /**
     * Turns the cached count into badge text. For example, 5 shows "5", 150 shows "...", and 0 or
     * a negative count sets "0" and hides the badge. A null model or null count returns early and
     * leaves the badge unchanged.
     */
    public void updateMessageCount() {
        if (mMessageCountModel == null || mMessageCountModel.getMsgCount() == null) {
            return;
        }
        int msgCount = mMessageCountModel.getMsgCount();
        if(msgCount > 0) {
            if(msgCount > 99) {
               mMessageBadgeView.setText("...");
            } else {
               mMessageBadgeView.setText("" + msgCount);
            }
            mMessageBadgeView.show(true);
        } else {
            mMessageBadgeView.setText("0");
            mMessageBadgeView.hide();
        }
    }

    /**
     * Wires tab clicks and pull handling. It depends on mTabAdapter and the three list views being
     * set, which initWidget does.
     */
    @Override
    public void startInvoke(View mView) {
       // Each handled position shows its own FrameLayout, hides the other two and reloads that tab
       // from page 1. A position outside 0–2 only moves the adapter's selection.
       mTabAdapter.setOnClickListener(new SelectInfoTabAdapter.OnClickListener() {

            @Override
            public void onTabItemClick(int position) {
                mTabAdapter.setSelectPosition(position);
                if(position == 0){
                    waitconfirmTab.setVisibility(View.VISIBLE);
                    waittaskTab.setVisibility(View.GONE);
                    alltasksTab.setVisibility(View.GONE);
                    refreshTab(0);
                }else if (position == 1){
                    waitconfirmTab.setVisibility(View.GONE);
                    waittaskTab.setVisibility(View.VISIBLE);
                    alltasksTab.setVisibility(View.GONE);
                    refreshTab(1);
                }else if (position == 2){
                    waitconfirmTab.setVisibility(View.GONE);
                    waittaskTab.setVisibility(View.GONE);
                    alltasksTab.setVisibility(View.VISIBLE);
                    refreshTab(2);
                }
            }
        });

        // Mode.BOTH turns on both pull-down and pull-up for all three lists. This fragment is the
        // listener for all of them, so the callbacks tell the lists apart by reference.
        mWaitConfirmListView.setMode(PullToRefreshBase.Mode.BOTH);
        mWaitConfirmListView.setFocusable(true);
        mWaitConfirmListView.setOnRefreshListener(this);
        mWaitTasksListView.setMode(PullToRefreshBase.Mode.BOTH);
        mWaitTasksListView.setFocusable(true);
        mWaitTasksListView.setOnRefreshListener(this);
        mAllTasksListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAllTasksListView.setFocusable(true);
        mAllTasksListView.setOnRefreshListener(this);
    }

    /**
     * Nothing loads here; data loads in onResume, on tab clicks, on pulls and on broadcasts.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Only the message button is registered with this listener, and it opens the message center.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tasks_msg_btn_menu:
                openActivity(MessageCenterAcvitity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Records the tab so onResume reloads the same one. It then resets that tab's page to 1 and
     * requests with isRefresh true, so old items are cleared once the result arrives.
     */
    private void refreshTab(int position){
        mCurrentTab = position;
        if(position == 0){
            mWaitConfirmTasksPage = 1;
            getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
        }else if(position == 1){
            mCompleteTasksPage = 1;
            getCompleteTasks(mCompleteTasksPage, mCount,true);
        }else if (position == 2){
            mAllTasksPage = 1;
            getAllTasks(mAllTasksPage,mCount,true);
        }

    }

    /**
     * Appends every task in list to the all-tasks backing list. A null list adds nothing, and
     * duplicates are not filtered.
     */
    private void getAllTasksList(List<SCTaskModel> list){
         if(list!=null){
             for(SCTaskModel scTaskModel : list){
                 mSCAllTaskModelList.add(scTaskModel);
             }
         }
    }

    /**
     * Appends every task in list to the wait-confirm backing list; a null list adds nothing.
     */
    private void getWaitConfirmTasksList(List<SCTaskModel> list){
        if(list!=null){
            for(SCTaskModel scTaskModel : list){
                mSCWaitConfirmTasksModelList.add(scTaskModel);
            }
        }
    }

    /**
     * Appends every task in list to the second tab's backing list; a null list adds nothing.
     */
    private void getCompleteTasksList(List<SCTaskModel> list){
        if(list!=null){
            for(SCTaskModel scTaskModel : list){
                mSCCompleteTasksModelList.add(scTaskModel);
            }
        }
    }

    /**
     * Queries tasks with status "1" for this operator and fills the first tab. Example: a refresh
     * of page 1 that returns 10 tasks leaves 10 items and page 2. A following pull-up requests
     * page 2, appends its items up to 20, and the page becomes 3.
     */
    private void getWaitConfirmTask(int lPage, int lCounts, final boolean isRefresh)
    {
        final SCTaskModel scWaitComfirmTaskModel = new SCTaskModel();
        if (!Utils.isEmpty(scStaffModel.getPersonID())) {
            scWaitComfirmTaskModel.setOperatorId(scStaffModel.getPersonID());
        }
        scWaitComfirmTaskModel.setStatus("1");
        SCResultInterface lSCResultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T mData, SCSuccess successinformation, SCError faileinformation) {
                // Stops the spinner first, so it stops even when the data is rejected below.
                mWaitConfirmListView.onRefreshComplete();
                if(mData == null){
                    return;
                }
                // Only a result whose class is exactly ArrayList is used. Any other type returns
                // here and leaves the list, the page and the views unchanged.
                if(!mData.getClass().equals(new ArrayList<>().getClass())) {
                    return;
                }

                if(isRefresh){
                    mSCWaitConfirmTasksModelList.clear();
                }
                getWaitConfirmTasksList((List<SCTaskModel>) mData);
                // The page advances even when the returned page held no items, so the next pull-up
                // asks for the following page number.
                mWaitConfirmTasksPage++;
                Log.e("ss","size: "+mSCWaitConfirmTasksModelList.size());

                if(mSCWaitConfirmTasksModelList != null && !mSCWaitConfirmTasksModelList.isEmpty()){
                    mNoWaitConfirmTasksView.setVisibility(View.GONE);
                    mWaitConfirmListView.setVisibility(View.VISIBLE);
                    // On the first accepted result, the adapter is built over the backing list
                    // with both click listeners and attached. After that the list is passed
                    // through refreshListView.
                    if (waitConfirmTasksAdapter == null) {
                        waitConfirmTasksAdapter = new TaskListAdapter(mSCWaitConfirmTasksModelList,getActivity());
                        waitConfirmTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
                        waitConfirmTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
                        mWaitConfirmListView.setAdapter(waitConfirmTasksAdapter);
                    } else {
                        waitConfirmTasksAdapter.refreshListView(mSCWaitConfirmTasksModelList);
                    }
                }else{
                    // Shows the empty-state view instead of the list and replaces the backing
                    // field with a new empty list before handing it to the adapter.
                    mNoWaitConfirmTasksView.setVisibility(View.VISIBLE);
                    mWaitConfirmListView.setVisibility(View.GONE);
                    mSCWaitConfirmTasksModelList = new ArrayList<SCTaskModel>();
                    if (waitConfirmTasksAdapter == null) {
                        waitConfirmTasksAdapter = new TaskListAdapter(mSCWaitConfirmTasksModelList,getActivity());
                        waitConfirmTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
                        waitConfirmTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
                        mWaitConfirmListView.setAdapter(waitConfirmTasksAdapter);
                    } else {
                        waitConfirmTasksAdapter.refreshListView(mSCWaitConfirmTasksModelList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess successinformation, SCError faileinformation, Throwable throwable) {
                // A failure only stops the spinner; the list, page and views stay as they were.
                mWaitConfirmListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess successinformation, SCError faileinformation) {

            }

            @Override
            public void onFinish(SCSuccess successinformation, SCError faileinformation) {

            }
        };
        SCSDKOpenAPI.getInstance(getActivity()).getStaffTaskData(scWaitComfirmTaskModel, lSCResultInterface, lPage, lCounts, SCEnum.STYLE_GETDATA.SERVERONLY);

        // This broadcast is sent as soon as the request is started, not when its result arrives.
        getActivity().sendBroadcast(new Intent("com.valredor.broadcast.updatetaskcount"));
    }

    /**
     * Same flow as getWaitConfirmTask, but with status "2". It fills mWaitTasksListView,
     * mNoCompleteTasksView and completeTasksAdapter for the second tab and sends no broadcast.
     */
    private void getCompleteTasks(int lPage, int lCounts, final boolean isRefresh)
    {
        final SCTaskModel scCompleteTaskModel = new SCTaskModel();
        if (!Utils.isEmpty(scStaffModel.getPersonID())) {
            scCompleteTaskModel.setOperatorId(scStaffModel.getPersonID());
        }
        scCompleteTaskModel.setStatus("2");
        SCResultInterface lSCResultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T mData, SCSuccess successinformation, SCError faileinformation) {
                mWaitTasksListView.onRefreshComplete();
                if(mData==null){
                    return ;
                }
                // Only an exact ArrayList result is used; anything else leaves this tab untouched.
                if(!mData.getClass().equals(new ArrayList<>().getClass())){
                    return;
                }

                if(isRefresh){
                    mSCCompleteTasksModelList.clear();
                }
                getCompleteTasksList((List<SCTaskModel>) mData);
                // The page advances after every accepted result, empty or not.
                mCompleteTasksPage++;
                Log.e("ss","size: "+mSCCompleteTasksModelList.size());

                if(mSCCompleteTasksModelList != null && !mSCCompleteTasksModelList.isEmpty()) {
                    mNoCompleteTasksView.setVisibility(View.GONE);
                    mWaitTasksListView.setVisibility(View.VISIBLE);
                    if (completeTasksAdapter == null) {
                        completeTasksAdapter = new TaskListAdapter(mSCCompleteTasksModelList, getActivity());
                        completeTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
                        completeTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
                        mWaitTasksListView.setAdapter(completeTasksAdapter);
                    } else {
                        completeTasksAdapter.refreshListView(mSCCompleteTasksModelList);
                    }
                } else {
                    // Shows the empty-state view and gives the adapter a new empty backing list.
                    mNoCompleteTasksView.setVisibility(View.VISIBLE);
                    mWaitTasksListView.setVisibility(View.GONE);
                    mSCCompleteTasksModelList = new ArrayList<SCTaskModel>();
                    if (completeTasksAdapter == null) {
                        completeTasksAdapter = new TaskListAdapter(mSCCompleteTasksModelList,getActivity());
                        completeTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
                        completeTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
                        mWaitTasksListView.setAdapter(completeTasksAdapter);
                    } else {
                        completeTasksAdapter.refreshListView(mSCCompleteTasksModelList);
                    }

                }
            }

            @Override
            public void onFailure(SCSuccess successinformation, SCError faileinformation, Throwable throwable) {
                // A failure only stops the spinner.
                mWaitTasksListView.onRefreshComplete();
            }

            @Override
            public void onCancle(SCSuccess successinformation, SCError faileinformation) {

            }

            @Override
            public void onFinish(SCSuccess successinformation, SCError faileinformation) {

            }
        };
        SCSDKOpenAPI.getInstance(getActivity()).getStaffTaskData(scCompleteTaskModel, lSCResultInterface, lPage, lCounts, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    /**
     * Queries every task for this operator with no status set and fills the third tab, using the
     * same page and append rules as the other two tabs.
     */
    private void getAllTasks(int lPage, int lCounts,final boolean isRefresh)
    {
        final SCTaskModel scAllTaskModel = new SCTaskModel();
        if (!Utils.isEmpty(scStaffModel.getPersonID())) {
            scAllTaskModel.setOperatorId(scStaffModel.getPersonID());
        }
        SCResultInterface lSCResultInterface = new SCResultInterface() {
            @Override
            public <T> void onSuccess(T mData, SCSuccess successinformation, SCError faileinformation) {
                mAllTasksListView.onRefreshComplete();
                if(mData == null){
                    return;
                }
                // Only an exact ArrayList result is used; anything else leaves this tab untouched.
                if(!mData.getClass().equals(new ArrayList<>().getClass())){
                    return;
                }
                if(isRefresh){
                    mSCAllTaskModelList.clear();
                }
                getAllTasksList((List<SCTaskModel>)mData);
                mAllTasksPage++;

                Log.e("ss","size: "+mSCAllTaskModelList.size());
                if(mSCAllTaskModelList != null && !mSCAllTaskModelList.isEmpty()){
                    mNoAllTasksView.setVisibility(View.GONE);
                    mAllTasksListView.setVisibility(View.VISIBLE);
                    if (allTasksAdapter == null) {
                        allTasksAdapter = new TaskListAdapter(mSCAllTaskModelList,getActivity());
                        allTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
                        allTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
                        mAllTasksListView.setAdapter(allTasksAdapter);
                    } else {
                        allTasksAdapter.refreshListView(mSCAllTaskModelList);
                    }
                }else{
                    // On an empty result this branch only swaps the visible views. It leaves the
                    // backing list and the adapter as they are.
                    mNoAllTasksView.setVisibility(View.VISIBLE);
                    mAllTasksListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(SCSuccess successinformation, SCError faileinformation, Throwable throwable) {
                // A failure only stops the spinner.
                mAllTasksListView.onRefreshComplete();
            }
            @Override
            public void onFinish(SCSuccess successinformation, SCError faileinformation) {

            }
            @Override
            public void onCancle(SCSuccess successinformation, SCError faileinformation) {

            }

        };
        SCSDKOpenAPI.getInstance(getActivity()).getStaffTaskData(scAllTaskModel, lSCResultInterface, lPage, lCounts, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Unregisters both receivers from the activity they were registered on in onCreate, before the
     * base class tears down. Unregistering a receiver that was never registered throws
     * IllegalArgumentException, so the two places must stay paired.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mUpdateMessageCountReceiver);
        getActivity().unregisterReceiver(mUpdateTasksBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
        mActivity = mContainActivity;
    }

    /**
     * Reloads the message count whenever either of its two registered actions arrives.
     */
    BroadcastReceiver mUpdateMessageCountReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive action: " + intent.getAction());
            getMessageCountData();
        }
    };

    private IntentFilter mFilter;

    /**
     * Handles a tap on a task's action button. It reads the task from the button's tag and
     * branches on the button text compared with string resources. For the process text, origin
     * types "113"/"115" open a web page, "310" and "311"/"312" open their own screens, and other
     * types open the process detail. All of these except the web page go through
     * openWaitCompleteActivity. For the assign text, the task is passed alone to
     * TaskAssignDetailActivity. Any other text does nothing.
     */
    private TaskListAdapter.OnProcessClickListener mOnProcessClickListener = new TaskListAdapter.OnProcessClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            SCTaskModel model =(SCTaskModel) button.getTag();
            String processString = (String) button.getText();
            if(model != null && processString != null){
                if(processString.equals(getResources().getString(R.string.process))) {
                    // Origin types are compared ignoring case.
                    if(model.getOriginType().equalsIgnoreCase("113") || model.getOriginType().equalsIgnoreCase("115")) {
                        // The page address joins the base URL and the task URL with a slash. For
                        // example, base "B" and task URL "u" give "B/u".
                        String url = SCNetUrl.getInstance().getSCBASISURL() + "/" + model.getUrl();
                        Bundle args = new Bundle();
                        args.putString("website_url", url);
                        args.putString(type, "0");
                        openActivity(ServiceAppointmentProcessAcvitity.class, args);
                    }else if (model.getOriginType().equalsIgnoreCase("310")){
                        openWaitCompleteActivity(TaskPatientJoinActivity.class, model);
                    }else if (model.getOriginType().equalsIgnoreCase("311")||model.getOriginType().equalsIgnoreCase("312")){
                        openWaitCompleteActivity(TaskRecordUploadActivity.class, model);
                    }else{
                        openWaitCompleteActivity(TaskProcessDetailActivity.class, model);
                    }
                }else if(processString.equals(getResources().getString(R.string.assign))){
                    Intent intent = new Intent(getActivity(), TaskAssignDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskmodel", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Handles a tap on a whole task row, looking up the process button inside the row. A visible
     * button makes the row act like the button itself. A button whose visibility is GONE opens the
     * completed variant through openCompletedActivity, which has no web-page branch. An INVISIBLE
     * button does nothing.
     */
    private TaskListAdapter.OnRelayoutItemListener onRelayoutItemListener = new TaskListAdapter.OnRelayoutItemListener() {

        @Override
        public void onClick(View v) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            SCTaskModel model =(SCTaskModel) relativeLayout.getTag();
            Button button = (Button) v.findViewById(R.id.task_process_button);
            // Defaults to an empty string, which matches neither button text, when the row has no
            // such button.
            String processString = "";
            if(button!=null){
                processString=(String) button.getText();
            }
            if(model != null && button.getVisibility() == View.VISIBLE && processString != null){
                if(processString.equals(getResources().getString(R.string.process))) {
                    if(model.getOriginType().equalsIgnoreCase("113") || model.getOriginType().equalsIgnoreCase("115")) {
                        String url = SCNetUrl.getInstance().getSCBASISURL() + "/" + model.getUrl();
                        Bundle args = new Bundle();
                        args.putString("website_url", url);
                        args.putString(type, "0");
                        openActivity(ServiceAppointmentProcessAcvitity.class, args);
                    }else if (model.getOriginType().equalsIgnoreCase("310")){
                        openWaitCompleteActivity(TaskPatientJoinActivity.class, model);
                    }else if (model.getOriginType().equalsIgnoreCase("311")||model.getOriginType().equalsIgnoreCase("312")){
                        openWaitCompleteActivity(TaskRecordUploadActivity.class, model);
                    }else{
                        openWaitCompleteActivity(TaskProcessDetailActivity.class, model);
                    }

                }else if(processString.equals(getResources().getString(R.string.assign))){
                    Intent intent = new Intent(getActivity(), TaskAssignDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskmodel", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else if(button.getVisibility() == View.GONE && model != null){
                if(model.getOriginType().equalsIgnoreCase("310")){
                    openCompletedActivity(TaskPatientJoinActivity.class, model);
                }else if (model.getOriginType().equalsIgnoreCase("311")||model.getOriginType().equalsIgnoreCase("312")){
                    openCompletedActivity(TaskRecordUploadActivity.class, model);
                }else {
                    openCompletedActivity(TaskProcessDetailActivity.class, model);
                }
            }

        }
    };

    /**
     * Reloads tabs from page 1 when a task update is broadcast. A type of 0 reloads only the first
     * tab. A type of 1, any other value, or a missing extra (read as -1) reloads all three tabs.
     * Exceptions are printed and swallowed, so a failed reload does not escape onReceive.
     */
    BroadcastReceiver mUpdateTasksBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                int updateTaskType = intent.getIntExtra("EXTRA_TASK_UPDATE_TYPE", -1);
                switch (updateTaskType)
                {
                    case 0:
                        mWaitConfirmTasksPage = 1;
                        getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
                        break;
                    case 1:
                        mAllTasksPage = 1;
                        mWaitConfirmTasksPage = 1;
                        mCompleteTasksPage = 1;
                        getAllTasks(mAllTasksPage, mCount,true);
                        getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
                        getCompleteTasks(mCompleteTasksPage, mCount,true);
                        break;
                    default:
                        mAllTasksPage = 1;
                        mWaitConfirmTasksPage = 1;
                        mCompleteTasksPage = 1;
                        getAllTasks(mAllTasksPage, mCount,true);
                        getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
                        getCompleteTasks(mCompleteTasksPage, mCount,true);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows or hides the whole content view together with this fragment's menu. getView is null
     * before the view is created, so the null check skips that case.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each resume reloads only the current tab from page 1 and clears its old items on success.
     * The other tabs keep their contents until they are selected or a broadcast reloads them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mCurrentTab == 0){
            mWaitConfirmTasksPage = 1;
            getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
        }else if(mCurrentTab == 1){
            mCompleteTasksPage = 1;
            getCompleteTasks(mCompleteTasksPage, mCount,true);
        }else if (mCurrentTab == 2){
            mAllTasksPage = 1;
            getAllTasks(mAllTasksPage,mCount,true);
        }

    }

    /**
     * Stamps the pulled list with the current date and time, resets that list's page to 1 and
     * reloads it. It also refreshes the message count on every pull-down.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The lists are matched by reference, so each list must stay the same instance registered
        // in startInvoke.
        if(refreshView == mWaitConfirmListView){
            mWaitConfirmTasksPage = 1;
            getWaitConfirmTask(mWaitConfirmTasksPage, mCount,true);
        }else if(refreshView==mWaitTasksListView){
            mCompleteTasksPage = 1;
            getCompleteTasks(mCompleteTasksPage,mCount,true);
        }else if(refreshView == mAllTasksListView){
            mAllTasksPage = 1;
            getAllTasks(mAllTasksPage,mCount,true);
        }
        getMessageCountData();
    }

    /**
     * Loads the next page without resetting the counter and with isRefresh false, so results are
     * appended. For example, after a refresh left the page at 2, a pull-up requests page 2 with a
     * page size of 10.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView == mWaitConfirmListView){

            getWaitConfirmTask(mWaitConfirmTasksPage, mCount,false);
        }else if(refreshView==mWaitTasksListView){

            getCompleteTasks(mCompleteTasksPage,mCount,false);
        }else if(refreshView == mAllTasksListView){

            getAllTasks(mAllTasksPage,mCount,false);
        }
    }
    /**
     * Opens pClass with the task under "taskmodel" and BUNDLE_TASK_TYPE "0". This path is used for
     * tasks whose process button is still shown.
     */
    private void openWaitCompleteActivity(Class<?> pClass, SCTaskModel model){
        Intent intent = new Intent(getActivity(), pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskmodel", model);
        bundle.putString("BUNDLE_TASK_TYPE", "0");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens pClass with the task under "taskmodel" and BUNDLE_TASK_TYPE "1". This path is used for
     * rows whose process button is GONE.
     */
    private void openCompletedActivity(Class<?> pClass, SCTaskModel model){
        Intent intent = new Intent(getActivity(), pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskmodel", model);
        bundle.putString("BUNDLE_TASK_TYPE", "1");
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
