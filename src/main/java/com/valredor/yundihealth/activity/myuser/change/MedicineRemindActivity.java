/*
 * Shows one member's medicine reminders in a LeftMemberRemindFragment built for the user model
 * from the intent, and opens AddMedicineReminderActivity from the header's right view. initWidget
 * fills a fragment list and shows its first entry through addFragmentStack, while onPause and
 * onResume report the page to Umeng analytics.
 */
package com.valredor.yundihealth.activity.myuser.change;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.myuser.healthprofile.memberremind.LeftMemberRemindFragment;
import com.valredor.yundihealth.activity.myuser.manage.medicinereminders.AddMedicineReminderActivity;
import com.valredor.yundihealth.activity.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MedicineRemindActivity extends BaseFragmentActivity {

    private HeaderView mHeaderView;
    
    private List<Fragment> mFragmentLists;
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently shown. It starts as a blank placeholder that is never added, so the
     * first transaction hides it and adds the real fragment.
     */
    private Fragment mContent;
    private LeftMemberRemindFragment mLeftMemberRemindFragment;
    
    private Bundle mBundle;
    private SCUserModel mScUserModel;

    @Override
    protected void setContenView() {
        // Turns off Umeng's automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_medicine_remind);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Without extras, mScUserModel stays null and reaches the fragment as null.
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_medicine_remind);
    }

    @Override
    protected void initFragments() {
        
    }

    @Override
    protected void initWidget() {
        
        mFragmentLists = new ArrayList<Fragment>();
        mContent = new Fragment();
        mFragmentManager = getSupportFragmentManager();
        // Finds a fragment the FragmentManager re-created after a restore, using the class-name
        // tag that addFragmentStack assigns, so it is reused rather than added twice.
        mLeftMemberRemindFragment = (LeftMemberRemindFragment) mFragmentManager.findFragmentByTag(LeftMemberRemindFragment.class.getName());
        if (mLeftMemberRemindFragment == null) {
            mLeftMemberRemindFragment = LeftMemberRemindFragment.newInstance("LeftMemberRemindFragment", 0, mScUserModel);
        }
        
        mFragmentLists.add(mLeftMemberRemindFragment);
        addFragmentStack(0);
    }

    @Override
    protected void startInvoke() {
        
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNewMedicineReminder();
            }
        });
    }
    
    /**
     * Switches the container to the fragment at aFragmentIndex and hides the previous one. A
     * fragment not yet added is added with its class name as tag, and an added one is only shown.
     * Choosing the fragment already shown commits an empty transaction.
     */
    private void addFragmentStack(int aFragmentIndex) {
        FragmentTransaction lFT = mFragmentManager.beginTransaction();
        Fragment lFragment = mFragmentLists.get(aFragmentIndex);
        if (mContent != lFragment) {
            if (!lFragment.isAdded()) {
                lFT.hide(mContent).add(R.id.ll_activity_medicine_remind_content, lFragment, lFragment.getClass().getName());
            } else {
                lFT.hide(mContent).show(lFragment);
            }
            mContent = lFragment;
        }

        lFT.commit();
    }
    
    private void addNewMedicineReminder() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", mScUserModel);
        Intent intent = new Intent(MedicineRemindActivity.this, AddMedicineReminderActivity.class);
        intent.putExtras(bundle);
        // Request code 2006 marks the result coming back from the add-reminder screen.
        startActivityForResult(intent, 2006);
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
