/*
 * Configures the shared new-record screen for hospital check records by supplying file type "1", a
 * hospital-check refresh broadcast action and the hospital inspection title.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import com.valredor.yundihealth.R;

/**
 * 新建医院检查档案
 */
public class NewHospitalCheckFileActivity extends NewFileRecordActivity {

    @Override
    protected String getFileType() {
        // Sent as the record's file type when the record is saved.
        return "1";
    }

    @Override
    protected String getRefreshAction() {
        return "BROADCAST_HOSPITAL_CHECK_FILE_REFRESH";
    }

    @Override
    protected int getTitleId() {
        return R.string.hospital_inspect;
    }
}
