/*
 * Shows file records through BaseQuickAdapter. Each row shows the file date and a delete action
 * whose visibility depends on the delete flag and input status. It also shows a nine-grid of the
 * record's attached images, which opens a preview when tapped. A tap on delete sends the holder's
 * current adapter position to an optional listener.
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
 * 出院摘要原始图片
 */
public class DischargeAbstractFileAdapter extends BaseQuickAdapter<SCFileRecordModel, BaseViewHolder> {

    /**
     * Passed to each NineGridViewClickAdapter created in convert.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public DischargeAbstractFileAdapter(Context context, List<SCFileRecordModel> list) {
        super(R.layout.list_item_discharge_abstract_file, list);
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, SCFileRecordModel item) {
        // A null item binds nothing, so the recycled row keeps the views it showed before.
        if (item != null) {
            /** 原图建立日期*/
            helper.setText(R.id.tv_list_item_discharge_abstract_file_time, Utils.getYMDDate(item.getFileTime()));

            /** 原图删除标识 */
            if (item.getDeleteFlag() != null) {
                // Delete is shown only when deleteFlag is non-null, is not "0", and inputStatus is
                // exactly "1". For example, flag "1" with status "0" hides it, and flag "0" hides
                // it whatever the status.
                if (item.getDeleteFlag().equals("0")) {
                    helper.getView(R.id.tv_list_item_discharge_abstract_file_delete).setVisibility(View.GONE);
                } else if ("1".equals(item.getInputStatus())) {
                    helper.getView(R.id.tv_list_item_discharge_abstract_file_delete).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_list_item_discharge_abstract_file_delete).setVisibility(View.GONE);
                }
            } else {
                /** 不可删除 */
                helper.getView(R.id.tv_list_item_discharge_abstract_file_delete).setVisibility(View.GONE);
            }

            // Each attachment becomes one ImageInfo. The thumbnail uses the file URL with "?w=200"
            // appended, and the large image uses the URL unchanged.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (item.getFileRecordAttachList() != null && item.getFileRecordAttachList().size() > 0) {
                for (int i = 0; i < item.getFileRecordAttachList().size(); i++) {
                    SCFileRecordAttachModel fileRecordAttachModel = item.getFileRecordAttachList()
                            .get(i);
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(fileRecordAttachModel.getFileAttachUrl() + "?w=200");
                    info.setBigImageUrl(fileRecordAttachModel.getFileAttachUrl());
                    imageInfo.add(info);
                }
                ((NineGridView) helper.getView(R.id.ngv_list_item_discharge_abstract_file_original_image)).setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
                // The grid is shown only when the record has at least one attachment, and it gets
                // a new click adapter on every bind.
                helper.getView(R.id.ngv_list_item_discharge_abstract_file_original_image).setVisibility(View.VISIBLE);

            } else {
                helper.getView(R.id.ngv_list_item_discharge_abstract_file_original_image).setVisibility(View.GONE);
            }

            /** 操作事件 */
            helper.getView(R.id.tv_list_item_discharge_abstract_file_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // moves or removals since binding are reflected. It can be
                    // RecyclerView.NO_POSITION (-1) for a detached holder, and the listener
                    // receives that value unchanged.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClick(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * 删除
         */
        public void onDeleteClick(int position);
    }
}
