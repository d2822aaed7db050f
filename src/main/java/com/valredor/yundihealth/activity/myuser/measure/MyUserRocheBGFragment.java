/*
 * Drives a blood-glucose measuring screen that connects to a bonded Bluetooth LE meter, shows its
 * readings and sends them to the server. Setup runs through onCreate (user, meal times, views),
 * initWidget (status label, network receiver, first cache flush) and startInvoke, which calls
 * addBleData to build the BLE manager, find the bound meter and connect; removeBleData and
 * safeShutdownBluetooth take that down again when the meter setting changes or the fragment is
 * destroyed. Readings arrive through the BleDeviceListener's onDataComing and go through
 * processBGData, which stores each one in the local glucose table with upload status 0 and uploads
 * it when online. CustomSCResultInterface deletes the row after a successful upload, and
 * NetworkChangeReceiver with mHandler re-sends rows still marked 0 five seconds after connectivity
 * returns. The meal-time windows in getNewStatus pick the default status stamped on each reading.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleConfig;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceListener;
import com.happysoftware.easyble.BleDeviceState;
import com.happysoftware.easyble.BleScanResult;
import com.happysoftware.easyble.BleStep;
import com.happysoftware.easyble.exception.EasyBleException;
import com.happysoftware.easyble.exception.EasyBleScanException;
import com.litesuits.android.async.Log;
import com.polidea.rxandroidble.RxBleDevice;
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
import com.valredor.yundihealth.activity.usercenter.binddevice.MyDeviceChangeActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.ble.RocheBGMFactory;
import com.valredor.yundihealth.ble.WeiCeBGAdapter;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * @description 个人管理 -血糖
 */
public class MyUserRocheBGFragment extends BaseFragment {
    private static final String TAG = MyUserRocheBGFragment.class.getSimpleName();
    /**
     * Request code passed to openBluetooth; onActivityResult matches it to learn whether the user
     * agreed to switch Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 1001;
    /**
     * 动态权限
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * 网络恢复时上传缓存的血糖数据
     */
    private static final int MESSAGE_NETWORK_RESUME = 103;
    /**
     * Same value as the op code that syncTime writes first.
     */
    private static final int COMPLETE_RESULT_FROM_METER = 0xc0;
    /**
     * Ring that spins while a meter is connected and stops when it is not, driven by
     * setDeviceConnectStatus.
     */
    private CircleProgressView mCircleView;
    private BleDeviceListener mBleDeviceListener;
    private boolean mIsenceTransportSuccess = true;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * User whose readings are measured; set by newInstance, restored from the "userinfo" argument
     * in onCreate, and its user id goes on every reading saved or uploaded.
     */
    private SCUserModel mScUserModel = null;

    private ImageView mConnectStatus;
    private ImageView mBleStatus;
    private LinearLayout mStatusLl;
    private TextView mStatusTv;
    private TextView mBGValue;
    private GridViewForScrollView mGridView;
    private boolean mIsPrepared;// 标志位，标志已经初始化完成，是否已经在onCreateView中初始化完成
    private HealthMeasureAdapter mHealthMeasureAdapter;

    /**
     * Created in initBLE and set to null by safeShutdownBluetooth, so code that can run after a
     * teardown checks it for null; addBleData must run again before it is usable.
     */
    private BleCenterManager bleCenterManager;
    /**
     * Handler only for the delayed reconnect runnable, kept apart from mHandler so
     * safeShutdownBluetooth can cancel reconnects without touching a pending cache upload.
     */
    private Handler mhandler = new Handler();
    private boolean isStartConnectCount = true;
    private long mWaitTime = 30 * 1000;
    private long mTouchTime = 0;
    /**
     * Time in ms of the last live (non-history) reading; processBGData drops any reading that
     * arrives within 2 s of it.
     */
    private long upLoadTime = 0;
    /**
     * Main-thread handler that runs the cached-data upload; every sender removes a pending
     * MESSAGE_NETWORK_RESUME first, so a burst of triggers collapses into one upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //网络恢复
                case MESSAGE_NETWORK_RESUME:
                    // Drops any copies queued meanwhile so this single flush covers them.
                    mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                    processCachedGlucose();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Reconnect step posted 3 s after a disconnect; it connects only if the manager exists,
     * Bluetooth is on and a bound meter was found.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            connectBLeDevice();
        }
    };
    /**
     * First model returned by the server on the latest successful upload.
     */
    private SCGlucoseModel mSCGlucoseModel;
    /**
     * Upload kinds handed to CustomSCResultInterface: a fresh reading versus a retry from the
     * local cache.
     */
    private final int UPLOAD_NO_CACHE = 1;
    private final int UPLOAD_CACHE = 0;
    /**
     * Set when the user declines the enable-Bluetooth prompt; openBLE then stops prompting until
     * initBLEData or an accepted prompt clears it.
     */
    private boolean isBLEReject = false;
    /**
     * 是否是主动断开
     */
    private boolean isInitiativeDisconnect = false;

    /**
     * Last Bluetooth on/off and meter connection states shown on screen, written by
     * setBleConnectStatus and setDeviceConnectStatus.
     */
    private boolean mIsBleConnect = false;
    private boolean mIsDeviceConnect = false;

    /**
     * 显示的文字
     */
    private String[] mItems;

    /**
     * 数据来源类型
     */
    private String dataSourceType = "2";

    /**
     * 一天的时间
     */
    private int mSleepTime;
    /**
     * Meal and bed times converted by getNewStatus each time it runs; the window bounds below are
     * derived from them.
     */
    private int mSupperTime;
    private int mLunchTime;
    private int mBreakfastTime;
    /**
     * 当前状态
     */
    private int mStatusInt;
    /**
     * 蓝牙测量数据的血糖状态
     */
    private int mBleStatusInt;

    /**
     * Default meal and bed times as hour:minute text, replaced in onCreate by the user's own times
     * when those are set.
     */
    private String mBreakfast = "08:00";
    private String mLunch = "12:00";
    private String mSupper = "18:00";
    private String mSleep = "21:00";
    /**
     * 早上
     */
    private int mMorningStart;
    /**
     * Each Start/End pair is a window (Start, End] in minutes of the day, recomputed on every
     * getNewStatus call.
     */
    private int mMorningEnd;
    /**
     * 空腹
     */
    private int mEmptynessStart;
    private int mEmptynessEnd;
    /**
     * 早餐后
     */
    private int mAfterBreakfastStart;
    private int mAfterBreakfastEnd;
    /**
     * 午餐前
     */
    private int mBeforeLunchStart;
    private int mBeforeLunchEnd;
    /**
     * 午餐后
     */
    private int mAfterLunchStart;
    private int mAfterLunchEnd;
    /**
     * 晚餐前
     */
    private int mBeforeSupperStart;
    private int mBeforeSupperEnd;
    /**
     * 晚餐后
     */
    private int mAfterSupperStart;
    private int mAfterSupperEnd;
    /**
     * 睡前
     */
    private int mSleepStart;
    private int mSleepEnd;

    @Override
    public void setActivity(BaseFragmentActivity activity) {

    }

    /**
     * Keeps the user both in the field and in the arguments bundle; the field is lost when the
     * system recreates the fragment while the arguments survive, and onCreate reads the bundle
     * when the field is null.
     */
    public static MyUserRocheBGFragment newInstance(SCUserModel scUserModel) {
        MyUserRocheBGFragment fragment = new MyUserRocheBGFragment();
        fragment.mScUserModel = scUserModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", scUserModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off automatic activity timing so page timing comes from the onPageStart and
        // onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        // After the system recreates the fragment the field is empty, so the user is read back
        // from the arguments that newInstance saved.
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        if (null != mScUserModel) {
            // Any meal or bed time that is empty falls back to its default, so getNewStatus always
            // has four times to convert.
            mBreakfast = Utils.isEmpty(mScUserModel.getBreakfastTime()) ? "08:00" : mScUserModel.getBreakfastTime();
            mLunch = Utils.isEmpty(mScUserModel.getLunchTime()) ? "12:00" : mScUserModel.getLunchTime();
            mSupper = Utils.isEmpty(mScUserModel.getSupperTime()) ? "18:00" : mScUserModel.getSupperTime();
            mSleep = Utils.isEmpty(mScUserModel.getBedTime()) ? "21:00" : mScUserModel.getBedTime();
        }
        // Marks the views as ready; lazyLoad returns early until this is set and the fragment is
        // visible.
        mIsPrepared = true;
        View parent = inflater.inflate(R.layout.fragment_my_user_bg, container, false);

        mCircleView = (CircleProgressView) parent.findViewById(R.id.cv_fragment_my_user_bg);
        mStatusLl = (LinearLayout) parent.findViewById(R.id.ll_fragment_my_user_bg_status);
        mStatusTv = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bg_status);
        mBGValue = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bg_value);
        mGridView = (GridViewForScrollView) parent.findViewById(R.id.gvfsv_fragment_my_user_bg);
        mConnectStatus = (ImageView) parent.findViewById(R.id.iv_fragment_my_user_bg_ble_connect_status);
        mBleStatus = (ImageView) parent.findViewById(R.id.iv_fragment_my_user_bg_ble_status);
        return parent;
    }

    @Override
    protected void initWidget(View parentView) {
        // mItems must be loaded before getNewStatus, which indexes it by status number and returns
        // an empty string when the array is missing or too short.
        mItems = getResources().getStringArray(R.array.mitems);
        // Starts the status label from the clock and records the chosen index in mBleStatusInt,
        // which then goes on each reading.
        mStatusTv.setText(getNewStatus("bleTimeStatus"));
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered again in onDestroy.
        getActivity().registerReceiver(mNetworkChangeReceiver, networkFilter);
        mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
        Message message = Message.obtain();
        message.what = MESSAGE_NETWORK_RESUME;
        // Flushes readings cached in an earlier session 5 s after start-up, whether or not the
        // network changes.
        mHandler.sendMessageDelayed(message, 5 * 1000);
        mHealthMeasureAdapter = new HealthMeasureAdapter(getActivity(), MyUserBgManager.functionModels);
        mGridView.setAdapter(mHealthMeasureAdapter);
    }


    /**
     * Looks through the phone's bonded devices for the first whose name contains "Accu" and whose
     * MAC equals the address stored for this user; returns null when none matches, which makes
     * connectBLeDevice do nothing and, once Bluetooth turns on, shows the reset dialog. Needs
     * bleCenterManager, so it only works after initBLE.
     */
    public BleDevice getBindDevice() {
        BleDevice device = null;
        Set<RxBleDevice> mBondedDevices = bleCenterManager.getRxBleClient().getBondedDevices();
        for (RxBleDevice bluetoothDevice : mBondedDevices) {
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("Accu") && bluetoothDevice.getMacAddress().equals(Utils.getMacAdress(getActivity()))) {
                device = new BleDevice(bluetoothDevice);
                break;
            }
        }
        return device;
    }

    /**
     * Bound meter found by addBleData; every reconnect targets this device.
     */
    BleDevice mBleDevice;

    @Override
    protected void startInvoke(View parentView) {
        mStatusLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.selectstatus));
                builder.setTitle("");
                builder.setItems(mItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The picked index becomes the status stamped on following readings,
                            // and the shown value is cleared so an old reading is not shown beside
                            // the new status.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid positions follow MyUserBgManager.functionModels: add a record by hand
                // (request code 2008), history, and chart.
                switch (position) {
                    case 0:
                        Bundle aBundle = new Bundle();
                        aBundle.putSerializable("userinfo", mScUserModel);
                        openActivityForResult(AddBGRecordActivity.class, aBundle, 2008);
                        break;
                    case 1:
                        Bundle sBundle = new Bundle();
                        sBundle.putSerializable("userinfo", mScUserModel);
                        sBundle.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
                        openActivity(GlucoseHistoryAcvitity.class, sBundle);
                        break;
                    case 2:
                        Bundle cBundle = new Bundle();
                        cBundle.putSerializable("userinfo", mScUserModel);
                        openActivity(GlucoseChartActivity.class, cBundle);
                        break;
                }
            }
        });

        //监听血糖仪切换
        IntentFilter bleDataChangeFilter = new IntentFilter("receiver_refresh_ble_data_change");
        // Unregistered in onDestroy; this receiver adds or removes the whole Bluetooth setup when
        // the chosen meter changes.
        getActivity().registerReceiver(bleDataChangeReceiver, bleDataChangeFilter);
        addBleData();

    }


    /**
     * 方便切换测量衡
     */
    private void addBleData() {
        // Order matters: initBLE creates the manager that getBindDevice and checkMeasureBle use,
        // and mBleDevice must be set before checkMeasureBle tries to connect.
        initBLE();
        //获取绑定设备
        mBleDevice = getBindDevice();
        checkMeasureBle();
        // On the first call receiver is still 1, so this only updates the icons and leaves
        // connecting to checkMeasureBle.
        changeBleStatusIconAndText();
        // 注册蓝牙广播接收器
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * 方便切换测量衡
     */
    private void removeBleData() {
        // Stops scanning, drops the connection and the listener, and cancels a pending reconnect
        // before the screen is reset.
        safeShutdownBluetooth();
        try {
            //注销蓝牙广播接收器
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ex) {
            //防止没有注册广播接收器却执行注销广播接收器
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + ex.getMessage());
            ex.printStackTrace();
        }
        // Resets the shown value and connection display; setDeviceConnectStatus also broadcasts
        // that no meter is measuring.
        mBGValue.setText("-.-");
        setDeviceConnectStatus(false);
    }

    /**
     * Reacts to the meter-switch broadcast: the boolean extra picks whether to build (addBleData)
     * or drop (removeBleData) the Bluetooth setup, and isAdded keeps it from touching views or
     * getActivity once the fragment is detached.
     */
    BroadcastReceiver bleDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ValredorLogUtils.e(TAG, "bg  bleDataChangeReceiver");
            //保证在添加到fragment后才执行方法
            if (isAdded()) {
                ValredorLogUtils.e(TAG, "bg  bleDataChangeReceiver add");
                //是否是有蓝牙数据
                boolean isBleData = intent.getBooleanExtra("bundle_is_add_bledata", false);
                if (isBleData) {
                    addBleData();
                } else {
                    removeBleData();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(""); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // Bluetooth is shut down before the receivers are removed so no meter callback reaches a
        // destroyed fragment; exceptions from unregistering a receiver that was never registered
        // are caught and logged.
        safeShutdownBluetooth();
        try {
            getActivity().unregisterReceiver(bleDataChangeReceiver);
            if (mNetworkChangeReceiver != null) {
                getActivity().unregisterReceiver(mNetworkChangeReceiver);
            }
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ex) {
            //防止没有注册广播接收器却执行注销广播接收器
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + ex.getMessage());
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Decides whether a scan hit should be connected: results without a name are ignored, nothing
     * happens while the remembered meter is already connected, only a device whose name matches
     * the stored meter name is taken, and scanning stops once the connection starts.
     */
    private void processScanUpdate(BleScanResult scanResult) {
        if (scanResult.getBleDevice() != null && scanResult.getBleDevice().getDeviceName() != null && !scanResult.getBleDevice().getDeviceName().isEmpty()) {
            BleDevice device = scanResult.getBleDevice();
            if (mConnectedDevice != null && checkIfNeedAutoConnect(mConnectedDevice)) {
                ValredorLogUtils.e(TAG, "already connected a device, so just return");
                return;
            }
            if (checkIfNeedAutoConnect(device)) {
                ValredorLogUtils.e(TAG, device.getDeviceName() + "(" + device.getDeviceMacAddress() + ")" + "bp device has connect before,will auto connected ");
            } else {
                return;
            }
            if (!checkDeviceInConnectingOrConnected(device)) {
                connectToDevice(device);
                stopLeDevice();
            }
        }
    }

    /**
     * True while the device is connecting or connected, so connectToDevice is not asked to connect
     * it twice.
     */
    private boolean checkDeviceInConnectingOrConnected(BleDevice device) {
        if (device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING || device.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Auto-connect applies only when the user has not disconnected on purpose and the device name
     * matches, ignoring case, the meter name stored in the STAFFBLEDEVICEINFO preferences.
     */
    private boolean checkIfNeedAutoConnect(BleDevice device) {
        String deviceName = getActivity().getSharedPreferences("STAFFBLEDEVICEINFO",
                Context.MODE_PRIVATE).getString("STAFFBLEBGDEVICENAME", "");
        if (!isInitiativeDisconnect && deviceName.equalsIgnoreCase(device.getDeviceName())) {
            return true;
        }
        return false;
    }

    /**
     * True only when the stored meter code is exactly "0001".
     */
    private boolean isAikingDevice() {
        String deviceCode = getActivity().getSharedPreferences("STAFFBLEDEVICEINFO",
                Context.MODE_PRIVATE).getString("STAFFBLEBGDEVICECODE", "");
        if (deviceCode.equals("0001")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the scan failure reason to a toast: 1 disabled, 2 not available, 3 and 4 location
     * permission missing or disabled, any other a generic failure; nothing is shown once the
     * fragment has no activity.
     */
    private void handleBleScanException(EasyBleScanException bleScanException) {
        if (getActivity() != null) {
            switch (bleScanException.getReason()) {
                case 1:
                    Toast.makeText(getActivity(), R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), R.string.bluetooth_location_permission_missing, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getActivity(), R.string.bluetooth_location_permission_disabled, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getActivity(), R.string.bluetooth_cant_start_scan, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only prints the stack trace; the caller carries on as if nothing happened.
     */
    private void errorHappen(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * 上传缓存得数据
     *
     */
    private void processCachedGlucose() {
        // Does nothing offline. Each cached row gets the current data source, and an empty status
        // is filled with the current mBleStatusInt before it is sent; a success deletes the row, a
        // failure leaves it for the next flush.
        ValredorLogUtils.e(TAG, "upload cached glucose data");
        if (Utils.isNetWorkConnected(getActivity())) {
            List<SCGlucoseModel> glucoseModels = getCachedGlucose();
            for (SCGlucoseModel scGlucoseModel : glucoseModels) {
                ValredorLogUtils.e(TAG, "bg measuretime:" + scGlucoseModel.getMeasureTime() + "bg value:" + scGlucoseModel.getValue());
                scGlucoseModel.setDatasource(dataSourceType);
                if (Utils.isEmpty(scGlucoseModel.getStatus())) {
                    scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                }
                SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_CACHE, true),
                        SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * Rows with UploadStatus 0 are the ones processBGData saved before uploading; together they
     * form the upload retry queue.
     */
    private List<SCGlucoseModel> getCachedGlucose() {
        SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCGlucoseModelDao();
        List<SCGlucoseModel> list = glucoseModelDao.queryBuilder().where(SCGlucoseModelDao.Properties.UploadStatus.eq(0)).list();
        return list;
    }



    /**
     * Resets the per-session flags so a fresh setup forgets the last connected device, a declined
     * Bluetooth prompt and a user-initiated disconnect.
     */
    private void initBLEData() {
        mConnectedDevice = null;
        isBLEReject = false;
        isInitiativeDisconnect = false;
    }


    private void initBLE() {
        initBLEData();
        bleCenterManager = BleCenterManager.getInstance();
        // Scanning is left alone on connect and disconnect; reconnecting is done here by the
        // runnable posted after a disconnect.
        BleConfig.BleConfigBuilder configBuilder = new BleConfig.BleConfigBuilder().setStopScanAfterConnected(false)
                .setStartScanAfterDisconnected(false);
        BleConfig config = configBuilder.createBleConfig();
        bleCenterManager.init(getActivity(), config);
        // initBLEData has just cleared isBLEReject, so this condition holds and the factory and
        // listener are added on every call.
        if (bleCenterManager.isSupportBLE() || !isBLEReject) {
            // Adds the RocheBGMFactory adapter factory before the listener and before any
            // connection attempt.
            bleCenterManager.addDeviceAdapterFactory(RocheBGMFactory.create(bleCenterManager));
            mBleDeviceListener = new BleDeviceListener() {

                @Override
                public void onDeviceStateChange(BleDevice device, BleDeviceState state) {
                    android.util.Log.e(TAG, "queue onDeviceStateChange " + device.getDeviceName() + "mac: " + device.getDeviceMacAddress() + " state: " + state.toString());
                    // On connect the user-disconnect flag is cleared, the old value is blanked and
                    // the ring starts spinning to show a measurement can begin.
                    if (state == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                        isInitiativeDisconnect = false;
                        mBGValue.setText("-.-");
                        setDeviceConnectStatus(true);
                        mConnectedDevice = device;
                        if (mConnectedDevice != null && mConnectedDevice.getDeviceName() != null && mConnectedDevice.getDeviceMacAddress() != null) {
                            ValredorLogUtils.e(TAG, mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")" + "bg device state connected");
                        } else {
                            ValredorLogUtils.e(TAG, "bg device name or mac is null");
                        }
                        // Meters whose name contains "Accu" get a command written right after
                        // connecting.
                        if (mConnectedDevice.getDeviceName().contains("Accu")) {
                            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), new byte[]{0x01, 0x06});
                        }
                    } else if (state == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
                        ValredorLogUtils.e(TAG, "bg device state disconnected");
                        setDeviceConnectStatus(false);
                        // Unless the user caused this disconnect, the manager is also told to drop
                        // the current device so its state is reset before the retry.
                        if (!isInitiativeDisconnect && bleCenterManager != null) {
                            bleCenterManager.disconnectCurrentDeviceIfPossible();
                            Log.e(TAG, "BLE_DEVICE_STATE_DISCONNECTED");
                        }
                        mConnectedDevice = null;
                        // Retries the bound meter 3 s later; safeShutdownBluetooth cancels this if
                        // the setup is taken down first.
                        mhandler.postDelayed(runnable, 3 * 1000);
                    }
                }

                @Override
                public void onDataComing(BleDevice device, BleDataType type, Object rawData) {
                    Log.e(TAG, "onDataComing " + type + "rawData: " + rawData);

                    // A disconnect reported as data is handled like the state change above, but it
                    // queues no reconnect.
                    if (type == BleDataType.BLE_DATA_TPYE_DISCONNECT) {
                        ValredorLogUtils.e(TAG, "bg device state disconnected");
                        setDeviceConnectStatus(false);
                        if (!isInitiativeDisconnect && bleCenterManager != null) {
                            bleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                        mConnectedDevice = null;
                    } else if (rawData != null && rawData instanceof BGRecordModel) {
                        // The bound meter is disconnected after each reading; when the manager
                        // reports that disconnect, the state handler above queues a reconnect for
                        // the next measurement.
                        processBGData((BGRecordModel) rawData);
                        bleCenterManager.disconnectDevice(getBindDevice());

                    } else {
                        Log.e(TAG, "onDataComing data invalid!");
                    }
                }

                @Override
                public void onInteractComplete(BleDevice device, Object finalResult) {
                    android.util.Log.e(TAG, "onInteractComplete " + device.getDeviceName() + "state: " + finalResult);
                }

                @Override
                public void onInteractUpdate(BleDevice device, BleStep step) {
                    android.util.Log.e(TAG, "onInteractUpdate " + device.getDeviceName() + " step: " + step.action);
                }

                @Override
                public void onInteractError(BleDevice device, Throwable throwable, BleStep step) {
                    android.util.Log.e(TAG, "queue onInteractError " + device.getDeviceName() + " step: " + step + " throwable: " + throwable);
                }


                @Override
                public void onScanStart() {
                    updateScanStatus(true);
                }

                @Override
                public void onScanStop() {
                    updateScanStatus(false);
                }

                @Override
                public void onScanUpdate(BleScanResult bleScanResult) {
                }

                @Override
                public void onScanError(Throwable throwable) {

                }
            };
            bleCenterManager.addBleDeviceListener(mBleDeviceListener);
        }
    }

    /**
     * Connects to the bound meter only when the manager exists, Bluetooth is on and a bound meter
     * was found; the null check lets the delayed runnable run after a teardown without effect.
     */
    public void connectBLeDevice() {
        ValredorLogUtils.e(TAG, "start scan bp device");
        if (bleCenterManager != null && bleCenterManager.isBluetoothOpen()&&mBleDevice!=null) {
            connectToDevice(mBleDevice);
        }
    }


    /**
     * Starts a scan only with Bluetooth on; expects initBLE to have created the manager.
     */
    public void scanLeDevice() {
        ValredorLogUtils.e(TAG, "start scan bp device");
        if (bleCenterManager.isBluetoothOpen()) {
            bleCenterManager.startScan();
        }
    }

    public void stopLeDevice() {
        ValredorLogUtils.e(TAG, "stop scan bg device");
        bleCenterManager.stopScan();
    }

    public void updateScanStatus(boolean scaning) {
        updateScanUI(scaning);
    }

    public void updateScanUI(boolean scaning) {
    }


    /**
     * Only acts while a device is remembered as connected.
     */
    public void disconnectToDevice() {
        if (mConnectedDevice != null) {
            ValredorLogUtils.e(TAG, "queue disconnet  device:" + mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")");
            bleCenterManager.disconnectCurrentDeviceIfPossible();
        }
    }

    /**
     * Skips devices already connecting or connected; an EasyBleException from connectThenStart is
     * logged and swallowed, leaving the device unconnected.
     */
    public void connectToDevice(BleDevice device) {
        try {
            if (device.getConnectionState() != BleDeviceState.BLE_DEVICE_STATE_CONNECTING &&
                    device.getConnectionState() != BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                Log.e("connetctble", "connectToDevice");
                bleCenterManager.connectThenStart(device);
            }
        } catch (EasyBleException e) {
            android.util.Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Written from BLE callbacks and read on the main thread; volatile makes each write visible to
     * other threads at once.
     */
    private volatile BleDevice mConnectedDevice;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));
        // A cancelled enable prompt sets isBLEReject so openBLE will not ask again; accepting
        // clears it and connects at once; 4101 returns from the device-change screen opened by the
        // unbind dialogs and re-runs the device check.
        if ((REQUEST_ENABLE_BT == requestCode) && (resultCode == MyUserRocheBGFragment.this.getActivity().RESULT_CANCELED)) {
            ValredorLogUtils.e(TAG, "refuse open bluetooth");
            isBLEReject = true;
        } else if ((REQUEST_ENABLE_BT == requestCode) && (resultCode == MyUserRocheBGFragment.this.getActivity().RESULT_OK)) {
            ValredorLogUtils.e(TAG, "accept open bluetooth");
            isBLEReject = false;
            connectBLeDevice();
        } else if (4101 == requestCode) {
            checkMeasureBle();
        }
    }

    @Override
    protected void lazyLoad() {
        if (!mIsVisible || !mIsPrepared) {
            return;
        }
    }

    /**
     * On Android 6 (API 23) and later the coarse location permission is checked first, since BLE
     * scanning needs it there; older versions go straight to the enable prompt.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openBluetooth() {
        if (bleCenterManager.isSupportBLE()) {
            if (Build.VERSION.SDK_INT >= 23) {
                checkBleLoactionPermssion();
            } else {
                openBLE();
            }
        }
    }

    /**
     * The system's answer comes back through onActivityResult with REQUEST_ENABLE_BT.
     */
    private void openBLE() {
        if (!isBLEReject) {
            try {
                ValredorLogUtils.e(TAG, "open bluetooth");
                bleCenterManager.openBluetooth(this, REQUEST_ENABLE_BT);
            } catch (EasyBleException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存艾康设备的历史血糖数据并上传服务器
     */
    private void saveTestBGDataToServer(BGRecordModel recordModel) {
        // Handles a batch from the meter flagged isAiKang: each entry with a non-zero value
        // becomes a model with the current status and data source, and only entries marked as
        // history are stored locally and uploaded; upload failures are only logged.
        if (recordModel.isAiKang && recordModel.list.size() > 0) {
            for (BGRecordModel bgRecordModel : recordModel.list) {
                if (bgRecordModel.glucoseConcentration == 0) {

                } else {
                    SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
                    scGlucoseModel.setUserId(mScUserModel.getUserId());
                    scGlucoseModel.setValue(String.valueOf(bgRecordModel.glucoseConcentration));
                    scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
                    scGlucoseModel.setMeasureTime(bgRecordModel.time);
                    scGlucoseModel.setDatasource(dataSourceType);
                    //上传云服务器
                    if (bgRecordModel.isHistory) {
                        //保存到本地
                        saveGlucoseModelToLocal(scGlucoseModel);

                        SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new SCResultInterface() {
                            @Override
                            public <T> void onSuccess(T t, SCSuccess scInformation,
                                                      SCError scError) {

                            }

                            @Override
                            public void onFinish(SCSuccess scInformation, SCError scError) {

                            }

                            @Override
                            public void onFailure(SCSuccess scInformation,
                                                  SCError scError, Throwable throwable) {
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

    /**
     * Bitwise reflected CRC-16: starts at 0xFFFF, XORs in each byte, then for each of 8 bits
     * shifts right and XORs 0xA001 when the bit shifted out was 1; the result is written as
     * decimal text and passed to getASCIIString.
     */
    private String uiCRC16(byte[] pBuffer) {
        int uiStart = 0xFFFF;
        int wCrc16 = uiStart;
        int ucSaveLO = 0;

        for (int j = 0; j < pBuffer.length; j++) {
            wCrc16 ^= pBuffer[j];
            for (int i = 0; i < 8; i++) {
                ucSaveLO = wCrc16 & 0x01;
                wCrc16 /= 2;
                if (ucSaveLO > 0) {
                    wCrc16 ^= 0xA001;
                }
            }
        }
        // For example a CRC of 123 becomes "123" and then "313233".
        return getASCIIString(String.valueOf(wCrc16));
    }

    /**
     * Prefixes each character with "3", so each decimal digit d becomes the two hex digits of its
     * ASCII code, e.g. "7" becomes "37"; null or empty input gives an empty string.
     */
    private String getASCIIString(String value) {
        if (value != null && value.length() > 0) {
            String result = "";
            for (int k = 0; k < value.length(); k++) {
                result += "3" + value.charAt(k);
            }
            return result;
        }
        return "";
    }

    /**
     * Returns the value 0 to 15 of an upper-case hex digit.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Turns pairs of hex characters into bytes after upper-casing, e.g. "0a1f" gives {0x0A, 0x1F};
     * with an odd length the last character is ignored, and null or empty input returns null.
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
     * 处理测量完成数据
     */
    private void processBGData(BGRecordModel bgRecordModel) {
        // Zero values are dropped, as is any reading within 2 s of the last live one, so a result
        // delivered twice in quick succession is stored once.
        if (bgRecordModel.getValue() != 0 && System.currentTimeMillis() - upLoadTime > 2 * 1000) {
            SCGlucoseModel scGlucoseModel = new SCGlucoseModel();
            scGlucoseModel.setUserId(mScUserModel.getUserId());
            scGlucoseModel.setValue(String.valueOf(bgRecordModel.getValue()));
            scGlucoseModel.setDatasource(dataSourceType);
            scGlucoseModel.setStatus(String.valueOf(mBleStatusInt));
            scGlucoseModel.setMeasureTime(bgRecordModel.time);
            // Upload status 0 marks the row as not yet uploaded, so getCachedGlucose picks it up
            // if the upload below does not succeed.
            scGlucoseModel.setUploadStatus(0);

            // Live readings are shown and stamped with the phone's current time, and only they
            // move upLoadTime; history records keep the meter's time.
            if (!bgRecordModel.isHistory) {
                ValredorLogUtils.e(TAG, "refresh measure cicle data");
                mBGValue.setText(String.valueOf(bgRecordModel.getValue()));
                scGlucoseModel.setMeasureTime(Utils.getCurrentTime());
                upLoadTime = System.currentTimeMillis();
            }


            // Batch records are handled first, then this reading is cached before the upload so it
            // survives an offline or failed upload.
            saveTestBGDataToServer(bgRecordModel);
            saveGlucoseModelToLocal(scGlucoseModel);
            ValredorLogUtils.e(TAG, "ready to upload bg data");
            if (Utils.isNetWorkConnected(getActivity())) {
                ValredorLogUtils.e(TAG, "network connected,upload bg data");
                // The callback deletes this cached row when the server reports success.
                SCSDKOpenAPI.getInstance(getActivity()).addGlucoseData(scGlucoseModel, new CustomSCResultInterface(scGlucoseModel, UPLOAD_NO_CACHE, bgRecordModel.isHistory),
                        SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                // The reading stays cached until NetworkChangeReceiver sees the network come back.
                ValredorLogUtils.e(TAG, "network disconnected,stop upload bg data");
            }
        }
    }

    /**
     * 保存血糖实体类到本地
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
     * 删除缓存的数据
     */
    private boolean deleteCachedGlucose(SCGlucoseModel scGlucoseModel) {
        // Uses the application context, so it works even when the upload callback arrives after
        // the fragment has left its activity; returns false in every case.
        if (scGlucoseModel != null) {
            ValredorLogUtils.e(TAG, "delete cached glucose");
            SCGlucoseModelDao glucoseModelDao = SCDBHelper.getmInstance(BanTingApplication.getInstance()).getmDaoSession().getSCGlucoseModelDao();
            glucoseModelDao.delete(scGlucoseModel);
        }
        return false;
    }

    /**
     * Upload callback that carries the model it sent, so a success can delete exactly that cached
     * row.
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

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onSuccess(T t, SCSuccess scInformation,
                                  SCError scError) {
            // Only success code 3000 counts: the cached row is deleted, the first returned model
            // is kept in mSCGlucoseModel, and a broadcast asks the chart to refresh; getActivity
            // is checked because the upload can finish after the fragment is gone.
            if (3000 == scInformation
                    .getSuccessCode()) {
                ValredorLogUtils.e(TAG, "upload bg data success");
                deleteCachedGlucose(glucoseModel);
                List<SCGlucoseModel> scGlucoseModels = (List<SCGlucoseModel>) t;
                mSCGlucoseModel = scGlucoseModels.get(0);
                ValredorLogUtils.e(TAG, "send broadcast to refresh bg chart");
                Intent intent = new Intent("com.valredor.broadcast.refreshbgchart");
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onFinish(SCSuccess scInformation, SCError scError) {

        }

        @Override
        public void onFailure(SCSuccess scInformation,
                              SCError scError, Throwable throwable) {
            ValredorLogUtils.e(TAG, "upload bg data failure,reason:" + scError.getStrErrorReason());
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {

        }
    }

    /**
     * On each connectivity broadcast with a connection up, restarts a 5 s timer for the cache
     * flush, so several broadcasts in a row give one upload, 5 s after the last.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        private final String TAG = NetworkChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetWorkConnected(context)) {
                ValredorLogUtils.e(TAG, "network connected");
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
     * 获取目标时间的血糖状态
     */
    private String getNewStatus(String type) {
        // Chooses a status index from the current time: windows are tested in order morning (7),
        // fasting (0), after breakfast (1), before lunch (2), after lunch (3), before supper (4),
        // after supper (5), bedtime (6), otherwise 8, and the first whose (start, end] holds the
        // current minute wins.
        String status = "";
        Calendar calendar = Calendar.getInstance();
        int integerHour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Current time as minutes since midnight; the converted meal times are compared with it
        // directly, so they are used as minutes of the day.
        int currentHourMinute = integerHour * 60 + minute;
        mBreakfastTime = Utils.strToConvertTimeHM(mBreakfast);
        mLunchTime = Utils.strToConvertTimeHM(mLunch);
        mSupperTime = Utils.strToConvertTimeHM(mSupper);
        mSleepTime = Utils.strToConvertTimeHM(mSleep);
        // With breakfast converted to 480 the morning window is (60, 240], fasting (240, 510] and
        // after breakfast (570, 630]; 08:45 is 525, which lies in none of these and, with the
        // default lunch, supper and bed times, in no later window, so it gives 8.
        mMorningStart = 60;
        mMorningEnd = 00 + 4 * 60;
        mEmptynessStart = 00 + 4 * 60;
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
        } else if ((mAfterSupperStart < currentHourMinute && currentHourMinute <= mAfterSupperEnd)) {
            // With the default times after supper is (1170, 1230] and bedtime (1170, 1290], so
            // this earlier branch wins until 1230 and bedtime only covers the rest.
            currentStatus = 5;
        } else if (mSleepStart < currentHourMinute && currentHourMinute <= mSleepEnd) {
            currentStatus = 6;
        } else {
            currentStatus = 8;
        }
        // If mItems is missing or shorter than the index, an empty string comes back and neither
        // stored status changes; otherwise type decides whether mStatusInt or mBleStatusInt
        // records the index.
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
     * 说明: 动态获取定位权限
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private void checkBleLoactionPermssion() {
        // Asks for coarse location when it is not yet granted and stops there;
        // onRequestPermissionsResult continues to openBLE if the user grants it.
        int hasCorasePermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (hasCorasePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        openBLE();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // A denial leaves Bluetooth closed and only shows a hint to allow the permission
                // in the system settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBLE();
                } else {
                    Toast.makeText(getActivity(), "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 根据蓝牙的开启状态设置上面图标状态
     */
    private void changeBleStatusIconAndText() {
        // Icons follow the adapter state; only STATE_OFF and STATE_ON are handled, so intermediate
        // states change nothing.
        if (bleCenterManager.isSupportBLE()) {
            switch (bleCenterManager.getBluetoothAdapterState()) {
                case BluetoothAdapter.STATE_OFF:
                    setDeviceConnectStatus(false);
                    setBleConnectStatus(false);
                    updateScanStatus(false);
                    ValredorLogUtils.e(TAG, "bluetooth state off");
                    break;
                case BluetoothAdapter.STATE_ON:
                    setBleConnectStatus(true);
                    ValredorLogUtils.e(TAG, "bluetooth state on");
                    // receiver starts at 1 and rises with each state-change broadcast; Android
                    // also broadcasts the turning-on step, so switching Bluetooth on brings it to
                    // at least 3 by the time STATE_ON arrives, while the first call from
                    // addBleData, still at 1, never connects.
                    if (receiver > 2) {
                        Log.e("connetctble", "connectToDevice2222222");
                        // With no matching bonded meter, the user is offered to set the device up
                        // again.
                        if (mBleDevice == null) {
                            showResetUnbindDeviceDialog();
                        } else {
                            connectBLeDevice();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * One more than the number of Bluetooth state broadcasts seen; it gates reconnecting in
     * changeBleStatusIconAndText.
     */
    private int receiver = 1;

    /**
     * 广播接收器
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 蓝牙状态改变
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                receiver += 1;
                Log.e("connetctble", "connectToDevice11111");
                changeBleStatusIconAndText();
            } else if ("com.valredor.broadcast.isenswrite".equals(action)) {
                // onReceive already runs on the main thread, so runOnUiThread runs doIsens there
                // at once.
                MyUserRocheBGFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doIsens();
                    }
                });
            }
        }
    };

    /**
     * 手机自带蓝牙广播接收器
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Adapter on/off changes plus the app's own broadcast that starts the time sync and record
        // download.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.valredor.broadcast.isenswrite");
        return intentFilter;
    }

    /**
     * 关闭蓝牙
     */
    private void safeShutdownBluetooth() {
        // Does nothing if the manager is already gone or BLE is unsupported; the listener is
        // removed before prepareClose so this fragment stops getting events, and nulling the
        // manager marks the setup as torn down for connectBLeDevice and the disconnect handlers.
        if (bleCenterManager != null && bleCenterManager.isSupportBLE()) {
            bleCenterManager.stopScan();
            bleCenterManager.disconnectCurrentDeviceIfPossible();
            bleCenterManager.removeBleDeviceListener(mBleDeviceListener);
            bleCenterManager.prepareClose();
            if (mhandler != null) {
                mhandler.removeCallbacks(runnable);
            }
            bleCenterManager = null;
        }
    }

    /**
     * 设置设备的连接状态并刷新界面
     */
    public void setDeviceConnectStatus(boolean status) {
        // Besides spinning the ring and switching the icon, it broadcasts BROADCAST_IS_MEASURING
        // with the same flag for any listener that tracks whether a meter is connected.
        mIsDeviceConnect = status;
        if (status) {
            mCircleView.spin();
            mConnectStatus.setImageResource(R.drawable.intelligent_device_on);
        } else {
            mCircleView.stopSpinning();
            mConnectStatus.setImageResource(R.drawable.intelligent_device_off);
        }
        if (getActivity() != null) {
            Intent intent = new Intent("BROADCAST_IS_MEASURING");
            intent.putExtra("EXTRA_DEVICE_IS_MEASURING", status);
            getActivity().sendBroadcast(intent);
        }
    }


    /**
     * 设置蓝牙的开启状态并刷新界面
     */
    public void setBleConnectStatus(boolean status) {
        mIsBleConnect = status;
        if (status) {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_on);
        } else {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_off);
        }
    }

    /**
     * 检测血糖设备
     */
    public void checkMeasureBle() {
        // With a meter bound, Bluetooth is opened first if needed, with the answer coming back
        // through onActivityResult, or the connection starts at once; with none bound, the unbind
        // dialog is offered.
        if (Utils.isBindDevice(getActivity(), "0")) {
            //检测手机自带是否打开，没打开就弹出开启框，打开了就连接血糖仪
            if (!bleCenterManager.isBluetoothOpen()) {
                openBluetooth();
            } else {
                connectBLeDevice();
            }
        } else {
            showUnbindDeviceDialog();
        }
    }

    private void showUnbindDeviceDialog() {
        // isShowUnBindGlucose on the application makes this prompt appear once: it is set false
        // after showing, and showResetUnbindDeviceDialog shares it, so after either dialog shows
        // neither shows again while it stays false.
        if (BanTingApplication.getInstance().isShowUnBindGlucose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.skip_dialog_title);
            builder.setMessage(R.string.unbind_bg_device_tips);
            builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 4101 makes onActivityResult run checkMeasureBle again when the
                    // device screen closes.
                    startActivityForResult(new Intent(getActivity(), MyDeviceChangeActivity.class), 4101);
                }
            });
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
            BanTingApplication.getInstance().isShowUnBindGlucose = false;
        }
    }

    private void showResetUnbindDeviceDialog() {
        // Same once-only flag as showUnbindDeviceDialog; reached when Bluetooth turns on but no
        // bonded meter matches the stored address.
        if (BanTingApplication.getInstance().isShowUnBindGlucose) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.skip_dialog_title);
            builder.setMessage(R.string.unbind_bg_reset_tips);
            builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(getActivity(), MyDeviceChangeActivity.class), 4101);
                }
            });
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
            BanTingApplication.getInstance().isShowUnBindGlucose = false;
        }
    }

    private boolean bleAdapterEnable() {
        // True only while a device adapter is connected; every write below checks it first.
        return bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null;
    }

    /**
     * 操作告知血糖仪当前时间
     */
    public void syncWeiCeTime() {
        // Sends a fixed header followed by the current year, month, day, hour, minute and second
        // as single bytes, then the checksum from WeiCeBGAdapter.CRC; only the low 8 bits of the
        // year are sent.
        if (bleAdapterEnable()) {
            Calendar currCal = new GregorianCalendar();
            byte bCurrYear = (byte) (currCal.get(Calendar.YEAR) & 0xFF);
            // Calendar months start at 0, so 1 is added.
            byte bCurrMonth = (byte) ((currCal.get(Calendar.MONTH)) + 1 & 0xFF);
            byte bCurrDay = (byte) (currCal.get(Calendar.DAY_OF_MONTH) & 0xFF);
            byte bCurrHour = (byte) (currCal.get(Calendar.HOUR_OF_DAY) & 0xFF);
            byte bCurrMin = (byte) (currCal.get(Calendar.MINUTE) & 0xFF);
            byte bCurrSec = (byte) (currCal.get(Calendar.SECOND) & 0xFF);
            byte[] data = {0x01, 0x10, 0x01, 0x20, 0x44, 0x66, 0x00, 0x06,
                    bCurrYear, bCurrMonth, bCurrDay,
                    bCurrHour, bCurrMin, bCurrSec};
            byte[] crc = WeiCeBGAdapter.CRC(data);
            // Converting to hex text and back just joins data and crc into one array.
            String allDataStr = WeiCeBGAdapter.byte2HexStr(data) + WeiCeBGAdapter.byte2HexStr(crc);
            byte[] dataWrite = WeiCeBGAdapter.hexStringToBytes(allDataStr);
            Log.e("蓝牙 发送的数据", WeiCeBGAdapter.byte2HexStr(dataWrite));
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
        }
    }

    /**
     * 操作告知血糖仪当前时间
     */
    public void syncTime() {
        // Writes an 11-byte frame: the op code, three fixed bytes, the year as two bytes low byte
        // first, then month, day, hour, minute and second; e.g. a year of 0x0ABC is sent as 0xBC,
        // 0x0A.
        if (bleAdapterEnable()) {
            Calendar currCal = new GregorianCalendar();
            byte bCurrYear1 = (byte) (currCal.get(Calendar.YEAR) & 0xFF);
            byte bCurrYear2 = (byte) (currCal.get(Calendar.YEAR) >> 8 & 0xFF);
            byte bCurrMonth = (byte) ((currCal.get(Calendar.MONTH)) + 1 & 0xFF);
            byte bCurrDay = (byte) (currCal.get(Calendar.DAY_OF_MONTH) & 0xFF);
            byte bCurrHour = (byte) (currCal.get(Calendar.HOUR_OF_DAY) & 0xFF);
            byte bCurrMin = (byte) (currCal.get(Calendar.MINUTE) & 0xFF);
            byte bCurrSec = (byte) (currCal.get(Calendar.SECOND) & 0xFF);
            byte op_code_1 = (byte) 0xC0;
            byte[] data = {op_code_1, 3, 1, 0, bCurrYear1, bCurrYear2, bCurrMonth, bCurrDay,
                    bCurrHour, bCurrMin, bCurrSec};
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
            ValredorLogUtils.e("iSens ", "");
        }
    }

    /**
     * 获取血糖仪上的所有数据
     */
    private void getAllRecord() {
        if (bleAdapterEnable()) {
            byte[] data = {};
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
        }
    }

    /**
     * 清除血糖仪上的所有历史数据
     */
    private void clearIsensHistory() {
        if (bleAdapterEnable()) {
            byte[] data = {};
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), data);
        }
    }

    /**
     * Record count last handled by isensData.
     */
    private int number = 0;

    /**
     * 同步血糖仪时间后获取所有数据
     */
    public void doIsens() {
        // Sets the meter clock first, then waits 200 ms before requesting the records so the two
        // writes are spaced apart; the sleep blocks the calling thread, which is the main thread
        // when reached through mGattUpdateReceiver.
        syncTime();
        try {
            Thread.sleep(200);
        } catch (Exception e) {

        }
        getAllRecord();
    }


    private void isensData(Object data, String deviceName) {
        if (bleAdapterEnable()) {
            // Two kinds of model arrive: a count, which decides what request goes to the meter,
            // and a completion marker, which ends the session, stores the count for this device
            // name and passes the reading to processBGData.
            BGRecordModel model = (BGRecordModel) data;
            if (model.getIsNumber()) {//是条数
                number = model.getNumber();
                int localNumber = Utils.getISensBGNumber(getContext(), deviceName);
                // The stored per-device count replaces the meter's count whenever they differ, so
                // number always ends up equal to the locally saved value.
                if (number != localNumber) {//要条数数据
                    number = localNumber;
                }
                if (number < 256) {
                    byte[] dataWrite = {};
                    bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
                } else {
                    // Counts of 256 and more are sent low byte then high byte, e.g. 300 gives 44
                    // (300 % 256) and 1 (300 / 256).
                    byte[] dataWrite = {0x01, (byte) 0x03, 0x01, (byte) (number % 256 & 0xFF), (byte) (number / 256 & 0xFF)};
                    bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(UUID.fromString(""), dataWrite);
                }
            } else if (model.isComplete) {//是数据完成
                // The connection is dropped and forgotten before the count is saved and the
                // reading processed.
                disconnectToDevice();
                if (mIsenceTransportSuccess) {

                }
                mConnectedDevice = null;
                Utils.saveISensBGNumber(getContext(), model.getNumber(), deviceName);
                processBGData(model);
            }
        }
    }
}
