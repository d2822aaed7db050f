/*
 * Binds a list of blood pressure reports into rows of a fixed layout, each row showing the
 * report's name and its creation time.
 */
package com.valredor.yundihealth.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.PressureReportModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 患者血压报告列表：报告名称 + 生成时间
 */
public class patientPressureReportListAdapter extends BaseQuickAdapter<PressureReportModel, BaseViewHolder> {

    public patientPressureReportListAdapter(List<PressureReportModel> list) {
        super(R.layout.list_item_patient_pressure_report, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PressureReportModel item) {
        // A null item skips binding, so the row keeps whatever text its views already hold.
        if (item != null) {
            helper.setText(R.id.tv_list_item_patient_pressure_report_name, item.getReportName());
            helper.setText(R.id.tv_list_item_patient_pressure_report_time, item.getCreateTime());
        }
    }
}
