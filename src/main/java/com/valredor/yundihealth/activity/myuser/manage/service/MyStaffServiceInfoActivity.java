/*
 * Shows, in the shared web screen, the service-time page of the staff member tied to a bought
 * service, read from the "servicemodel" extra.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.WebActivity;

/**
 * 按时长计的服务：查看提供服务的医护人员的服务时间
 */
public class MyStaffServiceInfoActivity extends WebActivity {

	@Override
	protected void setContentView() throws Exception {
		super.setContentView();
		if (mBundle != null) {
			SCPurchseServiceModel serviceModel = (SCPurchseServiceModel) mBundle.getSerializable("servicemodel");
			// Without a service model the URL stays as the parent left it.
			if (serviceModel != null) {
				mWebsiteUrl = SCSDKOpenAPI.getInstance(this).getServiceTimeUrl(serviceModel.getDoctorAssistant());
			}
		}
	}
}
