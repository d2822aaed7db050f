/*
 * Hosts two health-data tabs as fragments under a radio group and switches between them by hiding
 * one and showing the other, not by replacing them. setContenView reads the user from the
 * "userinfo" extra and builds both fragments, reusing any the fragment manager restored under
 * their class-name tags. startInvoke then selects the left tab, which adds and shows the first
 * fragment. mContent always holds the fragment now on screen, starting as a placeholder that is
 * never added. The add button is shown only on the left tab and opens the add-symptom screen for
 * the same user.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.healthdata.LeftHealthDataFragment;
import com.valredor.yundihealth.activity.myuser.healthprofile.healthdata.RightHealthDataFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyUserHealthDataActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mHealthDataRadioGroup;
    private RadioButton mLeftHealthDataRadioBtn;
    private RadioButton mRightHealthDataRadioBtn;
    /**
     * Set on every tab switch; nothing else in this class reads it.
     */
    private int mPreCheckPosition;
    private List<Fragment> mFragmentLists;
    private LeftHealthDataFragment mLeftHealthDataFragment;
    private RightHealthDataFragment mRightHealthDataFragment;
    private FragmentManager mFragmentManager;
    /**
     * The fragment now on screen; the placeholder gives the first switch something to hide.
     */
    private Fragment mContent;
    private Button mTopTitleAdd;
    private Button mTopTitletBack;
    private SCUserModel mScUserModel;
	private Bundle mBundle;

    @Override
    protected void initFragments() {
        
    };

    @Override
    protected void initWidget() {
        mTopTitletBack = (Button) findViewById(R.id.activity_title_layout_health_report_btn_back);
        mTopTitleAdd = (Button) findViewById(R.id.activity_title_layout_health_report_btn_add);
        mTopTitleAdd.setOnClickListener(this);
        mTopTitletBack.setOnClickListener(this);

        mHealthDataRadioGroup = (RadioGroup) findViewById(R.id.activity_group_top_radiogroup);
        mLeftHealthDataRadioBtn = (RadioButton) findViewById(R.id.top_left_radiobtn);
        mRightHealthDataRadioBtn = (RadioButton) findViewById(R.id.top_rigth_radiobtn);
    }

    @Override
    protected void setContenView() {
    	// Turns off MobclickAgent's own per-activity duration tracking; onPause and onResume
    	// report this screen by hand.
    	MobclickAgent.openActivityDurationTrack(false);
    	setContentView(R.layout.fragment_myuser_health_report_group);
    	mBundle = getIntent().getExtras();
    	if (mBundle != null) {
			mScUserModel = (SCUserModel)mBundle.get("userinfo");
		}

		mFragmentLists = new ArrayList<Fragment>();
		mContent = new Fragment();
		
		mFragmentManager = getSupportFragmentManager();
		// Fragments are added under their class names in addFragmentStack, so these lookups find
		// the instances kept after recreation and avoid adding duplicates.
		Fragment lRestoredLeft = mFragmentManager.findFragmentByTag(LeftHealthDataFragment.class.getName());
		Fragment lRestoredRight = mFragmentManager.findFragmentByTag(RightHealthDataFragment.class.getName());
		mLeftHealthDataFragment = lRestoredLeft instanceof LeftHealthDataFragment ? (LeftHealthDataFragment) lRestoredLeft
				: LeftHealthDataFragment.newInstance("LeftHealthDataFragment", 0, mScUserModel);
		mRightHealthDataFragment = lRestoredRight instanceof RightHealthDataFragment ? (RightHealthDataFragment) lRestoredRight
				: RightHealthDataFragment.newInstance("RightHealthDataFragment", 1, mScUserModel);
		// Restored fragments are hidden so neither shows until the tab selection in startInvoke
		// shows one.
		FragmentTransaction lRestoreFT = mFragmentManager.beginTransaction();
		if (lRestoredLeft != null) {
			lRestoreFT.hide(lRestoredLeft);
		}
		if (lRestoredRight != null) {
			lRestoreFT.hide(lRestoredRight);
		}
		lRestoreFT.commit();
		
		// List order must match the indexes passed by onCheckedChanged: 0 is the left tab, 1 the
		// right.
		mFragmentLists.add(mLeftHealthDataFragment);
		mFragmentLists.add(mRightHealthDataFragment);
    }

    @Override
    protected void startInvoke() {
        // The listener is set before the left button is checked, so checking it runs
        // onCheckedChanged and shows the first fragment.
        mHealthDataRadioGroup.setOnCheckedChangeListener(this);
        mLeftHealthDataRadioBtn.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.top_left_radiobtn:
                mTopTitleAdd.setText(R.string.add);
                mTopTitleAdd.setVisibility(View.VISIBLE);
                addFragmentStack(0);
                break;
            case R.id.top_rigth_radiobtn:
                // The right tab has no add action, so the button is hidden rather than pointed
                // elsewhere.
                mTopTitleAdd.setVisibility(View.GONE);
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
        // Re-selecting the shown tab makes no change; the empty transaction is still committed.
        if (mContent != lFragment) {
            if (!lFragment.isAdded()) {
                // The first time a tab is shown, its fragment is added with its class name as tag,
                // the same tag setContenView looks up on recreation.
                lFT.hide(mContent).add(R.id.fragment_group_content_layout, lFragment, lFragment.getClass().getName());
            } else {
                lFT.hide(mContent).show(lFragment);
            }
            mContent = lFragment;
        }
        lFT.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_layout_health_report_btn_back:
                finish();
                break;
            case R.id.activity_title_layout_health_report_btn_add:
                openNextActivity(MyUserAddSymptomActivity.class);
                break;

            default:
                break;
        }
    }
    
    /**
     * Passes the same user extra under "userinfo" so the next screen works on the same member.
     */
    private void openNextActivity(Class<?> pClass) {
		Intent intent = new Intent(MyUserHealthDataActivity.this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", mScUserModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    @Override
	protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
