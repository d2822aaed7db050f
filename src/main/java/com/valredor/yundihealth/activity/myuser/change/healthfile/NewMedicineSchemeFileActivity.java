/*
 * Configures the shared new-record screen for medication plan records by supplying file type "3",
 * a medicine-scheme refresh broadcast action and the therapeutic regimen title.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import com.valredor.yundihealth.R;

/**
 * 新建用药方案档案
 */
public class NewMedicineSchemeFileActivity extends NewFileRecordActivity {

    @Override
    protected String getFileType() {
        // Sent as the record's file type when the record is saved.
        return "3";
    }

    @Override
    protected String getRefreshAction() {
        return "BROADCAST_MEDICINE_SCHEME_FILE_REFRESH";
    }

    @Override
    protected int getTitleId() {
        return R.string.therapeutic_regimen;
    }
}
