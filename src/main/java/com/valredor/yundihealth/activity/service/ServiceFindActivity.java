/*
 * Searches the current staff member's appointments by a typed keyword and lists them in a
 * pull-to-refresh list that loads more pages from the bottom. The confirm button and pull-down
 * restart at page 1, while pull-up asks for the page held in mPage. Every request uses the
 * findUsersResult callback, which moves mPage on after a non-empty page and either replaces or
 * extends the list depending on isGetNewest. isFirstSearch decides whether empty or failed results
 * clear the list and show a no-result toast. Tapping an item's process button opens
 * ServiceAppointmentProcessAcvitity for that appointment.
 */
package com.valredor.yundihealth.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.AppointmentListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ServiceFindActivity
 * @Description: 预约搜索
 * 
 */
public class ServiceFindActivity extends TitleActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private Bundle mBundle = new Bundle();

	/**
	 * Next page to request, counted from 1. It only grows after a non-empty page arrives, so after
	 * an empty page the next pull-up asks for the same page again.
	 */
	private int mPage = 1;
	/**
	 * Page size sent with every request.
	 */
	private int mCount = 10;

	private EditText mSearchEditText;
	private PullToRefreshListView mAllServiceListView;

	/**
	 * When true, the next non-empty page replaces the list instead of being added to it;
	 * refreshListData sets it back to false after use.
	 */
	private boolean isGetNewest = false;
	private AppointmentListViewAdapter adapter;
	/**
	 * Null until the first result arrives; every place that fills or clears it creates it first if
	 * needed, and the adapter is given this same list on each refresh.
	 */
	private List<SCAppointmentModel> mSCAllAppointmentModelList;

	private SCStaffModel mScStaffModel;

	/**
	 * True for searches started with the confirm button and false once the user pulls up for more;
	 * it controls whether empty results clear the list and show a toast.
	 */
	private boolean isFirstSearch = true;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(getResources().getString(R.string.myuser_menu_search_members));

		mTopTitleMenu.setText(getResources().getString(R.string.button_confirm));
		// Confirm clicks come to this activity's onClick.
		mTopTitleMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == mTopTitleMenu) {
			// A new search resets to page 1, marks itself as a first search and asks for the list
			// to be replaced, all before the input is checked.
			mPage = 1;
			isFirstSearch = true;
			isGetNewest = true;
			// A request is sent only if the keyword has a non-whitespace character, but the
			// untrimmed text is what gets sent.
			if (mSearchEditText != null && mSearchEditText.getText() != null && mSearchEditText.getText().toString() != null
					&& !TextUtils.isEmpty(mSearchEditText.getText().toString().trim())) {

				hiddenKeyboart();
				showProgressDialog();
				// Results always come from the server; the arguments after the style are the page
				// number, the page size of 10, a fixed 0 and the keyword.
				SCSDKOpenAPI.getInstance(getApplicationContext()).getAppointment(mScStaffModel, findUsersResult(), SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount,
						0, mSearchEditText.getText().toString());
			} else {
				Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_service_search);
		// The staff model read here is passed with every appointment query.
		mScStaffModel = Utils.getStaffInfo(this);
	}

	@Override
	protected void initWidget() throws Exception {
		mSearchEditText = (EditText) findViewById(R.id.search_list_layout_search_edittext);
		mAllServiceListView = (PullToRefreshListView) findViewById(R.id.search_list_layout_pull_to_refresh_listview);
	}

	@Override
	protected void startInvoke() throws Exception {

		// The adapter starts with a null list because nothing has been searched yet; PULL_FROM_END
		// enables only the pull-up gesture, which calls onPullUpToRefresh.
		adapter = new AppointmentListViewAdapter(mSCAllAppointmentModelList, getApplicationContext());
		adapter.setOnProcessClickListener(mOnProcessClickListener);
		mAllServiceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAllServiceListView.setAdapter(adapter);
		mAllServiceListView.setOnRefreshListener(this);
	}

	private void refreshListData(List<SCAppointmentModel> model) {
		// Example: with 10 items shown and isGetNewest false, a page of 5 gives 15; with
		// isGetNewest true the 10 are cleared first, leaving 5.
		mSCAllAppointmentModelList = mSCAllAppointmentModelList == null ? new ArrayList<SCAppointmentModel>() : mSCAllAppointmentModelList;
		if (isGetNewest == true) {
			isGetNewest = false;
			mSCAllAppointmentModelList.clear();
		}
		for (SCAppointmentModel scUserModel : model) {
			mSCAllAppointmentModelList.add(scUserModel);
		}
	}

	private SCResultInterface findUsersResult() {
		return new SCResultInterface() {
			@Override
			public void onFinish(SCSuccess success, SCError error) {
			}

			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				// The progress dialog and refresh indicator are closed first, so every outcome
				// ends the loading state.
				dismissProgressDialog();
				mAllServiceListView.onRefreshComplete();
				if (result != null) {
					List<SCAppointmentModel> appointmentList = ((List<SCAppointmentModel>) result);
					if (appointmentList != null && appointmentList.size() > 0) {
						// Example: a first search returns 10 items, so mPage goes from 1 to 2 and
						// the next pull-up asks for page 2.
						mPage++;
						refreshListData(appointmentList);
						adapter.refreshListView(mSCAllAppointmentModelList);
					} else if (isFirstSearch == true) {
						mSCAllAppointmentModelList = mSCAllAppointmentModelList == null ? new ArrayList<SCAppointmentModel>() : mSCAllAppointmentModelList;
						mSCAllAppointmentModelList.clear();
						adapter.refreshListView(mSCAllAppointmentModelList);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_no_appointment), Toast.LENGTH_SHORT).show();
					}
				} else {

					// A null result always clears the list, even after a pull-up, but the toast
					// appears only for a first search.
					mSCAllAppointmentModelList = mSCAllAppointmentModelList == null ? new ArrayList<SCAppointmentModel>() : mSCAllAppointmentModelList;
					mSCAllAppointmentModelList.clear();
					adapter.refreshListView(mSCAllAppointmentModelList);
					if (isFirstSearch == true) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_no_appointment), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
				dismissProgressDialog();
				mAllServiceListView.onRefreshComplete();
				// A failure leaves the list unchanged, and only a first search tells the user.
				if (isFirstSearch == true) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_no_appointment), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancle(SCSuccess success, SCError error) {
			}
		};
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at page 1 and replaces the list, but does not reset isFirstSearch and skips the
		// blank-keyword check the confirm button uses.
		isGetNewest = true;
		mPage = 1;
		SCSDKOpenAPI.getInstance(getApplicationContext()).getAppointment(mScStaffModel, findUsersResult(), SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount, 0,
                mSearchEditText.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Adds the next page; clearing isFirstSearch stops an empty last page from wiping the
		// list.
		isGetNewest = false;
		isFirstSearch = false;
		/** 加载下一页预约 **/
		SCSDKOpenAPI.getInstance(getApplicationContext()).getAppointment(mScStaffModel, findUsersResult(), SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount, 0,
                mSearchEditText.getText().toString());
	}

	
	/**预约处理监听*/
	private AppointmentListViewAdapter.OnProcessClickListener mOnProcessClickListener = new AppointmentListViewAdapter.OnProcessClickListener() {
		@Override
		public void onClick(View view) {
			Button button = (Button) view;
			// Expects the adapter to tag each process button with its SCAppointmentModel; a button
			// without a tag does nothing.
			SCAppointmentModel scAppointmentModel = (SCAppointmentModel) button.getTag();
			if (scAppointmentModel != null) {
				Intent intent = new Intent(ServiceFindActivity.this, ServiceAppointmentProcessAcvitity.class);
				Bundle bundle = new Bundle();
				// Passed as a Serializable extra under "appointmentmodel" for the processing
				// screen.
				bundle.putSerializable("appointmentmodel", scAppointmentModel);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
}
