/*
 * Builds and submits one health-profile symptom record for a user passed in the launching Intent.
 * The record combines a time, symptoms returned by a symptom picker, free text, and up to three
 * groups of image paths: medical records, prescriptions and check reports. Picker and gallery
 * screens hand lists back through onActivityResult, and the adapters are swapped or refreshed to
 * match. On confirm, addSymoptom fills the shared scBasicSymptomsModel and either saves it at once
 * or starts UploadImageAsyncTask. That task uploads each non-empty group, and three volatile flags
 * make checkUploadThenAdd save the record only after every group has reported success.
 */
package com.valredor.yundihealth.activity.myuser.healthprofile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.litesuits.android.async.Log;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCBasicAttachModel;
import com.valredor.sdk.model.SCBasicSymptomsModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.BitMapUtil;
import com.valredor.yundihealth.activity.utils.FileUtils;
import com.valredor.yundihealth.activity.utils.Res;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollGridView;
import com.valredor.yundihealth.model.ImageItem;
import com.valredor.yundihealth.zoom.GalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Each image group's state lives in parallel fields: a container view, an add button, a grid, an
 * adapter and a path list. The three groups are selected by the IMAGE_URL_LIST_TYPE_* values.
 */
public class MyUserAddSymptomActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = MyUserAddSymptomActivity.class.getSimpleName();

    /**
     * Request codes that onActivityResult switches on. Each image group has its own picker code,
     * so a returned selection can be routed to the matching list and grid.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int REQUEST_IMAGE_MEDICAL_RECORD = 0x2; // 病历
    private static final int REQUEST_IMAGE_PRESCRIPTION = 0x3; // 处方单
    private static final int REQUEST_IMAGE_CHECK_REPORT = 0x4; // 检查报告
    private static final int REQUEST_SHOW_GALLERY = 0x5; // 显示图片
    /**
     * Passed to the multi-image picker as its selection limit, so each group holds at most this
     * many paths.
     */
    private static final int MAX_IMAGE_SELECT_COUNT = 6;

    /**
     * Group identifiers shared with GalleryActivity through the "urllist_type" extra.
     * refreshGallery falls back to 0, the medical record group, when that extra is absent.
     */
    public static final int IMAGE_URL_LIST_TYPE_MEDICAL_RECORD = 0x0;
    public static final int IMAGE_URL_LIST_TYPE_PRESCRIPTION = 0x1;
    public static final int IMAGE_URL_LIST_TYPE_CHECK_REPORT = 0x2;

    /**
     * Extras from the launching Intent. Only "userinfo" is read, and without it addSymoptom
     * returns without saving.
     */
    private Bundle mBundle;
    /**
     * Starts at the current time and is replaced whenever a date is picked. It must stay in a form
     * Utils.strToYMDHMSDate can parse, because the time dialog reads it back to set its initial
     * position.
     */
    private String mCreateTime;
    private View mChangeTimeLayout;
    private TextView mTimeTextView;
    private RelativeLayout mSelectSymptomAdd;
    private LinearLayout mSelectSymptomLl;
    private TextView mSelectSymptomTv;
    protected EditText mAddOtherSymptomEditText; // 添加其他的症状
    /**
     * Supplies the user id that the saved record and every image upload are tied to.
     */
    private SCUserModel mScUserModel;
    
    // 病历
    private View mMedicalRecordView;
    private ImageView mMedicalRecordAdd;
    private NoScrollGridView mMedicalRecordImageGridView;
    private GridAdapter mMedicalRecordGridAdapter;
    /**
     * Paths returned by the picker for this group. The list is also sent back to the picker as its
     * default selection. addImageToGallery refills it in place, while refreshGallery replaces the
     * reference with the list the gallery returns.
     */
    private ArrayList<String> mMedicalRecordImageList = new ArrayList<String>();
    
    // 处方单
    private View mPrescriptionView;
    private ImageView mPrescriptionAdd;
    private NoScrollGridView mPrescriptionImageGridView;
    private GridAdapter mPrescriptionGridAdapter;
    private ArrayList<String> mPrescriptionImageList = new ArrayList<String>();
    
    // 检查报告
    private View mCheckReportView;
    private ImageView mCheckReportAdd;
    private NoScrollGridView mCheckReportImageGridView;
    private GridAdapter mCheckReportGridAdapter;
    private ArrayList<String> mCheckReportImageList = new ArrayList<String>();
    
    /**
     * Target file of a camera capture. addPicture reads the photo back from this URI instead of
     * from the result Intent.
     */
    private Uri imageUri;
    /**
     * Per-group upload completion flags, reset to false before each submit. They are written from
     * upload callbacks and read in checkUploadThenAdd, so they are volatile so that writes from
     * other threads are seen.
     */
    private volatile boolean mMedicalRecordUploadFinish = false;
    private volatile boolean mPrescriptionUploadFinish = false;
    private volatile boolean mCheckReportUploadFinish = false;
    
    /**
     * Progress dialog for the current submit. It is recreated on each submit and dismissed on
     * success or on any failure callback.
     */
    private ProgressDialog dialog;
    //症状模型
    private SCBasicSymptomsModel scBasicSymptomsModel = new SCBasicSymptomsModel() ;

    /**
     * Sets up the title bar so that its menu button acts as the confirm action for the whole form.
     */
    @Override
    protected void changeTitleText() {
        displayTitleLayout(3);
        mTopTitleTextView.setText(R.string.symptom_add);
        mTopTitleMenu.setText(R.string.button_confirm);
        mTopTitleMenu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                addSymoptom();
                
            }
        });
    }
    
    /**
     * Registers the activity with the application, inflates the layout, reads the user model and
     * binds views. Later lifecycle steps use these references, so this must run before initWidget
     * and startInvoke.
     */
    @Override
    protected void setContentView() throws Exception {
        BanTingApplication.getInstance().pushActivity(this);
        // Turns off automatic activity tracking, so that the onPageStart/onPageEnd calls in
        // onResume and onPause report this screen by name instead.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_myuser_add_symptom);
        // Both the Intent and its extras are checked for null, so starting the activity without
        // extras leaves mScUserModel null rather than crashing.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            mBundle = getIntent().getExtras();
            if(mBundle!=null){
                mScUserModel = (SCUserModel) mBundle.get("userinfo");
            }
        }

        mCreateTime = Utils.getCurrentTime();
        mChangeTimeLayout = (View) findViewById(R.id.activity_myuser_add_symptom_changetime_layout);
        mTimeTextView = (TextView) findViewById(R.id.activity_myuser_add_symptom_time_textview);
        mSelectSymptomAdd = (RelativeLayout) findViewById(R.id.rl_myuser_select_symptom_add);
        mSelectSymptomLl = (LinearLayout) findViewById(R.id.ll_myuser_select_symptom);
        mSelectSymptomTv = (TextView) findViewById(R.id.tv_myuser_select_symptom);
        mAddOtherSymptomEditText = (EditText) findViewById(R.id.myuser_addsymptom_other_edittext);
        
        mMedicalRecordView = findViewById(R.id.myuser_medical_record_image_view);
        mPrescriptionView = findViewById(R.id.myuser_prescription_image_view);
        mCheckReportView = findViewById(R.id.myuser_check_report_image_view);
        
        mMedicalRecordAdd = (ImageView) findViewById(R.id.myuser_medical_record_add);
        mMedicalRecordImageGridView = (NoScrollGridView) findViewById(R.id.myuser_medical_record_image_gridview);
        mPrescriptionAdd = (ImageView) findViewById(R.id.myuser_prescription_add);
        mPrescriptionImageGridView = (NoScrollGridView) findViewById(R.id.myuser_prescription_image_gridview);
        mCheckReportAdd = (ImageView) findViewById(R.id.myuser_check_report_add);
        mCheckReportImageGridView = (NoScrollGridView) findViewById(R.id.myuser_check_report_image_gridview);
    }
    
    @Override
    protected void initWidget() {
        Res.init(this);
        // The label uses the same pattern that addSymoptom parses back into the record date, so
        // the two must change together.
        mTimeTextView.setText(Utils.getCurrentTime("yyyy年MM月dd日 HH:mm"));
        // Transparent selectors keep the grids from drawing a highlight when a thumbnail is
        // tapped.
        mMedicalRecordImageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mPrescriptionImageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mCheckReportImageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    
    @Override
    protected void startInvoke() {
        mChangeTimeLayout.setOnClickListener(this);
        mMedicalRecordAdd.setOnClickListener(this);
        mPrescriptionAdd.setOnClickListener(this);
        mCheckReportAdd.setOnClickListener(this);
        mSelectSymptomAdd.setOnClickListener(this);
        
        // Each grid gets its own listener tagged with its group, so a tap opens the gallery on the
        // right list.
        mMedicalRecordImageGridView.setOnItemClickListener(new GridViewItemClickListener(IMAGE_URL_LIST_TYPE_MEDICAL_RECORD));
        mPrescriptionImageGridView.setOnItemClickListener(new GridViewItemClickListener(IMAGE_URL_LIST_TYPE_PRESCRIPTION));
        mCheckReportImageGridView.setOnItemClickListener(new GridViewItemClickListener(IMAGE_URL_LIST_TYPE_CHECK_REPORT));
    }

    /**
     * Dispatches clicks by view identity. The image add buttons open the same picker with
     * different defaults and request codes.
     */
    @Override
    public void onClick(View arg0) {
        // The base class handles its own views first, so the title bar keeps working.
        super.onClick(arg0);
        if (arg0 == mChangeTimeLayout) {
            showAddSymptomTimeDialog();
        } else if (arg0 == mMedicalRecordAdd) {
            Intent intent = new Intent(MyUserAddSymptomActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_IMAGE_SELECT_COUNT);
            intent.putExtra("select_count_mode", 1);
            // The current list is passed so that paths already chosen appear preselected. The list
            // the picker returns replaces the group's list entirely.
            intent.putStringArrayListExtra("default_list", mMedicalRecordImageList);
            startActivityForResult(intent, REQUEST_IMAGE_MEDICAL_RECORD);
        } else if (arg0 == mPrescriptionAdd) {
            Intent intent = new Intent(MyUserAddSymptomActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_IMAGE_SELECT_COUNT);
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", mPrescriptionImageList);
            startActivityForResult(intent, REQUEST_IMAGE_PRESCRIPTION);
        } else if (arg0 == mCheckReportAdd) {
            Intent intent = new Intent(MyUserAddSymptomActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_IMAGE_SELECT_COUNT);
            intent.putExtra("select_count_mode", 1);
            intent.putStringArrayListExtra("default_list", mCheckReportImageList);
            startActivityForResult(intent, REQUEST_IMAGE_CHECK_REPORT);
        } else if (arg0 == mSelectSymptomAdd) {
            Intent intent = new Intent(MyUserAddSymptomActivity.this, SelectSymptomActivity.class);
            // Request code for symptom selection, matched by the 4100 case in onActivityResult.
            startActivityForResult(intent, 4100);
        }
    }

    /**
     * 显示选择日期对话框
     */
    private void showAddSymptomTimeDialog() {
        // The picker is limited to a fixed span before now and to the present moment at most, so a
        // future time cannot be chosen. It opens at mCreateTime.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setMinMillseconds(System.currentTimeMillis() - 2207520000000L)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(Utils.strToYMDHMSDate(mCreateTime).getTime()).setType(Type.ALL).setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color)).setTitleStringId("")
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Both the visible label and mCreateTime are updated. addSymoptom takes
                        // the record date from the label text, not from mCreateTime.
                        mTimeTextView.setText(Utils.StringPattern(millseconds, "yyyy年MM月dd日 HH:mm"));
                        mCreateTime = Utils.getStringDateTime(millseconds);
                    }
                }).build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    /**
     * 拍照
     */
    public void photo() {
        // The file name is the current time in milliseconds, so each capture normally gets a new
        // file in the public DCIM directory.
        try {
            String filename = String.valueOf(System.currentTimeMillis());
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File outputImage = new File(path, filename + ".jpg");
            // Any existing file with the same name is removed and an empty one created, so the
            // camera writes into a fresh file at imageUri.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile(); 
            // Stored before the camera starts, because the file location is needed again in
            // onActivityResult when addPicture decodes it.
            imageUri = Uri.fromFile(outputImage);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each result by request code. The picker codes replace a group's list, the gallery
     * code applies the gallery's edits, and 4100 shows the chosen symptom text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult" + resultCode);
        switch (requestCode) {
        case TAKE_PICTURE:
            try {
                takePicture(resultCode, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case REQUEST_IMAGE_MEDICAL_RECORD:
            addImageToGallery(IMAGE_URL_LIST_TYPE_MEDICAL_RECORD, resultCode, data);
            break;
        case REQUEST_IMAGE_PRESCRIPTION:
            addImageToGallery(IMAGE_URL_LIST_TYPE_PRESCRIPTION, resultCode, data);
            break;
        case REQUEST_IMAGE_CHECK_REPORT:
            addImageToGallery(IMAGE_URL_LIST_TYPE_CHECK_REPORT, resultCode, data);
            break;
        case REQUEST_SHOW_GALLERY:
            refreshGallery(resultCode, data);
            break;
        case 4100:
            if (resultCode == RESULT_OK) {
                mSelectSymptomLl.setVisibility(View.VISIBLE);
                // The picker returns its symptoms as one display string. This text view later
                // feeds the submitted description, so it counts toward the emptiness check in
                // addSymoptom.
                String symptomStr = data.getStringExtra("EXTRA_SELECT_SYMPTOM");//症状描述
                mSelectSymptomTv.setText(symptomStr);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Applies a picker result to one group. A cancelled result changes nothing, and an accepted
     * one makes the group visible and overwrites its list.
     */
    private void addImageToGallery(int imageType, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker returns its full selection, including paths that were preselected, so
            // clearing and refilling the list keeps no duplicates.
            List<String> path = data.getStringArrayListExtra("select_result");

            if (imageType == IMAGE_URL_LIST_TYPE_MEDICAL_RECORD) {
                mMedicalRecordView.setVisibility(View.VISIBLE);
                // The list is refilled in place, because the adapter may already hold this same
                // list object.
                mMedicalRecordImageList.clear();
                mMedicalRecordImageList.addAll(path);
                // The adapter is created and attached on the first selection only. Later
                // selections reuse it and call notifyDataSetChanged through setmImageList.
                if (mMedicalRecordGridAdapter == null) {
                    mMedicalRecordGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mMedicalRecordImageList);
                    mMedicalRecordImageGridView.setAdapter(mMedicalRecordGridAdapter);
                }
                else {
                    mMedicalRecordGridAdapter.setmImageList(mMedicalRecordImageList);
                }
            }
            else if (imageType == IMAGE_URL_LIST_TYPE_PRESCRIPTION) {
                mPrescriptionView.setVisibility(View.VISIBLE);
                mPrescriptionImageList.clear();
                mPrescriptionImageList.addAll(path);
                if (mPrescriptionGridAdapter == null) {
                    mPrescriptionGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mPrescriptionImageList);
                    mPrescriptionImageGridView.setAdapter(mPrescriptionGridAdapter);
                }
                else {
                    mPrescriptionGridAdapter.setmImageList(mPrescriptionImageList);
                }
            }
            else if (imageType == IMAGE_URL_LIST_TYPE_CHECK_REPORT) {
                mCheckReportView.setVisibility(View.VISIBLE);
                mCheckReportImageList.clear();
                mCheckReportImageList.addAll(path);
                if (mCheckReportGridAdapter == null) {
                    mCheckReportGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mCheckReportImageList);
                    mCheckReportImageGridView.setAdapter(mCheckReportGridAdapter);
                }
                else {
                    mCheckReportGridAdapter.setmImageList(mCheckReportImageList);
                }
            }
        }
    }
    
    /**
     * Applies the list GalleryActivity returns after viewing. An empty or null list hides the
     * group, and a non-empty one rebinds the adapter to the new list object.
     */
    private void refreshGallery(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The group comes back in the result rather than being remembered here, because the
            // gallery was started with it in "urllist_type".
            int refreshImageTpe = data.getIntExtra("urllist_type", 0);
            if (refreshImageTpe == IMAGE_URL_LIST_TYPE_MEDICAL_RECORD) {
                // The field now points at the returned list, so later picker calls and uploads use
                // the gallery's version. It can become null, which isAnyImageSelected and the
                // upload task both check for.
                mMedicalRecordImageList = data.getStringArrayListExtra("urllist");
                if (mMedicalRecordImageList == null || mMedicalRecordImageList.isEmpty()) {
                    mMedicalRecordView.setVisibility(View.GONE);
                }
                else {
                    mMedicalRecordView.setVisibility(View.VISIBLE);
                    if (mMedicalRecordGridAdapter == null) {
                        mMedicalRecordGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mMedicalRecordImageList);
                        mMedicalRecordImageGridView.setAdapter(mMedicalRecordGridAdapter);
                    }
                    else {
                        mMedicalRecordGridAdapter.setmImageList(mMedicalRecordImageList);
                    }
                }
            }
            else if (refreshImageTpe == IMAGE_URL_LIST_TYPE_PRESCRIPTION) {
                mPrescriptionImageList = data.getStringArrayListExtra("urllist");
                if (mPrescriptionImageList == null || mPrescriptionImageList.isEmpty()) {
                    mPrescriptionView.setVisibility(View.GONE);
                }
                else {
                    mPrescriptionView.setVisibility(View.VISIBLE);
                    if (mPrescriptionGridAdapter == null) {
                        mPrescriptionGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mPrescriptionImageList);
                        mPrescriptionImageGridView.setAdapter(mPrescriptionGridAdapter);
                    }
                    else {
                        mPrescriptionGridAdapter.setmImageList(mPrescriptionImageList);
                    }
                }
            }
            else if (refreshImageTpe == IMAGE_URL_LIST_TYPE_CHECK_REPORT) {
                mCheckReportImageList = data.getStringArrayListExtra("urllist");
                if (mCheckReportImageList == null || mCheckReportImageList.isEmpty()) {
                    mCheckReportView.setVisibility(View.GONE);
                }
                else {
                    mCheckReportView.setVisibility(View.VISIBLE);
                    if (mCheckReportGridAdapter == null) {
                        mCheckReportGridAdapter = new GridAdapter(MyUserAddSymptomActivity.this, mCheckReportImageList);
                        mCheckReportImageGridView.setAdapter(mCheckReportGridAdapter);
                    }
                    else {
                        mCheckReportGridAdapter.setmImageList(mCheckReportImageList);
                    }
                }
            }
        }
    }

    /**
     * The camera result counts only while the shared selection list in BitMapUtil holds fewer than
     * six items. At six or more, or when the result is not RESULT_OK, the capture is ignored.
     */
    private void takePicture(int resultCode, Intent data) throws IOException {
        if (BitMapUtil.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK) {
            addPicture(data);
        }
    }

    /**
     * Decodes the captured photo, saves a copy through FileUtils and adds the bitmap and saved
     * path to the shared selection list. Any exception is only printed, so a failed capture adds
     * nothing.
     */
    private void addPicture(Intent data) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // A sample size of 5 scales each side down while decoding. Android's decoder rounds
            // this down to a power of two, so 4000x3000 becomes about 1000x750.
            opts.inSampleSize = 5;
            Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream((imageUri)), null, opts);
            // 以当前时间戳作为文件名
            String fileName = String.valueOf(System.currentTimeMillis());
            // The returned value, not the timestamp, is stored as the image path, so ImageItem
            // holds whatever name FileUtils reports.
            fileName = FileUtils.saveBitmap(bm, fileName);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bm);
            takePhoto.setImagePath(fileName);
            BitMapUtil.tempSelectBitmap.add(takePhoto);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点确定按钮添加健康档案
     */
    private void addSymoptom() {
        // Rejects the submit only when all three inputs are empty: no picked symptom, no image in
        // any group, and free text that is empty after trimming and emoji removal. Any one of them
        // is enough to proceed.
        if (Utils.isEmpty(mSelectSymptomTv.getText().toString()) && !isAnyImageSelected()
                && TextUtils.isEmpty(Utils.deleteEmoji(mAddOtherSymptomEditText.getText().toString().trim()))) {
            Toast.makeText(getApplicationContext(), R.string.symptom_noselect, 0).show();
        }
        else if(mAddOtherSymptomEditText.getText().toString().trim().length()>200){
            Toast.makeText(getApplicationContext(), R.string.error_maxlength_basicsymptoms, 0).show();
        } else {
            // Without a user model or user id the confirm does nothing, and no message or dialog
            // is shown.
            if(mScUserModel==null|| mScUserModel.getUserId()==null){
                return;
            }
            scBasicSymptomsModel.setUserId(mScUserModel.getUserId());
            // Builds the description as the picked symptoms, then ";" and the cleaned free text
            // when present. "Headache" plus "cough" gives "Headache;cough". Free text alone gives
            // ";cough", because the separator is always added before it.
            String selectSymptomStr="";
            if(!Utils.isEmpty(mSelectSymptomTv.getText().toString())){
                 selectSymptomStr=selectSymptomStr+mSelectSymptomTv.getText().toString();
            }
            if(!Utils.isEmpty(Utils.deleteEmoji(mAddOtherSymptomEditText.getText().toString().trim()))){
                selectSymptomStr=selectSymptomStr+";"+Utils.deleteEmoji(mAddOtherSymptomEditText.getText().toString().trim());
            }
            scBasicSymptomsModel.setSymptomsDescription(selectSymptomStr);
            // Converts the label back from its display pattern to the "yyyy-MM-dd HH:mm:ss" form
            // stored in the record.
            scBasicSymptomsModel.setRecordDate(Utils.StringPattern(mTimeTextView.getText().toString().trim(),
                    "yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss"));
            scBasicSymptomsModel.setDatasource("1");
            // The blocking dialog is shown before any network call, so the user cannot edit or
            // submit again while saving is in progress.
            addImgShowDialog();
            
            // The flags must be cleared before the task starts. Otherwise a flag left over from an
            // earlier submit could let checkUploadThenAdd save the record before this submit's
            // uploads finish.
            mMedicalRecordUploadFinish = false;
            mPrescriptionUploadFinish = false;
            mCheckReportUploadFinish = false;
            // When there are no images, the record is saved directly and no upload task or flags
            // are involved.
            if (isAnyImageSelected()) {
                UploadImageAsyncTask task = new UploadImageAsyncTask(this);
                task.execute();
            }
            else {
                addSymptomData(scBasicSymptomsModel);
            }
        }
    }
    
    /**
     * Reports true as soon as any one group holds a path. Null lists, which refreshGallery can
     * leave behind, count as empty.
     */
    private boolean isAnyImageSelected() {
        if ((mCheckReportImageList != null && !mCheckReportImageList.isEmpty())
                || (mPrescriptionImageList != null && !mPrescriptionImageList.isEmpty())
                || (mMedicalRecordImageList != null && !mMedicalRecordImageList.isEmpty())) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断是否三种图片都已上传完成；若三种图片都上传完成，则添加健康档案
     */
    private void checkUploadThenAdd(SCBasicSymptomsModel symptomsModel) {
        // Each upload success calls this method. Only the call that finds all three flags true
        // saves the record, so the last group to finish triggers the save. A failed group leaves
        // its flag false, so the record is never saved for that submit.
        if (mMedicalRecordUploadFinish && mPrescriptionUploadFinish && mCheckReportUploadFinish) {
            addSymptomData(symptomsModel);
        }
    }

    /**
     * Sends the model to the server and handles the result. Both the direct path and the last
     * upload callback end here.
     */
    private void addSymptomData(SCBasicSymptomsModel symptomsModel) {
        ValredorAPIImpl.getInstance(this).addSymptomData(symptomsModel, new SCResultInterface() {

            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                addImgStopDialog();
                // Only this success code closes the screen. Any other success code only dismisses
                // the dialog and leaves the form open.
                if (3000 == scInformation.getSuccessCode()) {
                    Toast.makeText(getApplicationContext(), R.string.upload_success, 0).show();
                    // 发送广播刷新健康档案数据
                    Intent intent = new Intent("com.valredor.broadcast.updateusersymptom");
                    sendBroadcast(intent);
                    // The broadcast lets other screens reload symptom data, and the result code
                    // 1001 tells the caller that a record was added, before the activity finishes.
                    setResult(1001);
                    finish();
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                addImgStopDialog();
                // Failures show a message derived from the returned error, and the form stays open
                // so the user can retry.
                String errorMsg = ErrorOperation.getResponseMessage(scError, 4);
                Toast.makeText(getApplicationContext(), errorMsg, 0).show();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Uploads each non-empty image group off the main thread. Every group is compressed and sent
     * as one multipart request, and its completion flag is set either by its callback or at once
     * when the group is empty.
     */
    private class UploadImageAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        public UploadImageAsyncTask(Context context) {
            mContext = context;
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            
            // A group with images leaves its flag false until its callback succeeds. An empty
            // group is marked finished right away, so it does not block checkUploadThenAdd.
            if (mMedicalRecordImageList != null && !mMedicalRecordImageList.isEmpty()) {
                Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                mMedicalRecordUploadFinish = false;
                for (String url : mMedicalRecordImageList) {
                    // Each selected file is compressed before upload, and the upload sends the
                    // compressed file, not the original. Every file is labelled image/png.
                    String compressImgPath = Utils.compressBitmap(url, getApplicationContext());
                    File file = new File(compressImgPath);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                    // The map key embeds the file name after the field name "image", so files are
                    // told apart by name. Two files with the same compressed name share a key, and
                    // only the last one added is kept.
                    map.put("image\"; filename=\"" + file.getName(), fileBody);
                }
                ValredorAPIImpl.getInstance(mContext).uploadSymptomImage("basicsymptomsAttachfiles",
                        scBasicSymptomsModel.getUserId(), map, new SCResultInterface() {

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        // The flag is set before the model is updated and checked, so the
                        // completeness check sees this group as done.
                        mMedicalRecordUploadFinish = true;
                        List<SCBasicAttachModel> medicalRecordAttachModel = (List<SCBasicAttachModel>) t;
                        
                        scBasicSymptomsModel.setMedicalRecordAttachFiles(medicalRecordAttachModel);
                        // The returned attachments are stored on the shared model before the
                        // check, so the saved record carries every group's attachments once all
                        // three have arrived.
                        checkUploadThenAdd(scBasicSymptomsModel);
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        // A failed group only dismisses the dialog and shows the error. Its flag
                        // stays false, so results from other groups cannot complete the save.
                        addImgStopDialog();
                        String errorMsg = ErrorOperation.getResponseMessage(scError, 4);
                        Toast.makeText(getApplicationContext(), errorMsg, 0).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
            else {
                mMedicalRecordUploadFinish = true;
            }
            
            // The prescription group follows the same steps, storing its attachments as the
            // prescription attachment files.
            if (mPrescriptionImageList != null && !mPrescriptionImageList.isEmpty()) {
                Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                mPrescriptionUploadFinish = false;
                for (String url : mPrescriptionImageList) {
                    String compressImgPath = Utils.compressBitmap(url, getApplicationContext());
                    File file = new File(compressImgPath);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                    map.put("image\"; filename=\"" + file.getName(), fileBody);
                }
                ValredorAPIImpl.getInstance(mContext).uploadSymptomImage("basicsymptomsAttachfiles",
                        scBasicSymptomsModel.getUserId(), map, new SCResultInterface() {

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        mPrescriptionUploadFinish = true;
                        List<SCBasicAttachModel> prescriptionAttachModel = (List<SCBasicAttachModel>) t;
                        
                        scBasicSymptomsModel.setPrescriptionAttachFiles(prescriptionAttachModel);
                        checkUploadThenAdd(scBasicSymptomsModel);
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        addImgStopDialog();
                        String errorMsg = ErrorOperation.getResponseMessage(scError, 4);
                        Toast.makeText(getApplicationContext(), errorMsg, 0).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
            else {
                mPrescriptionUploadFinish = true;
            }
            
            // The check report group follows the same steps. Its attachments are stored with
            // setSymptomAttachFiles.
            if (mCheckReportImageList != null && !mCheckReportImageList.isEmpty()) {
                Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                mCheckReportUploadFinish = false;
                for (String url : mCheckReportImageList) {
                    // These log lines bracket the compression of each check report image, timing
                    // it.
                    Log.e("开始时间", System.currentTimeMillis());
                    String compressImgPath = Utils.compressBitmap(url, getApplicationContext());
                    Log.e("结束时间", System.currentTimeMillis());
                    File file = new File(compressImgPath);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                    map.put("image\"; filename=\"" + file.getName(), fileBody);
                }
                ValredorAPIImpl.getInstance(mContext).uploadSymptomImage("basicsymptomsAttachfiles",
                        scBasicSymptomsModel.getUserId(), map, new SCResultInterface() {

                    @Override
                    public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                        mCheckReportUploadFinish = true;
                        List<SCBasicAttachModel> checkReportAttachModel = (List<SCBasicAttachModel>) t;
                        
                        scBasicSymptomsModel.setSymptomAttachFiles(checkReportAttachModel);
                        checkUploadThenAdd(scBasicSymptomsModel);
                    }

                    @Override
                    public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                        addImgStopDialog();
                        String errorMsg = ErrorOperation.getResponseMessage(scError, 4);
                        Toast.makeText(getApplicationContext(), errorMsg, 0).show();
                    }

                    @Override
                    public void onCancle(SCSuccess scInformation, SCError scError) {
                    }

                    @Override
                    public void onFinish(SCSuccess scInformation, SCError scError) {
                        
                    }
                }, SCEnum.STYLE_GETDATA.SERVERONLY);
            }
            else {
                // This group is the last of the three to be checked. When all three groups are
                // empty, every flag ends up true here, but that path does not run, because
                // addSymoptom starts the task only when some image exists.
                mCheckReportUploadFinish = true;
            }
            
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    
    /**
     * A new dialog replaces the field each time. It cannot be dismissed by Back or by touching
     * outside it, so it stays until addImgStopDialog runs.
     */
    public void addImgShowDialog() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在上传图片，请稍等");
        dialog.setIcon(null);
        dialog.setTitle(null);
        dialog.show();

    }
    /**
     * It is safe to call more than once or with no dialog shown, since it dismisses only a dialog
     * that is currently showing.
     */
    public void addImgStopDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * Shows one image group as thumbnails. The item count follows the bound path list, and a null
     * list shows no cells.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        private List<String> mImageList;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * The list reference is kept, not copied. Filling the same list in place, as
         * addImageToGallery does, must be followed by notifyDataSetChanged to show the change.
         */
        public GridAdapter(Context context, List imageList) {
            inflater = LayoutInflater.from(context);
            mImageList = imageList;
        }

        public void update() {

        }

        @Override
        public int getCount() {
            return (mImageList == null) ? 0 : mImageList.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Reuses the recycled cell and its ViewHolder when one is given. Each time a cell is
         * bound, the thumbnail is decoded again from the file path.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setImageBitmap(BitMapUtil.compressImageFromFile(mImageList.get(position)));
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
        
        /**
         * Rebinds to the given list and redraws the grid. This is required when refreshGallery
         * swaps in a new list object.
         */
        public void setmImageList(List imageList) {
            this.mImageList = imageList;
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Opens GalleryActivity on the tapped image of one group. The result returns under
     * REQUEST_SHOW_GALLERY with the group id, so refreshGallery can update the right list.
     */
    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        private int mImageType;
        
        public GridViewItemClickListener(int imageType) {
            mImageType = imageType;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyUserAddSymptomActivity.this, GalleryActivity.class);
            // "ID" is the tapped index, so the gallery opens on that image. "urllist_type" names
            // the group whose list is sent.
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("urllist_type", mImageType);
            if (mImageType == IMAGE_URL_LIST_TYPE_MEDICAL_RECORD) {
                intent.putStringArrayListExtra("urllist", mMedicalRecordImageList);
            }
            else if (mImageType == IMAGE_URL_LIST_TYPE_PRESCRIPTION) {
                intent.putStringArrayListExtra("urllist", mPrescriptionImageList);
            }
            else if (mImageType == IMAGE_URL_LIST_TYPE_CHECK_REPORT) {
                intent.putStringArrayListExtra("urllist", mCheckReportImageList);
            }
            startActivityForResult(intent,REQUEST_SHOW_GALLERY);
        }
        
    }
    
    /**
     * Starts and ends named page tracking, which works together with the automatic tracking
     * switched off in setContentView.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加健康档案");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加健康档案"); 
        MobclickAgent.onPause(this);
    }
}
