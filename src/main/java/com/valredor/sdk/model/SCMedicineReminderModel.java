package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 用药提醒
 */
public class SCMedicineReminderModel extends SCBaseModel {

}
