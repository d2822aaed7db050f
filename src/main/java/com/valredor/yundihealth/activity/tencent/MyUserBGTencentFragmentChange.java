/*
 * Runs a blood glucose measurement screen for one user. Meter packets arrive as serial-port
 * broadcasts, are parsed by TenCareManager and drive the status prompt. When a reading completes,
 * the value is shown, stored in the local database with upload status 0 and uploaded if the
 * network is up. A successful upload deletes the local row and broadcasts a chart refresh. Rows
 * that are still at status 0 are retried by a handler message posted 5 seconds after initWidget
 * and after each connectivity change. The record's meal status starts from the current time
 * against the user's meal times and can be changed through a dialog.
 */
package com.valredor.yundihealth.activity.tencent;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCGlucoseModel;
import com.valredor.sdk.model.SCGlucoseModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragment;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.HealthMeasureAdapter;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.AddBGRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodglucose.GlucoseHistoryAcvitity;
import com.valredor.yundihealth.activity.myuser.measure.GlucoseChartActivity;
import com.valredor.yundihealth.activity.myuser.measure.MyUserBgManager;
import com.valredor.yundihealth.activity.tencare.TenCareManager;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyUserBGTencentFragmentChange extends BaseFragment {

    private static final String TAG = MyUserBGTencentFragmentChange.class.getSimpleName();

    private SCUserModel mScUserModel;
    /**
     * Request and result codes kept with the class; none of them is read by the methods in this
     * class.
     */
    private static final int COMPLETE_RESULT_FROM_METER = 192;

    private CircleProgressView mCircleView;
    private LinearLayout mStatusLl;
    private TextView mStatusTv;
    private TextView mBGValue;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Index into mItems stamped as the status of every record built here; set by
     * getNewStatus("bleTimeStatus") and by the status dialog.
     */
    private int mBleStatusInt;
    /**
     * Only getNewStatus with type "chartTimeStatus" writes this.
     */
    private int mStatusInt;
    private String[] mItems;

    BroadcastReceiver refreshUserInfoBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private GridViewForScrollView mGridView;
    private boolean mIsPrepared;
    private HealthMeasureAdapter mHealthMeasureAdapter;
    private boolean mIsBleConnect = false;
    private boolean mIsDeviceConnect = false;
    /**
     * Written as the data source of every glucose record built or retried here.
     */
    private String dataSourceType = "2";
    /**
     * Meal and bed times as "HH:mm" text; onCreate replaces them with the user's own times and
     * falls back to these defaults when the user's value is empty.
     */
    private String mBreakfast = "08:00";
    private String mLunch = "12:00";
    private String mSupper = "18:00";
    private String mSleep = "21:00";
    /**
     * Upload modes handed to CustomSCResultInterface. UPLOAD_CACHE also equals the UploadStatus
     * value that getCachedGlucose queries, so rows saved with it stay pending until deleted.
     */
    private final int UPLOAD_NO_CACHE = 1;
    private final int UPLOAD_CACHE = 0;
    /**
     * Window bounds in minutes since midnight, recomputed on each getNewStatus call.
     */
    private int mBreakfastTime;
    private int mLunchTime;
    private int mSupperTime;
    private int mSleepTime;
    private int mMorningStart;
    private int mMorningEnd;
    private int mEmptynessStart;
    private int mEmptynessEnd;
    private int mAfterBreakfastStart;
    private int mAfterBreakfastEnd;
    private int mBeforeLunchStart;
    private int mBeforeLunchEnd;
    private int mAfterLunchStart;
    private int mAfterLunchEnd;
    private int mBeforeSupperStart;
    private int mBeforeSupperEnd;
    private int mAfterSupperStart;
    private int mAfterSupperEnd;
    private int mSleepStart;
    private int mSleepEnd;
    /**
     * Message id for the delayed check of pending glucose rows.
     */
    private static final int MESSAGE_NETWORK_RESUME = 103;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Device code lists filled by initErrorAndWarningCode.
     */
    private ArrayList<Integer> mStepCodeList;
    private ArrayList<Integer> mErrorCodeList;
    private ArrayList<Integer> mWarningCodeList;
    private static final int REQUEST_ENABLE_BT = 1001;
    private int number = 0;


    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; arguments then
     * come only from the bundle.
     */
    public MyUserBGTencentFragmentChange() {
    }

    /**
     * Main-thread handler. Removing pending copies of the message before processing means that
     * several queued checks result in a single upload pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NETWORK_RESUME:
                    mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                    processCachedGlucose();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * First record that the server returned for the most recent successful upload.
     */
    private SCGlucoseModel mSCGlucoseModel;

    /**
     * Stores the user both in the field and in the arguments bundle under "userinfo". A fragment
     * recreated by the system has a null field and restores the user from the bundle in onCreate.
     */
    public static MyUserBGTencentFragmentChange newInstance(SCUserModel userModel) {
        MyUserBGTencentFragmentChange fragment = new MyUserBGTencentFragmentChange();
        fragment.mScUserModel = userModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", userModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off automatic activity duration tracking, so the analytics agent records this
        // screen only through the page start/end calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        // A fragment built without newInstance and without a "userinfo" argument leaves
        // mScUserModel null, and the next line then throws.
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        mBreakfast = Utils.isEmpty(mScUserModel.getBreakfastTime()) ? "08:00" : mScUserModel.getBreakfastTime();
        mLunch = Utils.isEmpty(mScUserModel.getLunchTime()) ? "12:00" : mScUserModel.getLunchTime();
        mSupper = Utils.isEmpty(mScUserModel.getSupperTime()) ? "18:00" : mScUserModel.getSupperTime();
        mSleep = Utils.isEmpty(mScUserModel.getBedTime()) ? "21:00" : mScUserModel.getBedTime();
        // Finds the views that initWidget and startInvoke use, so this must run before them.
        mIsPrepared = true;
        View parent = inflater.inflate(R.layout.fragment_tencent_my_user_bg, container, false);
        mCircleView = (CircleProgressView) parent.findViewById(R.id.cv_fragment_my_user_bg);
        mStatusLl = (LinearLayout) parent.findViewById(R.id.ll_fragment_my_user_bg_status);
        mStatusTv = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bg_status);
        mBGValue = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bg_value);
        mGridView = (GridViewForScrollView) parent.findViewById(R.id.gvfsv_fragment_my_user_bg);
        status_text = (TextView) parent.findViewById(R.id.status_text);
        initErrorAndWarningCode();
        return parent;
    }

    /**
     * Fills three lookup lists of device codes. A code can sit in more than one list, as 5303 does
     * in both the error and the warning lists.
     */
    private void initErrorAndWarningCode() {
        mStepCodeList = new ArrayList<>();
        mStepCodeList.add(5330);
        mStepCodeList.add(5331);
        mStepCodeList.add(5332);
        mStepCodeList.add(5333);
        mStepCodeList.add(5334);
        mStepCodeList.add(4531);
        mStepCodeList.add(4532);
        mStepCodeList.add(4533);
        mStepCodeList.add(4534);

        mErrorCodeList = new ArrayList<>();
        mErrorCodeList.add(5230);
        mErrorCodeList.add(5231);
        mErrorCodeList.add(5232);
        mErrorCodeList.add(5233);
        mErrorCodeList.add(5234);
        mErrorCodeList.add(5235);
        mErrorCodeList.add(5237);
        mErrorCodeList.add(5238);
        mErrorCodeList.add(5241);
        mErrorCodeList.add(5242);
        mErrorCodeList.add(5243);
        mErrorCodeList.add(5244);
        mErrorCodeList.add(5446);
        mErrorCodeList.add(4646);
        mErrorCodeList.add(5303);

        mWarningCodeList = new ArrayList<>();
        mWarningCodeList.add(5303);
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {
    }

    @Override
    protected void initWidget(View view) {
        // Registers for serial-port packets; onDestroy unregisters this receiver.
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // mItems must be loaded before getNewStatus runs. Otherwise getNewStatus returns "" and
        // leaves mBleStatusInt at 0.
        mItems = getResources().getStringArray(R.array.mitems);
        mStatusTv.setText(getNewStatus("bleTimeStatus"));
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkChangeReceiver, networkFilter);
        // 延时5秒后检查是否存在未上传的血糖数据
        mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
        Message message = Message.obtain();
        message.what = MESSAGE_NETWORK_RESUME;
        mHandler.sendMessageDelayed(message, 5 * 1000);
        // The adapter shows the shared function list, whose order gives the grid positions handled
        // in startInvoke.
        mHealthMeasureAdapter=new HealthMeasureAdapter(getActivity(),MyUserBgManager.functionModels);
        mGridView.setAdapter(mHealthMeasureAdapter);
    }

    @Override
    protected void startInvoke(View view) {
        mStatusLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.selectstatus));
                builder.setTitle("");
                // The picked index becomes the status of later records. The shown value resets to
                // "-.-" because the earlier reading belonged to the old status.
                builder.setItems(mItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            mStatusTv.setText(mItems[which]);
                            mBleStatusInt = which;
                            mBGValue.setText("-.-");
                        } catch (Exception e) {
                            errorHappen(e);
                        }

                    }
                });
                builder.create().show();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundleHistory;
                // Position 0 opens the manual add screen with request code 2008, 1 opens history
                // with the measure option off, and 2 opens the chart. Each screen gets the user
                // under "userinfo"; other positions do nothing.
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userinfo", mScUserModel);
                        openActivityForResult(AddBGRecordActivity.class, bundle, 2008);
                        break;
                    case 1:
                        bundleHistory = new Bundle();
                        bundleHistory.putSerializable("userinfo", mScUserModel);
                        bundleHistory.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
                        openActivity(GlucoseHistoryAcvitity.class, bundleHistory);
                        break;
                    case 2:
                        Bundle glucoseChartBundle = new Bundle();
                        glucoseChartBundle.putSerializable("userinfo", mScUserModel);
                        openActivity(GlucoseChartActivity.class, glucoseChartBundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one in onPause, so that start and end pair up in the
        // analytics data.
        MobclickAgent.onPageStart("血糖档案");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血糖档案");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Each block catches and logs this, so a failure in the first block still lets
        // the second block run.
        try {
            getActivity().unregisterReceiver(refreshUserInfoBroadcastReceiver);
        } catch (Exception e) {
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
            if(mNetworkChangeReceiver!=null){
                getActivity().unregisterReceiver(mNetworkChangeReceiver);
            }
        } catch (Exception e) {
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();

    }


    /**
     * Only prints the stack trace; callers keep running after it.
     */
    private void errorHappen(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }

    }

    //检查缓存，将缓存的血糖数据上传至服务器
    private void processCachedGlucose() {
        ValredorLogUtils.e(TAG, "upload cached glucose data");
        if (Utils.isNetWorkConnected(getActivity())) {
            List<SCGlucoseModel> glucoseModels = getCachedGlucose();
            for (SCGlucoseModel scGlucoseModel : glucoseModels) {
                ValredorLogUtils.e(TAG, "bg measuretime:" + scGlucoseModel.getMeasureTime() + "bg value:" + scGlucoseModel.getValue());
                scGlucoseModel.setDatasource(dataSourceType);
                if (Utils.isEmpty(scGlucoseModel.getStatus())) {
                    scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                }
                SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_CACHE, true), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    //从本地数据库获取血糖缓存
    private List<SCGlucoseModel> getCachedGlucose() {
        SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCGlucoseModelDao();
        List<SCGlucoseModel> list = glucoseModelDao.queryBuilder().where(SCGlucoseModelDao.Properties.UploadStatus.eq(0)).list();
        return list;
    }


    /**
     * Only logs the codes; a result from the add-record request 2008 is not acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));
    }


    @Override
    protected void lazyLoad() {
        if (mIsVisible && !mIsPrepared) {
        }
    }


    /**
     * Handles only records flagged isAiKang that carry a non-empty sub-list. Entries with a
     * concentration of 0 are skipped. Only entries flagged isHistory are saved locally and
     * uploaded, through a callback that just logs failures and never deletes the local row.
     */
    private void saveTestBGDataToServer(BGRecordModel recordModel) {
        if (recordModel.isAiKang && recordModel.list.size() > 0) {
            for (BGRecordModel bgRecordModel : recordModel.list) {
                if (bgRecordModel.glucoseConcentration != 0) {
                    SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
                    scGlucoseModel.setUserId(mScUserModel.getUserId());
                    scGlucoseModel.setValue(String.valueOf(bgRecordModel.glucoseConcentration));
                    scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                    scGlucoseModel.setMeasureTime(bgRecordModel.time);
                    scGlucoseModel.setDatasource(dataSourceType);
                    if (bgRecordModel.isHistory) {
                        saveGlucoseModelToLocal(scGlucoseModel);
                        SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new SCResultInterface() {
                            @Override
                            public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
                            }

                            @Override
                            public void onFinish(SCSuccess scInformation, SCError scError) {
                            }

                            @Override
                            public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                                ValredorLogUtils.e(TAG, "upload bg data failure,reason:" + scError.getStrErrorReason());
                            }

                            @Override
                            public void onCancle(SCSuccess scInformation, SCError scError) {
                            }
                        }, SCEnum.STYLE_GETDATA.SERVERONLY);


                    }

                }
            }
        }
    }

    //计算CRC16校验值，并转换为ASCII形式
    private String uiCRC16(byte[] pBuffer) {
        int wCrc16 = 0xFFFF;
        int i, j, ucSaveLO;

        for (i = 0; i < pBuffer.length; i++) {
            wCrc16 ^= pBuffer[i];
            for (j = 0; j < 8; j++) {
                ucSaveLO = wCrc16 & 0x01;
                wCrc16 /= 2;
                if (ucSaveLO > 0) {
                    wCrc16 ^= 0xa001;
                }
            }
        }
        return getASCIIString(String.valueOf(wCrc16));
    }

    /**
     * Puts "3" before each character, which gives the hex of each digit's ASCII code. For example,
     * "57" becomes "3537" and "1234" becomes "31323334". Null or empty input returns "".
     */
    private String getASCIIString(String value) {
        String result = "";
        if (value == null || value.length() <= 0) return result;
        for (int k = 0; k < value.length(); k++) {
            result += "3" + value.charAt(k);
        }
        return result;
    }

    /**
     * Works on upper-case hex digits only, returning the digit's value from 0 to 15, or -1 for any
     * other character.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Decodes two characters per byte after upper-casing. For example, "1a" becomes "1A", which
     * gives (1 << 4) | 10 = 0x1A. An odd final character is dropped because length is halved. Null
     * or empty input returns null.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Hex text of the last packet processed; used to skip a packet identical to the one before it.
     */
    private String deviceValue = null;
    /**
     * Shows the meter's step prompts set in processBGData.
     */
    private TextView status_text;
    /**
     * Of the three actions in makeGattUpdateIntentFilter, only "BROADCAST_SERIALPORT" is handled;
     * the other two are ignored here.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("BROADCAST_SERIALPORT".equals(action)) {
                final byte[] msg = intent.getExtras().getByteArray("SERIALPORT_VALUE");
                int size = intent.getExtras().getInt("SERIALPORT_SIZE");
                // SERIALPORT_SIZE must not exceed the array length, because packToStr reads that
                // many bytes.
                if (msg == null || msg.length < 1) return;
                String valueStr = packToStr(msg, size);
                // A repeat of the previous packet is dropped, so a packet the meter sends twice is
                // processed once. The same bytes are accepted again only after a different packet
                // has arrived in between.
                if (deviceValue == null || !deviceValue.equals(valueStr)) {
                    deviceValue = valueStr;
                    BGRecordModel mBgRecordModel;
                    // 79 is 0x4F, so packets whose hex text starts with "4F" go to processCallback
                    // and all others go to parsePacket.
                    if (79 == msg[0]) {
                        Log.e("串口_华广", valueStr);
                        mBgRecordModel = TenCareManager.getInstance().processCallback(msg);
                    } else {
                        Log.e("串口_艾康", valueStr);
                        mBgRecordModel = TenCareManager.getInstance().parsePacket(msg, size);
                    }
                    // A live packet is never history, so a completed reading is always shown on
                    // screen.
                    mBgRecordModel.isHistory = false;
                    processBGData(mBgRecordModel);
                }
            }
        }
    };


    /**
     * Ignores records that are not from the serial port. The record is stamped with the current
     * status and time and with UploadStatus 0, so until the server confirms it,
     * processCachedGlucose will find it again.
     */
    private void processBGData(
            BGRecordModel bgRecordModel) {
        if (bgRecordModel.isSerialPort()) {
            SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
            scGlucoseModel.setUserId(mScUserModel.getUserId());
            scGlucoseModel
                    .setValue(String.valueOf(bgRecordModel.getValue()));
            scGlucoseModel.setDatasource(dataSourceType);
            scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            scGlucoseModel.setMeasureTime(formatter.format(date));
            scGlucoseModel.setUploadStatus(UPLOAD_CACHE);
            if (bgRecordModel.getStepCode() == 4531) { // 测量完毕
                if (!bgRecordModel.isHistory) {
                    ValredorLogUtils.e(TAG, "refresh measure cicle data");
                    mBGValue.setText(String.valueOf(bgRecordModel.getValue()));
                    // Replaces the formatted timestamp above with Utils.getCurrentTime() for live
                    // readings.
                    scGlucoseModel.setMeasureTime(Utils.getCurrentTime());
                }
                saveTestBGDataToServer(bgRecordModel);
                // Saving before uploading means that an offline reading, or one whose upload
                // fails, stays in the database for the retry pass.
                saveGlucoseModelToLocal(scGlucoseModel);
                ValredorLogUtils.e(TAG, "ready to upload bg data");
                if (Utils.isNetWorkConnected(getActivity())) {
                    ValredorLogUtils.e(TAG, "network connected,upload bg data");
                    SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_NO_CACHE, bgRecordModel.isHistory), SCEnum.STYLE_GETDATA.SERVERONLY);
                } else {
                    ValredorLogUtils.e(TAG, "network disconnected,stop upload bg data");
                }
            } else if (bgRecordModel.getStepCode() == 5330) {
                status_text.setText("试纸已插入请稍等");
                mBGValue.setText("-.-");
            } else if (bgRecordModel.getStepCode() == 5332) {
                status_text.setText("");
            } else if (bgRecordModel.getStepCode() == 5334) {//测量中
                status_text.setText("测量中");
            } else if (bgRecordModel.getStepCode() == 5333) {//请滴血
                status_text.setText("请滴血");
            } else if (bgRecordModel.getErrorCode() == 5234) {//试纸已污染
                status_text.setText("试纸已污染");
            }
        }
    }

    /**
     * The success line is logged even after an insert failure, because it sits outside the try
     * block.
     */
    private void saveGlucoseModelToLocal(SCGlucoseModel scGlucoseModel) {
        if (scGlucoseModel != null) {
            try {
                SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCGlucoseModelDao();
                glucoseModelDao.insert(scGlucoseModel);
            } catch (Exception e) {
                ValredorLogUtils.e(TAG, "save bg data to local failure");
                e.printStackTrace();
            }
            ValredorLogUtils.e(TAG, "save bg data to local success");
        }
    }

    /**
     * Uses the application instance rather than getActivity(), so it works from upload callbacks
     * that arrive after the fragment is detached. Every path returns false, and the caller ignores
     * the result.
     */
    private boolean deleteCachedGlucose(SCGlucoseModel scGlucoseModel) {
        if (scGlucoseModel != null) {
            ValredorLogUtils.e(TAG, "delete cached glucose");
            SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(BanTingApplication.getInstance()).getmDaoSession().getSCGlucoseModelDao();
            glucoseModelDao.delete(scGlucoseModel);
        }

        return false;
    }

    /**
     * Upload callback that carries the record it uploaded, so a success can delete that record's
     * pending local row. upLoadType and isHistory are stored but are not read by the methods
     * shown.
     */
    private class CustomSCResultInterface implements SCResultInterface {
        private SCGlucoseModel glucoseModel;
        private int upLoadType;
        private boolean isHistory;

        public CustomSCResultInterface(SCGlucoseModel glucoseModel, int upLoadType, boolean isHistory) {
            this.glucoseModel = glucoseModel;
            this.upLoadType = upLoadType;
            this.isHistory = isHistory;
        }

        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation, SCError scError) {
            // Only success code 3000 counts. Any other code leaves the row pending, as a failure
            // does.
            if (3000 == scInformation.getSuccessCode()) {
                ValredorLogUtils.e(TAG, "upload bg data success");
                //删除本地血糖缓存
                deleteCachedGlucose(glucoseModel);
                // Expects the server's result to be a non-empty list of glucose records and keeps
                // the first one; an empty list would throw here.
                List<SCGlucoseModel> scGlucoseModels = (List<SCGlucoseModel>) t;
                mSCGlucoseModel = scGlucoseModels.get(0);
                ValredorLogUtils.e(TAG, "send broadcast to refresh bg chart");
                Intent intent = new Intent("com.valredor.broadcast.refreshbgchart");
                // The broadcast is skipped when the fragment is no longer attached, since there is
                // then no activity to send it from.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {

        }

        @Override
        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
            ValredorLogUtils.e(TAG, "upload bg data failure,reason:" + scError.getStrErrorReason());
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError)

        {

        }

    }

    /**
     * Listens for connectivity changes. The NetworkInfo extra is used only for logging;
     * Utils.isNetWorkConnected makes the decision.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        private final String TAG = NetworkChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = netInfo.getState();
            ValredorLogUtils.e(TAG, "network state change:" + state);
            if (Utils.isNetWorkConnected(context)) {
                ValredorLogUtils.e(TAG, "network connected");
                // 延时检查是否存在未上传的血糖数据
                mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                Message message = Message.obtain();
                message.what = MESSAGE_NETWORK_RESUME;
                mHandler.sendMessageDelayed(message, 5 * 1000);
            } else {
                ValredorLogUtils.e(TAG, "network disconnected");
            }
        }
    }

    /**
     * Formats the first len bytes as space-separated upper-case hex; for example {0x4F, 0x01} with
     * len 2 gives "4F 01". len must not be larger than packet.length.
     */
    private static String packToStr(byte[] packet, int len) {
        StringBuilder sb = new StringBuilder(len * 4);
        for (int i = 0; i < len; ++i) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", packet[i]));
        }
        return sb.toString();
    }

    /**
     * Converts the current time to minutes since midnight and picks the first window (start, end]
     * that contains it, checking in the order shown; where windows overlap, the earlier check
     * wins. Times in no window give 8. For example, with a breakfast time of 480 and the time at
     * 09:45, 585 misses the fasting window (240, 510] and falls in after-breakfast (570, 630],
     * giving index 1.
     */
    private String getNewStatus(String type) {
        String status = "";
        Calendar calendar = Calendar.getInstance();
        int integerHour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int currentHourMinute = integerHour * 60 + minute;
        mBreakfastTime = Utils.strToConvertTimeHM(mBreakfast);
        mLunchTime = Utils.strToConvertTimeHM(mLunch);
        mSupperTime = Utils.strToConvertTimeHM(mSupper);
        mSleepTime = Utils.strToConvertTimeHM(mSleep);
        mMorningStart = 60;
        mMorningEnd = 4 * 60;
        mEmptynessStart = 240;
        mEmptynessEnd = mBreakfastTime + 30;
        mAfterBreakfastStart = mBreakfastTime + 90;
        mAfterBreakfastEnd = mBreakfastTime + 150;
        mBeforeLunchStart = mLunchTime - 90;
        mBeforeLunchEnd = mLunchTime + 30;
        mAfterLunchStart = mLunchTime + 90;
        mAfterLunchEnd = mLunchTime + 150;
        mBeforeSupperStart = mSupperTime - 90;
        mBeforeSupperEnd = mSupperTime + 30;
        mAfterSupperStart = mSupperTime + 90;
        mAfterSupperEnd = mSupperTime + 150;
        mSleepStart = mSleepTime - 90;
        mSleepEnd = mSleepTime + 30;
        int currentStatus = 0;
        // The early window (60, 240] ends exactly where the fasting window starts, so 04:00
        // belongs to the early window (index 7) and 04:01 belongs to the fasting window.
        if (mMorningStart < currentHourMinute && currentHourMinute <= mMorningEnd) {
            currentStatus = 7;
        } else if (mEmptynessStart < currentHourMinute && currentHourMinute <= mEmptynessEnd) {
            currentStatus = 0;
        } else if (mAfterBreakfastStart < currentHourMinute && currentHourMinute <= mAfterBreakfastEnd) {
            currentStatus = 1;
        } else if (mBeforeLunchStart < currentHourMinute && currentHourMinute <= mBeforeLunchEnd) {
            currentStatus = 2;
        } else if (mAfterLunchStart < currentHourMinute && currentHourMinute <= mAfterLunchEnd) {
            currentStatus = 3;
        } else if (mBeforeSupperStart < currentHourMinute && currentHourMinute <= mBeforeSupperEnd) {
            currentStatus = 4;
        } else if (mAfterSupperStart < currentHourMinute && currentHourMinute <= mAfterSupperEnd) {
            currentStatus = 5;
        } else if (mSleepStart < currentHourMinute && currentHourMinute <= mSleepEnd) {
            currentStatus = 6;
        } else {
            currentStatus = 8;
        }
        // The index is used only if mItems has that many entries. Otherwise the result is "" and
        // neither status field changes; type selects which field is updated.
        if (mItems != null && mItems.length > currentStatus) {
            status = mItems[currentStatus];
            switch (type) {
                case "chartTimeStatus":
                    mStatusInt = currentStatus;
                    break;
                case "bleTimeStatus":
                    mBleStatusInt = currentStatus;
                    break;
                default:
                    break;
            }
        }

        return status;
    }

    /**
     * Builds the filter registered in initWidget.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("BROADCAST_SERIALPORT");
        intentFilter.addAction("com.valredor.broadcast.isenswrite");
        return intentFilter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // 0 is PackageManager.PERMISSION_GRANTED, so any other value means the first
                // permission was denied, and the user is asked to trust the app in the system
                // settings.
                if (grantResults[0] != 0) {
                    Toast.makeText(getActivity(), "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


}
