/*
 * Shows one study record, passed in the launching intent under "userinfo", as a read-only screen.
 * The record's date is shown with seconds dropped, its content sits in a non-focusable EditText,
 * and its attachments appear as images in a grid. init has to run first because it finds the views
 * and creates the adapter that onCreate then fills. The nested adapter loads each attachment URL
 * through the SDK image loader, and a tap opens BlownUpImageActivity with that URL.
 */
package com.valredor.yundihealth.activity.tips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valredor.sdk.model.SCStudyRecordAttachModel;
import com.valredor.sdk.model.SCStudyRecordModel;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BasisActivity;
import com.valredor.yundihealth.activity.myuser.manage.healthrecord.BlownUpImageActivity;
import com.valredor.yundihealth.activity.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StudyReportInfoActivity extends BasisActivity {
    private Button mButton;

    private TextView mTextView;
    private EditText mEditText;
    private GridView mGridView;

    /**
     * Starts empty so the adapter has a list before any record is read; it is then replaced by the
     * record's own attachment list.
     */
    private List<SCStudyRecordAttachModel> mScStudyRecordAttachModels = new ArrayList<SCStudyRecordAttachModel>();
    private StudyRecordInfoAdapter adapter;

    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_study_record_info);
        // Must come before the extras are read, since it assigns the views and the adapter used
        // below.
        init();

        if (null != getIntent() && null != getIntent().getExtras()) {
            mBundle = getIntent().getExtras();
        }

        // With no extras or no "userinfo" entry, the views keep their layout defaults and the grid
        // gets no adapter.
        if (null != mBundle && null != mBundle.getSerializable("userinfo")) {
            SCStudyRecordModel mScStudyRecordModel = (SCStudyRecordModel) mBundle.getSerializable("userinfo");

            // Reformats e.g. "yyyy-MM-dd HH:mm:ss" text to "yyyy-MM-dd HH:mm", dropping the
            // seconds.
            mTextView.setText(Utils.StringPattern(mScStudyRecordModel.getRecordDate(), "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"));
            mEditText.setText(mScStudyRecordModel.getContent());
            // Clearing both focus flags keeps the content from being edited or even focused by
            // touch.
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);

            mGridView.setAdapter(adapter);
            // This list may be null; getCount then reports 0 rows and the grid stays empty.
            mScStudyRecordAttachModels = mScStudyRecordModel.getStudyRecordAttachFiles();
            adapter.refresh(mScStudyRecordAttachModels);
        }


    }

    /**
     * 初始化
     */
    private void init() {
        mTextView = (TextView) findViewById(R.id.study_record_time_r_textview);
        mGridView = (GridView) findViewById(R.id.image_view_grid_study_record_view);
        mEditText = (EditText) findViewById(R.id.study_record_edittext);
        mButton = (Button) findViewById(R.id.study_record_info_back);

        adapter = new StudyRecordInfoAdapter(this, mScStudyRecordAttachModels);
        mButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Grid adapter over the attachment list. It holds a reference to the list it is given and
     * swaps it in refresh.
     */
    public class StudyRecordInfoAdapter extends BaseAdapter {

        private Context context;
        private List<SCStudyRecordAttachModel> mSCStudyRecordAttachList;

        public StudyRecordInfoAdapter(Context context, List<SCStudyRecordAttachModel> mSCStudyRecordAttachList) {
            this.context = context;
            this.mSCStudyRecordAttachList = mSCStudyRecordAttachList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return null != mSCStudyRecordAttachList ? mSCStudyRecordAttachList.size() : 0;
        }


        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the attachment model; getView reads the list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are inflated once and recycled, with their ViewHolder kept in the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_ill_case_info_image_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            final SCStudyRecordAttachModel attachModel = mSCStudyRecordAttachList.get(position);

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Resetting to the default picture first stops a recycled cell from showing the
            // previous row's image. Attachments without a URL keep this default.
            holder.mImageView.setImageResource(R.drawable.default_pic);

            if (null != attachModel.getStudyRecordAttachFileUrl()) {
                final String avatarURLString = attachModel.getStudyRecordAttachFileUrl();

                SCSDKOpenAPI.getInstance(context).imageLoader(avatarURLString, holder.mImageView, null, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    // The loaded bitmap is set on the view passed back by the loader, which is
                    // this cell's ImageView.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });

                // Only cells with a URL get a tap handler. It passes the URL under "blownupimage"
                // to the enlarged-image screen.
                holder.mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StudyReportInfoActivity.this, BlownUpImageActivity.class);
                        intent.putExtra("blownupimage", avatarURLString);
                        startActivity(intent);

                    }
                });
            }

            return convertView;
        }


        public class ViewHolder {
            public ImageView mImageView;

            public ViewHolder(View cellView) {
                mImageView = (ImageView) cellView.findViewById(R.id.ill_case_info_item);
            }
        }

        /**
         * Replaces the backing list and asks the grid to redraw; a null list shows no cells.
         */
        public void refresh(List<SCStudyRecordAttachModel> mSCStudyRecordAttachList) {
            this.mSCStudyRecordAttachList = mSCStudyRecordAttachList;
            notifyDataSetChanged();
        }
    }

}
