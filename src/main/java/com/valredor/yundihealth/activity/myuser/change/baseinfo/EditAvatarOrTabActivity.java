/*
 * Lets the user change a patient's avatar, name, remark name and tags. The user model comes in as
 * the "userinfo" extra, fills the header rows, and supplies the user id for every server call. A
 * new avatar goes through these steps in order: permission check, single-image picker, square
 * crop, saving to mHeadFile on a worker thread, then the Handler shows the bitmap and uploads the
 * file. Name and remark are edited in EditTextInfoActivity and copied back from its result. The
 * header's right button gathers the selected tag ids from every nested adapter and saves them.
 */
package com.valredor.yundihealth.activity.myuser.change.baseinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.android.async.Log;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCEditPatientTabsModel;
import com.valredor.sdk.model.SCPatInfoTabChildModel;
import com.valredor.sdk.model.SCPatInfoTabModel;
import com.valredor.sdk.model.SCUploadImageModel;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseActivity;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditPatientTabAdapter;
import com.valredor.yundihealth.activity.myuser.change.adapter.EditTabAdapter;
import com.valredor.yundihealth.activity.utils.BitMapUtil;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.CircleImageView;
import com.valredor.yundihealth.activity.widget.HeaderView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EditAvatarOrTabActivity extends BaseActivity {

    /**
     * Request code for the image picker; onActivityResult matches it to start cropping the chosen
     * file.
     */
    private static final int IMAGE_REQUEST_CODE = 110;
    /**
     * Rebuilt on every tap of the avatar row as "userhead" plus a 14-digit timestamp to the
     * second, so two taps within the same second give the same name.
     */
    private String IMAGE_FILE_NAME;//头像文件名称
    private static final int MIN_CLICK_DELAY_TIME = 1000;//按下无效
    /**
     * Static, so the one-second throttle is shared by every instance of this screen, not kept per
     * instance.
     */
    private static long lastClickTime;//上次点击时间
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 123;//申请权限
    /**
     * Message code that the worker thread in zoomImage posts and that handler checks for.
     */
    private static final int MSG_UPDATE_VIEW = 1000;

    private HeaderView mHeaderView;
    private LinearLayout mHeadPicLl;
    private CircleImageView mHeadPicIv;
    private LinearLayout mNameLl;
    private TextView mNameTv;
    private LinearLayout mRemarkLl;
    private TextView mRemarkTv;
    private RecyclerView mTabRecyclerView;

    private EditPatientTabAdapter mEditPatientTabAdapter;

    private Context mContext;
    /**
     * Target file for the avatar. It is set on each tap of the avatar row, written by
     * BitMapUtil.saveBitmap and then read by uploadHeadImage, so a tap must come before any crop
     * result is handled.
     */
    private File mHeadFile;
    private SCUserModel mScUserModel;
    /**
     * Starts empty so the adapter can be built before the tag list arrives; getTabList later swaps
     * this reference for the server's list.
     */
    private List<SCPatInfoTabModel> mTabModelList = new ArrayList<SCPatInfoTabModel>();

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_edit_avatar_or_tab);
        mContext = this;
        // The "userinfo" extra is optional here; when it is absent mScUserModel stays null and
        // initWidget leaves the header rows unfilled.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mScUserModel = (SCUserModel) getIntent().getExtras().getSerializable("userinfo");
        }

        mHeaderView = (HeaderView) findViewById(R.id.hv_activity_edit_avatar_or_tab);
        mHeadPicLl = (LinearLayout) findViewById(R.id.ll_activity_edit_avatar_or_tab_head_pic);
        mHeadPicIv = (CircleImageView) findViewById(R.id.civ_activity_edit_avatar_or_tab_head_pic);
        mNameLl = (LinearLayout) findViewById(R.id.ll_activity_edit_avatar_or_tab_name);
        mNameTv = (TextView) findViewById(R.id.tv_activity_edit_avatar_or_tab_name);
        mRemarkLl = (LinearLayout) findViewById(R.id.ll_activity_edit_avatar_or_tab_remark);
        mRemarkTv = (TextView) findViewById(R.id.tv_activity_edit_avatar_or_tab_remark);
        mTabRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_edit_avatar_or_tab_tab);
    }

    @Override
    protected void initWidget() throws Exception {
        if (mScUserModel != null) {
            // An avatar URL is loaded only when it is non-empty; otherwise the bundled default
            // image is shown.
            if (mScUserModel.getAvatar() != null && !Utils.isEmpty(mScUserModel.getAvatar())) {
                ImageLoader.getInstance().displayImageByUrl(mContext, mScUserModel.getAvatar(), mHeadPicIv);
            } else {
                mHeadPicIv.setImageResource(R.drawable.default_avatar);
            }
            mNameTv.setText(mScUserModel.getName());
            mRemarkTv.setText(mScUserModel.getRemarkName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mTabRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the empty list first and getTabList refills it asynchronously, so the
        // tag section stays blank until the server answers.
        mEditPatientTabAdapter = new EditPatientTabAdapter(mContext, mTabModelList);
        mTabRecyclerView.setAdapter(mEditPatientTabAdapter);
        // Uses mScUserModel's user id, so it runs only after setContentView has read the extra.
        getTabList();
    }

    @Override
    protected void startInvoke() throws Exception {
        mHeaderView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                // Taps closer than MIN_CLICK_DELAY_TIME are dropped. For example, a tap at 5000 ms
                // followed by one at 5600 ms gives 600 < 1000, so the second tap is ignored, while
                // one at 6000 ms would save again.
                if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    String tabIds = "";
                    // Each EditTabAdapter holds one tag group; the selected children from all
                    // groups are joined into one comma list.
                    for (EditTabAdapter tabAdapter : mEditPatientTabAdapter.getEditTabAdapterList()) {
                        List<SCPatInfoTabChildModel> tabChildList = tabAdapter.getSelectTab();
                        for (SCPatInfoTabChildModel tabModel : tabChildList) {
                            tabIds = tabIds + tabModel.getTabId() + ",";
                        }
                    }
                    if (tabIds.length() > 0) {
                        // Removes the trailing comma, so ids 3 and 7 build "3,7," and are sent as
                        // "3,7". With nothing selected, an empty string is sent.
                        tabIds = tabIds.substring(0, tabIds.length() - 1);
                    }
                    editUserTabs(tabIds);
                    // The time is stored only after a save is sent, so ignored taps do not push
                    // the window forward.
                    lastClickTime = curClickTime;
                }
            }
        });
        mHeadPicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMAGE_FILE_NAME = "userhead" + getCurrentTime() + ".jpg";
                // The file is placed on external storage under the name just built, and the same
                // path is used for saving and uploading.
                mHeadFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                // Runtime permissions exist only from API 23; older devices go straight to the
                // picker.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkCameraPermission();
                } else {
                    openImageActivity();
                }
            }
        });
        mNameLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditTextInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                // The title, the field key ("name" here) and the current text tell
                // EditTextInfoActivity which field to edit. The edited text comes back under the
                // same value key.
                bundle.putString("EXTRA_EDIT_TEXT_INFO_TITLE", "姓名");
                bundle.putString("EXTRA_EDIT_TEXT_INFO_KEY", "name");
                bundle.putString("EXTRA_EDIT_TEXT_INFO_VALUE", mNameTv.getText().toString());
                intent.putExtras(bundle);
                // 8004 is matched in onActivityResult to update the name row; the remark row uses
                // 8005 in the same way.
                startActivityForResult(intent, 8004);
            }
        });
        mRemarkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditTextInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", mScUserModel);
                bundle.putString("EXTRA_EDIT_TEXT_INFO_TITLE", "备注名");
                bundle.putString("EXTRA_EDIT_TEXT_INFO_KEY", "remarkName");
                bundle.putString("EXTRA_EDIT_TEXT_INFO_VALUE", mRemarkTv.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 8005);
            }
        });
    }

    private void getTabList() {
        ValredorAPIImpl.getInstance(mContext).getPatientInfoTabs(mScUserModel.getUserId(), new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                if (t != null) {
                    // The server list replaces mTabModelList, and the adapter is refreshed only
                    // when at least one tag group came back. An empty or null result keeps the
                    // current list.
                    mTabModelList = (List<SCPatInfoTabModel>) t;
                    if (mTabModelList.size() > 0) {
                        mEditPatientTabAdapter.updateList(mTabModelList);
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {

            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    private String getCurrentTime() {
        // Formats the current time as year, month, day, hour, minute and second with no
        // separators, giving 14 digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date());
    }

    private void checkCameraPermission() {
        // Only the camera permission is checked, because the picker is opened with its camera
        // option on.
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            openImageActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array counts as a denial, and the toast asks the user to
                // trust the app in the system settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openImageActivity();
                } else {
                    Toast.makeText(mContext, "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openImageActivity() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Utils.hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mHeadFile));
        }
        // The picker is opened in single-select mode with a camera entry. Its result returns under
        // IMAGE_REQUEST_CODE.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, crop or edit, are ignored for
        // every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // In single mode the result list holds the one chosen path, and index 0 is
                    // passed on to cropping.
                    startPhotoZoom(Uri.fromFile(new File(path.get(0))));
                    break;
                case Crop.REQUEST_CROP:
                    Bitmap bitmap = null;
                    try {
                        // Decodes the crop output URI into a bitmap. On an IOException the bitmap
                        // stays null, and the avatar is then neither saved nor uploaded.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                Crop.getOutput(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        zoomImage(bitmap);
                    }
                    break;
                case 8004:
                    String name = data.getStringExtra("EXTRA_EDIT_TEXT_INFO_VALUE");
                    // Only the label is updated here; the text comes from what
                    // EditTextInfoActivity put back under EXTRA_EDIT_TEXT_INFO_VALUE.
                    mNameTv.setText(name);
                    break;
                case 8005:
                    String remarkName = data.getStringExtra("EXTRA_EDIT_TEXT_INFO_VALUE");
                    mRemarkTv.setText(remarkName);
                    break;
                default:
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Each crop writes to the same "cropped" file in the app cache, so a new crop overwrites
        // the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop to a 1:1 area, and the Crop library returns its result under
        // Crop.REQUEST_CROP.
        Crop.of(uri, destination).asSquare().start(this);
    }

    public void zoomImage(final Bitmap bitmap) {
        // The progress dialog stays open through saving and uploading. It is closed in the upload
        // callbacks or when saving throws.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("开始时间", System.currentTimeMillis());
                    // Saving runs on a worker thread so the save stays off the UI thread. The view
                    // update and the upload are sent back through handler, not done here.
                    Bitmap image = BitMapUtil.saveBitmap(bitmap, mHeadFile, 1024);
                    Log.e("结束时间", System.currentTimeMillis());
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_UPDATE_VIEW;
                    msg.obj = image;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure no message is posted, so no preview is shown and no upload
                    // starts.
                    dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage() {
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // Uploads the saved mHeadFile, so it must come after saveBitmap has finished writing it;
        // handler guarantees this by calling it only from MSG_UPDATE_VIEW.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"),
                mHeadFile);
        // The key carries a quote, a semicolon and a filename. If it is used as a multipart part
        // name, the part header reads name="image"; filename="userhead….jpg".
        map.put("image\"; filename=\"" + mHeadFile.getName(), fileBody);
        ValredorAPIImpl.getInstance(mContext).uploadAvatarImage("usersAvatar", mScUserModel.getUserId(), map, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
                if (t != null) {
                    List<SCUploadImageModel> uploadImageList = (List<SCUploadImageModel>) t;
                    if (uploadImageList.size() > 0) {
                        String url = uploadImageList.get(0).getFileUrl();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            // The image is loaded only if the screen is not closing by the time
                            // the upload returns.
                            if (!((Activity)mContext).isFinishing()){
                                ImageLoader.getInstance().displayImageByUrl(mContext, url, mHeadPicIv);
                            }
                            // Tells the calling screen the avatar changed; this happens only when
                            // the server sent back a non-empty URL.
                            setResult(Activity.RESULT_OK);
                        }
                    }
                }
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                dismissProgressDialog();
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {
                dismissProgressDialog();
            }

        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    /**
     * Created as an activity field with no Looper argument, so it is bound to the creating
     * thread's looper. That puts handleMessage on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mHeadPicIv.setImageBitmap(bitmap);
                    // The upload starts only after the preview bitmap is set, and only for
                    // messages the worker thread posted after saving.
                    uploadHeadImage();
                    break;

                default:
                    break;
            }
        }
    };

    private void editUserTabs(String tabIds) {
        SCEditPatientTabsModel model = new SCEditPatientTabsModel();
        // The patient's user id is the object whose tags are replaced with the given id list.
        model.setObjectId(mScUserModel.getUserId());
        model.setTabIds(tabIds);
        ValredorAPIImpl.getInstance(mContext).editPatientTabs(model, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                Toast.makeText(mContext, R.string.save_tab_success, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the tags were saved. The screen stays open so more
                // edits can be made.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                // A toast appears only when ErrorOperation resolves the error to a non-empty
                // message; other failures are silent.
                String errorMsg = ErrorOperation.getErrorMessage(scError, mContext);
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancle(SCSuccess scInformation, SCError scError) {

            }

            @Override
            public void onFinish(SCSuccess scInformation, SCError scError) {

            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

}
