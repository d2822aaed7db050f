/*
 * Lists a user's visit records fetched page by page from the server into a pull-to-refresh list,
 * with an empty-state view shown when the list is empty. Pulling down, the initial load and the
 * update broadcast all reload from page 1 and replace the list, while pulling up appends the next
 * page. The mPage counter is shared by all of these and advances after each accepted response.
 * Tapping an image opens ImageViewPagerActivity with the URLs of that image's category, and the
 * title menu opens MyUserAddVisitRecordActivity for the same user. The receiver registered in
 * startInvoke is unregistered in onDestroy.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.MyUserSymptomImageAdapter;
import com.valredor.yundihealth.activity.adapter.MyUserVisitRecordListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 回访记录首页
 */
public class MyUserVisitRecordActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Holds the next page to request. It starts at 1, is reset to 1 on each refresh, and increases
	 * by one after each accepted server response.
	 */
	private int mPage = 1;
	/**
	 * Page size sent with every request.
	 */
	private int mCount = 10;
	private Bundle mBundle;
	private PullToRefreshListView myUserSymptomListView;	//症状记录，无症状时显示空View， 有则展示症状列表
	private MyUserVisitRecordListViewAdapter adapter;
	private List<SCBasicSymptomsModel> mSCSymptomModelsList = new ArrayList<SCBasicSymptomsModel>();
	private SCUserModel mScUserModel;	//用户模型，由父Activity传来
	private View mNoSymptomView;		//空View，用户未添加症状记录时显示

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.visit_record);
        mTopTitleMenu.setText(R.string.add);
        // Title menu clicks come back to this activity's onClick, which opens the add-record
        // screen.
        mTopTitleMenu.setOnClickListener(this);
	}

	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_myuser_manage_visit_record);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel)mBundle.getSerializable("userinfo");
		}
	}

	@Override
	protected void initWidget() throws Exception {
		mNoSymptomView = findViewById(R.id.activity_myuser_nosymptom_view);
		myUserSymptomListView = (PullToRefreshListView)findViewById(R.id.activity_myuser_healthprofile_listview);
		// Mode BOTH enables both pull directions, which are routed to onPullDownToRefresh and
		// onPullUpToRefresh.
		myUserSymptomListView.setMode(PullToRefreshBase.Mode.BOTH);
		myUserSymptomListView.setOnRefreshListener(this);
	}

	@Override
	protected void startInvoke() throws Exception {
		IntentFilter symptomUpdateFilter = new IntentFilter("com.valredor.broadcast.updateusersymptom");
		// This registration is paired with the unregisterReceiver in onDestroy, so the two must
		// stay together.
		registerReceiver(mUpdateSymptomBroadcastReceiver, symptomUpdateFilter);
		
		// The first load runs as a refresh, so page 1 replaces the list.
		getSymptomData(mPage, mCount, true);
	}
    /**
     * 获取回访信息，通过网络请求获取
     * @param page
     * @param counts
     * @param isRefresh 刷新模式，true为下拉刷新，false为上拉加载
     */
	private void getSymptomData(int page, int counts, final boolean isRefresh){
		
		SCResultInterface scResult = new SCResultInterface() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T oj, SCSuccess scSuccess, SCError SCError) {
				// The refresh indicator is stopped on both success and failure, so a pull never
				// stays stuck spinning.
				myUserSymptomListView.onRefreshComplete();
				// The check compares exact classes, so only a plain ArrayList is accepted. Any
				// other result leaves the list and mPage unchanged.
				if (oj != null && oj.getClass().equals(new ArrayList<SCBasicSymptomsModel>().getClass())) {
					if (isRefresh) {
						// A refresh clears the old records first, so page 1 replaces the list
						// instead of being appended to it.
						mSCSymptomModelsList.clear();
					}
					getUserSymptomInfoList((List<SCBasicSymptomsModel>)oj);
					// Worked example: the first load requests page 1 and moves mPage to 2, and a
					// pull up then requests page 2 and moves it to 3. A pull down resets it to 1
					// and the response returns it to 2. It advances even when the returned page is
					// empty.
					mPage++;
					if (mSCSymptomModelsList == null || mSCSymptomModelsList.isEmpty()) {
						mNoSymptomView.setVisibility(View.VISIBLE);
						myUserSymptomListView.setVisibility(View.GONE);
					} else {
						mNoSymptomView.setVisibility(View.GONE);
						myUserSymptomListView.setVisibility(View.VISIBLE);
						// The adapter is created once, on the first non-empty result. Later
						// results hand it the same list through refreshListView.
						if (adapter == null) {
							adapter = new MyUserVisitRecordListViewAdapter(mSCSymptomModelsList, MyUserVisitRecordActivity.this);
							adapter.setImageClickListener(new MyUserSymptomImageAdapter.SymptomImageClickListener() {
								@Override
								public void onClick(View v, int type, int parentIndex, int childIndex) {
									ArrayList<String> urlList = new ArrayList<String>();
									// The type selects the attachment group of the record at
									// parentIndex: 2 for symptom files, 0 for medical record files
									// and 1 for prescription files. Any other type opens the
									// viewer with an empty URL list.
									if(type == 2) {
										for(SCBasicAttachModel attachModel : mSCSymptomModelsList.get(parentIndex).getSymptomAttachFiles()) {
											urlList.add(attachModel.getAttachFileStorageUrl());
										}
									} else if(type == 0) {
										for(SCBasicAttachModel attachModel : mSCSymptomModelsList.get(parentIndex).getMedicalRecordAttachFiles()) {
											urlList.add(attachModel.getAttachFileStorageUrl());
										}
									} else if(type == 1) {
										for(SCBasicAttachModel attachModel : mSCSymptomModelsList.get(parentIndex).getPrescriptionAttachFiles()) {
											urlList.add(attachModel.getAttachFileStorageUrl());
										}
									}
									mBundle = new Bundle();
									// childIndex is the tapped image's position within its group,
									// so the viewer starts on that image.
									mBundle.putInt("startindex", childIndex);
									mBundle.putStringArrayList("urllist", urlList);
									openActivity(ImageViewPagerActivity.class, mBundle);
								}
							});
							myUserSymptomListView.setAdapter(adapter);
						} else {
							adapter.refreshListView(mSCSymptomModelsList);
						}
					}
				}
			}
			
			@Override
			public void onFinish(SCSuccess scSuccess, SCError SCError) {
				
			}
			
			@Override
			public void onFailure(SCSuccess scSuccess, SCError SCError, Throwable error) {
				myUserSymptomListView.onRefreshComplete();
			}
			
			@Override
			public void onCancle(SCSuccess scSuccess, SCError SCError) {
				
			}
		};
		// mScUserModel must have been set from the extras, because its user id is read here for
		// every request.
		ValredorAPIImpl.getInstance(MyUserVisitRecordActivity.this).getSymptomData(mScUserModel.getUserId(), page, 
				counts, 1, scResult, SCEnum.STYLE_GETDATA.SERVERONLY);
	}
	
	/**
     * 解析数据
     * @param data
     */
    private void getUserSymptomInfoList(List<SCBasicSymptomsModel> data) {
        // A null page adds nothing. Otherwise records are appended in server order after any
        // records already held.
        if(data != null) {
            for(SCBasicSymptomsModel scBasicSymptomModel : data) {
            	mSCSymptomModelsList.add(scBasicSymptomModel);
            }
        }
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label is set to the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Pulling down resets paging so the reload starts again from the first page.
        mPage = 1;
        getSymptomData(mPage, mCount, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up requests the page stored after the previous accepted response, with no reset.
		getSymptomData(mPage, mCount, false);
	}

	@Override
	public void onClick(View v) {
		// The title bar's own click handling runs first, then the add button opens the add-record
		// screen for this user.
		super.onClick(v);
		if(v == mTopTitleMenu) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("userinfo", mScUserModel);
			this.openActivity(MyUserAddVisitRecordActivity.class,bundle);
		}
	}
	
	/**
     * 症状变化时广播
     */
    BroadcastReceiver mUpdateSymptomBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
				Log.e(TAG, "updateSymptomBroadcastReceiver receive");
				// The assignment inside the argument resets mPage to 1 and passes 1 as the page,
				// so an update broadcast reloads and replaces the whole list.
				getSymptomData(mPage = 1, mCount, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    
    @Override
	public void onDestroy() {
    	// The receiver is removed before the base class teardown, matching the registration in
    	// startInvoke.
    	unregisterReceiver(mUpdateSymptomBroadcastReceiver);
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page start and end are paired across onResume and onPause under the same
        // page name.
        MobclickAgent.onPageStart("回访记录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("回访记录");
    }
}
