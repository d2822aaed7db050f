/*
 * Passes itself to the application's pushActivity and shows the scatter-chart layout; the other
 * base-class hooks do nothing.
 */
package com.valredor.yundihealth.activity.myuser.manage;

import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;

public class ScatterChartFragemnt extends BaseFragmentActivity {

	@Override
	protected void initWidget() {
	}

	@Override
	protected void initFragments() {

	}

	@Override
	protected void setContenView() {
		BanTingApplication.getInstance().pushActivity(this);
		setContentView(R.layout.fragment_myuser_manage_myuser_scatter_chart);
	}

	@Override
	protected void startInvoke() {
	}
}
