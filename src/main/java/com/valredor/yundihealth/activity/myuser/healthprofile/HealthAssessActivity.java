/*
 * Hosts the health-report screen: a title bar with back and "add" buttons over one
 * HealthReportFragment for the user taken from the "userinfo" extra. setContenView reads that
 * user, and initWidget, which needs the user, builds the fragment and shows it through
 * addFragmentStack. The add button opens AddHealthReportActivity with the same user. onResume and
 * onPause record the page under one name for the analytics agent.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HealthAssessActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private static final String TAG = "HealthAssessActivity";
    
    protected Button mTopBackBtn;
    protected TextView mTopTitleTextView;
    protected Button mTopMenuBtn;
    
    /**
     * The fragment currently shown. It starts as a bare placeholder so that the first hide call
     * has a fragment to act on.
     */
    private Fragment mContent;
    private FragmentManager mFragmentManager;
    
    private List<Fragment> mFragmentLists;
    private HealthReportFragment mMyStaffHealthReportFragment;
    private Bundle mBundle;
    
    private SCUserModel mScUserModel;
    
    @Override
    protected void initFragments()
    {
       
    }
    
    @Override
    protected void initWidget()
    {
        mTopBackBtn = (Button) findViewById(R.id.activity_title_layout_btn_back);
        mTopTitleTextView = (TextView) findViewById(R.id.activity_title_layout_title_textview);
        mTopMenuBtn = (Button) findViewById(R.id.activity_title_layout_btn_menu);
        mTopMenuBtn.setText(getString(R.string.add));
        mTopTitleTextView.setText(getResources().getString(R.string.health_report_title));
        mTopMenuBtn.setBackground(null);
        mTopMenuBtn.setOnClickListener(this);
        
        mFragmentLists = new ArrayList<Fragment>();
        mContent = new Fragment();
        
        mFragmentManager = getSupportFragmentManager();
        // The fragment is looked up by its class name, the same tag addFragmentStack uses when
        // adding it, so an instance the manager already holds is reused rather than added twice.
        mMyStaffHealthReportFragment = (HealthReportFragment) mFragmentManager.findFragmentByTag(HealthReportFragment.class.getName());
        if (mMyStaffHealthReportFragment == null)
        {
            mMyStaffHealthReportFragment = HealthReportFragment.newInstance("HealthReportFragment", 0, mScUserModel);
        }
        mFragmentLists.add(mMyStaffHealthReportFragment);
        addFragmentStack(0);
        
        mTopBackBtn.setOnClickListener(this);
    }
    
    @Override
    protected void setContenView()
    {
        // Automatic per-activity duration tracking is turned off, which leaves the manual page
        // calls in onResume and onPause to record this screen.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_mystaff_health_assess);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            mBundle = getIntent().getExtras();
            if (mBundle != null && mBundle.get("userinfo") != null)
            {
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
            }
        }
    }
    
    @Override
    protected void startInvoke()
    {
        
    }
    
    private void addFragmentStack(int index)
    {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment to = mFragmentLists.get(index);
        // Switching to the fragment already shown only commits an empty transaction. Otherwise the
        // current fragment is hidden, and the target is added on first use or simply shown if it
        // is already added.
        if (mContent != to)
        {
            if (!to.isAdded())
            {
                mFragmentTransaction.hide(mContent).add(R.id.llyt_mystaff_health_assess_content, to, to.getClass().getName());
            }
            else
            {
                mFragmentTransaction.hide(mContent).show(to);
            }
            mContent = to;
        }
        mFragmentTransaction.commit();
    }
    
    public void onResume()
    {
        super.onResume();
        // The start and end calls must use the same page name so that the analytics agent can pair
        // them.
        MobclickAgent.onPageStart("健康报告"); //统计页面
        MobclickAgent.onResume(this);  // 统计时长
    }
    
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("健康报告");
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_title_layout_btn_back:
                finish();
                break;
            case R.id.activity_title_layout_btn_menu:
                // The user goes under "userinfo", the key that AddHealthReportActivity reads.
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("userinfo", mScUserModel);
                openActivity(AddHealthReportActivity.class, mBundle);
                break;
            default:
                break;
        }
    }
}
