/*
 * Shows a user's blood glucose and blood pressure monitoring schemes as two short lists, each with
 * its own empty state, and links to add, edit, detail and full-list screens. Startup registers an
 * update broadcast receiver and then fetches the first page of both scheme types from the server.
 * Each result callback filters the schemes into a field list that the matching adapter also holds,
 * then switches that section between its empty and normal views. Both lists reload when a
 * broadcast arrives or when a launched screen returns a matching request and result code.
 */
package com.valredor.yundihealth.activity.myuser.manage.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.GlucoseMonitorSchemeAdapter2;
import com.valredor.yundihealth.activity.adapter.PressureMonitorSchemeAdapter2;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditMonitorSchemeAcvitityWithSmartModel;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddOrEditPressureMonitorSchemeAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MonitorSchemeDetailAcvitity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.MyPressureMonitorSchemeActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.PressureMonitorSchemeDetailAcvitity;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ClassName: MonitorSchemeActivity</p>
 * <p>Description: 监测计划(主页面)</p>
 */
public class MonitorSchemeActivity extends TitleActivity implements AdapterView.OnItemClickListener {
	/**
	 * Tag for the log line written when the update broadcast arrives.
	 */
	private static final String TAG = MonitorSchemeActivity.class.getSimpleName();
	/**
	 * Extras of the launching intent; the fetch methods read "userinfo" from here, and onItemClick
	 * also writes the selected scheme into it.
	 */
	private Bundle mBundle;
	private SCUserModel mScUserModel;
	/**
	 * Page index and page size sent with both scheme requests, so each section asks for the first
	 * page of at most two schemes.
	 */
	private int mPage = 1;
	private int mCount = 2;
	/**
	 * The adapter keeps this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<SCMonitorSchemeModel> mGlucoseControlList = new ArrayList<SCMonitorSchemeModel >();
	private List<SCPressureMonitorSchemeModel> mPressureControlList = new ArrayList<SCPressureMonitorSchemeModel >();
	private View mGlucoseControlSchemeEmptyView, mGlucoseControlSchemeNormalView, mPressureControlSchemeEmptyView, mPressureControlSchemeNormalView;
	private ListViewForScrollView mGlucoseMonitorSchemeListView;
	private PressureMonitorSchemeAdapter2 mPressureAdapter;
	private ListViewForScrollView mPressureMonitorSchemeListView;
	private GlucoseMonitorSchemeAdapter2 mGlucoseAdapter;
	private TextView glucoseControlSchemeMoreTextView, pressureControlSchemeMoreTextView;
	private Button glucoseControlSchemeAddButton, pressureControlSchemeAddButton;

	@Override
	protected void changeTitleText() {
		displayTitleLayout(1);
		mTopTitleTextView.setText(R.string.monitor_scheme);
	}
	
	/**
	 * Loads the layout and takes the user model from the intent extras; with no extras, both
	 * mBundle and mScUserModel stay null and neither fetch sends a request.
	 */
	@Override
	protected void setContentView() throws Exception {
		setContentView(R.layout.activity_monitor_scheme);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			mScUserModel = (SCUserModel) mBundle.getSerializable("userinfo");
		}
	}
	
	@Override
	protected void initWidget() throws Exception {
		glucoseControlSchemeMoreTextView =  (TextView) findViewById(R.id.glucose_control_scheme_more);
		pressureControlSchemeMoreTextView =  (TextView) findViewById(R.id.pressure_control_scheme_more);
		
		glucoseControlSchemeMoreTextView.setOnClickListener(this);
		pressureControlSchemeMoreTextView.setOnClickListener(this);
		
		mGlucoseControlSchemeEmptyView = (View) findViewById(R.id.glucose_control_empty_view);
		mGlucoseControlSchemeNormalView = (View) findViewById(R.id.glucose_control_normal_view);
		mPressureControlSchemeEmptyView = (View) findViewById(R.id.pressure_control_empty_view);
		mPressureControlSchemeNormalView = (View) findViewById(R.id.pressure_control_normal_view);
		
		mGlucoseMonitorSchemeListView = (ListViewForScrollView) findViewById(R.id.glucose_control_scheme_listview);
		mPressureMonitorSchemeListView = (ListViewForScrollView) findViewById(R.id.pressure_control_scheme_listview);
		
		mGlucoseMonitorSchemeListView.setOnItemClickListener(this);
		mPressureMonitorSchemeListView.setOnItemClickListener(this);
		
		glucoseControlSchemeAddButton = (Button) findViewById(R.id.glucose_control_scheme_add);
		glucoseControlSchemeAddButton.setOnClickListener(this);
		
		pressureControlSchemeAddButton = (Button) findViewById(R.id.pressure_control_scheme_add);
		pressureControlSchemeAddButton.setOnClickListener(this);
	}

	/**
	 * The receiver is registered before the first fetch, so an update broadcast sent while a
	 * request is pending still triggers a reload; onDestroy unregisters it.
	 */
	@Override
	protected void startInvoke() throws Exception {
		final IntentFilter updateReceiverFilter = new IntentFilter("com.valredor.broadcast.updatemonitorscheme");
		registerReceiver(mUpdateSchemeBroadcastReceiver, updateReceiverFilter );
		
		getGlucoseMonitorInfo();
		getPressureMonitorInfo();
	}

	/**
	 * Reads the user model from the bundle again instead of using the field, and sends no request
	 * when either one is missing.
	 */
	private void getPressureMonitorInfo() {
		if (mBundle != null) {
			final SCUserModel mScUserModel = (SCUserModel) mBundle.get("userinfo");
			if (null != mScUserModel) {
				ValredorAPIImpl.getInstance(this).getPressureMonitorScheme( mScUserModel.getUserId(), mPage, mCount, getPressureControlData(), SCEnum.STYLE_GETDATA.SERVERONLY );
			}
		}
	}

	private void getGlucoseMonitorInfo() {
		if (mBundle != null) {
			final SCUserModel mScUserModel = (SCUserModel) mBundle.get("userinfo");
			if (mScUserModel != null) {
				/* 获取监测计划详情列表 */
				SCSDKOpenAPI.getInstance(getApplicationContext()).getMonitorScheme( mScUserModel, getGlucoseMonitorSchemeData(), mPage, mCount, SCEnum.STYLE_GETDATA.SERVERONLY );
			}
		}
	}
	
	/**
	 * Builds the callback for the glucose request; only onSuccess does any work, so after a
	 * failure or cancel the section keeps whatever it showed before.
	 */
	private SCResultInterface getGlucoseMonitorSchemeData() {
		return new SCResultInterface() {

			@SuppressWarnings({ "unused", "unchecked" })
			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				// Accepts the result only if its runtime class is exactly ArrayList; any other
				// List type skips the update, but the empty or normal switch below still runs on
				// the old list.
				if (result != null && result.getClass().equals( new ArrayList<SCMonitorSchemeModel>().getClass())) {
					List<SCMonitorSchemeModel>  list = (List<SCMonitorSchemeModel>) result;
					
					if (list != null) {
						// 设置血糖数据
						processGlucoseMonitorList(list);
						
						// The first successful load creates the adapter and binds it to the list
						// view; later loads only ask the same adapter to refresh.
						if (mGlucoseAdapter == null) {
							mGlucoseAdapter = new GlucoseMonitorSchemeAdapter2(mGlucoseControlList, MonitorSchemeActivity.this);
							// This listener opens the edit screen in action mode 1, passing the
							// first scheme when there is one, just like the glucose add button in
							// onClick.
							mGlucoseAdapter.setProcessClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle mBundle = new Bundle();
									mBundle.putInt("action_mode", 1);
									mBundle.putSerializable("userinfo", mScUserModel);
									if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
										mBundle.putSerializable("monitorschememodel", mGlucoseControlList.get(0));
									}
									
									Intent intent = new Intent(MonitorSchemeActivity.this, AddOrEditMonitorSchemeAcvitityWithSmartModel.class);
									intent.putExtras(mBundle);
									// Request code 9 only causes a reload in onActivityResult if
									// the edit screen returns result code 1000.
									startActivityForResult(intent, 9);
								}
							});
							mGlucoseMonitorSchemeListView.setAdapter(mGlucoseAdapter);
						} else {
							mGlucoseAdapter.refreshListView(mGlucoseControlList);
						}
						
					}
				}
				
				// 显示空页面
				if (mGlucoseControlList !=  null && !mGlucoseControlList.isEmpty()) {
					mGlucoseControlSchemeEmptyView.setVisibility(View.GONE);
					mGlucoseControlSchemeNormalView.setVisibility(View.VISIBLE);
				} else {
					mGlucoseControlSchemeEmptyView.setVisibility(View.VISIBLE);
					mGlucoseControlSchemeNormalView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish(SCSuccess result, SCError error) {
			}

			@Override
			public void onFailure(SCSuccess result, SCError error, Throwable cause) {
			}

			@Override
			public void onCancle(SCSuccess result, SCError error) {
			}
		};
	}
	
	/**
	 * Rebuilds the shared glucose list from the server result and leaves out any scheme whose
	 * status reads "3". Status is appended to an empty string before the comparison, so a value of
	 * 3 and a value of "3" are both dropped. For example, statuses 1, 3 and 2 leave two entries.
	 */
	private void processGlucoseMonitorList(List<SCMonitorSchemeModel> list) {
		if (list != null) {
			if (mGlucoseControlList.size() > 0) {
				mGlucoseControlList.clear();
			}
			
			for (SCMonitorSchemeModel scGlucoseControlModel : list) {
				if(!(scGlucoseControlModel.getStatus() + "").equals("3"))
				{
					mGlucoseControlList.add(scGlucoseControlModel);
				}
			}
			
		}
	}
	
	/**
	 * Builds the pressure request callback. It follows the same steps as the glucose callback but
	 * uses the pressure list, adapter and edit screen.
	 */
	private SCResultInterface getPressureControlData() {
		return new SCResultInterface() {
			
			@Override
			public <T> void onSuccess(T result, SCSuccess success, SCError error) {
				
				// Uses the same exact-ArrayList check as the glucose callback; a result of any
				// other type skips processing, and only the visibility switch runs.
				if (result != null && result.getClass().equals( new ArrayList<SCPressureMonitorSchemeModel>().getClass()) ) {
					@SuppressWarnings("unchecked")
					List<SCPressureMonitorSchemeModel>  list = (List<SCPressureMonitorSchemeModel>) result;
					
					if (list != null) {
						 // 设置血压数据
					    processPressureMonitorList(list);
					    // Creates the pressure adapter on the first successful result and
					    // refreshes it on later results; the adapter shares mPressureControlList.
					    if (mPressureAdapter == null) {
					    	mPressureAdapter = new PressureMonitorSchemeAdapter2(mPressureControlList, MonitorSchemeActivity.this);
					    	mPressureAdapter.setProcessClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle mBundle = new Bundle();
									mBundle.putInt("action_mode", 1);
									mBundle.putSerializable("userinfo", mScUserModel);
									if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
										mBundle.putSerializable("monitorschememodel", mPressureControlList.get(0));
									}
						    		Intent intent = new Intent(MonitorSchemeActivity.this, AddOrEditPressureMonitorSchemeAcvitity.class);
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
				
				// 显示空页面
				if (mPressureControlList !=  null && !mPressureControlList.isEmpty()) {
					mPressureControlSchemeEmptyView.setVisibility(View.GONE);
					mPressureControlSchemeNormalView.setVisibility(View.VISIBLE);
				  } else {
					mPressureControlSchemeEmptyView.setVisibility(View.VISIBLE);
					mPressureControlSchemeNormalView.setVisibility(View.GONE);
				 }
			}

			@Override
			public void onFinish(SCSuccess result, SCError error) {
				
			}

			@Override
			public void onFailure(SCSuccess result, SCError error, Throwable cause) {
				
			}

			@Override
			public void onCancle(SCSuccess result, SCError error) {
				
			}
		};
	}
	
	/**
	 * Clears mPressureControlList and refills it with the entries from the result whose status is
	 * not "3", matching the glucose filter.
	 */
	private void processPressureMonitorList(List<SCPressureMonitorSchemeModel> list) {
		if (list != null) {
			if (mPressureControlList.size() > 0) {
				mPressureControlList.clear();
			}
			
			for (SCPressureMonitorSchemeModel scPressureControlModel : list) {
				if(!(scPressureControlModel.getStatus() + "").equals("3"))
				{
					mPressureControlList.add(scPressureControlModel);
				}
			}
			
		}
	}
	
	 /**
	  * The click goes to the base class first. The two add buttons then open the edit screens in
	  * action mode 1 with the first scheme when one exists, and the two "more" links open the full
	  * scheme lists with only the user model.
	  */
	 @Override
	 public void onClick(View view) {
	    	super.onClick(view);
	    	if (view == glucoseControlSchemeAddButton) {
	    		Bundle mBundle = new Bundle();
				mBundle.putInt("action_mode", 1);
				mBundle.putSerializable("userinfo", mScUserModel);
				if (mGlucoseControlList != null && !mGlucoseControlList.isEmpty()) {
					mBundle.putSerializable("monitorschememodel", mGlucoseControlList.get(0));
				}
				
				Intent intent = new Intent(MonitorSchemeActivity.this, AddOrEditMonitorSchemeAcvitityWithSmartModel.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 9);
	    	} else if (view == pressureControlSchemeAddButton) {
	    		Bundle mBundle = new Bundle();
				mBundle.putInt("action_mode", 1);
				mBundle.putSerializable("userinfo", mScUserModel);
	    		Intent intent = new Intent(MonitorSchemeActivity.this, AddOrEditPressureMonitorSchemeAcvitity.class);
	    		// The intent is created before the scheme is added, but the bundle is attached
	    		// afterwards, so the scheme still travels with it.
	    		if (mPressureControlList != null && !mPressureControlList.isEmpty()) {
					mBundle.putSerializable("monitorschememodel", mPressureControlList.get(0));
				}
	    		intent.putExtras(mBundle);
	    		startActivityForResult(intent, 9);
	    	} else if (view == glucoseControlSchemeMoreTextView) {
	    		Bundle bundle = new Bundle();
	    		bundle.putSerializable("userinfo", mScUserModel);
	    		Intent intent = new Intent(MonitorSchemeActivity.this, MyMonitorSchemeActivity.class);
	    		intent.putExtras(bundle);
	    		startActivityForResult(intent, 9);
	    	} else if (view == pressureControlSchemeMoreTextView) {
	    		Bundle bundle = new Bundle();
	    		bundle.putSerializable("userinfo", mScUserModel);
	    		Intent intent = new Intent(MonitorSchemeActivity.this, MyPressureMonitorSchemeActivity.class);
	    		intent.putExtras(bundle);
	    		startActivityForResult(intent, 9);
	    	}
	    }
	 
	 /**
	  * Reloads both lists for request code 8 or 10 with any result, and for code 9 only when the
	  * result is 1000. Every screen started here uses code 9, so a return with RESULT_OK (-1)
	  * alone does not trigger a reload.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);

			if (requestCode == 8 || (requestCode == 9 && resultCode == 1000) || requestCode == 10) {
				// 加载主页列表数据
				getGlucoseMonitorInfo();
				getPressureMonitorInfo();
			}
	}
	 
	 /**
	  * Starts analytics page tracking under a fixed page name; onPause ends the same page name, so
	  * the two calls stay paired.
	  */
	 @Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("\u63a7\u5236\u76ee\u6807");
		 MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u63a7\u5236\u76ee\u6807");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Unregisters the receiver that startInvoke registered, so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 注销接收者
		unregisterReceiver( mUpdateSchemeBroadcastReceiver );
	}
	
	/**
	 * 广播接收者,监测计划更新时重新加载列表
	 */
	BroadcastReceiver mUpdateSchemeBroadcastReceiver = new BroadcastReceiver() {

		// Reloads both lists whenever an update broadcast arrives; any exception is caught and
		// printed, so a failed reload cannot crash the receiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				 Log.e(TAG, "mUpdateSchemeBroadcastReceiver receive: " + intent.getAction());
				 getGlucoseMonitorInfo();
				 getPressureMonitorInfo();
			 } catch(Exception e) {
				 e.printStackTrace();
			 }
		}
		
	};
	
	/**
	 * Uses the parent view to tell the two lists apart, and ignores a position beyond the current
	 * list size, which can happen if a reload shrank the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 if (parent == mGlucoseMonitorSchemeListView) {
			 if (mGlucoseControlList == null || position >= mGlucoseControlList.size())  {
				 return;
			 }
			 
			 // Reuses the launch extras when they exist, so the detail screen also gets every
			 // other extra that reached this activity, along with the selected scheme and the user
			 // model.
			 mBundle = mBundle != null ? mBundle : new Bundle();
			 mBundle.putSerializable("monitorschememodel", mGlucoseControlList.get(position) );
			 mBundle.putSerializable("userinfo", mScUserModel);
			 Intent intent = new Intent(this, MonitorSchemeDetailAcvitity.class);
			 intent.putExtras(mBundle);
			 startActivityForResult(intent, 9);
		 } else if ( parent == mPressureMonitorSchemeListView) {
			 if (mPressureControlList == null || position >= mPressureControlList.size())  {
				 return;
			 }
			 // Same reuse of the launch bundle for the pressure list; a "monitorschememodel"
			 // written by an earlier tap is replaced by the current selection.
			 mBundle = mBundle != null ? mBundle : new Bundle();
			 mBundle.putSerializable("monitorschememodel", mPressureControlList.get(position) );
			 mBundle.putSerializable("userinfo", mScUserModel);
			 Intent intent = new Intent( this, PressureMonitorSchemeDetailAcvitity.class );
			 intent.putExtras( mBundle );
			 startActivityForResult( intent , 9);
		 }
	}
	
}
