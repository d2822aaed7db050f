/*
 * Binds file records to rows of a BaseQuickAdapter list. Each row shows a date, a diagnosis text,
 * a grid of attachment images, and a delete button whose visibility depends on two fields of the
 * record. convert fills one row per record and builds thumbnail and full-size URLs for each
 * attachment. Delete taps go to OnItemClickListener with the holder's current adapter position,
 * and the removal itself is left to that listener.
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
 * 复查记录文件适配器
 */
public class VisitRecordFileAdapter extends BaseQuickAdapter<SCFileRecordModel, BaseViewHolder> {
    /**
     * Receives delete taps. While it is null, taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public VisitRecordFileAdapter(Context context, List<SCFileRecordModel> data) {
        // Every row uses the same layout. The data list goes to the base adapter, which calls
        // convert once per item.
        super(R.layout.list_item_visit_record_file, data);
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SCFileRecordModel item) {
        if (item != null) {
            //复查日期
            helper.setText(R.id.tv_list_item_visit_record_file_time, Utils.getYMDDate(item.getFileTime()));

            //是否显示删除
            if (item.getDeleteFlag() != null) {
                // The button shows only when the flag is non-null, the flag is not "0", and
                // getInputStatus equals "1". Flag "1" with status "2" hides it, as does a null
                // flag. The "1".equals form also copes with a null status.
                if (item.getDeleteFlag().equals("0")) {
                    //0用户没有删除权限
                    helper.getView(R.id.tv_list_item_visit_record_file_delete).setVisibility(View.GONE);
                } else if ("1".equals(item.getInputStatus())) {
                    //允许删除
                    helper.getView(R.id.tv_list_item_visit_record_file_delete).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_list_item_visit_record_file_delete).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.tv_list_item_visit_record_file_delete).setVisibility(View.GONE);
            }

            //原始文件
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // A null attachment list and an empty one are treated alike: the title switches to the
            // no-file text and the grid is hidden.
            if (item.getFileRecordAttachList() != null && item.getFileRecordAttachList().size() > 0) {
                //普通图片
                helper.setText(R.id.tv_list_item_visit_record_file_original_title, mContext.getResources().getString(R.string.visit_record_original_file));
                for (int i = 0; i < item.getFileRecordAttachList().size(); i++) {
                    SCFileRecordAttachModel fileRecordAttachModel = (SCFileRecordAttachModel) item.getFileRecordAttachList().get(i);
                    // Each ImageInfo gets the attachment URL with "?w=200" appended as its
                    // thumbnail and the bare URL as its big image. A URL u gives the thumbnail
                    // u?w=200.
                    ImageInfo info = new ImageInfo();
                    //w 缩略图
                    info.setThumbnailUrl(fileRecordAttachModel.getFileAttachUrl() + "?w=200");
                    //添加大图
                    info.setBigImageUrl(fileRecordAttachModel.getFileAttachUrl());
                    imageInfo.add(info);
                }
                ((NineGridView)helper.getView(R.id.ngv_list_item_visit_record_file_original_image)).setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
                // Visibility is set in both branches because the grid view is reused across rows.
                helper.getView(R.id.ngv_list_item_visit_record_file_original_image).setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.tv_list_item_visit_record_file_original_title, mContext.getResources().getString(R.string.visit_record_original_file_no));
                helper.getView(R.id.ngv_list_item_visit_record_file_original_image).setVisibility(View.GONE);
            }

            //诊断内容
            helper.setText(R.id.tv_list_item_visit_record_file_content, item.getDiagnosis());

            //删除
            helper.getView(R.id.tv_list_item_visit_record_file_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached even when the button is hidden. A GONE view
                    // receives no taps.
                    if (mOnItemClickListener != null) {
                        // The position is read at tap time, not at bind time, so it accounts for
                        // rows added or removed since. It can be RecyclerView.NO_POSITION (-1)
                        // while the row is being removed.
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
        //删除
        void onDeleteClick(int position);
    }
}
