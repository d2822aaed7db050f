/*
 * Lists the service items of one pack as numbered rows. The base quick adapter supplies each row
 * to convert, which writes the item's 1-based number, product name and description.
 */
package com.valredor.yundihealth.activity.myuser.change.patientservice.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCPatientServiceProductModel;
import com.valredor.yundihealth.R;

import java.util.List;

/**
 * 患者服务包服务项目适配器
 */

public class PatientServiceDetailAdapter extends BaseQuickAdapter<SCPatientServiceProductModel, BaseViewHolder> {
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public static interface OnItemClickListener {
        void onClick(int position);
    }

    public PatientServiceDetailAdapter(Context context, List<SCPatientServiceProductModel> list) {
        super(R.layout.list_item_patient_service_detail, list);
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCPatientServiceProductModel item) {
        // A null item skips binding, so the recycled row keeps its previous text.
        if (item == null) return;
        // The expression is evaluated left to right: for adapter position 0 it gives 0 + 1 = 1,
        // then 1 + "" = "1". Header rows, if any were added, count toward the position.
        helper.setText(R.id.tv_list_item_patient_service_detail_num, helper.getAdapterPosition() + 1 + "");
        helper.setText(R.id.tv_list_item_patient_service_detail_name, item.getProductName());
        helper.setText(R.id.tv_list_item_patient_service_detail_des, item.getDescribe());
    }
}
