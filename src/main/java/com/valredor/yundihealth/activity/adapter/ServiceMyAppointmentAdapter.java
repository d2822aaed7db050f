/*
 * Adds nothing of its own; the constructor passes the list and context straight to
 * AppointmentListViewAdapter, which supplies all row behaviour.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;

import com.valredor.sdk.model.SCAppointmentModel;

import java.util.List;

/**
 * 患者服务——我的预约列表：与预约列表（AppointmentListViewAdapter）同样的条目和处理按钮
 */
public class ServiceMyAppointmentAdapter extends AppointmentListViewAdapter {

	public ServiceMyAppointmentAdapter(List<SCAppointmentModel> list, Context context) {
		super(list, context);
	}
}
