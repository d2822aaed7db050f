/*
 * Fills a grid with images loaded from each attachment's storage URL, using a default drawable,
 * and reports taps to a SymptomImageClickListener. The owning list sets the category and record
 * index for the whole grid, while the image index is the tapped cell's position. One listener can
 * therefore serve every grid in that list.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;

import java.util.List;

/**
 * 症状记录里的照片宫格；点照片回调照片类别（0 病历、1 处方、2 症状）、记录序号和照片序号
 */
public class MyUserSymptomImageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SCBasicAttachModel> mList;
    private int mImageType;
    private int mSymptomIndex;
    private SymptomImageClickListener mSymptomImageClickListener;

    public MyUserSymptomImageAdapter(Context context, List<SCBasicAttachModel> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    public void setSymptomIndex(int symptomIndex) {
        this.mSymptomIndex = symptomIndex;
    }

    public void setSymptomImageClickListener(SymptomImageClickListener listener) {
        this.mSymptomImageClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item_image, parent, false);
        }
        // The cell layout's root must be the ImageView itself, since convertView is cast directly.
        ImageView imageView = (ImageView) convertView;
        ImageLoader.getInstance().displayImageByUrl(mContext, mList.get(position).getAttachFileStorageUrl(), imageView,
                R.drawable.health_record_add_ill_case_pics_default_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSymptomImageClickListener != null) {
                    // mImageType and mSymptomIndex are read at tap time, so later setter calls
                    // change what is reported; both are 0 if never set.
                    mSymptomImageClickListener.onClick(v, mImageType, mSymptomIndex, position);
                }
            }
        });
        return convertView;
    }

    public interface SymptomImageClickListener {
        /**
         * groupId receives the record index set through setSymptomIndex.
         */
        void onClick(View view, int category, int groupId, int selectedImageIndex);
    }
}
