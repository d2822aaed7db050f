/*
 * Reuses the hospital check row layout and binding unchanged for medicine scheme records, always
 * passing type "0" to the parent.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;

import com.valredor.sdk.model.SCFileRecordModel;

import java.util.List;

/**
 * 用药方案档案适配器：与医院检查档案同样的条目（日期、原始图片、已录入的可查看详情、删除）
 */
public class MedicineSchemeFileAdapter extends HospitalCheckFileAdapter {

    public MedicineSchemeFileAdapter(Context context, List<SCFileRecordModel> data) {
        super(context, data, "0");
    }
}
