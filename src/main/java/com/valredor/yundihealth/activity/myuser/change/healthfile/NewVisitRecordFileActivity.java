/*
 * Configures the shared new-record screen for visit records by supplying file type "2", a
 * visit-record refresh broadcast action and the diagnostic_logout string as the title.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import com.valredor.yundihealth.R;

/**
 * 新建就诊记录档案
 */
public class NewVisitRecordFileActivity extends NewFileRecordActivity {

    @Override
    protected String getFileType() {
        // Sent as the record's file type when the record is saved.
        return "2";
    }

    @Override
    protected String getRefreshAction() {
        return "BROADCAST_VISIT_RECORD_FILE_REFRESH";
    }

    @Override
    protected int getTitleId() {
        return R.string.diagnostic_logout;
    }
}
