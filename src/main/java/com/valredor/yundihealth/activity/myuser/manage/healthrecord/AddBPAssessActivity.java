/*
 * Screen for adding a blood-pressure assessment. It registers itself on the application's activity
 * stack, inflates its layout, and sets a fixed title and the confirm label on the menu button. It
 * holds no other logic.
 */
package com.valredor.yundihealth.activity.myuser.manage.healthrecord;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;

/**
 * 添加血压评估页面
 *
 */
public class AddBPAssessActivity extends TitleActivity {

	@Override
	protected void changeTitleText() {
		displayTitleLayout(3);
		mTopTitleTextView.setText("添加血压评估");

		mTopTitleMenu.setText(R.string.button_confirm);
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void setContentView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.activity_myuser_manage_health_record_add_bp_assess);
	}

	@Override
	protected void startInvoke() {

	}
}
