/*
 * Blood-pressure record screen. It registers itself on the application's activity stack, inflates
 * its layout and sets a fixed title. Its widget and start hooks are empty.
 */
package com.valredor.yundihealth.activity.myuser.manage.healthrecord;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

/**
 * 血压档案页面
 *
 */
public class BloodPressureRecordActivity extends TitleActivity {

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText("血压档案");
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_myuser_manage_health_record_blood_glucose_record);
	}

	@Override
	protected void startInvoke() {

	}
}
