/*
 * Photo grid for check reports that reuses the symptom image adapter and exposes a simpler click
 * callback.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.View;

import com.valredor.sdk.model.SCBasicAttachModel;

import java.util.List;

/**
 * 检查报告的原始照片宫格（同症状照片宫格）；点照片回调照片序号
 */
public class MyUserCheckReportImageAdapter extends MyUserSymptomImageAdapter {

    public MyUserCheckReportImageAdapter(Context context, List<SCBasicAttachModel> list) {
        super(context, list);
    }

    public void setImageClickListener(final ImageClickListener listener) {
        // Adapts the four-argument symptom callback by dropping category and group id, passing on
        // only the view and the image index.
        setSymptomImageClickListener(new SymptomImageClickListener() {
            @Override
            public void onClick(View view, int category, int groupId, int selectedImageIndex) {
                listener.onClick(view, selectedImageIndex);
            }
        });
    }

    public interface ImageClickListener {
        void onClick(View view, int selectedImageIndex);
    }
}
