/*
 * Shows two appointment fragments in one pager and switches between them with a header radio
 * group. setContentView reads the "serviceType" and "userinfo" extras and binds the views.
 * initWidget hands both values to each fragment before the adapter is attached, so it has to run
 * after setContentView. startInvoke then connects the back button to finish() and maps each radio
 * button to its pager page.
 */
package com.valredor.yundihealth.activity.myuser.change.appointment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valredor.sdk.model.SCUserModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

public class MyServiceChangeActivity extends BaseActivity {

    private static final String TAG = MyServiceChangeActivity.class.getSimpleName();

    private Context mContext;
    private ImageView mHeaderBackIv;
    private RadioGroup mHeaderRadioGroup;
    private RadioButton mConsultingAppointmentRbtn, mPhoneAppointmentRbtn;
    private NoScrollViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Starts as "", but Bundle.getString returns null when the "serviceType" key is absent, so
     * this field can be null after setContentView.
     */
    private String mServiceType = "";
    private SCUserModel mSCUserModel;

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_my_service_change);

        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mServiceType = bundle.getString("serviceType");
            // Stays null when there is no "userinfo" extra. PhoneAppointmentFragment.setUserModel
            // calls getUserId on this model, so the extra is expected to be present.
            mSCUserModel = (SCUserModel) bundle.get("userinfo");
        }

        mHeaderBackIv = (ImageView) findViewById(R.id.iv_activity_my_service_change_header_back);
        mHeaderRadioGroup = (RadioGroup) findViewById(R.id.rg_activity_my_service_change_header);
        mConsultingAppointmentRbtn = (RadioButton) findViewById(R.id.rbtn_activity_my_service_change_header_consulting_appointment);
        mPhoneAppointmentRbtn = (RadioButton) findViewById(R.id.rbtn_activity_my_service_change_header_phone_appointment);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_activity_my_service_change);

    }

    @Override
    protected void initWidget() {
        // Page indices follow the order of addFragment calls: 0 is the consulting fragment and 1
        // is the phone fragment.
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        ConsultingAppointmentFragment consultingAppointmentFragment = new ConsultingAppointmentFragment();
        consultingAppointmentFragment.setServiceType(mServiceType);
        consultingAppointmentFragment.setUserModel(mSCUserModel);
        mPagerAdapter.addFragment(consultingAppointmentFragment,getString(R.string.consulting_appointment_title));

        PhoneAppointmentFragment phoneAppointmentFragment = new PhoneAppointmentFragment();
        phoneAppointmentFragment.setServiceType(mServiceType);
        phoneAppointmentFragment.setUserModel(mSCUserModel);
        mPagerAdapter.addFragment(phoneAppointmentFragment, getString(R.string.phone_appointment_title));

        mViewPager.setAdapter(mPagerAdapter);
        // Index 1 is the phone appointment fragment, the same index the phone radio button
        // selects.
        mViewPager.setCurrentItem(1);//设定当前加载的页
        // There are only two pages, so a limit of 2 keeps both fragments and their loaded lists
        // alive when the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);//预加载
    }

    @Override
    protected void startInvoke() {
        mHeaderBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceChangeActivity.this.finish();
            }
        });

        mHeaderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other checked id falls through and leaves the current page unchanged.
                switch (checkedId) {
                    case R.id.rbtn_activity_my_service_change_header_consulting_appointment:
                        mViewPager.setCurrentItem(0);
                        break;

                    case R.id.rbtn_activity_my_service_change_header_phone_appointment:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }
}
