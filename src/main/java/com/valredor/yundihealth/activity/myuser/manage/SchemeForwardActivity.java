/*
 * Lets the user choose a staff member from a paged list and forward a scheme to that person. The
 * scheme id, type and name come from the launch extras. startInvoke attaches the adapter and loads
 * page 1 from getReviewDoctor, and each pull-up loads the next page and appends it. The title-bar
 * button calls forwardScheme. It reads the adapter's per-row check map and sends the chosen person
 * id with the scheme id and type. A non-null success result sets result 11 and closes the screen.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffInfoModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.StaffInfoListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 方案转交
 *
 */
public class SchemeForwardActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Bundle mBundle;
	private int mSchemeId;//方案id
	private int mSchemeType;//方案类型
	private String mSchemeName;//方案名称

	private PullToRefreshListView mStaffInfoListView;
	private StaffInfoListViewAdapter mStaffInfoAdapter;
	private List<SCStaffInfoModel> mStaffInfoList;
	private EditText mSearchEditText;
	private EditText mTaskRemarkEditText;
	private Button mTaskSubBtn;
	
	/**
	 * mPage is the next page to request and starts at 1. It only advances after a non-empty page,
	 * so an empty reply leaves it unchanged and the next pull asks for the same page again. mCount
	 * is the page size.
	 */
	private int mPage = 1;
	private int mCount = 10;
	
	/**
	 * False for the first load, which replaces the list. Pull-up sets it to true so that later
	 * pages are appended instead.
	 */
	private boolean isLogPage = false;
	
	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(mSchemeName);//中间文本信息

		mTopTitleMenu.setText(getString(R.string.transfer));
		mTopTitleMenu.setOnClickListener(this);//标题栏上的button事件
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_tasks_assgin_detail);

		// Without extras the id and type stay 0 and the title name stays null.
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mSchemeId = mBundle.getInt("scheme_id");
			mSchemeType = mBundle.getInt("scheme_type");
			mSchemeName = mBundle.getString("scheme_name");
		}
	}

	@Override
	protected void initWidget() throws Exception {
		mStaffInfoListView = (PullToRefreshListView) findViewById(R.id.task_assign_ce);
		mSearchEditText = (EditText) findViewById(R.id.task_staff_search_edittext);
		mTaskRemarkEditText = (EditText) findViewById(R.id.task_remarks_content_editText);
		mTaskSubBtn= (Button) findViewById(R.id.task_submit_btn);
	}

	@Override
	protected void startInvoke() throws Exception {
		mStaffInfoList = new ArrayList<>();
		mStaffInfoAdapter = new StaffInfoListViewAdapter(this, mStaffInfoList);
		mStaffInfoListView.setAdapter(mStaffInfoAdapter);

		// Only pulling from the end is enabled, which is why onPullDownToRefresh can stay empty.
		mStaffInfoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mStaffInfoListView.setOnRefreshListener(this);

		getStaffInfo(mSchemeId, mSchemeType, mPage, mCount);
	}

	/*** 转交方案 ***/
	private void forwardScheme() {
		String taskStaffId = "";
		Utils.getStaffInfo(this);
		HashMap<Integer, Boolean> tempMap = mStaffInfoAdapter.mStaffInfoStates;
		// Every row index up to the adapter count is looked up in the check map. The last row
		// marked true wins, so if several rows are checked only the last one's person id is sent.
		for (int i = 0; i < mStaffInfoAdapter.getCount(); ++i) {
			if (tempMap.get(i)) {
				taskStaffId = mStaffInfoList.get(i).getPersonId();
			}
		}
		// With no row checked a toast is shown and no request is made.
		if (taskStaffId.isEmpty()) {
			Toast.makeText(getApplicationContext(),R.string.modify_task_null,Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> paraMap = new HashMap<>();
			paraMap.put("medicalId", "" + mSchemeId);//方案id
			paraMap.put("medicaltype", "" + mSchemeType);//方案类型
			paraMap.put("doctor", "" + taskStaffId);
			ValredorAPIImpl.getInstance(this).forwardScheme(paraMap, taskAssginResult(), SCEnum.STYLE_GETDATA.SERVERONLY);
		}
	}

	/*** 转交方案结果的回调 ***/
	private SCResultInterface taskAssginResult() {
		return new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				// A success with a null result does nothing, and the screen stays open.
				if (result != null) {
					hiddenKeyboart();
					toastPrintShort(SchemeForwardActivity.this, getResources().getString(R.string.task_process_success));
					setResult(11);
					finish();
				}
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				toastPrintShort(SchemeForwardActivity.this, getResources().getString(R.string.task_process_failed));
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {
			}
		};
	}

	/*** 获取医护人员列表信息 ***/
	private void getStaffInfo(int schemeID, int schemeType, int page, int count) {
		SCResultInterface callback = new SCResultInterface() {
			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				mStaffInfoListView.onRefreshComplete();
				// Only a result whose class is exactly ArrayList is accepted; any other result is
				// ignored after the refresh spinner stops.
				if (result != null &&
					result.getClass().equals(new ArrayList<SCStaffInfoModel>().getClass())) {
					List<SCStaffInfoModel> tempList = (List<SCStaffInfoModel>) result;

					if (tempList != null && tempList.size() > 0) {
						++mPage;
						if (isLogPage) {
							refreshList(tempList);
						} else {
							// The first page replaces the list object that the adapter was built
							// with, so the new list is passed to refreshListView below.
							mStaffInfoList = tempList;
						}
						//先设置list再刷新
						mStaffInfoListView.setAdapter(mStaffInfoAdapter);
						mStaffInfoAdapter.refreshListView(mStaffInfoList);
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.myuser_search_no), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			@Override
			public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
				mStaffInfoListView.onRefreshComplete();
				// Failure only stops the spinner and prints the error. The page number and the
				// list stay as they were.
				System.err.print(scError);
			}

			@Override
			public void onCancle(SCSuccess scSuccess, SCError scError) {

			}

			@Override
			public void onFinish(SCSuccess scSuccess, SCError scError) {

			}
		};
		ValredorAPIImpl.getInstance(this).getReviewDoctor(schemeID, schemeType, page, count, callback, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
	 * Appends in place, so the adapter's current list object keeps its earlier rows.
	 */
	private void refreshList(List<SCStaffInfoModel> dataList) {
		if (null != dataList) {
			for (SCStaffInfoModel staffInfoModel : dataList) {
				mStaffInfoList.add(staffInfoModel);
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The first pull-up switches to append mode before asking for mPage.
		isLogPage = true;
		getStaffInfo(mSchemeId, mSchemeType, mPage, mCount);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the title-bar button submits; other clicks are handled by the base class.
		if (v == mTopTitleMenu) {
			forwardScheme();
		}
	}
}
