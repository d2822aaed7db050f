/*
 * Hosts two tabs, a purchased-service fragment and a my-appointment fragment, switched by a radio
 * group at the top. Both fragments are built with the user model from the "userinfo" extra.
 * Switching tabs hides the current fragment and then adds or shows the chosen one, so each
 * fragment is kept rather than rebuilt. The top add button opens ServiceHistoryActivity with the
 * same user.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserServiceActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    
    private Button mTopTitletBack;
    private Button mTopAddRemind;
    /**
     * Fragment currently shown. It starts as a blank placeholder that is never added, so the first
     * switch has something to hide.
     */
    private Fragment mContent;
    private RadioGroup mMemberRemindRadioGroup;
    private RadioButton mLeftMemberRemindRadioBtn;
    private RadioButton mRightMemberRemindRadioBtn;
    /**
     * Index 0 holds the purchase fragment and index 1 the appointment fragment; onCheckedChanged
     * maps the left and right buttons to these indexes.
     */
    private List<Fragment> mFragmentLists;
    private FragmentManager mFragmentManager;
    private Bundle mBundle;
    private SCUserModel mScUserModel;
    private MyAppointmentFragment mMyAppointmentFragment;
    private PurchaseServiceFragment mPurchaseServiceFragment;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_myuser_service);
        
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mScUserModel = (SCUserModel) mBundle.get("userinfo");
        }
        
        mFragmentLists = new ArrayList<Fragment>();
        mContent = new Fragment();
        mPurchaseServiceFragment = PurchaseServiceFragment.newInstance(mScUserModel);
        mMyAppointmentFragment = MyAppointmentFragment.newInstance(mScUserModel);
        mFragmentManager = getSupportFragmentManager();
        // The order of adding sets the tab indexes used by addFragmentStack.
        mFragmentLists.add(mPurchaseServiceFragment);
        mFragmentLists.add(mMyAppointmentFragment);
    }
    
    @Override
    protected void startInvoke() {
        // The listener has to be set before the left button is checked, so that the check fires
        // onCheckedChanged and shows fragment 0. This relies on the widgets that initWidget looked
        // up.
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
    
    private int mPreCheckPosition = 0;
    
    private void addFragmentStack(int aFragmentIndex) {
        mPreCheckPosition = aFragmentIndex;
        FragmentTransaction lFT = mFragmentManager.beginTransaction();
        Fragment lFragment = mFragmentLists.get(aFragmentIndex);
        // Choosing the tab that is already shown commits an empty transaction.
        if (mContent != lFragment) {
            // The first visit adds the fragment, tagged with its class name; later visits only
            // show it again.
            if (!lFragment.isAdded()) { // 先判断是否被add过
                lFT.hide(mContent)
                        .add(R.id.fragment_group_content_layout, lFragment, lFragment.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                lFT.hide(mContent).show(lFragment); // 隐藏当前的fragment，显示下一个
            }
            mContent = lFragment;
        }
        lFT.commit();
    }
    
    @Override
    protected void initFragments() {
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_member_remind_btn_back:
                finish();
                break;
            
            case R.id.top_member_remind_btn_add:
                
                openNextActivity(ServiceHistoryActivity.class);
                
                break;
            default:
                break;
        }
    }
    
    private void openNextActivity(Class<?> pClass) {
        Intent lIntent = new Intent(this, pClass);
        Bundle lBundle = new Bundle();
        // Same key that ServiceHistoryActivity reads in its setContentView.
        lBundle.putSerializable("userinfo", mScUserModel);
        lIntent.putExtras(lBundle);
        startActivity(lIntent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics SDK can track this screen, since
        // automatic duration tracking is off.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
