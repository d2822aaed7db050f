/*
 * Shows one image at a time from a list of file paths passed in the launching intent, starting at
 * the requested index. The user can step forward cyclically or delete the current image. Extras
 * are read in setContentView, views are bound in initWidget, and startInvoke draws the first
 * image. Every exit returns the remaining list and the unchanged list type as an OK result.
 */
package com.valredor.yundihealth.zoom;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.utils.BitMapUtil;

import java.util.ArrayList;

/**
 * 查看已选的图片（urllist，从第 ID 张开始），可以删去当前这张；返回时带回剩下的 urllist 和 urllist_type
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mIndexTextView;
    private ArrayList<String> mUrlList;
    private int mUrlListType;
    private int mIndex;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        mUrlList = intent.getStringArrayListExtra("urllist");
        if (mUrlList == null) {
            mUrlList = new ArrayList<String>();
        }
        mUrlListType = intent.getIntExtra("urllist_type", 0);
        mIndex = intent.getIntExtra("ID", 0);
    }

    @Override
    protected void initWidget() {
        mImageView = (ImageView) findViewById(R.id.gallery_image);
        mIndexTextView = (TextView) findViewById(R.id.gallery_index_textview);
        ((Button) findViewById(R.id.gallery_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.gallery_del)).setOnClickListener(this);
        ((Button) findViewById(R.id.gallery_next)).setOnClickListener(this);
    }

    @Override
    protected void startInvoke() {
        showImage();
    }

    private void showImage() {
        if (mUrlList.isEmpty()) {
            mIndexTextView.setText("");
            mImageView.setImageBitmap(null);
            return;
        }
        // Clamping keeps the index valid after a deletion or a bad starting ID: with three images
        // and ID 5 it becomes 2, shown as "3/3", and a negative ID becomes 0.
        mIndex = Math.max(0, Math.min(mIndex, mUrlList.size() - 1));
        mIndexTextView.setText((mIndex + 1) + "/" + mUrlList.size());
        mImageView.setImageBitmap(BitMapUtil.compressImageFromFile(mUrlList.get(mIndex)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_del:
                if (!mUrlList.isEmpty()) {
                    // Deleting the last element leaves mIndex one past the end; showImage clamps
                    // it back, so the previous image is shown.
                    mUrlList.remove(mIndex);
                    showImage();
                }
                break;
            case R.id.gallery_next:
                if (!mUrlList.isEmpty()) {
                    // Wraps around: with four images, index 3 goes back to 0.
                    mIndex = (mIndex + 1) % mUrlList.size();
                    showImage();
                }
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when nothing was deleted, and it carries the possibly
        // shortened list.
        Intent data = new Intent();
        data.putStringArrayListExtra("urllist", mUrlList);
        data.putExtra("urllist_type", mUrlListType);
        setResult(RESULT_OK, data);
        finish();
    }
}
