/*
 * Opens the appointment web page for a bought per-visit service. It reuses the
 * appointment-processing screen and only swaps in a URL built from the patient and service given
 * in the extras.
 */
package com.valredor.yundihealth.activity.myuser.manage.service;

import com.valredor.sdk.model.SCPurchseServiceModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.activity.service.ServiceAppointmentProcessAcvitity;

/**
 * 为患者预约已购买的按次服务：打开服务医助的预约页面（处理完成后同预约处理页）
 */
public class MyServiceAppointmentActivity extends ServiceAppointmentProcessAcvitity {

	@Override
	protected void setContentView() throws Exception {
		// Runs the parent's setup first, so the URL assigned below is not overwritten by that
		// call.
		super.setContentView();
		if (mBundle != null) {
			SCUserModel userModel = (SCUserModel) mBundle.getSerializable("userinfo");
			SCPurchseServiceModel serviceModel = (SCPurchseServiceModel) mBundle.getSerializable("servicemodel");
			// If the bundle or either model is missing, mWebsiteUrl keeps whatever the parent
			// setup left in it.
			if (userModel != null && serviceModel != null) {
				mWebsiteUrl = SCSDKOpenAPI.getInstance(this).getAppointmentUrl(serviceModel.getDoctorAssistant(), null, null,
						userModel.getUserId(), null, null, serviceModel.getComCName());
			}
		}
	}
}
