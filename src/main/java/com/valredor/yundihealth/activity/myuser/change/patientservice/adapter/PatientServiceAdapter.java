/*
 * Binds service-pack models into list rows, one per pack. The base quick adapter calls convert for
 * each row: it loads the pack picture with a fallback drawable and fills in the pack name, studio
 * name and end time. A click on the row root is passed, as the holder's adapter position, to a
 * listener set through setOnItemClickListener. When no listener is set, clicks do nothing.
 */
package com.valredor.yundihealth.activity.myuser.change.patientservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valredor.sdk.model.SCPatientServicePackModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;

import java.util.List;

/**
 * 患者服务包适配器
 */

public class PatientServiceAdapter extends BaseQuickAdapter<SCPatientServicePackModel, BaseViewHolder> {
    private Context mContext;
    private List<SCPatientServicePackModel> mList;

    /**
     * Optional and checked for null at click time, so it may be set before or after rows are
     * bound.
     */
    private OnItemClickListener mOnItemClickListener;

    public static interface OnItemClickListener {
        void onClick(int position);
    }

    public PatientServiceAdapter(Context context, List<SCPatientServicePackModel> list) {
        super(R.layout.list_item_patient_service, list);
        this.mContext = context;
        this.mList = list;
    }

    public void updateList(List<SCPatientServicePackModel> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCPatientServicePackModel item) {
        // A null entry skips binding, so the recycled row keeps whatever it last showed.
        if (item == null) return;
        ImageLoader.getInstance().displayImageByUrl(mContext, item.getServicePackPicture(), (ImageView) helper.getView(R.id.iv_list_item_patient_service), R.drawable.icon_patient_service_default_image);
        helper.setText(R.id.tv_list_item_patient_service_name, item.getServicePackName());
        helper.setText(R.id.tv_list_item_patient_service_studio, item.getComcodeName());
        helper.setText(R.id.tv_list_item_patient_service_validity_time, item.getEndTime());

        // A new listener is attached on every bind. It reads the position when clicked rather than
        // capturing it now, so a row moved since binding reports its current position.
        helper.getView(R.id.ll_list_item_patient_service_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(helper.getAdapterPosition());
                }
            }
        });
    }
}
