/*
 * Binds hospital check records into rows showing the check date, a grid of attachment images, and
 * detail and delete buttons. Each row uses the record's input status and delete flag to decide
 * which buttons appear. Both buttons report the row's current position through the optional
 * OnItemClickListener set by the caller, which carries out the navigation or deletion.
 */
package com.valredor.yundihealth.activity.myuser.change.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.valredor.sdk.model.SCFileRecordAttachModel;
import com.valredor.sdk.model.SCFileRecordModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院检查档案适配器
 */
public class HospitalCheckFileAdapter extends BaseQuickAdapter<SCFileRecordModel, BaseViewHolder> {
    /**
     * Optional; while it is null, taps on detail and delete do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /** 0全部 1已录入 */
    private String mType;

    public HospitalCheckFileAdapter(Context context, List<SCFileRecordModel> data, String type) {
        super(R.layout.list_item_hospital_check_file, data);
        mContext = context;
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCFileRecordModel item) {
        // A null record is skipped, so the row keeps whatever its views showed before.
        if (item != null) {
            //检查日期
            helper.setText(R.id.tv_list_item_hospital_check_file_time, Utils.getYMDDate(item.getFileTime()));

            //已录入的检查可以查看详情
            if ("2".equals(item.getInputStatus())) {
                // Only input status "2" shows the detail button; any other value, including null,
                // hides it.
                helper.getView(R.id.tv_list_item_hospital_check_file_detail).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_list_item_hospital_check_file_detail).setVisibility(View.GONE);
            }

            //是否显示删除
            if (item.getDeleteFlag() != null) {
                // Delete is shown only when the delete flag is present, is not "0", and the input
                // status is "1". For example, flag "1" with status "2" hides it, and so does a
                // null flag.
                if (item.getDeleteFlag().equals("0")) {
                    //0用户没有删除权限
                    helper.getView(R.id.tv_list_item_hospital_check_file_delete).setVisibility(View.GONE);
                } else if ("1".equals(item.getInputStatus())) {
                    //允许删除
                    helper.getView(R.id.tv_list_item_hospital_check_file_delete).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_list_item_hospital_check_file_delete).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.tv_list_item_hospital_check_file_delete).setVisibility(View.GONE);
            }

            //原始图片
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Each attachment yields one image: the thumbnail URL is the attachment URL plus a
            // fixed query suffix, and the full image uses the URL unchanged. The grid gets a new
            // adapter on every bind and is hidden when there are no attachments.
            if (item.getFileRecordAttachList() != null && item.getFileRecordAttachList().size() > 0) {
                for (int i = 0; i < item.getFileRecordAttachList().size(); i++) {
                    SCFileRecordAttachModel fileRecordAttachModel = item.getFileRecordAttachList().get(i);
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(fileRecordAttachModel.getFileAttachUrl() + "?w=200");
                    info.setBigImageUrl(fileRecordAttachModel.getFileAttachUrl());
                    imageInfo.add(info);
                }
                ((NineGridView) helper.getView(R.id.ngv_list_item_hospital_check_file_original_image)).setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
                helper.getView(R.id.ngv_list_item_hospital_check_file_original_image).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ngv_list_item_hospital_check_file_original_image).setVisibility(View.GONE);
            }

            //详情
            helper.getView(R.id.tv_list_item_hospital_check_file_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at tap time, not at bind time, so the
                        // position reflects rows added or removed above. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is leaving the list.
                        mOnItemClickListener.onDetailClick(helper.getAdapterPosition());
                    }
                }
            });

            //删除
            helper.getView(R.id.tv_list_item_hospital_check_file_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClick(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        //查看详情
        void onDetailClick(int position);

        //删除
        void onDeleteClick(int position);
    }
}
