/*
 * Hosts the doctor's booked-appointment screen as two pages in a pager: the consulting-appointment
 * list at index 0 and the phone-appointment list at index 1. setContentView looks up the back
 * button, header radio group and pager. initWidget builds the pages and startInvoke wires the
 * header controls, and both use those views, so the lookups must run first. Checking a header
 * radio button moves the pager to the matching index, and the back button closes the activity.
 */
package com.valredor.yundihealth.activity.usercenter.myappointment;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.adapter.TabPagerAdapter;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;

/**
 * Description：医生已预约列表
 */

public class DoctorAppointmentActivity extends BaseActivity{
    private ImageView mHeaderBackIv;

    private RadioGroup mHeaderRadioGroup;
    private NoScrollViewPager mViewPager;

    /**
     * Owns both appointment fragments. The order in which they are added fixes their page indexes.
     */
    private TabPagerAdapter mPagerAdapter;

    @Override
    protected void setContentView() throws Exception {
        this.setContentView(R.layout.activity_doctor_appointment);
        mHeaderBackIv = (ImageView) findViewById(R.id.iv_activity_doctor_appointment_header_back);
        mHeaderRadioGroup = (RadioGroup) findViewById(R.id.rg_activity_doctor_appointment_header);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_activity_doctor_appointment);
    }

    @Override
    protected void initWidget() throws Exception {
        // Consulting is added first and becomes page 0, and phone becomes page 1. The radio
        // listener below relies on exactly these indexes.
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        DoctorConsultingAppointmentFragment consultingAppointmentFragment = new DoctorConsultingAppointmentFragment();
        mPagerAdapter.addFragment(consultingAppointmentFragment, getString(R.string.consulting_appointment_title));

        DoctorPhoneAppointmentFragment phoneAppointmentFragment = new DoctorPhoneAppointmentFragment();
        mPagerAdapter.addFragment(phoneAppointmentFragment, getString(R.string.phone_appointment_title));

        mViewPager.setAdapter(mPagerAdapter);
        // The screen opens on page 1, the phone-appointment list.
        mViewPager.setCurrentItem(1);
        // With only two pages, a limit of 2 keeps both pages built while the other one is showing,
        // so switching back does not rebuild a page's views.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids not handled here leave the current page unchanged.
                switch (checkedId) {
                    case R.id.rbtn_activity_doctor_appointment_header_consulting_appointment:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rbtn_activity_doctor_appointment_header_phone_appointment:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
