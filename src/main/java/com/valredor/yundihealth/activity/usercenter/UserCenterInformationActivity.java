/*
 * Shows and edits the current staff member's profile: a round avatar plus a list of labelled rows
 * built from the record that Utils.getStaffInfo returns. A row tap is routed by its position to a
 * gender chooser, a birthday picker, a separate edit screen, or nothing. Gender and birthday
 * changes go straight to the server, and the list is rebuilt when they succeed. Changing the
 * avatar runs a chain: a camera permission check on newer systems, the image selector, a square
 * crop, then a worker thread that writes the bitmap into mFile and posts to the main-thread
 * handler, which shows the file and uploads it.
 */
package com.valredor.yundihealth.activity.usercenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.litesuits.android.async.Log;
import com.soundcloud.android.crop.Crop;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.util.SCLog;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.TitleActivity;
import com.valredor.yundihealth.activity.adapter.UserInformationAdapter;
import com.valredor.yundihealth.activity.common.ErrorOperation;
import com.valredor.yundihealth.activity.utils.BitMapUtil;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UserCenterInformationActivity extends TitleActivity implements View.OnClickListener {

    private ScrollView mUsercenterUserBasicInfoScrollView;
    private ListViewForScrollView mUserBasicInfoListView;
    private SCStaffModel mSCStaffModel;
    private Context mContext;
    private UserInformationAdapter mAdapter;
    private String mValue;   //生日
    /**
     * The dialog index the user picks indexes straight into this array, so the order of entries
     * decides which value each choice maps to.
     */
    private String[] mItems = {"女", "男"};   //dialog默认值
    private String mSex;
    /**
     * Target file for a new avatar. It is named on each avatar tap, written by zoomImage, read by
     * the handler and uploadHeadImage, and kept across recreation through the saved instance
     * state.
     */
    private File mFile;
    private String IMAGE_FILE_NAME;
    private ImageView mHeadImageView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds it. As a field
     * initializer that is the activity's main thread, so handleMessage can touch views after the
     * worker thread in zoomImage finishes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) { // handle message
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    // The saved local file is shown at once, before the upload, so the new avatar
                    // appears without waiting for the server.
                    ImageLoader.getInstance().displayCircleImageByFile(mContext, mFile, mHeadImageView, R.drawable.default_avatar);

                    uploadHeadImage();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.usercenter_info);
    }

    @Override
    protected void setContentView() {
        BanTingApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_usercenter_information);
        mContext = this;
        mUsercenterUserBasicInfoScrollView = (ScrollView) findViewById(R.id.fragment_usercenter_user_basic_info_scrollview);
        mUserBasicInfoListView = (ListViewForScrollView) findViewById(R.id.fragment_usecenter_user_basic_info_listview);
        mHeadImageView = (ImageView) findViewById(R.id.fragment_usecenter_user_avatar_circleimageview);
    }

    @Override
    protected void initWidget() {
        mSCStaffModel = Utils.getStaffInfo(mContext);
        // A null or empty avatar URL skips loading, leaving the image the layout already supplies.
        if (mSCStaffModel.getAvatar() != null) {
            if (!TextUtils.isEmpty(mSCStaffModel.getAvatar()))
                ImageLoader.getInstance().displayCircleImageByUrl(mContext, mSCStaffModel.getAvatar(), mHeadImageView, R.drawable.default_avatar);
        }
        try {
             // If building the rows or the adapter throws, the trace is printed and mAdapter stays
             // null. The null checks in onResume and getStaffInfo then skip refreshing.
             mAdapter= new UserInformationAdapter(getData(), getApplicationContext());
            mUserBasicInfoListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startInvoke() {
        mHeadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A timestamped name gives every avatar pick its own file in the external storage
                // root.
                IMAGE_FILE_NAME = "userhead" + Utils.getCurrentTime() + ".jpg";
                mFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                // Runtime permissions exist only from API 23. Earlier systems grant them at
                // install, so the selector opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    openImageActivity();
                }
            }
        });
        mUserBasicInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The rows are rebuilt from the stored record, so position indexes the same order
                // that getData builds.
                List<UserInformationModel> list = getData();
                // Taps on these rows are ignored, so those fields cannot be edited from here.
                if (5 == position || 7 == position || 8 == position) {  // 5：职位；7：服务门店；8：服务码数量
                    return;
                } else if (3 == position) {  //生日
                    // The birthday text as shown in the list (formatted by getBirthday) seeds the
                    // picker.
                    showBirthDialog(list.get(position).getValue());
                } else if (2 == position) {   //性别

                    selectStatus();
                } else {
                    // Positions 0, 1, 4 and 6 open the edit screen. The size check covers an empty
                    // list, which getData returns when no staff record exists.
                    if (list != null && position < list.size()) {
                        UserInformationModel map = list.get(position);
                        // "type" carries the row position, so the edit screen learns which field
                        // to change through the same index order as getData. Null values and
                        // titles become "".
                        bundle.putInt("type", position);
                        bundle.putString("value", map.getValue() == null ? "" : map.getValue());
                        bundle.putString("title", map.getTitle() == null ? "" : map.getTitle());
                        Intent intent = new Intent(mContext, UserCenterInformationModifyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Runs after the listeners are set. On success the list is rebuilt from the stored record.
        getStaffInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the edit screen refreshes the rows, because getData reads the stored
        // record again.
        if (mAdapter != null) {
            mAdapter.refreshListView(getData());
        }
    }

    private void getStaffInfo() {

        // The success callback ignores the result object and simply rebuilds the rows through
        // getData. Failure, cancel and finish do nothing.
        SCSDKOpenAPI.getInstance(mContext).getStaffInfo(new SCResultInterface() {
            @Override
            public <T> void onSuccess(T t, SCSuccess scSuccess, SCError scError) {
                if (mAdapter != null) {
                    mAdapter.refreshListView(getData());
                }
            }

            @Override
            public void onFailure(SCSuccess scSuccess, SCError scError, Throwable throwable) {
            }

            @Override
            public void onCancle(SCSuccess scSuccess, SCError scError) {
            }

            @Override
            public void onFinish(SCSuccess scSuccess, SCError scError) {
            }

        }, mSCStaffModel.getPersonID(), SCEnum.STYLE_GETDATA.LOCALANDSERVER);
    }

    private void uploadHeadImage() {
        // An upload needs a record with a non-empty person ID. Otherwise a toast asks the user to
        // log in and nothing is sent.
        if (mSCStaffModel == null || mSCStaffModel.getPersonID() == null || TextUtils.isEmpty(mSCStaffModel.getPersonID())) {
            Toast.makeText(getApplicationContext(), R.string.please_login_in, Toast.LENGTH_SHORT).show();
            return;
        }
        // Uploads the file that zoomImage has just written.
        SCSDKOpenAPI.getInstance(UserCenterInformationActivity.this).staffUploadAvater(mFile.getPath(), mSCStaffModel.getPersonID(), new SCResultInterface() {

            public <T> void onSuccess(T resultObject, SCSuccess state, SCError error) {
                // The progress dialog opened in zoomImage is closed on both success and failure.
                dismissProgressDialog();
                if (null != resultObject) {
                    // The avatar reloads from the returned URL only when the result's exact class
                    // is SCStaffModel. A subclass would not match equals.
                    if (resultObject.getClass().equals(SCStaffModel.class)) {
                        String url = ((SCStaffModel) resultObject).getAvatar();
                        if (url != null) {
                            if (!TextUtils.isEmpty(url))
                                ImageLoader.getInstance().displayCircleImageByUrl(mContext, url, mHeadImageView, R.drawable.default_avatar);
                        }

                    }
                }
            }

            public void onFailure(SCSuccess state, SCError error, Throwable t) {
                dismissProgressDialog();
                // A failure is only logged, and the local image shown by the handler stays in
                // place.
                SCLog.sysout(error);
            }

            @Override
            public void onCancle(SCSuccess state, SCError error) {
            }

            @Override
            public void onFinish(SCSuccess state, SCError error) {

            }
        });
    }

    private void checkCameraPermission() {
        // checkSelfPermission and requestPermissions are API 23 calls. They are reached only from
        // the M-and-later branch.
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives in onRequestPermissionsResult under this request code.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            openImageActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults, as when the request is interrupted, counts as a denial:
                // the toast shows and the selector stays closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageActivity();
                } else {
                    Toast.makeText(mContext, "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void openImageActivity() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Utils.hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        }
        //启动MultiImageSelectorActivity
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
//                  是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        //                  设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // Single-select mode with a camera option. The chosen path returns in onActivityResult
        // under IMAGE_REQUEST_CODE.
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector or crop ends the chain quietly.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // Single-select mode returns one path, so the first entry is the picked image.
                    List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    startPhotoZoom(Uri.fromFile(new File(path.get(0))));
                    break;
                // Crop.REQUEST_CROP is the code the crop library uses when startPhotoZoom calls
                // start(this).
                case Crop.REQUEST_CROP:
                    Bitmap bitmap = null;
                    try {
                        // Decodes the cropped output through the content resolver. On IOException
                        // the bitmap stays null and the chain stops.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        zoomImage(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        // The crop always writes to the same "cropped" file in the cache directory, replacing the
        // previous one. asSquare forces a 1:1 selection.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, destination).asSquare().start(this);
    }

    /**
     * Shows the progress dialog on the calling main thread, then does the file write off the main
     * thread. On success it posts MSG_UPDATE_VIEW so display and upload run back on the main
     * thread. On an exception it prints the trace, dismisses the dialog and skips the upload.
     */
    public void zoomImage(final Bitmap bitmap) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // These two timestamps bracket the save, so the log shows how long writing the
                    // bitmap took.
                    Log.e("开始时间", System.currentTimeMillis());
                    BitMapUtil.saveBitmap(bitmap, mFile, 1024);

                    Log.e("结束时间", System.currentTimeMillis());
                    // obtainMessage reuses a pooled Message. The handler routes MSG_UPDATE_VIEW to
                    // the display-and-upload case.
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_UPDATE_VIEW;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Rebuilds every row from Utils.getStaffInfo on each call and also replaces mSCStaffModel, so
     * unsaved in-memory edits are overwritten. The order fixes the positions the click handler
     * uses: 0 name, 1 nickname, 2 sex, 3 birthday, 4 mobile, 5 job, 6 address, 7 store, 8 code
     * count. A null record yields an empty list.
     */
    private List<UserInformationModel> getData() {
        List<UserInformationModel> list = new ArrayList<UserInformationModel>();
        mSCStaffModel = Utils.getStaffInfo(getApplicationContext());
        if (mSCStaffModel != null) {
            UserInformationModel userInformationModel = new UserInformationModel();
            userInformationModel.setTitle(getResources().getString(R.string.usercenter_name));
            userInformationModel.setValue(mSCStaffModel.getPersonName());
            list.add(userInformationModel);
            UserInformationModel userInformationModel1 = new UserInformationModel();
            userInformationModel1.setTitle(getResources().getString(R.string.usercenter_nickname));
            userInformationModel1.setValue(mSCStaffModel.getNickName());
            list.add(userInformationModel1);
            UserInformationModel userInformationModel2 = new UserInformationModel();
            userInformationModel2.setTitle(getResources().getString(R.string.usercenter_sex));
            // The stored sex value is turned into display text by Utils.praserSex.
            userInformationModel2.setValue(Utils.praserSex(mSCStaffModel.getSex()));
            list.add(userInformationModel2);
            UserInformationModel userInformationModel3 = new UserInformationModel();
            userInformationModel3.setTitle(getResources().getString(R.string.usercenter_birthday));
            userInformationModel3.setValue(getBirthday(mSCStaffModel.getBirthday()));
            list.add(userInformationModel3);
            UserInformationModel userInformationModel4 = new UserInformationModel();
            userInformationModel4.setTitle(getResources().getString(R.string.usercenter_phonenumber));
            userInformationModel4.setValue(mSCStaffModel.getMobile());
            list.add(userInformationModel4);
            UserInformationModel userInformationModel5 = new UserInformationModel();
            userInformationModel5.setTitle(getResources().getString(R.string.usercenter_job));
            // Only the role is turned into "" when null. The other values pass through as they
            // are.
            userInformationModel5.setValue(mSCStaffModel.getRoleName() == null ? "" : mSCStaffModel.getRoleName());
            list.add(userInformationModel5);
            UserInformationModel userInformationModel6 = new UserInformationModel();
            userInformationModel6.setTitle(getResources().getString(R.string.usercenter_address));
            userInformationModel6.setValue(mSCStaffModel.getHomeAddress());
            list.add(userInformationModel6);
            UserInformationModel userInformationModel7 = new UserInformationModel();
            userInformationModel7.setTitle(getResources().getString(R.string.usercenter_service_store));
            userInformationModel7.setValue(mSCStaffModel.getComName());
            list.add(userInformationModel7);

            // The code-count row is added only for a non-empty role other than "新员工". Otherwise
            // the list has eight rows and position 8 never occurs.
            if (mSCStaffModel.getRoleName() != null && !mSCStaffModel.getRoleName().isEmpty() && !mSCStaffModel.getRoleName().equals("新员工")) {
                UserInformationModel userInformationModel8 = new UserInformationModel();
                userInformationModel8.setTitle(getResources().getString(R.string.usercenter_service_code_count));
                // The count is joined with a suffix taken from a string resource.
                userInformationModel8.setValue(mSCStaffModel.getComCodeCount() + getResources().getString(R.string.com_code_content));
                list.add(userInformationModel8);
            }

        }
        return list;
    }

    /**
     * For example, "1990-07-05" becomes "1990年07月05日". Null gives "". Unparseable text prints the
     * trace and also gives "". Trailing text after a valid date is ignored by parse.
     */
    private String getBirthday(String birth) { //将日期转化一下在列表中显示
        String s = "";
        if (birth == null) {
            return s;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dDate = format.parse(birth);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
            s = format2.format(dDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * The chosen label goes through Utils.decodeSex into the model's sex value, and the whole
     * model is then sent to the server.
     */
    private void selectStatus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSex = mItems[which];
                mSCStaffModel.setSex(Utils.decodeSex(mSex));
                modifyStaffInfo();
            }
        });
        builder.create().show();

    }

    /**
     * A non-empty birthday is converted to millis by Utils.getLongBirthday. Otherwise the picker
     * starts on 15 July 1980, because Calendar months are zero-based (6 is July) and the time of
     * day stays the current one.
     */
    private void showBirthDialog(String myBirth) {
        long longBirthday;
        if (!Utils.isEmpty(myBirth)) {
            longBirthday = Utils.getLongBirthday(myBirth);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(1980, 6, 15);
            longBirthday = calendar.getTimeInMillis();
        }

        // The range runs from about 120 years ago (365-day years, no leap days) to now, so future
        // dates cannot be picked. Casting the first factor to long keeps the product,
        // 3,784,320,000,000 ms, from overflowing int, whose limit is 2,147,483,647.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setMinMillseconds(System.currentTimeMillis() - (long) 120 * 365 * 24 * 60 * 60 * 1000)  //起始有效时间
                .setMaxMillseconds(System.currentTimeMillis())    //终止有效时间
                .setCurrentMillseconds(longBirthday)
                .setType(Type.YEAR_MONTH_DAY)   //设置显示类型是时分还是日等
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.app_base_color))
                .setTitleStringId("")
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked date is stored as yyyy-MM-dd, the same pattern getBirthday
                        // parses for display.
                        mValue = Utils.getFormatDate(millseconds, "yyyy-MM-dd");
                        if (mSCStaffModel != null) {
                            mSCStaffModel.setBirthday(mValue);
                            modifyStaffInfo();
                        }
                    }
                })
                .build();
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Sends the whole in-memory model server-only. Success rebuilds the rows through getData,
     * which reloads mSCStaffModel from the stored record. Failure shows the message from
     * ErrorOperation and leaves the edited model in memory.
     */
    private void modifyStaffInfo() {

        SCSDKOpenAPI.getInstance(getApplicationContext()).staffInfoModify(mSCStaffModel, new SCResultInterface() {
            @Override
            public <T> void onSuccess(T resultObject, SCSuccess state, SCError error) {
                mAdapter.refreshListView(getData());
            }

            @Override
            public void onFailure(SCSuccess state, SCError error, Throwable t) {
                Toast.makeText(getApplicationContext(), ErrorOperation.getErrorMessage(error, getApplicationContext()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancle(SCSuccess state, SCError error) {
            }

            public void onFinish(SCSuccess state, SCError error) {
            }
        }, SCEnum.STYLE_GETDATA.SERVERONLY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be destroyed while the selector or crop screen is in front. Saving
        // mFile under "filepath" keeps the write target for when the crop result arrives.
        outState.putSerializable("filepath", mFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing or null entry leaves the current mFile in place.
            File fr = (File) savedInstanceState.getSerializable("filepath");
            if (fr != null) {
                mFile = fr;
            }
        }
    }

    //申请参数
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Request code on which onActivityResult matches the image selector's result.
     */
    private static final int IMAGE_REQUEST_CODE = 110;
    /**
     * Message code that zoomImage sends and the handler matches to show and upload the new avatar.
     */
    private static final int MSG_UPDATE_VIEW = 1000;
}
