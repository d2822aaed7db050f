/*
 * Shows a pull-to-refresh list of drug models passed in under "thirdclassid", lets the adapter
 * collect a selection, and returns that selection under the same key with result code 1000.
 * Pulling up from the end starts a FinishRefresh task that waits 400 ms, then asks the SDK for
 * locally stored staff drug data using mPage and 10. A non-empty result is appended to the adapter
 * and advances mPage. The adapter holds the displayed rows, while scDrugModelsList keeps the list
 * first handed in, whose first element supplies the title.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.DosageScheduleMedicineCategoryListInfoListViewAdapter;
import com.valredor.yundihealth.activity.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicineCategoryListInfoActivity extends TitleActivity {

	private PullToRefreshListView mMedicineCategoryyListInfoPullToRefreshListView;
	
	private DosageScheduleMedicineCategoryListInfoListViewAdapter mDosageScheduleMedicineCategoryListInfoListViewAdapter;
	
	/**
	 * Page number passed to the SDK; starts at 0 and moves up only after a non-empty result is
	 * appended.
	 */
	private int mPage = 0;
	
	/**
	 * Starts empty and is replaced by the list from the extras when one is present.
	 */
	private List<SCDrugModel> scDrugModelsList = new ArrayList<SCDrugModel>();

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		// Reads the first model directly, so the list needs at least one element here.
		mTopTitleTextView.setText(scDrugModelsList.get(0).getThirdClass());
		mTopTitleMenu.setText(R.string.button_confirm);
		mTopTitleMenu.setOnClickListener(addNewMedicalRecord());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initWidget() {
		mMedicineCategoryyListInfoPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.dosage_schedule_medicine_category_list_info_pull_to_refresh_listview);

		ListView mplistView = mMedicineCategoryyListInfoPullToRefreshListView.getRefreshableView();

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("thirdclassid") != null) {
				// The list is taken whole from the extras; the unchecked cast expects a List of
				// SCDrugModel under this key.
				scDrugModelsList = (List<SCDrugModel>)getIntent().getExtras().get("thirdclassid");
			}
		}
		
		mDosageScheduleMedicineCategoryListInfoListViewAdapter = new DosageScheduleMedicineCategoryListInfoListViewAdapter(scDrugModelsList, MedicineCategoryListInfoActivity.this);
		mMedicineCategoryyListInfoPullToRefreshListView.setAdapter(mDosageScheduleMedicineCategoryListInfoListViewAdapter);
		mDosageScheduleMedicineCategoryListInfoListViewAdapter.refreshListView(scDrugModelsList);

	}

	@Override
	protected void setContentView() {
		// Registers this screen with the application's activity stack before the layout is set.
		BanTingApplication.getInstance().pushActivity(MedicineCategoryListInfoActivity.this); 
		setContentView(R.layout.activity_myuser_manage_dosage_schedule_medicine_category_list_info);
	}

	@Override
	protected void startInvoke() {
		ListView mplistView = mMedicineCategoryyListInfoPullToRefreshListView.getRefreshableView();
		
		// Only pull-from-end is enabled, so onPullUpToRefresh is the one refresh path; the
		// pull-down callback stays empty.
		mMedicineCategoryyListInfoPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mMedicineCategoryyListInfoPullToRefreshListView.setOnRefreshListener(onRefreshListener2());

	}
	
	private View.OnClickListener addNewMedicalRecord() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<SCDrugModel> drugModelsList = new ArrayList<SCDrugModel>();
				// The adapter's bundleDrugModels supplies the list that is sent back.
				drugModelsList = mDosageScheduleMedicineCategoryListInfoListViewAdapter.bundleDrugModels();
				
				// Reuses the launching intent as the result, so its existing extras go back with
				// the new "thirdclassid" list merged over them.
				Intent intent = getIntent(); 
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("thirdclassid", (Serializable)drugModelsList);
				intent.putExtras(bundle);

				// The caller recognises this result by code 1000 rather than RESULT_OK.
				setResult(1000, intent);

				MedicineCategoryListInfoActivity.this.finish();
			}
		};
	}
	
	private void dataChanged() {
		mDosageScheduleMedicineCategoryListInfoListViewAdapter.refreshListView(scDrugModelsList);
	}

	private void openActivityLocal(final Class<?> pClass) {

		List<SCDrugModel> drugModelsList = new ArrayList<SCDrugModel>();
		drugModelsList = mDosageScheduleMedicineCategoryListInfoListViewAdapter.bundleDrugModels();
		
		Intent intent = new Intent(MedicineCategoryListInfoActivity.this, pClass); 
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("thirdclassid", (Serializable)drugModelsList);
		intent.putExtras(bundle);
		startActivity(intent); 
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Formats the current time with abbreviated date and time as the header's
				// last-updated label.
				String label = DateUtils.formatDateTime(
						MedicineCategoryListInfoActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Loading runs off the main thread; the refresh spinner is cleared in
				// onPostExecute.
				new FinishRefresh().execute();
				
				// Runs at once on the main thread, before the background task has loaded anything.
				mDosageScheduleMedicineCategoryListInfoListViewAdapter.refreshListView(scDrugModelsList);
			}
		};
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt during the pause skips refreshData, and onPostExecute still ends
				// the refresh animation.
				Thread.sleep(400);
				refreshData();
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mMedicineCategoryyListInfoPullToRefreshListView.onRefreshComplete();
		}
	}

	private void refreshData() {
		SCStaffModel rcstaffmodel = Utils.getStaffInfo(this);
		SCResultInterface sCResultInterface = new SCResultInterface() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation,SCError scError) {
				try {
					// Only success code 3000 counts; any other code, or a failure or cancel
					// callback, leaves the list and mPage unchanged.
					if (3000 == scInformation.getSuccessCode()) {
						List<SCDrugModel> addlist = (List<SCDrugModel>) t;
						if (addlist != null && addlist.size() != 0) {
							mDosageScheduleMedicineCategoryListInfoListViewAdapter.addLast(addlist);
							// Example: with mPage 0, a result of 10 models is appended and mPage
							// becomes 1, so the next pull passes 1; an empty result keeps mPage,
							// so the next pull asks with the same value.
							mPage ++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError,
					Throwable error) {
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
				
			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}
		};

		// Requests with STYLE_GETDATA.LOCALONLY, passing mPage and 10; results arrive in onSuccess
		// above.
		SCSDKOpenAPI.getInstance(MedicineCategoryListInfoActivity.this).getStaffDrugData(rcstaffmodel, sCResultInterface, SCEnum.STYLE_GETDATA.LOCALONLY, mPage, 10);
	}
}
