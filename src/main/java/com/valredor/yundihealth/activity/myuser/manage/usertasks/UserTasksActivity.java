/*
 * Shows a staff member's tasks in three switchable lists: status "1" tasks, status "2" tasks, and
 * tasks with no status filter. Each list has its own PullToRefreshListView, page counter, model
 * list and lazily created TaskListAdapter. Each fetch builds an SCTaskModel filter from the staff
 * ID returned by Utils.getStaffInfo and the optional "userinfo" user, then asks SCSDKOpenAPI for
 * one server-only page. The success callback clears or appends to the matching list, advances its
 * page counter and shows either the list or its empty view. Pull-down, tab clicks, onResume and
 * the "com.valredor.broadcast.updatetask" broadcast restart a list at page 1, while pull-up
 * fetches the stored next page; tapping a row or its button opens a detail screen chosen by the
 * task's origin type.
 */
package com.valredor.yundihealth.activity.myuser.manage.usertasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.TaskListAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.SelectInfoTabAdapter;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;
import com.valredor.yundihealth.activity.tasks.TaskAssignDetailActivity;
import com.valredor.yundihealth.activity.tasks.TaskPatientJoinActivity;
import com.valredor.yundihealth.activity.tasks.TaskProcessDetailActivity;
import com.valredor.yundihealth.activity.tasks.TaskRecordUploadActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnRefreshListener2 so one pair of refresh callbacks serves all three lists; those
 * callbacks tell the lists apart by comparing references against the three list fields.
 */
public class UserTasksActivity extends TitleActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	protected static final String TAG = UserTasksActivity.class.getSimpleName();

	/**
	 * Three-column grid of tab titles from R.array.task_titles; a tab click decides which of the
	 * three FrameLayouts below is visible.
	 */
	private RecyclerView mTabLayout;
	private String[] mInfoTitles;
	private SelectInfoTabAdapter mTabAdapter;

	private Button mAllTasksButton;
	private Button mWaitConfirmTasksButton;
	private Button mCompleteTasksButton;
	/**
	 * Only one of these frames is visible at a time: tab index 0 shows waitconfirmTab, 1 shows
	 * waittaskTab, 2 shows alltasksTab.
	 */
	private FrameLayout alltasksTab, waitconfirmTab, waittaskTab;
	private PullToRefreshListView mWaitConfirmListView;
	/**
	 * Despite its name, this list and its frame waittaskTab display the status "2" tasks fetched
	 * by getCompleteTasks.
	 */
	private PullToRefreshListView mWaitTasksListView;
	private PullToRefreshListView mAllTasksListView;

	private TextView mTopMenu;
	private SCUserModel mScUserModel;
	private List<SCUserModel> mScUserModelsList = new ArrayList<SCUserModel>();
	private List<SCUserModel> mSearchList = new ArrayList<SCUserModel>();

	/**
	 * Replaced by the launching intent's extras when there are any; otherwise it stays an empty
	 * bundle.
	 */
	private Bundle mBundle = new Bundle();
	private TabHost mTasksTabHost;

	/**
	 * Next page to request for each list, starting at 1. A successful fetch of page p stores p +
	 * 1, so pull-up continues where the last load ended; a failed fetch leaves the counter
	 * unchanged, so the next pull-up asks for the same page again.
	 */
	private int mAllTasksPage = 1;
	private int mWaitConfirmTasksPage = 1;
	private int mCompleteTasksPage = 1;
	/**
	 * Page size sent with every request.
	 */
	private int mCount = 10;
	/**
	 * Each list is handed to its adapter by reference when the adapter is created; callbacks clear
	 * and append in place, and the status "1" and "2" callbacks replace their list with a new
	 * empty one when a result leaves it empty.
	 */
	private List<SCTaskModel> mSCWaitConfirmTasksModelList = new ArrayList<SCTaskModel>();
	private List<SCTaskModel> mSCCompleteTasksModelList = new ArrayList<SCTaskModel>();
	private List<SCTaskModel> mSCAllTaskModelList = new ArrayList<SCTaskModel>();
	private TaskListAdapter allTasksAdapter;
	private TaskListAdapter waitConfirmTasksAdapter;
	private TaskListAdapter completeTasksAdapter;
	private View mNoWaitConfirmTasksView;
	private View mNoCompleteTasksView;
	private View mNoAllTasksView;
	private String type;

	@Override
	protected void changeTitleText() // implement the layout of title bar
	{
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.task_manage);
	}

	@Override
	protected void setContentView() throws Exception // contentView
	{
		// Switches off Umeng's automatic activity duration tracking, so that onResume and onPause
		// can report page start and end manually under a fixed page name.
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_user_tasks);
		// Without a "userinfo" extra, mScUserModel stays null and every request is sent with no
		// user ID, filtered only by operator.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
		}
		// Registered here and unregistered in onDestroy, so the two calls must stay paired; any
		// sender of this action makes all three lists reload from page 1.
		mFilter = new IntentFilter();
		mFilter.addAction("com.valredor.broadcast.updatetask");
		registerReceiver(mUpdateUserTasksBroadcastReceiver, mFilter);
	}

	@Override
	public void onClick(View paramView) // no button initially
	{
		// Lets the base class handle its own views; this activity adds no click targets of its
		// own.
		super.onClick(paramView);
		switch (paramView.getId()) {
		default:
			break;
		}
	}

	/**
	 * Resets the page counter of the list at this tab index and reloads its first page, which
	 * replaces the list's contents; an index outside 0 to 2 does nothing.
	 */
	private void refreshTab(int index) {
		if(index==0){
			mWaitConfirmTasksPage=1;
			getWaitConfirmTask(mWaitConfirmTasksPage, mCount, true);
		}else if(index==1){
			mCompleteTasksPage=1;
			getCompleteTasks(mCompleteTasksPage, mCount, true);
		}else if(index==2){
			mAllTasksPage=1;
			getAllTasks(mAllTasksPage, mCount, true);
		}
	}
	@Override
	protected void initWidget() throws Exception // initiate widget
	{

		// Only looks up views and sets the starting visibility; listeners and the first data load
		// are attached later in startInvoke.
		mTabLayout = (RecyclerView) findViewById(R.id.rv_activity_task_info);
		mInfoTitles = getResources().getStringArray(R.array.task_titles);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		mTabLayout.setLayoutManager(layoutManager);
		mTabAdapter = new SelectInfoTabAdapter(this, Arrays.asList(mInfoTitles));
		mTabLayout.setAdapter(mTabAdapter);

		waitconfirmTab = (FrameLayout) findViewById(R.id.fragment_tasks_waitconfirm_tab);
		waittaskTab = (FrameLayout) findViewById(R.id.fragment_tasks_waittask_tab);
		alltasksTab = (FrameLayout) findViewById(R.id.fragment_tasks_alltasks_tab);
		// Starts with the wait-confirm frame shown and the other two hidden.
		waitconfirmTab.setVisibility(View.VISIBLE);
		waittaskTab.setVisibility(View.GONE);
		alltasksTab.setVisibility(View.GONE);

		mWaitConfirmListView = (PullToRefreshListView) findViewById(R.id.activity_tasks_waitconfirm_listview);
		mWaitTasksListView = (PullToRefreshListView) findViewById(R.id.activity_tasks_waittask_listview);
		mAllTasksListView = (PullToRefreshListView) findViewById(R.id.activity_tasks_alltasks_listview);
		mNoWaitConfirmTasksView = findViewById(R.id.activity_tasks_nowaitconfirm_view);
		mNoCompleteTasksView = findViewById(R.id.activity_tasks_nowaittask_view);
		mNoAllTasksView = findViewById(R.id.activity_tasks_noalltasks_view);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateUserTasksBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void startInvoke() throws Exception // set listeners and load data
	{
		// Each tab click marks the tab as selected, shows its frame, hides the other two and
		// reloads that list from page 1, so switching tabs discards any pages appended earlier.
		mTabAdapter.setOnClickListener(new SelectInfoTabAdapter.OnClickListener() {
			@Override
			public void onTabItemClick(int index) {
				mTabAdapter.setSelectPosition(index);
				if (index == 0) {
					waitconfirmTab.setVisibility(View.VISIBLE);
					waittaskTab.setVisibility(View.GONE);
					alltasksTab.setVisibility(View.GONE);
					refreshTab(0);
				} else if (index == 1) {
					waitconfirmTab.setVisibility(View.GONE);
					waittaskTab.setVisibility(View.VISIBLE);
					alltasksTab.setVisibility(View.GONE);
					refreshTab(1);
				} else if (index == 2) {
					waitconfirmTab.setVisibility(View.GONE);
					waittaskTab.setVisibility(View.GONE);
					alltasksTab.setVisibility(View.VISIBLE);
					refreshTab(2);
				}
			}
		});
		// Mode.BOTH turns on both pull-down (reload from page 1) and pull-up (next page) for each
		// list, and all of them report to this activity.
		mWaitConfirmListView.setMode(PullToRefreshBase.Mode.BOTH);
		mWaitConfirmListView.setFocusable(true);
		mWaitConfirmListView.setOnRefreshListener(this);
		mWaitTasksListView.setMode(PullToRefreshBase.Mode.BOTH);
		mWaitTasksListView.setFocusable(true);
		mWaitTasksListView.setOnRefreshListener(this);
		mAllTasksListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAllTasksListView.setFocusable(true);
		mAllTasksListView.setOnRefreshListener(this);
		// First load of all three lists. Each request's callback touches only its own list, page
		// counter and views, so the order in which responses arrive does not matter.
		getAllTasks(mAllTasksPage, mCount, true);
		getWaitConfirmTask(mWaitConfirmTasksPage, mCount, true);
		getCompleteTasks(mCompleteTasksPage, mCount, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sets the pull header's last-updated label to the current date and time, abbreviated in
		// the device's format.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Compares references to find which list was pulled; each branch resets that list's page
		// to 1 and passes isRefresh true, so the callback clears the old rows before adding new
		// ones.
		if (refreshView == mWaitConfirmListView) {
			mWaitConfirmTasksPage = 1;
			getWaitConfirmTask(mWaitConfirmTasksPage, mCount, true);
		} else if (refreshView == mWaitTasksListView) {
			mCompleteTasksPage = 1;
			getCompleteTasks(mCompleteTasksPage, mCount, true);
		} else if (refreshView == mAllTasksListView) {
			mAllTasksPage = 1;
			getAllTasks(mAllTasksPage, mCount, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up reuses the stored next page with isRefresh false, so results are appended.
		// Example: once page 1 has loaded, the counter is 2, so a pull-up requests page 2 with
		// count 10 and, on success, sets the counter to 3.
		if(refreshView==mWaitConfirmListView){
			getWaitConfirmTask(mWaitConfirmTasksPage, mCount, false);
		}else if(refreshView==mWaitTasksListView){
			getCompleteTasks(mCompleteTasksPage, mCount, false);
		}else if(refreshView==mAllTasksListView){
			getAllTasks(mAllTasksPage, mCount, false);
		}
	}

	/**
	 * All tasks，include wait_confirm and wait_task
	 * @param mAllTaskModelList
	 */
	private void getAllTasksList(List<SCTaskModel> mAllTaskModelList) {
		// Appends the page's tasks in the order the server returned them; a null page adds
		// nothing, and no check is made for tasks already in the list.
		if (mAllTaskModelList != null) {
			for (SCTaskModel scTaskModel : mAllTaskModelList) {
					mSCAllTaskModelList.add(scTaskModel);
				}
		}
	}

	/**
	 * Task need to be confirm
	 * @param waitComfirmTaskModelList
	 */
	private void getWaitConfirmTasksList(List<SCTaskModel> waitComfirmTaskModelList) {
		// Same append-only behaviour as getAllTasksList, applied to the status "1" list.
		if (waitComfirmTaskModelList != null) {
			for (SCTaskModel scTaskModel : waitComfirmTaskModelList) {
					mSCWaitConfirmTasksModelList.add(scTaskModel);
			}
		}
	}

	/**
	 * Task completed
	 * @param completeTaskModelList
	 */
	private void getCompleteTasksList(List<SCTaskModel> completeTaskModelList) {
		// Same append-only behaviour, applied to the status "2" list.
		if (completeTaskModelList != null) {
			for (SCTaskModel scTaskModel : completeTaskModelList) {
					mSCCompleteTasksModelList.add(scTaskModel);
			}
		}
	}

	/**
	 * Request wait_confirm tasks
	 * @param page
	 * @param count
	 * @param isRefresh
	 */
	private void getWaitConfirmTask(final int page, int count, final boolean isRefresh) {
		// Every request is scoped to the person ID from the staff info that Utils returns.
		SCStaffModel scStaffModel = Utils.getStaffInfo(this);
		SCTaskModel scWaitComfirmTaskModel = new SCTaskModel();
		scWaitComfirmTaskModel.setOperatorId(scStaffModel.getPersonID());
		if (mScUserModel != null) {
			scWaitComfirmTaskModel.setUserId(mScUserModel.getUserId());
		}
		// Status "1" selects this list's tasks; getCompleteTasks uses "2" and getAllTasks sets no
		// status at all.
		scWaitComfirmTaskModel.setStatus("1");
		SCResultInterface scResultInterface = new SCResultInterface() {
			@Override
			public void onFinish(SCSuccess successInfo,SCError errorInfo) {
			}

			@Override
			public <T> void onSuccess(T result, SCSuccess successInfo,SCError errorInfo) {
				// Stops the pull spinner first, so it ends even when the result is rejected below.
				mWaitConfirmListView.onRefreshComplete();
				// Accepts the result only if its runtime class is exactly ArrayList. The type
				// argument is erased, so this says nothing about the elements; null or any other
				// list class leaves the list, page and views untouched.
				if (result != null && result.getClass().equals(new ArrayList<SCUserModel>().getClass())) {
					// A refresh clears the list before adding, so page 1 replaces the contents; a
					// pull-up appends.
					if (isRefresh) {
						mSCWaitConfirmTasksModelList.clear();
					}
					getWaitConfirmTasksList((List<SCTaskModel>) result);
					// Counts from the page that was requested, not from the current counter, so
					// each response sets the counter to one past the page it answered.
					mWaitConfirmTasksPage = page + 1;
					if(mSCWaitConfirmTasksModelList!=null&&!mSCWaitConfirmTasksModelList.isEmpty()){
						mNoWaitConfirmTasksView.setVisibility(View.GONE);
						mWaitConfirmListView.setVisibility(View.VISIBLE);
						// The adapter is built once, on the first accepted response, with the
						// shared list and both click listeners; later responses call
						// refreshListView instead.
						if (waitConfirmTasksAdapter == null) {
							waitConfirmTasksAdapter = new TaskListAdapter(mSCWaitConfirmTasksModelList, UserTasksActivity.this);
							waitConfirmTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
							waitConfirmTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
							mWaitConfirmListView.setAdapter(waitConfirmTasksAdapter);
						} else {
							waitConfirmTasksAdapter.refreshListView(mSCWaitConfirmTasksModelList);
						}
						
						
					}else{
						// An empty result shows the placeholder, hides the list, and hands a new
						// empty list to the adapter, creating the adapter with it if none exists
						// yet.
						mNoWaitConfirmTasksView.setVisibility(View.VISIBLE);
						mWaitConfirmListView.setVisibility(View.GONE);
						mSCWaitConfirmTasksModelList=new ArrayList<SCTaskModel>();
						if (waitConfirmTasksAdapter == null) {
							waitConfirmTasksAdapter = new TaskListAdapter(mSCWaitConfirmTasksModelList, UserTasksActivity.this);
							waitConfirmTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
							waitConfirmTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
							mWaitConfirmListView.setAdapter(waitConfirmTasksAdapter);
						} else {
							waitConfirmTasksAdapter.refreshListView(mSCWaitConfirmTasksModelList);
						}
					}
				}

			}

			@Override
			public void onFailure(SCSuccess successInfo,SCError errorInfo,Throwable error) {
				// On failure the page counter is not advanced; a toast appears only when
				// ErrorOperation returns a non-empty message.
				mWaitConfirmListView.onRefreshComplete();
				String errorString = ErrorOperation.getErrorMessage(errorInfo, UserTasksActivity.this);
				if (!Utils.isEmpty(errorString)) {
					Toast.makeText(UserTasksActivity.this, errorString, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onCancle(SCSuccess successInfo, SCError errorInfo) {
				
			}
		};
		// Sends the filter with page and count using the SDK's SERVERONLY style; results reach
		// this screen only through scResultInterface.
		SCSDKOpenAPI.getInstance(this).getStaffTaskData(scWaitComfirmTaskModel, scResultInterface, page,
				count, SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Request completed tasks
	 * @param page
	 * @param count
	 * @param isRefresh
	 */
	private void getCompleteTasks(final int page, int count, final boolean isRefresh) {
		SCStaffModel scStaffModel = Utils.getStaffInfo(this);
		SCTaskModel scCompleteTaskModel = new SCTaskModel();
		scCompleteTaskModel.setOperatorId(scStaffModel.getPersonID());
		// Status "2"; these results fill mWaitTasksListView, which tab index 1 shows.
		scCompleteTaskModel.setStatus("2");
		if (mScUserModel != null) {
			scCompleteTaskModel.setUserId(mScUserModel.getUserId());
		}
		SCResultInterface scResultInterface = new SCResultInterface() {

			@Override
			public void onFinish(SCSuccess successInfo, SCError errorInfo) {
				
			}

			@Override
			public <T> void onSuccess(T result, SCSuccess successInfo, SCError errorInfo) {
				// Follows the same steps as the wait-confirm callback: stop the spinner, check for
				// exactly ArrayList, clear on refresh, append, set the page to page + 1, then show
				// the list or the empty view.
				mWaitTasksListView.onRefreshComplete();
				if (result != null && result.getClass().equals(new ArrayList<SCUserModel>().getClass())) {
					if (isRefresh) {
						mSCCompleteTasksModelList.clear();
					}
					getCompleteTasksList((List<SCTaskModel>) result);
					mCompleteTasksPage = page + 1;
					if(mSCCompleteTasksModelList!=null&&!mSCCompleteTasksModelList.isEmpty()){
						mNoCompleteTasksView.setVisibility(View.GONE);
						mWaitTasksListView.setVisibility(View.VISIBLE);
						if (completeTasksAdapter == null) {
							completeTasksAdapter = new TaskListAdapter(mSCCompleteTasksModelList, UserTasksActivity.this);
							completeTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
							completeTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
							mWaitTasksListView.setAdapter(completeTasksAdapter);
						} else {
							completeTasksAdapter.refreshListView(mSCCompleteTasksModelList);
						}
					}else{
						mNoCompleteTasksView.setVisibility(View.VISIBLE);
						mWaitTasksListView.setVisibility(View.GONE);
						// As in the wait-confirm callback, an empty result swaps in a new empty
						// list, and the adapter is created with it or refreshed to it.
						mSCCompleteTasksModelList=new ArrayList<SCTaskModel>();
						if (completeTasksAdapter == null) {
							completeTasksAdapter = new TaskListAdapter(mSCCompleteTasksModelList, UserTasksActivity.this);
							completeTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
							completeTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
							mWaitTasksListView.setAdapter(completeTasksAdapter);
						} else {
							completeTasksAdapter.refreshListView(mSCCompleteTasksModelList);
						}
					}
				}
			}

			@Override
			public void onFailure(SCSuccess successInfo, SCError errorInfo, Throwable error) {
				mWaitTasksListView.onRefreshComplete();
				String errorString = ErrorOperation.getErrorMessage(errorInfo, UserTasksActivity.this);
				if (!Utils.isEmpty(errorString)) {
					Toast.makeText(UserTasksActivity.this, errorString, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess successInfo, SCError errorInfo) {
				
			}
		};
		SCSDKOpenAPI.getInstance(this).getStaffTaskData(scCompleteTaskModel, scResultInterface, page, count,
				SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	/**
	 * Get all tasks
	 * @param page
	 * @param count
	 * @param isRefresh
	 */
	private void getAllTasks(final int page, int count, final boolean isRefresh) {
		SCStaffModel scStaffModel = Utils.getStaffInfo(this);
		SCTaskModel scAllTaskModel = new SCTaskModel();
		// No status is set, so this list receives tasks of every status for the operator and the
		// optional user.
		scAllTaskModel.setOperatorId(scStaffModel.getPersonID());
		if (mScUserModel != null) {
			scAllTaskModel.setUserId(mScUserModel.getUserId());
		}
		SCResultInterface scResultInterface = new SCResultInterface() {
			@Override
			public void onFinish(SCSuccess successInfo,SCError errorInfo) {
			}

			@Override
			public <T> void onSuccess(T result, SCSuccess successInfo,SCError errorInfo) {
				mAllTasksListView.onRefreshComplete();
				if (result != null && result.getClass().equals(new ArrayList<SCUserModel>().getClass())) {
					if (isRefresh) {
						mSCAllTaskModelList.clear();
					}
					getAllTasksList((List<SCTaskModel>) result);
					mAllTasksPage = page + 1;
					// Unlike the other two callbacks, an empty result here only swaps visibility;
					// mSCAllTaskModelList and allTasksAdapter are left unchanged.
					if(mSCAllTaskModelList!=null&&!mSCAllTaskModelList.isEmpty()){
						mNoAllTasksView.setVisibility(View.GONE);
						mAllTasksListView.setVisibility(View.VISIBLE);
						if (allTasksAdapter == null) {
							allTasksAdapter = new TaskListAdapter(mSCAllTaskModelList, UserTasksActivity.this);
							allTasksAdapter.setOnProcessClickListener(mOnProcessClickListener);
							allTasksAdapter.setOnRelayoutItemListener(onRelayoutItemListener);
							mAllTasksListView.setAdapter(allTasksAdapter);
						} else {
							allTasksAdapter.refreshListView(mSCAllTaskModelList);
						}
					}else{
						mNoAllTasksView.setVisibility(View.VISIBLE);
						mAllTasksListView.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailure(SCSuccess successInfo, SCError errorInfo, Throwable error) {
				// Failure handling matches the other two lists: the spinner stops, the page is
				// kept, and a toast shows only for a non-empty message.
				mAllTasksListView.onRefreshComplete();
				String errorString = ErrorOperation.getErrorMessage(errorInfo, UserTasksActivity.this);
				if (!Utils.isEmpty(errorString)) {
					Toast.makeText(UserTasksActivity.this, errorString, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess successInfo, SCError errorInfo) {
				
			}
		};
		SCSDKOpenAPI.getInstance(this).getStaffTaskData(scAllTaskModel, scResultInterface, page, count,
				SCEnum.STYLE_GETDATA.SERVERONLY);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen resumes, including on return from a detail screen opened from a
		// list, all three counters reset and page 1 reloads, so appended pages are dropped and
		// changes made on other screens appear.
		mAllTasksPage = 1;
		mWaitConfirmTasksPage = 1;
		mCompleteTasksPage = 1;
		getAllTasks(mAllTasksPage, mCount, true);
		getWaitConfirmTask(mWaitConfirmTasksPage, mCount, true);
		getCompleteTasks(mCompleteTasksPage, mCount, true);

		// Manual Umeng page tracking under a fixed page name, ended by onPageEnd in onPause; this
		// relies on automatic activity tracking having been switched off in setContentView.
		MobclickAgent.onPageStart("患者任务");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("患者任务");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created together with the activity instance, so it already exists when setContentView
	 * registers it.
	 */
	BroadcastReceiver mUpdateUserTasksBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Performs the same full reload as onResume; exceptions thrown directly by the three
			// calls are printed instead of escaping from onReceive.
			try {
				mAllTasksPage = 1;
				mWaitConfirmTasksPage = 1;
				mCompleteTasksPage = 1;
				getAllTasks(mAllTasksPage, mCount, true);
				getWaitConfirmTask(mWaitConfirmTasksPage, mCount, true);
				getCompleteTasks(mCompleteTasksPage, mCount, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private IntentFilter mFilter;
	/**
	 * Handles the action button in each row: the button's tag holds its SCTaskModel and its label
	 * decides the action, so the adapter has to set both for a tap to do anything.
	 */
	private TaskListAdapter.OnProcessClickListener mOnProcessClickListener = new TaskListAdapter.OnProcessClickListener() {

		@Override
		public void onClick(View view) {
			Button processBtn = (Button) view;
			SCTaskModel model = (SCTaskModel) processBtn.getTag();
			String processString = (String) processBtn.getText();
			if (model != null && !Utils.isEmpty(processString)) {
				// The "process" label routes by origin type: "113" opens a web page under the SDK
				// base URL, "310" and "311"/"312" each open their own screen, and any other type
				// opens the generic process screen, all with flag "0".
				if (processString.equals(getResources().getString(R.string.process))) {
					if (model.getOriginType().equalsIgnoreCase("113")) {
						// Joins the base URL and the task's relative URL with one slash; for
						// example, base "B" and task url "x/y" give "B/x/y".
						String url = SCNetUrl.getInstance().getSCBASISURL() + "/" + model.getUrl();
						Bundle bundle = new Bundle();
						bundle.putString("website_url", url);
						bundle.putString(type, "0");
						openActivity(ServiceAppointmentProcessAcvitity.class, bundle);
					} else if (model.getOriginType().equalsIgnoreCase("310")) {
						openWaitCompleteActivity(TaskPatientJoinActivity.class, model); // 患者入组
					} else if (model.getOriginType().equalsIgnoreCase("311") || model.getOriginType().equalsIgnoreCase("312")) {
						openWaitCompleteActivity(TaskRecordUploadActivity.class, model); // 复核回复
					} else {
						openWaitCompleteActivity(TaskProcessDetailActivity.class, model); // 默认跳转服务任务处理页
					}
				} else if (processString.equals(getResources().getString(R.string.assign))) {
					// The "assign" label opens the assignment screen with the task under
					// "taskmodel" and no BUNDLE_TASK_TYPE extra; any other label does nothing.
					Intent intent = new Intent(UserTasksActivity.this, TaskAssignDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskmodel", model);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		}
	};
	/**
	 * Handles a tap on a whole row: the row's tag holds the SCTaskModel, and the same origin-type
	 * routing opens the screen with flag "1". There is no "113" case here, so such tasks reach the
	 * generic screen, and a row with no tagged model is ignored.
	 */
	private TaskListAdapter.OnRelayoutItemListener onRelayoutItemListener = new TaskListAdapter.OnRelayoutItemListener() {
		@Override
		public void onClick(View view) {
			
			RelativeLayout itemRly=(RelativeLayout)view;
			SCTaskModel model = (SCTaskModel) itemRly.getTag();
			if(model!=null){
				if(model.getOriginType().equalsIgnoreCase("310")) {
					openCompletedActivity(TaskPatientJoinActivity.class, model);  //患者入组跳转到已完成界面
				} else if(model.getOriginType().equalsIgnoreCase("311")||model.getOriginType().equalsIgnoreCase("312")) {
					openCompletedActivity(TaskRecordUploadActivity.class, model);  //复核回复跳转到已完成界面
				} else {
					openCompletedActivity(TaskProcessDetailActivity.class, model);  //默认跳转到已完成任务界面显示
				}
			}
		}
	};

	/**
	 * go to wait_confirm task view
	 * @param activity
	 * @param taskModel
	 */
	private void openWaitCompleteActivity(Class<?> activity, SCTaskModel taskModel) {
		// Shared by the process-button routes, so every screen opened from a button receives the
		// same two extras: the serialized task under "taskmodel" and BUNDLE_TASK_TYPE.
		Intent intent = new Intent(this, activity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskmodel", taskModel);
		//任务详情，标识“0”跳转到待处理，标识“1”跳转到已完成界面
		bundle.putString("BUNDLE_TASK_TYPE", "0");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * go to completed task view
	 * @param activity
	 * @param taskModel
	 */
	private void openCompletedActivity(Class<?> activity, SCTaskModel taskModel) {
		// Counterpart of openWaitCompleteActivity for row taps; both open the same target screens
		// and differ only in the BUNDLE_TASK_TYPE value.
		Intent intent = new Intent(this, activity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskmodel", taskModel);
		//任务详情，标识“0”跳转到待处理，标识“1”跳转到已完成界面
		bundle.putString("BUNDLE_TASK_TYPE", "1");
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
