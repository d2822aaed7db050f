/*
 * Hosts a tabbed screen of measurement fragments for the user passed in the launching intent, with
 * tab titles and the set of fragments chosen from the app type that Utils.getAppType reports. A
 * tab position is mapped to a fragment by judgeFragment, and addFragmentStack or
 * replaceFragmentStack swaps that fragment into the single container. The visible fragment is
 * tracked in mContent, and the position is saved to shared preferences. A receiver registered in
 * onCreate and unregistered in onDestroy keeps isMeasuring current; while it is true, tab switches
 * and the back key show a dialog instead.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valredor.hyphenate.chatui.ui.BaseActivity;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.tencent.MyUserBGTencentFragmentChange;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.model.TabEntity;

import java.util.ArrayList;
import java.util.List;

public class HealthMeasureActivity extends BaseActivity {
	private MyUserBGTencentFragmentChange myUserTencentBGFragmentChange;
	private MyUserBGFragmentChange mMyUserBGFragment;
	private MyUserRocheBGFragment mMyUserRocheBGFragment;
	private MyUserBPFragmentChange mMyUserBPFragment;
	private MyUserBmiFragmentChange mMyUserBmiFragment;
	
	private FragmentManager mFragmentManager;
	
	private Button mBackBtn;
	
	private CommonTabLayout mTabLayout;
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
	/**
	 * Position of the tab on screen, seeded from the intent extra and used by the measuring dialog
	 * to move the tab highlight back.
	 */
	private int mCheckPosition;
	private String[] mTitles;
	
	/**
	 * Fragments indexed directly by tab position; which ones it holds depends on the app type (see
	 * initWidget).
	 */
	private List<Fragment> mFragmentLists = new ArrayList<Fragment>();
	
	/**
	 * Placeholder that differs from every real fragment, so the first swap always takes the change
	 * branch.
	 */
	private Fragment mContent = new Fragment();
	
	private SCUserModel mSCUserModel;
	
	/**
	 * Written only by IsMeasuringReceiver; it gates tab switching and back navigation.
	 */
	private boolean isMeasuring;
	
	private IsMeasuringReceiver mIsMeasuringReceiver = new IsMeasuringReceiver();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {   	
        super.onCreate(savedInstanceState);
        // After recreation the manager restores fragments that were added under their class-name
        // tags; removing them keeps them from lingering beside the fresh instances that initWidget
        // creates.
        if (savedInstanceState != null) {
        	FragmentManager lFM = getSupportFragmentManager();
        	FragmentTransaction lFT = lFM.beginTransaction();
        	String[] lTags = {MyUserBGTencentFragmentChange.class.getName(), MyUserBGFragmentChange.class.getName(),
        			MyUserRocheBGFragment.class.getName(), MyUserBPFragmentChange.class.getName(),
        			MyUserBmiFragmentChange.class.getName()};
        	for (String lTag : lTags) {
        		Fragment lOld = lFM.findFragmentByTag(lTag);
        		if (lOld != null) {
        			lFT.remove(lOld);
        		}
        	}
        	lFT.commit();
        }
        setContentView(R.layout.activity_health_measure);
        mBackBtn = (Button) findViewById(R.id.btn_activity_health_measure_back);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_activity_health_measure);
        
        mSCUserModel = (SCUserModel) getIntent().getSerializableExtra("EXTRA_USER_MODEL");
        // A missing extra opens the first tab.
        mCheckPosition = getIntent().getIntExtra("EXTRA_HEALTH_MEASURE_TYPE", 0);
        
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mIsMeasuringReceiver, new IntentFilter("BROADCAST_IS_MEASURING"));
        
        initWidget();
        startInvoke();
    }
    
    private void initWidget() {
    	// Each app type has its own title array, which sets how many tabs appear.
    	if (Utils.getAppType(this).equals("HUASHAN")) {
    		mTitles = getResources().getStringArray(R.array.health_measure_type_hs);
    	} else if (Utils.getAppType(this).equals("ESHCHL")) {
    		mTitles = getResources().getStringArray(R.array.health_measure_type_esh_chl);
    	} else {
    		mTitles = getResources().getStringArray(R.array.health_measure_type);
    	}
    	for(int i = 0 ; i < mTitles.length ; i++) {
    		mTabEntities.add(new TabEntity(mTitles[i], R.drawable.glucose_control_empty, R.drawable.glucose_control_empty));
    	}
    	mTabLayout.setTabData(mTabEntities);
    	
        mFragmentManager = getSupportFragmentManager();
        
        mMyUserBGFragment = new MyUserBGFragmentChange();
        myUserTencentBGFragmentChange = new MyUserBGTencentFragmentChange();
        myUserTencentBGFragmentChange = MyUserBGTencentFragmentChange.newInstance(mSCUserModel);
        mMyUserBGFragment = MyUserBGFragmentChange.newInstance(mSCUserModel);
        
        // The Roche fragment is never put in mFragmentLists; judgeFragment reaches it only for
        // index 0 when a matching device name is saved.
        mMyUserRocheBGFragment = new MyUserRocheBGFragment();
        mMyUserRocheBGFragment = MyUserRocheBGFragment.newInstance(mSCUserModel);
        
        mMyUserBPFragment = new MyUserBPFragmentChange();
        mMyUserBPFragment = MyUserBPFragmentChange.newInstance(mSCUserModel);
        
        mMyUserBmiFragment = new MyUserBmiFragmentChange();
        mMyUserBmiFragment = MyUserBmiFragmentChange.newInstance(mSCUserModel);
        
    	// Resulting lists: HUASHAN gives [BG, BP], ESHCHL gives [BP], TENCENT gives [Tencent BG,
    	// BP, BMI], and any other type gives [BG, BP, BMI].
    	if(!Utils.getAppType(this).equals("ESHCHL")) {
    		if(Utils.getAppType(getApplicationContext()).equals("TENCENT"))
    			mFragmentLists.add(myUserTencentBGFragmentChange);
    		else
    			mFragmentLists.add(mMyUserBGFragment);
    	}
    	
    	mFragmentLists.add(mMyUserBPFragment);
    	
    	if (!Utils.getAppType(this).equals("HUASHAN") && !Utils.getAppType(this).equals("ESHCHL")) {
    		mFragmentLists.add(mMyUserBmiFragment);
    	}
    	
    	// The first tab is shown through the hide-based path; later switches go through
    	// replaceFragmentStack.
    	mTabLayout.setCurrentTab(mCheckPosition);
    	addFragmentStack(mCheckPosition);
    }
    private void startInvoke() {
    	mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabSelect(int position) {
				// While a device reports it is measuring, the switch is refused and the current
				// fragment stays.
				if (isMeasuring) {
					showMeasuringDialog();
				} else {
					replaceFragmentStack(position);
				}
			}
			
			@Override
			public void onTabReselect(int position) {	
			}
		});
    	
    	mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Saves the position, then shows the fragment by hiding the current one, so the hidden
     * fragment stays added to the manager.
     */
    public void addFragmentStack(int aFragmentIndex) {
    	mCheckPosition = aFragmentIndex;
    	
    	SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_account", MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("sharedpreference_user_last_measure", mCheckPosition);
    	editor.commit();
    	
    	FragmentTransaction lFT = mFragmentManager.beginTransaction();
        
		Fragment lFragment = judgeFragment(aFragmentIndex);
        
        // Picking the fragment already shown only saves the position and commits an empty
        // transaction.
        if (mContent != lFragment) {
            // The first show adds it with its class name as tag, and onCreate relies on that tag
            // to find it after recreation.
            if (lFragment.isAdded() == false) {
				lFT.hide(mContent).add(R.id.fl_activity_health_measure,
						lFragment, lFragment.getClass().getName());
            } else {
            	lFT.hide(mContent).show(lFragment);
            }
            
            mContent = lFragment;
        }
        
        lFT.commit();
	}
    
    /**
     * Tab-switch variant: the current fragment is removed rather than hidden, so a later visit to
     * that tab re-adds it through the isAdded check.
     */
    public void replaceFragmentStack(int aFragmentIndex) {
    	mCheckPosition = aFragmentIndex;
    	
    	SharedPreferences sharedPreferences = getSharedPreferences("sharedpreference_account", MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("sharedpreference_user_last_measure", mCheckPosition);
    	editor.commit();
    	
    	FragmentTransaction lFT = mFragmentManager.beginTransaction();
        
		Fragment lFragment = judgeFragment(aFragmentIndex);
        
        if (mContent != lFragment) {
            if (lFragment.isAdded() == false) {
				lFT.remove(mContent).add(R.id.fl_activity_health_measure,
						lFragment, lFragment.getClass().getName());
            } else {
            	lFT.remove(mContent).show(lFragment);
            }
            
            mContent = lFragment;
        }
        
        lFT.commit();
	}

	@Override
	public void onDestroy() {
    	// Must match the registerReceiver call in onCreate, or the receiver would outlive the
    	// activity.
    	unregisterReceiver(mIsMeasuringReceiver);
    	
    	super.onDestroy();
    }
    
    private void showMeasuringDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setTitle(R.string.skip_dialog_title);
    	builder.setMessage(R.string.device_is_measuring);	
    	builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Moves the tab highlight back to the fragment still on screen.
				mTabLayout.setCurrentTab(mCheckPosition);
			}
		});
    	
    	builder.create().show();
    }
    
    @Override
	public void onBackPressed() {
		// Back is blocked the same way as tab switches while measuring.
		if(isMeasuring) {
			showMeasuringDialog();
		} else {
			finish();
		}
	}
    
    private class IsMeasuringReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as not measuring.
			isMeasuring = intent.getBooleanExtra("EXTRA_DEVICE_IS_MEASURING", false);
		}
    }
    
	/**
	 * Resolves a tab position to its fragment. Example: a non-TENCENT, non-ESHCHL app with a saved
	 * device name containing "Accu" gets the Roche fragment at index 0. For ESHCHL, index 0 falls
	 * straight to the list, which holds BP there.
	 */
	private Fragment judgeFragment(int index) {
		Fragment fragment = null;
		
		if (index == 0 && !Utils.getAppType(this).equals("ESHCHL")) {
			if (Utils.getAppType(this).equals("TENCENT")) {
				fragment = myUserTencentBGFragmentChange;
			} else {			
				// Any saved name containing the substring "Accu" selects the Roche fragment; any
				// other saved name uses the list entry.
				String bgDeviceName = getSharedPreferences("STAFFBLEDEVICEINFO", MODE_PRIVATE).getString("STAFFBLEBGDEVICENAME", "");
				if (bgDeviceName.contains("Accu")) {
					fragment = mMyUserRocheBGFragment;
				}else {
					fragment = mFragmentLists.get(index);
				}
			}
		} else {
			fragment = mFragmentLists.get(index);
		}
		
		return fragment;
	}
}
