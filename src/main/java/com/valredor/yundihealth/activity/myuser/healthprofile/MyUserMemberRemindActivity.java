/*
 * Shows a member's reminders in two tabs, medicine on the left and monitoring on the right, each a
 * fragment switched by hide and show inside one container. setContenView reads the member from the
 * "userinfo" extra and builds both fragments, reusing instances the fragment manager restored
 * under their class-name tags. startInvoke selects the left tab first. addFragmentStack tracks the
 * shown fragment in mContent. The title add button picks its target from the checked tab and
 * starts AddMedicineReminderActivity with request code 2006 or AddMonitorReminderActivity with
 * 2007, passing the member along.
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
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.LeftMemberRemindFragment;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.RigthMemberRemindFragment;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.AddMedicineReminderActivity;
import com.valredor.yundihealth.activity.myuser.manage.monitorreminders.AddMonitorReminderActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyUserMemberRemindActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mMemberRemindRadioGroup;
    private RadioButton mLeftMemberRemindRadioBtn;
    private RadioButton mRightMemberRemindRadioBtn;

    private Button mTopTitletBack;
    private Button mTopAddRemind;

    private FragmentManager mFragmentManager;
    /**
     * Records the last selected tab index; nothing else in this class reads it.
     */
    private int mPreCheckPosition;
    private List<Fragment> mFragmentLists;
    private LeftMemberRemindFragment mLeftMemberRemindFragment;
    private RigthMemberRemindFragment mRigthMemberRemindFragment;
    /**
     * The fragment now on screen, starting as an unadded placeholder so the first switch has
     * something to hide.
     */
    private Fragment mContent;
    private SCUserModel mScUserModel;
    private Bundle mBundle;

    @Override
    protected void initFragments() {

    }

    @Override
    protected void initWidget() {
        mTopTitletBack = (Button) findViewById(R.id.activity_member_remind_btn_back);
        mTopTitletBack.setOnClickListener(this);
        mTopAddRemind = (Button) findViewById(R.id.top_member_remind_btn_add);
        mTopAddRemind.setOnClickListener(this);
        mMemberRemindRadioGroup = (RadioGroup) findViewById(R.id.activity_member_remind_group_top_radiogroup);
        mLeftMemberRemindRadioBtn = (RadioButton) findViewById(R.id.top_member_remind_left_radiobtn);
        mRightMemberRemindRadioBtn = (RadioButton) findViewById(R.id.top_member_remind_rigth_radiobtn);
    }

    @Override
    protected void setContenView() {
    	// Automatic activity timing in MobclickAgent is turned off here; onPause and onResume
    	// report the screen by hand.
    	MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_myuser_member_remind_group);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
			mScUserModel = (SCUserModel)mBundle.get("userinfo");
		}

        mFragmentLists = new ArrayList<Fragment>();
        mContent = new Fragment();

        mFragmentManager = getSupportFragmentManager();
        // The cast assumes any fragment under this tag is a LeftMemberRemindFragment; a new one is
        // made only when the lookup finds nothing.
        mLeftMemberRemindFragment = (LeftMemberRemindFragment) mFragmentManager.findFragmentByTag(LeftMemberRemindFragment.class.getName());
        if (mLeftMemberRemindFragment == null) {
            mLeftMemberRemindFragment = LeftMemberRemindFragment.newInstance("LeftMemberRemindFragment", 0, mScUserModel);
        }
        mRigthMemberRemindFragment = (RigthMemberRemindFragment) mFragmentManager.findFragmentByTag(RigthMemberRemindFragment.class.getName());
        if (mRigthMemberRemindFragment == null) {
            mRigthMemberRemindFragment = RigthMemberRemindFragment.newInstance("RigthMemberRemindFragment", 1, mScUserModel);
        }
        // Only fragments already attached are hidden, so after recreation neither tab shows until
        // startInvoke selects one.
        FragmentTransaction lHideFT = mFragmentManager.beginTransaction();
        if (mLeftMemberRemindFragment.isAdded()) {
            lHideFT.hide(mLeftMemberRemindFragment);
        }
        if (mRigthMemberRemindFragment.isAdded()) {
            lHideFT.hide(mRigthMemberRemindFragment);
        }
        lHideFT.commit();

        // Index 0 must be the left fragment and index 1 the right, matching the values
        // onCheckedChanged passes.
        mFragmentLists.add(mLeftMemberRemindFragment);
        mFragmentLists.add(mRigthMemberRemindFragment);
    }

    @Override
    protected void startInvoke() {
        // Registering the listener before checking the left button makes that check show the first
        // fragment.
        mMemberRemindRadioGroup.setOnCheckedChangeListener(this);
        mLeftMemberRemindRadioBtn.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.top_member_remind_left_radiobtn:
                addFragmentStack(0);
                break;
            case R.id.top_member_remind_rigth_radiobtn:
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
        // Selecting the tab already shown changes nothing, though the empty transaction is still
        // committed.
        if (mContent != lFragment) {
            if (!lFragment.isAdded()) {
                // Tagging with the class name matches the findFragmentByTag lookups in
                // setContenView, so a recreated activity reuses this instance.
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
            case R.id.activity_member_remind_btn_back:
                finish();
                break;
            case R.id.top_member_remind_btn_add:
                // The checked radio button, not mContent, decides which add screen opens.
                if (mLeftMemberRemindRadioBtn.isChecked()) {// Medicine Reminder
                    addNewMedicineReminder();
                } else {// Monitor Reminder
                    addNewMonitorReminder();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Bundles the member under "userinfo" and starts the given class without waiting for a result.
     */
    private void openNextActivity(Class<?> pClass) {
        Intent intent = new Intent(MyUserMemberRemindActivity.this, pClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses request code 2006, so a result handler can tell a medicine-reminder result from a
     * monitor one (2007).
     */
    private void addNewMedicineReminder() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        Intent intent = new Intent(MyUserMemberRemindActivity.this, AddMedicineReminderActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2006);
    }

    /**
     * Same member extra as the medicine path, with request code 2007 for the monitor-reminder
     * screen.
     */
    private void addNewMonitorReminder() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        Intent intent = new Intent(MyUserMemberRemindActivity.this, AddMonitorReminderActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2007);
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
