/*
 * Hosts two fragments, one for reservation service and one for historical service, switched by a
 * two-button radio group in the top bar, with a back button that closes the activity. startInvoke
 * builds both fragments into a list at indexes 0 and 1, registers this activity as the group's
 * listener and then checks the left button, which fires onCheckedChanged and shows fragment 0.
 * Each selection goes through addFragmentStack. It hides the fragment held in mContent and either
 * adds the chosen one to the content layout on its first visit or shows it again after that, so
 * fragments are kept rather than replaced.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.usercenter.serviceadmin.HistoricalServiceFragment;
import com.valredor.yundihealth.activity.usercenter.serviceadmin.ReservationServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdminActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{

	// UI widgets.
	private Button mTiTleBackBtn;
	private RadioGroup mServiceAdminRadioGroup;
	private RadioButton mReservationServiceRadioBtn;
	private RadioButton mHistoricalServiceRadioBtn;
	
	// Resource variables.
	private ReservationServiceFragment mReservationServiceFragment;
	private HistoricalServiceFragment mHistoricalServiceFragment;
	private FragmentManager mFragmentManager;
	/**
	 * A fragment's position in this list is the index that onCheckedChanged passes to
	 * addFragmentStack: 0 for the left button, 1 for the right.
	 */
	private List<Fragment> mFragmentLists;
	/**
	 * The fragment currently visible in the content layout; addFragmentStack hides it before
	 * showing another.
	 */
	private Fragment mContent;
	private int mPreCheckPosition;
	
	@Override
	protected void setContenView() {

		setContentView(R.layout.activity_staff_service_admin);
	}

	@Override
	protected void initWidget() {

		mTiTleBackBtn = (Button) findViewById(R.id.activity_title_layout_service_admin_btn_back);
		mServiceAdminRadioGroup = (RadioGroup) findViewById(R.id.service_group_top_radiogroup);	
		mReservationServiceRadioBtn = (RadioButton) findViewById(R.id.service_admin_top_left_radiobtn);
		mHistoricalServiceRadioBtn = (RadioButton) findViewById(R.id.service_admin_top_rigth_radiobtn);
	}

	@Override
	protected void startInvoke() {

		mTiTleBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		mFragmentLists = new ArrayList<Fragment>();
		// Starts as a placeholder that was never added to the manager, so it differs from both tab
		// fragments and the first selection takes the add path.
		mContent = new Fragment();
		
		mReservationServiceFragment = ReservationServiceFragment.newInstance(
				"LeftHealthDataFragment", 0);

		mHistoricalServiceFragment = HistoricalServiceFragment
				.newInstance("RightHealthDataFragment", 1);

		mFragmentManager = getSupportFragmentManager();
		
		// Add the data fragments.
		mFragmentLists.add(mReservationServiceFragment);
		mFragmentLists.add(mHistoricalServiceFragment);
		
		// The listener is set before the button is checked so that setChecked(true) triggers
		// onCheckedChanged and the first fragment appears at start.
		mServiceAdminRadioGroup.setOnCheckedChangeListener(this);
		mReservationServiceRadioBtn.setChecked(true);
	}

	@Override
	protected void initFragments() {
		
		// Does not need to be used, so no specific code inside.
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {	
		case R.id.service_admin_top_left_radiobtn:
			
			addFragmentStack(0);
			break;
		case R.id.service_admin_top_rigth_radiobtn:
			
			addFragmentStack(1);
			break;
		default:
			break;
		}
	}
	
	private void addFragmentStack(int aFragmentIndex) {

		mPreCheckPosition = aFragmentIndex;
		FragmentTransaction lFT = mFragmentManager.beginTransaction();
		Fragment lFragment = mFragmentLists.get(aFragmentIndex);

		// Selecting the tab that is already showing leaves mContent unchanged, and an empty
		// transaction is committed.
		if (mContent != lFragment) {
			if (!lFragment.isAdded()) {
				// On the first visit the fragment is added with its class name as tag; later
				// visits only toggle visibility, which keeps each fragment's state.
				lFT.hide(mContent)
						.add(R.id.fragment_group_content_layout, lFragment,
								lFragment.getClass().getName());
			} else {
				lFT.hide(mContent).show(lFragment);
			}
			mContent = lFragment;
		}
		lFT.commit();
	}
}
