/*
 * Shows drug categories in an expandable list filled from the SDK's staff drug data and lets the
 * user either search or tap a third-level entry to see its drugs. initWidget starts getData, whose
 * callback builds the adapter, attaches it and expands every group. A child click asks the adapter
 * for the drugs under the tapped entry and opens MedicineCategoryListInfoActivity with them. Both
 * that screen and SearchDrugActivity are started with request code 11, and a reply with result
 * code 1000 from either one is passed on to this screen's own caller before this screen finishes.
 */
package com.valredor.yundihealth.activity.myuser.manage.dosageschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCDrugModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.ChoseMedicineCategoryListExpandableListAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ExpandableListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoseMedicineCategoryListActivity extends TitleActivity {

	private ExpandableListViewForScrollView mBgClassifyExpandableListView;
	private ChoseMedicineCategoryListExpandableListAdapter mChoseMedicineCategoryListExpandableListAdapter;
	/**
	 * Starts empty and is replaced by the list the SDK returns.
	 */
	private List<SCDrugModel> scDrugModels = new ArrayList<SCDrugModel>();

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);

		mTopTitleTextView.setText(R.string.drug_category);
		mTopTitleMenu.setText(getResources().getString(R.string.search_hit_text));
		mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent(ChoseMedicineCategoryListActivity.this,SearchDrugActivity.class);
				 // Search uses the same request code 11 as the info screen, so one branch in
				 // onActivityResult forwards results from both.
				 startActivityForResult(intent, 11);
			}
		});

	}

	@Override
	protected void initWidget() {
		mBgClassifyExpandableListView = (ExpandableListViewForScrollView) findViewById(R.id.bg_classify_expandablelistview);
		// Removing the default group arrow and the dividers leaves the drawing of rows entirely to
		// the adapter.
		mBgClassifyExpandableListView.setGroupIndicator(null);
		mBgClassifyExpandableListView.setDivider(null);

		/** 获取药物分类数据 */
		getData();   
	}

	@Override
	protected void setContentView() {
		/** 将Activity压入Application栈 */
		BanTingApplication.getInstance().pushActivity(this);
		/** 设置内容视图 */
		setContentView(R.layout.activity_myuser_manage_dosage_schedule_chose_medicine_category_list);
	}

	@Override
	protected void startInvoke() {
		/** 设置ChildExpandableListView的点击事件监听 */
		mBgClassifyExpandableListView.setOnChildClickListener(mBgClassifyExpandableListViewChildClickListener);
	}

	/*--------------------------------------接口实现-------------------------------------------------*/
	/** ChildExpandableListView点击事件监听 */
	private ExpandableListView.OnChildClickListener mBgClassifyExpandableListViewChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			List<SCDrugModel> drugModels =new ArrayList<SCDrugModel>();
				// The category id is read from the tag the adapter puts on the row's
				// third_class_textview; a row without that view or without a tag throws
				// NullPointerException here.
				String thirdClassId = v.findViewById(R.id.third_class_textview).getTag().toString();
			drugModels = mChoseMedicineCategoryListExpandableListAdapter.bundleDrugModels(groupPosition, childPosition,thirdClassId);

			try {
				openActivityLocal(MedicineCategoryListInfoActivity.class,drugModels);
			} catch (Exception e) {
				SCLog.sysout("e>>>"+e.toString());
			}

			// Returning false reports the click as not consumed, so the list's default handling
			// still runs after the new screen is opened.
			return false;
		}
	};



	private void openActivityLocal(Class<?> pClass,List<SCDrugModel> drugModels) {
		Intent intent = new Intent(this, pClass);
		Bundle mBundle = new Bundle();
		// The cast needs the adapter to return a Serializable list such as ArrayList; any other
		// List would throw ClassCastException before the screen opens.
		mBundle.putSerializable("thirdclassid", (Serializable) drugModels);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11){
			if (resultCode == 1000) {
				// The reply is built on this screen's incoming Intent with the child's extras
				// added, so the caller gets back its own extras plus the selection, all under code
				// 1000.
				Intent intent = getIntent();
				Bundle bundle = data.getExtras();
				if (null != bundle){
					intent.putExtras(bundle);
				}
				ChoseMedicineCategoryListActivity.this.setResult(1000, intent);
				finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<SCDrugModel> getData(){
		SCStaffModel mStaffInfo = Utils.getStaffInfo(ChoseMedicineCategoryListActivity.this);
		mStaffInfo.setComCode(mStaffInfo.getComCode());

		/** 获取药物信息 */
		SCResultInterface mStaffDrugDataResult = new SCResultInterface() {

			@Override
			public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
				// Only success code 3000 is handled; any other code leaves the list without an
				// adapter.
				if (3000 == scInformation.getSuccessCode()) {
					// The check matches java.util.ArrayList exactly, so a result of any other List
					// type, including an ArrayList subclass, is ignored.
					if (t != null && t.getClass().equals(new ArrayList<SCDrugModel>().getClass())) {
						scDrugModels = (List<SCDrugModel>) t;
						mChoseMedicineCategoryListExpandableListAdapter = new ChoseMedicineCategoryListExpandableListAdapter(scDrugModels, ChoseMedicineCategoryListActivity.this);

						mBgClassifyExpandableListView.setAdapter(mChoseMedicineCategoryListExpandableListAdapter);

						/** 分组列表全开 */
						int groupCount = mBgClassifyExpandableListView.getCount();
						// Right after setAdapter every group is collapsed, so getCount equals the
						// number of groups; it is read once before the loop because each
						// expandGroup adds that group's children to the count.
						for (int i = 0; i < groupCount; i++) {
							mBgClassifyExpandableListView.expandGroup(i);
						}

						mChoseMedicineCategoryListExpandableListAdapter.refreshData(scDrugModels);
					}
				}

			}

			@Override
			public void onFinish(SCSuccess scInformation, SCError scError) {
			}

			@Override
			public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
				// A failure is only logged, and the list stays empty with no adapter.
				SCLog.sysout(scError);
			}

			@Override
			public void onCancle(SCSuccess scInformation, SCError scError) {
			}

		};
		// The request is limited to LOCALONLY data, and its outcome is handled only in the
		// callback above.
		SCSDKOpenAPI.getInstance(ChoseMedicineCategoryListActivity.this).getStaffDrugData(mStaffInfo, mStaffDrugDataResult, SCEnum.STYLE_GETDATA.LOCALONLY, 1, 9000);
		// Returns whatever scDrugModels holds when the call returns; initWidget does not use the
		// value.
		return scDrugModels;
	}
}
