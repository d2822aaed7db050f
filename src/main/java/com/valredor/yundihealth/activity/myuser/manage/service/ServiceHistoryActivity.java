/*
 * Shows a user's past appointments in a pull-to-refresh list, loading them page by page from the
 * SDK's server. The user comes from the launching intent's "userinfo" extra, and startInvoke loads
 * the first page, then registers a broadcast receiver that reloads from page one. Pull-down resets
 * the page counter and replaces the list; pull-up requests the next page and appends to it. Every
 * load goes through getAllAppointment, whose callback updates mAllPage, the shared model list and
 * the adapter.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAppointmentModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.AppointmentListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    
    private static final String TAG = ServiceHistoryActivity.class.getSimpleName();
    private SCUserModel mScUserModel;
    private Bundle mBundle;
    private PullToRefreshListView mAllServiceListView;
    private int mPage = 1;
    /**
     * Page size sent with every request.
     */
    private int mCount = 10;
    /**
     * Next page to request. It starts at 1, is reset to 1 before every full reload, and is
     * advanced after each accepted response in getAllAppointment.
     */
    private int mAllPage = 1;
    private View mNoAllAppointmentView;
    /**
     * Backing list shared with the adapter; a refresh clears it and each page is appended to it.
     */
    private List<SCAppointmentModel> mSCAllAppointmentModelList = new ArrayList<SCAppointmentModel>();
    private AppointmentListViewAdapter allAdapter;
    

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myservice);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Stays null when the intent carries no extras, yet getAllAppointment reads the user
            // id from it.
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
        }
    }
    
    @Override
    protected void initWidget() throws Exception {
    	mAllServiceListView = (PullToRefreshListView) findViewById(R.id.ptrf_lv_myservice);
        // BOTH turns on pull-down (full reload) and pull-up (next page); the listener sends each
        // gesture to the onPull callbacks below.
        mAllServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAllServiceListView.setOnRefreshListener(this);
        mNoAllAppointmentView = findViewById(R.id.activity_service_noallservice_view);
    }

    @Override
    protected void startInvoke() throws Exception {
        // Loads page 1 and replaces the list; the receiver is registered afterwards, so updates
        // from then on trigger a reload.
        getAllAppointment(mAllPage, mCount, true);
        registerBroadcastReceivers();
    }
    

    /**
     * 获取历史预约
     * @param page 页数
     * @param counts 个数
     * @param isRefresh 是否需要刷新
     */
    private void getAllAppointment(int page, int counts, final boolean isRefresh) {
    	
        SCResultInterface resultInterface = new SCResultInterface() {
            
            @Override
            public <T> void onSuccess(T result, SCSuccess success, SCError error) {
                SCLog.e(TAG, "getAppointment onSuccess " + result);
                // Stops the refresh spinner before any checks, so it also stops when the result is
                // rejected below.
                mAllServiceListView.onRefreshComplete();
                // Only a result whose runtime class is exactly ArrayList is accepted; any other
                // type leaves the list and the views unchanged.
                if (result != null && result.getClass().equals(new ArrayList<SCAppointmentModel>().getClass())) {
                    if (isRefresh) {
                        mSCAllAppointmentModelList.clear();
                    }
                    getAllAppointmentList((List<SCAppointmentModel>) result);
                    // Advances even when the page came back empty. For example, after page 1 and
                    // page 2 succeed, mAllPage is 3, so the next pull-up asks for page 3.
                    mAllPage++;
                    Log.e(TAG, "size: " + mSCAllAppointmentModelList.size());
                    if (mSCAllAppointmentModelList != null && !mSCAllAppointmentModelList.isEmpty()) {
                        mNoAllAppointmentView.setVisibility(View.GONE);
                        mAllServiceListView.setVisibility(View.VISIBLE);
                        // The adapter is built once around the shared list; later responses pass
                        // it the updated list to redraw.
                        if (allAdapter == null) {
                            allAdapter = new AppointmentListViewAdapter(mSCAllAppointmentModelList, ServiceHistoryActivity.this);
                            allAdapter.setOnProcessClickListener(mOnProcessClickListener);
                            mAllServiceListView.setAdapter(allAdapter);
                        } else {
                            allAdapter.refreshListView(mSCAllAppointmentModelList);
                        }
                    } else {
                        // An empty list after a load shows the placeholder view and hides the
                        // list.
                        mNoAllAppointmentView.setVisibility(View.VISIBLE);
                        mAllServiceListView.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onFinish(SCSuccess success, SCError error) {
            }
            
            @Override
            public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
                mAllServiceListView.onRefreshComplete();
            }
            
            @Override
            public void onCancle(SCSuccess success, SCError error) {
            }
        };
        // Asks the server only (SERVERONLY style); "3,4" and the null arguments are passed to the
        // SDK as they stand, along with the page and size.
        SCSDKOpenAPI.getInstance(this).getAppointmentV2(null, mScUserModel.getUserId(),
                "3,4", null, page, counts, resultInterface, SCEnum.STYLE_GETDATA.SERVERONLY);
    }
    
    /**
     * 获取历史预约
     * @param result
     */
    private void getAllAppointmentList(List<SCAppointmentModel> result) {
        // Appends in response order; a null page adds nothing.
        if (result != null) {
            for (SCAppointmentModel symptomModel : result) {
                mSCAllAppointmentModelList.add(symptomModel);
            }
        }
    }

    /**
     * Each process button carries its appointment as its view tag; a button without a tag is
     * ignored.
     */
    private AppointmentListViewAdapter.OnProcessClickListener mOnProcessClickListener = new AppointmentListViewAdapter.OnProcessClickListener() {
        
        @Override
        public void onClick(View button) {
            Button processButton = (Button) button;
            SCAppointmentModel clickModel = (SCAppointmentModel) (processButton.getTag());
            if (clickModel == null) {
                return;
            }
            
            showProcessDialog(clickModel);
        }
    };
    
    private void showProcessDialog(final SCAppointmentModel clickModel) {
    }

    private void processAppointment(SCAppointmentModel clickModel) {
        Log.e(TAG, "processAppointment");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reacts only to the list view set up in initWidget.
        if (refreshView == mAllServiceListView) {
            // Resets to page 1; isRefresh true makes the callback clear the old entries before
            // adding the new ones.
            mAllPage = 1;
            getAllAppointment(mAllPage, mCount, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView == mAllServiceListView) {
            // Requests mAllPage, which the last accepted response already advanced; isRefresh
            // false appends to the existing entries.
            getAllAppointment(mAllPage, mCount, false);
        }
    }

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.appointment_history);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in startInvoke.
        unRegisterBroadcastReceivers();
    }
    
    private void registerBroadcastReceivers() {
        // register refresh view
        IntentFilter filter = new IntentFilter("com.valredor.broadcast.updateservice");
        registerReceiver(mUpdateServiceBroadcastReceiver, filter);
    }
    
    private void unRegisterBroadcastReceivers() {
        if (mUpdateServiceBroadcastReceiver != null) {
            unregisterReceiver(mUpdateServiceBroadcastReceiver);
        }
    }

    /**
     * Any broadcast with the update-service action reloads from page 1 and replaces the list.
     */
    BroadcastReceiver mUpdateServiceBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "mUpdateServiceBroadcastReceiver receive");
                mAllPage = 1;
                getAllAppointment(mAllPage, mCount, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * 预约回调
     */
    private class ProcessAppointmentResultInterface implements SCResultInterface {
    	
    	/**
    	 * Appointment whose booking status chooses the toast text once processing succeeds.
    	 */
    	private SCAppointmentModel mSCAppointmentModel;
    	
    	public ProcessAppointmentResultInterface(SCAppointmentModel scAppointmentModel) {
    		mSCAppointmentModel = scAppointmentModel;
    	}

		@Override
		public <T> void onSuccess(T result, SCSuccess success, SCError error) {
			// Acts only on success code 3000. Status 2 and status 1 each show their own toast and
			// any other status shows none; in all three cases the list then reloads from page 1.
			if (3000 == success.getSuccessCode()) {
				if (mSCAppointmentModel.getBookingStatus() == 2) {
					toastPrintShort(ServiceHistoryActivity.this, "完成服务");
				} else if (mSCAppointmentModel.getBookingStatus() == 1) {
					toastPrintShort(ServiceHistoryActivity.this, "关闭成功");
				}
				Log.e(TAG, "refresh appointment");
				mAllPage = 1;
				getAllAppointment(mAllPage, mCount, true);
			}
		}

		@Override
		public void onFailure(SCSuccess success, SCError error, Throwable throwable) {
			
		}

		@Override
		public void onCancle(SCSuccess success, SCError error) {
			
		}

		@Override
		public void onFinish(SCSuccess success, SCError error) {
			
		}

    }
}
