/*
 * Lists the symptom records of the user passed as "userinfo", ten per page, and loads further
 * pages when the list is pulled up from the end. The first page is requested in initWidget. Every
 * page goes through resultInterface, which appends it to scBasicSymptomsModelsList, increments
 * mPage and refreshes the adapter built on that same list. Tapping a row opens the add-symptom
 * screen for that record. The menu button opens the same screen to add a new record, and a
 * 2001/1001 result clears the list and reloads from page 1.
 */
package com.valredor.yundihealth.activity.myuser.manage.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.HealthRecordListViewAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserAddSymptomActivity;
import com.valredor.yundihealth.activity.widget.SCPopMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案页面。
 */
public class HealthRecordActivity extends TitleActivity {
	private PullToRefreshListView mHealthRecordPullToRefreshListView;
	/** 请求数据条数 */
	private final int mCount = 10;
	/** 页数 */
	private int mPage = 1;
	private HealthRecordListViewAdapter mHealthRecordListViewAdapter;
	/**
	 * The adapter, the page callback and the reload path all share this one list. It is appended
	 * to for each page and cleared only when the screen reloads.
	 */
	private List<SCBasicSymptomsModel> scBasicSymptomsModelsList = new ArrayList<SCBasicSymptomsModel>();
	private Bundle mBundle;
	// UserInfo
	private SCUserModel mScUserModel;
	private SCPopMenu mPopMenu;

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_myuser_manage_health_record);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
		}
		if (mBundle != null && mBundle.getSerializable("userinfo") != null) {
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
		}
	}

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText(this.getResources().getString(R.string.myuser_healthinfo));
		mTopTitleMenu.setText(R.string.button_add);
	}

	@Override
	protected void initWidget() {
		mHealthRecordPullToRefreshListView = findViewById(R.id.myuser_manage_health_record_pull_to_refresh_listview);
		mHealthRecordPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one greater than list indexes, so position 1 maps to element
				// 0.
				if (scBasicSymptomsModelsList != null
						&& position - 1 < scBasicSymptomsModelsList.size()) {
					// The chosen record is added to the same bundle that carries "userinfo", and
					// that whole bundle is passed on.
					mBundle.putSerializable("basicSymptomsModel", (Serializable) scBasicSymptomsModelsList.get(position - 1));
					openActivity(MyUserAddSymptomActivity.class, mBundle);
				}
			}
		});
		// The first page is requested only when a user was passed in. mPage is still 1 at this
		// point.
		if (mScUserModel != null) {
			SCSDKOpenAPI.getInstance(this).getSymptomData(mScUserModel, resultInterface,
					SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount);
		}
	}

	@Override
	protected void startInvoke() {
		// Only pull-up from the end is enabled, so the pull-down handler is left empty.
		mHealthRecordPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mHealthRecordPullToRefreshListView.setOnRefreshListener(onRefreshListener2());

		mHealthRecordListViewAdapter = new HealthRecordListViewAdapter(scBasicSymptomsModelsList, this);
		mHealthRecordPullToRefreshListView.setAdapter(mHealthRecordListViewAdapter);
	}

	SCResultInterface resultInterface = new SCResultInterface() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onSuccess(T obj, SCSuccess scSuccess, SCError scError) {
			try {
				// The refresh indicator is stopped before the success code is checked, so it also
				// stops when the code is not 3000.
				mHealthRecordPullToRefreshListView.onRefreshComplete();
				if (3000 == scSuccess.getSuccessCode()) {
					// Only a result whose class is exactly ArrayList is accepted. Any other List
					// type is ignored.
					if (obj != null && obj.getClass().equals(new ArrayList<Object>().getClass())) {
						refreshList((List<SCBasicSymptomsModel>) obj);

						// mPage advances only after a page is accepted. For example, once page 1
						// loads, the next pull asks for page 2.
						mPage++;

						if (scBasicSymptomsModelsList.size() != 0 || scBasicSymptomsModelsList != null) {
							mHealthRecordListViewAdapter.refreshListView(scBasicSymptomsModelsList);
						}
					}
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(SCSuccess scSuccess, SCError scError) {

		}

		@Override
		public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
			mHealthRecordPullToRefreshListView.onRefreshComplete();
			SCLog.sysout(scError);
		}

		@Override
		public void onCancle(SCSuccess scSuccess, SCError scError) {

		}
	};

	/**
	 * 把新取得的数据追加到列表
	 */
	private List<SCBasicSymptomsModel> refreshList(List<SCBasicSymptomsModel> basicSymptomsModelList) {
		// New records are appended in the order received. The input list itself is returned.
		for (SCBasicSymptomsModel scBasicSymptomsModel : basicSymptomsModelList) {
			scBasicSymptomsModelsList.add(scBasicSymptomsModel);
		}
		return basicSymptomsModelList;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_title_layout_btn_back: {
				finish();
				break;
			}
			// Opens the add-symptom screen with the full bundle under request code 2001, which
			// onActivityResult matches.
			case R.id.activity_title_layout_btn_menu: {
				Intent intent = new Intent(this, MyUserAddSymptomActivity.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 2001);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2001 with result 1001 triggers a reload. The page is reset and the list
		// cleared first, so page 1 is not appended after the old rows.
		if (2001 == requestCode && 1001 == resultCode) {
			// 重新加载列表
			mPage = 1;
			scBasicSymptomsModelsList.clear();
			refreshData();
		}
	}

	/**
	 * 重新刷新数据
	 */
	private void refreshData() {
		// Requests whatever page mPage currently holds. The same call serves both pull-up paging
		// and the reload after an add.
		SCSDKOpenAPI.getInstance(this).getSymptomData(mScUserModel, resultInterface,
				SCEnum.STYLE_GETDATA.SERVERONLY, mPage, mCount);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form
				// before the next page is requested.
				String label = DateUtils.formatDateTime(HealthRecordActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				refreshData();
			}
		};
	}
}
