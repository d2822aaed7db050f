/*
 * Configures the shared new-record screen for discharge summaries by supplying file type "4", a
 * discharge-summary refresh broadcast action and the discharge summary title.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import com.valredor.yundihealth.R;

/**
 * 新建出院小结档案
 */
public class NewDischargeAbstractFileActivity extends NewFileRecordActivity {

    @Override
    protected String getFileType() {
        // Sent as the record's file type when the record is saved.
        return "4";
    }

    @Override
    protected String getRefreshAction() {
        return "BROADCAST_DISCHARGE_ABSTRACT_FILE_REFRESH";
    }

    @Override
    protected int getTitleId() {
        return R.string.discharge_abstract;
    }
}
