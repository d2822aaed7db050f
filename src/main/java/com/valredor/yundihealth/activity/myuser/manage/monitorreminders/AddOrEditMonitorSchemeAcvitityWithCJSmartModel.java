package com.valredor.yundihealth.activity.myuser.manage.monitorreminders;

/**
 * 管理方案页（CJ 版）的血糖监测方案：每次都新增一份方案，以患者当前的方案预填，可智能生成或套用模板
 */
public class AddOrEditMonitorSchemeAcvitityWithCJSmartModel extends AddOrEditMonitorSchemeAcvitityWithSmartModel {
}
