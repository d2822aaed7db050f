/*
 * Lets staff create a health file record for the user passed in the intent, made of a date,
 * diagnosis text and optional images. Subclasses supply only the file type, the title and the
 * broadcast action. On save, any selected images are uploaded first and the record is then sent
 * with the returned URLs; with no images, the record is saved directly. On success the screen
 * broadcasts the subclass action and closes. The setup hooks must run as setContentView,
 * initWidget, startInvoke, because each one uses views or models set by the one before.
 */
package com.valredor.yundihealth.activity.myuser.change.healthfile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCAddFileRecordModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.model.SCUploadImageModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 新建档案（医院检查、就诊记录、用药方案、出院小结共用）：日期、诊断内容、原始图片，
 * 先上传图片，再保存档案，成功后通知对应的档案列表刷新
 */
public abstract class NewFileRecordActivity extends BaseActivity {
    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int IMAGE_REQUEST_CODE = 1;

    private Context mContext;
    /**
     * Owner of the new record, read from the "userinfo" extra; addFileRecord needs it to be set.
     */
    private SCUserModel mScUserModel;
    /**
     * Staff info from Utils.getStaffInfo; its person ID is sent as the operator code.
     */
    private SCStaffModel mScStaffModel;

    private HeaderView mHeaderView;
    private TextView mTimeTv;
    private EditText mDiagnosisEt;
    private ImageView mAddImageIv;
    private TextView mImageCountTv;

    /**
     * Local paths of the picked images; each picker result replaces the whole list, and the list
     * is handed back to the picker as its preselection.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();

    /** 档案类型 "1"医院检查 "2"就诊记录 "3"用药方案 "4"出院小结 */
    protected abstract String getFileType();

    /** 档案列表刷新的广播 */
    protected abstract String getRefreshAction();

    /** 标题 */
    protected abstract int getTitleId();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_new_file_record);
        mContext = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }
        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_new_file_record);
        mTimeTv = (TextView) findViewById(R.id.tv_activity_new_file_record_time);
        mDiagnosisEt = (EditText) findViewById(R.id.et_activity_new_file_record_diagnosis);
        mAddImageIv = (ImageView) findViewById(R.id.iv_activity_new_file_record_add);
        mImageCountTv = (TextView) findViewById(R.id.tv_activity_new_file_record_image_count);
    }

    @Override
    protected void initWidget() throws Exception {
        mScStaffModel = Utils.getStaffInfo(mContext);
        mHeaderView.setMidText(getString(getTitleId()));
        mHeaderView.setRightText(getString(R.string.button_save));
        // Defaults to today in yyyy-MM-dd form, the shape that the date click handler splits on
        // '-' to seed the dialog.
        mTimeTv.setText(Utils.getCurrentTime("yyyy-MM-dd"));
        refreshImageCount();
    }

    @Override
    protected void startInvoke() throws Exception {
        mTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown yyyy-MM-dd text; the month is decremented because
                // DatePickerDialog months are zero-based, so text with month 03 opens the dialog
                // at month index 2.
                String[] ymd = mTimeTv.getText().toString().split("-");
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Adds 1 back to the zero-based month and zero-pads, so the text keeps the
                        // yyyy-MM-dd shape that the next click's parsing and the save step depend
                        // on.
                        mTimeTv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
            }
        });
        mAddImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                // Passes the current paths to the picker as its default selection.
                intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mImagePaths);
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
        });
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyboart();
                // Blocks saving only when there are no images and no diagnosis text; because of
                // trim, whitespace-only text counts as empty.
                if (mImagePaths.isEmpty() && Utils.isEmpty(mDiagnosisEt.getText().toString().trim())) {
                    Toast.makeText(mContext, R.string.new_file_record_empty, Toast.LENGTH_SHORT).show();
                } else if (mImagePaths.isEmpty()) {
                    // No images means no upload, so the record is saved with an empty URL list.
                    addFileRecord(new ArrayList<String>());
                } else {
                    uploadImages();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous selection unchanged.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Clearing before refilling makes the result replace the selection instead of adding
            // to it; a null result list leaves the selection empty.
            mImagePaths.clear();
            if (paths != null) {
                mImagePaths.addAll(paths);
            }
            refreshImageCount();
        }
    }

    private void refreshImageCount() {
        mImageCountTv.setText(getString(R.string.new_file_record_image_count, mImagePaths.size()));
    }

    /**
     * 上传原始图片
     */
    private void uploadImages() {
        // The dialog is not dismissed when the upload succeeds; addFileRecord shows it again, and
        // its callbacks dismiss it.
        showProgressDialog();
        // LinkedHashMap keeps the parts in the order the images were picked.
        Map<String, RequestBody> map = new LinkedHashMap<String, RequestBody>();
        for (int i = 0; i < mImagePaths.size(); i++) {
            File file = new File(mImagePaths.get(i));
            // Each part key is "image" plus the index, followed by a filename clause; index 0 with
            // a.jpg gives image0"; filename="a.jpg. Every part is sent with media type image/png.
            map.put("image" + i + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        }
        ValredorAPIImpl.getInstance(mContext).uploadImage("fileRecord", map, new SaveResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                List<String> urls = new ArrayList<String>();
                if (t != null) {
                    // The result is cast to a list of upload models and only their file URLs are
                    // kept; a null result saves the record with no URLs.
                    for (SCUploadImageModel uploadImageModel : (List<SCUploadImageModel>) t) {
                        urls.add(uploadImageModel.getFileUrl());
                    }
                }
                addFileRecord(urls);
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 保存档案
     */
    private void addFileRecord(List<String> imageUrls) {
        showProgressDialog();
        SCAddFileRecordModel recordModel = new SCAddFileRecordModel();
        recordModel.setUserId(mScUserModel.getUserId());
        recordModel.setFileType(getFileType());
        // Sends midnight of the chosen day: the yyyy-MM-dd text with " 00:00:00" appended.
        recordModel.setFileTime(mTimeTv.getText().toString() + " 00:00:00");
        recordModel.setDiagnosis(mDiagnosisEt.getText().toString().trim());
        recordModel.setOperatorCode(mScStaffModel.getPersonID());
        recordModel.setFileAttachUrls(imageUrls);
        ValredorAPIImpl.getInstance(mContext).addFileRecord(recordModel, new SaveResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                // Broadcasts the subclass's action so the matching file list can reload before
                // this screen closes.
                sendBroadcast(new Intent(getRefreshAction()));
                finish();
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * 上传、保存失败时提示服务器给的原因
     */
    private abstract class SaveResultInterface implements SCResultInterface {
        /**
         * Failure handling shared by the upload and save requests: it hides the progress dialog
         * and shows the server's error message, so each anonymous subclass implements only
         * onSuccess.
         */
        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            dismissProgressDialog();
            Toast.makeText(mContext, ErrorOperation.getErrorMessage(scError, mContext), Toast.LENGTH_SHORT).show();
        }

        /**
         * Cancel and finish need no handling for either request.
         */
        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {
        }
    }
}
