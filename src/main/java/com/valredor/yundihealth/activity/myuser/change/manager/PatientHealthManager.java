/*
 * Holds fixed catalogues of entries, each built from a drawable resource id and a Chinese label
 * string, and uses static initializer blocks to copy chosen constants into five public lists in
 * the order readers iterate them. The lists share instances: MODULE_PRESSURE_REPORT sits in three
 * lists, and three plain modules sit in both patientHealthModels and patientHealthEshChlModelOne,
 * so a change to one object shows up in every list holding it. The blocks run once, in textual
 * order, when the class is first initialized, after the constants above them are set, so the lists
 * are filled before any reader can see them.
 */
package com.valredor.yundihealth.activity.myuser.change.manager;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class PatientHealthManager {
    /**
     * Labels are not unique across constants (MODULE_MANAGE_SCHEME and
     * MODULE_PROJECT_MANAGEMENT_CJ share one, as do each plain module and its _CJ twin), so only
     * the references, not the labels, tell these entries apart.
     */
    public static final ServiceModel MODULE_BASIC_INFO = new ServiceModel(R.drawable.icon_patient_health_base_info, "基本信息");
    public static final ServiceModel MODULE_MEDICAL_RECORD = new ServiceModel(R.drawable.icon_patient_health_medical_record, "健康档案");
    public static final ServiceModel MODULE_MANAGE_SCHEME = new ServiceModel(R.drawable.icon_patient_health_manage_scheme, "方案管理");
    public static final ServiceModel MODULE_MEASURE_DATE = new ServiceModel(R.drawable.icon_patient_health_measure_date, "测量数据");
    public static final ServiceModel MODULE_MEMBER_SERVICE = new ServiceModel(R.drawable.icon_patient_health_service, "患者预约");
    public static final ServiceModel MODULE_MEMBER_TASK = new ServiceModel(R.drawable.icon_patient_health_task, "患者任务");
    public static final ServiceModel MODULE_MEMBER_REMIND = new ServiceModel(R.drawable.icon_patient_health_remind, "患者提醒");
    public static final ServiceModel MODULE_DIET = new ServiceModel(R.drawable.icon_patient_health_diet, "饮食记录");
    public static final ServiceModel MODULE_SPORT = new ServiceModel(R.drawable.icon_patient_health_sport, "运动记录");
    public static final ServiceModel MODULE_HEALTH_REPORT = new ServiceModel(R.drawable.icon_patient_health_report, "健康报告");
    public static final ServiceModel MODULE_PRESSURE_REPORT = new ServiceModel(R.drawable.icon_patient_health_pressure_report, "血压报告");
    public static final ServiceModel MODULE_MEDICINE_RECORD = new ServiceModel(R.drawable.icon_patient_health_medication_record, "服药记录");
    public static final ServiceModel MODULE_HEALTH_RECORD_CJ = new ServiceModel(R.drawable.icon_patient_health_health_file_cj, "上传档案");
    public static final ServiceModel MODULE_PROJECT_MANAGEMENT_CJ = new ServiceModel(R.drawable.icon_patient_health_manage_scheme_cj, "方案管理");
    public static final ServiceModel MODULE_BASIC_INFO_CJ = new ServiceModel(R.drawable.icon_patient_health_base_info_cj, "基本信息");
    public static final ServiceModel MODULE_UPLOAD_REQUEST_CJ = new ServiceModel(R.drawable.icon_patient_health_upload_request_cj, "上传请求");
    public static final ServiceModel MODULE_CHAT_ONLINE_CJ = new ServiceModel(R.drawable.icon_patient_health_chat_online_cj, "在线交流");
    public static final ServiceModel MODULE_MEASURE_DATE_CJ = new ServiceModel(R.drawable.icon_patient_health_measure_date_cj, "测量数据");
    public static final ServiceModel MODULE_MEMBER_SERVICE_CJ = new ServiceModel(R.drawable.icon_patient_health_service_cj, "患者预约");
    public static final ServiceModel MODULE_MEMBER_REMIND_CJ = new ServiceModel(R.drawable.icon_patient_health_remind_cj, "患者提醒");
    /**
     * Reuses the same drawable as MODULE_MEMBER_REMIND_CJ with its own label, so the two entries
     * differ only in their text.
     */
    public static final ServiceModel MODULE_MEMBER_REMIND_ESHCHL = new ServiceModel(R.drawable.icon_patient_health_remind_cj, "服药提醒");
    public static final ServiceModel MODULE_DIET_CJ = new ServiceModel(R.drawable.icon_patient_health_diet_cj, "饮食记录");
    public static final ServiceModel MODULE_SPORT_CJ = new ServiceModel(R.drawable.icon_patient_health_sport_cj, "运动记录");
    public static final ServiceModel MODULE_MEMBER_TASK_CJ = new ServiceModel(R.drawable.icon_patient_health_task_cj, "患者任务");
    public static final ServiceModel MODULE_FOLLOW_UP_CJ = new ServiceModel(R.drawable.icon_patient_health_follow_up_cj, "患者随访");
    public static final ServiceModel MODULE_MEDICINE_SCHEME = new ServiceModel(R.drawable.icon_patient_health_medicine_scheme, "用药方案");


    /**
     * These lists are public, static and mutable; any caller that adds, removes or reorders
     * entries changes what every other reader sees for the rest of the process.
     */
    public static List<ServiceModel> patientHealthModels = new ArrayList<>();
    public static List<ServiceModel> patientHealthCJModelOne = new ArrayList<>();
    public static List<ServiceModel> patientHealthCJModelTwo = new ArrayList<>();
    public static List<ServiceModel> patientHealthEshChlModelOne = new ArrayList<>();
    public static List<ServiceModel> patientHealthEshChlModelTwo = new ArrayList<>();

    static {
        // Twelve entries; the add order here is the iteration order, so sport comes before diet
        // even though the constants are declared the other way round.
        patientHealthModels.add(MODULE_BASIC_INFO);
        patientHealthModels.add(MODULE_MEDICAL_RECORD);
        patientHealthModels.add(MODULE_MANAGE_SCHEME);
        patientHealthModels.add(MODULE_MEASURE_DATE);
        patientHealthModels.add(MODULE_SPORT);
        patientHealthModels.add(MODULE_DIET);
        patientHealthModels.add(MODULE_MEDICINE_RECORD);
        patientHealthModels.add(MODULE_MEMBER_SERVICE);
        patientHealthModels.add(MODULE_MEMBER_TASK);
        patientHealthModels.add(MODULE_MEMBER_REMIND);
        patientHealthModels.add(MODULE_HEALTH_REPORT);
        patientHealthModels.add(MODULE_PRESSURE_REPORT);
    }

    static {
        // Six entries that mix _CJ variants with the plain MODULE_PRESSURE_REPORT, the same object
        // also held by patientHealthModels.
        patientHealthCJModelOne.add(MODULE_HEALTH_RECORD_CJ);
        patientHealthCJModelOne.add(MODULE_MEASURE_DATE_CJ);
        patientHealthCJModelOne.add(MODULE_BASIC_INFO_CJ);
        patientHealthCJModelOne.add(MODULE_MEMBER_SERVICE_CJ);
        patientHealthCJModelOne.add(MODULE_MEMBER_TASK_CJ);
        patientHealthCJModelOne.add(MODULE_PRESSURE_REPORT);
    }

    static {
        // Six more _CJ entries.
        patientHealthCJModelTwo.add(MODULE_PROJECT_MANAGEMENT_CJ);
        patientHealthCJModelTwo.add(MODULE_CHAT_ONLINE_CJ);
        patientHealthCJModelTwo.add(MODULE_UPLOAD_REQUEST_CJ);
        patientHealthCJModelTwo.add(MODULE_MEMBER_REMIND_CJ);
        patientHealthCJModelTwo.add(MODULE_SPORT_CJ);
        patientHealthCJModelTwo.add(MODULE_DIET_CJ);
    }

    static {
        // Three entries taken from the plain set, so they are the very objects found in
        // patientHealthModels.
        patientHealthEshChlModelOne.add(MODULE_MEDICAL_RECORD);
        patientHealthEshChlModelOne.add(MODULE_BASIC_INFO);
        patientHealthEshChlModelOne.add(MODULE_MEDICINE_RECORD);
    }

    static {
        // The only list holding MODULE_MEDICINE_SCHEME and MODULE_MEMBER_REMIND_ESHCHL.
        patientHealthEshChlModelTwo.add(MODULE_MEDICINE_SCHEME);
        patientHealthEshChlModelTwo.add(MODULE_MEMBER_REMIND_ESHCHL);
        patientHealthEshChlModelTwo.add(MODULE_PRESSURE_REPORT);
    }
}
