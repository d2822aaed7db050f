/*
 * Lets the user pick one staff member for a task and submit the assignment with an optional
 * remark. The task comes from the "taskmodel" extra in setContentView; startInvoke then builds the
 * list adapter and requests page 1 of staff. A search starts again from page 1: a digits-only
 * query filters by phone and anything else by name. Pulling from the list end fetches the next
 * page with the same filters. mPage, name, phone and isLogPage are shared between these triggers
 * and the async callback, which advances mPage after each non-empty page and either replaces or
 * appends to mStaffInfoList.
 */
package com.valredor.yundihealth.activity.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCModifyTaskModel;
import com.valredor.sdk.model.SCStaffInfoModel;
import com.valredor.sdk.model.SCTaskModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.StaffInfoListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description: 任务指派详情页面
 * </p>
 * 
 */
public class TaskAssignDetailActivity extends TitleActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>  {

	private Bundle mBundle;
	private SCTaskModel mScTaskModel;
    /**
     * A single request object, filled with the operator, finish flag and remark just before each
     * submit.
     */
    private SCModifyTaskModel modifyTaskModel = new SCModifyTaskModel();
	private PullToRefreshListView mStaffInfoListView;  //人员列表
	private StaffInfoListViewAdapter mStaffInfoAdapter;
	private List<SCStaffInfoModel> mStaffInfoList; //人员列表信息
	private EditText mSearchEditText;  //人员查询
	private EditText mTaskRemarkEditText;  //任务备注
	private Button mTaskSubBtn;   //任务保存按钮

	/**
	 * Next page to request. It starts at 1, goes up only when a page returns rows, and is reset to
	 * 1 by each new search.
	 */
	private int mPage = 1;
	private int mCount = 10;
	/**
	 * True while a load-more request is pending, so its rows are appended. False for the first
	 * load and for searches, so their rows replace the list.
	 */
	private boolean isLogPage = false;
	
	/**
	 * Filters sent with every staff request; taskId is set in setContentView, and a search sets
	 * one of name or phone and nulls the other.
	 */
	private String taskId = "";
	private String name = "";
	private String phone = "";
	
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(1); // 正常页面
		// 设置标题
		mTopTitleTextView.setText(getResources().getString(
				R.string.task_assign));
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_tasks_assgin_detail);
		
		//初始化传值
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			// 任务信息
			if (mBundle != null && mBundle.get("taskmodel") != null) {
				mScTaskModel = (SCTaskModel) mBundle.get("taskmodel");
			}
		}
		// taskId is read once here and reused by the first load and by every load-more request.
		taskId = mScTaskModel.getTaskId();
	}

	@Override
	protected void initWidget() throws Exception {
		mStaffInfoListView = (PullToRefreshListView) findViewById(R.id.task_assign_ce);
		mSearchEditText = (EditText) findViewById(R.id.task_staff_search_edittext);
		mTaskRemarkEditText = (EditText) findViewById(R.id.task_remarks_content_editText);
		mTaskSubBtn = (Button) findViewById(R.id.task_submit_btn);
	}

	@Override
	protected void startInvoke() throws Exception {
		//人员列表初始化
        mStaffInfoList = new ArrayList<SCStaffInfoModel>();
		mStaffInfoAdapter = new StaffInfoListViewAdapter(TaskAssignDetailActivity.this,
				mStaffInfoList);
		mStaffInfoListView.setAdapter(mStaffInfoAdapter);
		// Only a pull from the list end triggers a refresh, so onPullUpToRefresh is the only
		// refresh callback that loads data.
		mStaffInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mStaffInfoListView.setOnRefreshListener(this);
		//获取人员信息
		getStaffInfo(taskId, name, phone, mPage, mCount);

		//输入框回车时按手机号或姓名查询
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String value = mSearchEditText.getText().toString().trim();
                // The query is trimmed first. For example, "13800" becomes a phone search, while
                // "Li" or "138a" becomes a name search. An empty query fails [0-9]+ and becomes a
                // name search with an empty name.
                boolean check = value.matches("[0-9]+");
                if (check) {
                    String taskId = mScTaskModel.getTaskId();
                    name = null;
                    phone = value;
                    // Resetting the page to 1 and clearing isLogPage makes the result replace the
                    // current list instead of being appended to it.
                    mPage = 1;
                    isLogPage = false;
                    getStaffInfo(taskId, name, phone, mPage, mCount);
                } else {
                    String taskId = mScTaskModel.getTaskId();
                    name = value;
                    phone = null;
                    mPage = 1;
                    isLogPage = false;
                    getStaffInfo(taskId, name, phone, mPage, mCount);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

		//点击事件
		mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setCursorVisible(true); // 显示光标
			}
		});
		mTaskRemarkEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                mTaskRemarkEditText.setCursorVisible(true); // 显示光标
			}
		});
		mTaskSubBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存指派任务
				assginTaskSave();
			}
		});
	}

	/*
	 * 保存指派任务
	 * */
	private void assginTaskSave() {
        String opeatorId = "";
        Utils.getStaffInfo(TaskAssignDetailActivity.this);
		// A remark longer than 200 characters after trimming is rejected with a toast, and no
		// request is sent.
		if (mTaskRemarkEditText.getText().toString().trim().length() > 200) {
			Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, Toast.LENGTH_SHORT).show();
		} else {
			HashMap<Integer, Boolean> mStaffInfoStates = mStaffInfoAdapter.mStaffInfoStates;
			// Every row's checked state is read from the adapter's map. If several rows are
			// checked, the last checked index sets the operator.
			for (int i = 0; i < mStaffInfoAdapter.getCount(); i++) {
				if (mStaffInfoStates.get(i)) {
					opeatorId = mStaffInfoList.get(i).getPersonId();
				}
			}
			// The operator id stays empty when no row is checked, so the user is asked to choose
			// someone.
			if (opeatorId.isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.modify_task_null, Toast.LENGTH_SHORT).show();
			} else {
				modifyTaskModel.setOperatorId(opeatorId);
				// The task's current finish flag is sent back unchanged with the new operator and
				// remark.
				modifyTaskModel.setIsFinish(mScTaskModel.getIsFinish());
				modifyTaskModel.setOperatorMemo(mTaskRemarkEditText.getText().toString().trim());
				String taskid = mScTaskModel.getTaskId();
				SCSDKOpenAPI.getInstance(TaskAssignDetailActivity.this).getTaskAssgin(taskid, modifyTaskModel, taskAssginResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
			}
		}
	}

	/**
	 * 任务指派结果监听
	 */
	private SCResultInterface taskAssginResult() {
		return new SCResultInterface() {
			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}
			
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,SCError scError) {
				// Only a non-null result counts as success. The broadcast action lets any receiver
				// of it update task counts before this screen closes.
				if(t != null){
					hiddenKeyboart();
					toastPrintShort(TaskAssignDetailActivity.this, getResources().getString(R.string.task_process_success));
					Intent intent = new Intent();
	                intent.setAction("com.valredor.broadcast.updatetaskcount");
	                sendBroadcast(intent);
					TaskAssignDetailActivity.this.finish();  //获取成功finish掉本activity
				}
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				// On failure only a toast is shown and the screen stays open, so the user can
				// submit again.
				toastPrintShort(TaskAssignDetailActivity.this,getResources().getString(R.string.task_process_failed));
            }

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}
		};
	}
	
	/**
	 * 指派人员信息
	 * 
	 * */
	private void getStaffInfo(String taskid, String name, String phone, int page,int count) {
		SCResultInterface scResult = new SCResultInterface() {
			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,SCError scError) {
				// The pull indicator is stopped first, on every success path, including empty or
				// unexpected results.
				mStaffInfoListView.onRefreshComplete(); // 刷新结束
				// Only a result whose runtime class is exactly ArrayList is used; any other result
				// leaves the list unchanged.
				if (t != null && t.getClass().equals(new ArrayList<T>().getClass())) {
					List<SCStaffInfoModel> staffInfoModels = (List<SCStaffInfoModel>) t;
					if (staffInfoModels != null && staffInfoModels.size() > 0) {
						// For example, the first load asks for page 1 and gets 10 rows, so mPage
						// becomes 2 and the next pull asks for page 2. If page 2 comes back empty,
						// mPage stays 2, and a later pull asks for page 2 again.
						mPage++;
						if (isLogPage) {
							refreshList(staffInfoModels);
						} else {
							// A first load or search takes the returned list as the new backing
							// list.
							mStaffInfoList = staffInfoModels;
						}
						// The adapter is set again on the list view, then given the current list
						// to display.
						mStaffInfoListView.setAdapter(mStaffInfoAdapter);
						mStaffInfoAdapter.refreshListView(mStaffInfoList);
					} else {
						// An empty page shows the same toast whether it answers a search or a
						// load-more.
						Toast.makeText(TaskAssignDetailActivity.this.getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable throwable) {
				// A failed request stops the indicator but leaves mPage and the list as they were.
				mStaffInfoListView.onRefreshComplete();
				System.err.print(scError);
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}
		};
		
		//请求指派人员列表
		SCSDKOpenAPI
		.getInstance(TaskAssignDetailActivity.this)
		.getTaskStaffInfoData(
				taskid,
				name,
				phone,
				scResult,
				page,
				count,
				SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * 刷新人员信息数据集合
	 * @param staffInfoModels  更多人员信息模型数据结合
	 */
	private void refreshList(List<SCStaffInfoModel> staffInfoModels) {
		// New rows are added in order to the end of the current list, and a null argument adds
		// nothing.
		if (staffInfoModels != null) {
			for (SCStaffInfoModel scStaffInfoModel : staffInfoModels) {
				mStaffInfoList.add(scStaffInfoModel);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 加载下一页人员
        isLogPage = true;
        getStaffInfo(taskId, name, phone, mPage, mCount);
	}
}
