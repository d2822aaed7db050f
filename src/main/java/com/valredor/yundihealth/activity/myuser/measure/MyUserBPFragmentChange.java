/*
 * Runs a user's blood-pressure measuring screen: it looks for the bound meter over Bluetooth LE,
 * connects automatically, shows live and finished readings, and stores each finished reading
 * before uploading it. Readings arrive on two routes. BleCenterManager calls mBleDeviceListener,
 * whose onDataComing feeds manageBPTestResult and then processBPData. The base fragment delivers
 * onReceiveMessage, where paraseData buffers records in mBpRecordModels until the connection
 * drops. Every stored reading is inserted with cached status and deleted when an upload succeeds;
 * network-change broadcasts post a delayed mHandler message that re-sends what is left. initBLE
 * must run before the other Bluetooth methods, since they dereference bleCenterManager, which
 * safeShutdownBluetooth sets back to null in onDestroy.
 */
package com.valredor.yundihealth.activity.myuser.measure;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceListener;
import com.happysoftware.easyble.BleDeviceState;
import com.happysoftware.easyble.BleScanResult;
import com.happysoftware.easyble.BleStep;
import com.happysoftware.easyble.exception.EasyBleException;
import com.happysoftware.easyble.exception.EasyBleScanException;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCPressureModel;
import com.valredor.sdk.model.SCPressureModelDao;
import com.valredor.sdk.model.SCUserModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.BanTingApplication;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BaseFragmentActivity;
import com.valredor.yundihealth.activity.adapter.HealthMeasureAdapter;
import com.valredor.yundihealth.activity.myuser.healthprofile.MyUserBPAddOrEditRecordActivity;
import com.valredor.yundihealth.activity.myuser.manage.bloodpressure.PressureHistoryAcvitity;
import com.valredor.yundihealth.activity.usercenter.binddevice.MyDeviceChangeActivity;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.BPLevelView;
import com.valredor.yundihealth.activity.widget.GridViewForScrollView;
import com.valredor.yundihealth.ble.OmronBloodPressureFactory;
import com.valredor.yundihealth.ble.ValredorBloodPressureFactory;
import com.valredor.yundihealth.blemanage.BondBleBaseFragment;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.DiscoverPeripheral;
import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.StateInfo;

public class MyUserBPFragmentChange extends BondBleBaseFragment {

    private final static String TAG = MyUserBPFragmentChange.class.getSimpleName();

    /**
     * What-code of the delayed message that re-sends cached readings. Pending copies are removed
     * before each post, so several posts within five seconds end in a single upload pass.
     */
    private static final int MESSAGE_NETWORK_RESUME = 0x67;

    private TextView mSys;
    private TextView mSysUnit;
    private TextView mDia;
    private TextView mDiaUnit;
    private TextView mHr;
    private TextView mHrUnit;
    private BPLevelView mBpLevelView;
    private GridViewForScrollView mGridView;
    /************************* BLE相关变量 **********************/
    private List<BPRecordModel> mBpRecordModels;
    /**
     * Comes from BleCenterManager.getInstance() in initBLE and is set to null by
     * safeShutdownBluetooth, so any method that touches it needs initBLE to have run first and
     * must not run after onDestroy.
     */
    private BleCenterManager bleCenterManager;
    private BleDeviceListener mBleDeviceListener;
    /**
     * Receives the first record the server returns after a successful upload; it is only written
     * in this class.
     */
    private SCPressureModel mSCPressureModel;
    private SCUserModel mScUserModel;
    private ImageView mConnectStatus;//连接状态、搜索状态
    private ImageView mBleStatus;//蓝牙连接状态
    /**
     * Set as the datasource of every reading saved here and of every cached row re-sent by
     * processCachedPressure.
     */
    private String dataSourceType = "2";
    private Handler mHandler;
    /**
     * A new row is always stored as UPLOAD_CACHE and leaves the table only when its upload
     * succeeds. Both values are also passed to CustomSCResultInterface to tell a first upload from
     * a retry.
     */
    private final int UPLOAD_NO_CACHE = 1;//有网情况下数据上送
    private final int UPLOAD_CACHE = 0;//数据上送缓存

    /************************** 蓝牙 ****************************/
    private static final int REQUEST_ENABLE_BT = 1001;
    /**
     * Matched in onRequestPermissionsResult to recognise the location permission request made by
     * checkBleLoactionPermssion.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Set by setBleConnectStatus to mirror the adapter on/off icon.
     */
    private boolean mIsBleConnect = false;
    /**
     * Set by setDeviceConnectStatus together with the device icon and the BROADCAST_IS_MEASURING
     * broadcast.
     */
    private boolean mIsDeviceConnect = false;
    /**
     * Becomes true when the user cancels the enable-Bluetooth request, and openBLE then does
     * nothing. It is cleared by initBLEData and by an accepted request.
     */
    private boolean isBLEReject = false;
    /**
     * Set true only by disconnectToDevice and cleared on each new connection. While it is true,
     * the disconnect callback skips its extra disconnect call, and devices outside the
     * isOmronDevice route are not auto-connected.
     */
    private boolean isInitiativeDisconnect = false;//主动断开蓝牙连接
    /**
     * 0 means the next finished result will be shown and stored. 1 means a result has already been
     * taken, so later finished packets are ignored until a disconnect or a gap of more than 30
     * seconds in manageBPTestResult sets it back to 0.
     */
    private int bpResultCount = 0;
    private BleDevice mConnectedDevice;
    /************************* 记录测量开始时间 ********************/
    private int startSecond = 0;
    private int startMinute = 0;
    private int startHour = 0;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private HealthMeasureAdapter mHealthMeasureAdapter;
    /**
     * Set true in onCreate; lazyLoad returns at once whenever it is true.
     */
    private boolean mIsPrepared;

    public MyUserBPFragmentChange() {
        mBpRecordModels = new ArrayList<>();
        // A Handler built without a Looper argument binds to the looper of the thread that
        // constructs the fragment. Its only job is to run processCachedPressure when the
        // network-resume message arrives.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_NETWORK_RESUME://网络重连上送数据
                        // Drops any other pending copy of the message, so a burst of posts leads
                        // to a single upload pass.
                        mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                        processCachedPressure();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * The user is kept both in the field and in the arguments. When the system recreates the
     * fragment through the no-arg constructor the field starts empty, and onCreate reads it back
     * from the "userinfo" argument.
     */
    public static MyUserBPFragmentChange newInstance(SCUserModel userModel) {
        MyUserBPFragmentChange fragment = new MyUserBPFragmentChange();
        fragment.mScUserModel = userModel;
        Bundle args = new Bundle();
        args.putSerializable("userinfo", userModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Watches only adapter on/off changes; mGattUpdateReceiver turns them into icon updates and
     * new scans.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns off automatic activity timing so this screen is tracked by the page start/end
        // calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        if (mScUserModel == null && getArguments() != null) {
            mScUserModel = (SCUserModel) getArguments().getSerializable("userinfo");
        }
        mIsPrepared = true;
        View parent = null;
        // Both layouts have to contain every view id looked up below, because later setText and
        // refresh calls use the results without null checks.
        if (Utils.getAppType(getActivity()).equals("TENCENT")) {
            parent = inflater.inflate(R.layout.fragment_my_user_bp_tencent, container, false);
        } else {
            parent = inflater.inflate(R.layout.fragment_my_user_bp, container, false);
        }
        mSys = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_sys_value);
        mSysUnit = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_sys_unit);
        mDia = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_dia_value);
        mDiaUnit = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_dia_unit);
        mHr = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_hr_value);
        mHrUnit = (TextView) parent.findViewById(R.id.tv_fragment_my_user_bp_hr_unit);
        mBpLevelView = (BPLevelView) parent.findViewById(R.id.bplv_fragment_my_user_bp);
        mGridView = (GridViewForScrollView) parent.findViewById(R.id.gvfsv_fragment_my_user_bp);
        mConnectStatus = (ImageView) parent.findViewById(R.id.iv_fragment_my_user_bp_ble_connect_status);
        mBleStatus = (ImageView) parent.findViewById(R.id.iv_fragment_my_user_bp_ble_status);
        return parent;
    }

    @Override
    public void setActivity(BaseFragmentActivity mContainActivity) {

    }

    @Override
    protected void initWidget(View view) {
        // Order matters: initBLE sets bleCenterManager, which checkMeasureBle and
        // changeBleStatusIconAndText dereference at once.
        initBLE();
        checkMeasureBle();
        changeBleStatusIconAndText();
        //注册网络状态监听器
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mNetworkChangeReceiver, networkFilter);
        //延迟5秒，防止网络抖动过滤
        mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
        Message message = Message.obtain();
        message.what = MESSAGE_NETWORK_RESUME;
        mHandler.sendMessageDelayed(message, 5000);

        mHealthMeasureAdapter = new HealthMeasureAdapter(getActivity(), MyUserBpManager.functionModels);
        mGridView.setAdapter(mHealthMeasureAdapter);
    }

    @Override
    protected void startInvoke(View view) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of MyUserBpManager.functionModels in the adapter: 0
                // adds a record by hand, 1 opens the history and 2 opens the chart. Any other
                // position does nothing.
                switch (position) {
                    case 0:
                        Bundle addBundle = new Bundle();
                        addBundle.putInt("action_mode", 1);
                        addBundle.putSerializable("userinfo", mScUserModel);
                        // onActivityResult has no branch for request code 2011, so this result
                        // only reaches the superclass.
                        openActivityForResult(MyUserBPAddOrEditRecordActivity.class, addBundle, 2011);
                        break;
                    case 1:
                        Bundle pressureHistoryBundle = new Bundle();
                        pressureHistoryBundle.putSerializable("userinfo", mScUserModel);
                        // Opens the history screen with its measure entry hidden.
                        pressureHistoryBundle.putBoolean("EXTRA_IS_SHOW_MEASURE", false);
                        openActivity(PressureHistoryAcvitity.class, pressureHistoryBundle);
                        break;
                    case 2:
                        Bundle pressureChartBundle = new Bundle();
                        pressureChartBundle.putSerializable("userinfo", mScUserModel);
                        openActivity(PressureChartActivity.class, pressureChartBundle);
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
        // The page-start call must stay paired with the page-end call in onPause, using the same
        // page name.
        MobclickAgent.onPageStart("血压档案"); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血压档案");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // Bluetooth is shut down before the receivers are removed, which leaves bleCenterManager
        // null. unregisterReceiver throws if a receiver is not registered, and the catch turns
        // that into a log line.
        safeShutdownBluetooth();
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
            if (mNetworkChangeReceiver != null) {
                getActivity().unregisterReceiver(mNetworkChangeReceiver);
            }
        } catch (Exception e) {
            ValredorLogUtils.e(TAG, "unregisterReceiver error:" + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 初始化蓝牙相关数据
     */
    private void initBLEData() {
        // Clears the per-session connection state before the listener is attached, so a rebuilt
        // view does not keep a device or refusal from before.
        mConnectedDevice = null;
        isBLEReject = false;
        isInitiativeDisconnect = false;
    }

    private void initBLE() {
        initBLEData();

        bleCenterManager = BleCenterManager.getInstance();
        // initBLEData has just cleared isBLEReject, so this condition holds on every call: both
        // factories and the listener are always registered and mGattUpdateReceiver is always
        // registered.
        if (bleCenterManager.isSupportBLE() || !isBLEReject) {
            bleCenterManager.addDeviceAdapterFactory(ValredorBloodPressureFactory.create(bleCenterManager)); // 添加血压计工厂
            bleCenterManager.addDeviceAdapterFactory(OmronBloodPressureFactory.create(bleCenterManager)); // 添加欧姆龙血压计工厂

            mBleDeviceListener = new BleDeviceListener() {
                @Override
                public void onDeviceStateChange(BleDevice bleDevice, BleDeviceState state) {
                    Log.e(TAG, "queue onDeviceStateChange " + bleDevice.getDeviceName() + "mac: " + bleDevice.getDeviceMacAddress() + " state: " + state.toString());
                    // On connect, the user-initiated flag is cleared so auto-connect works again,
                    // the display goes back to placeholders, and the device is remembered for
                    // disconnectToDevice and processScanUpdate.
                    if (state == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                        isInitiativeDisconnect = false;
                        resetBPValue();
                        setDeviceConnectStatus(true);
                        mConnectedDevice = bleDevice;
                        if (mConnectedDevice != null && mConnectedDevice.getDeviceName() != null && mConnectedDevice.getDeviceMacAddress() != null) {
                            ValredorLogUtils.e(TAG, mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")bp device state connected");
                        } else {
                            ValredorLogUtils.e(TAG, "bp device name or mac is null");
                        }
                    } else if (state == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
                        // A dropped link makes the next finished result acceptable again. If the
                        // user did not ask for the disconnect, the manager is told to disconnect
                        // as well so its current-device state is released.
                        bpResultCount = 0;
                        ValredorLogUtils.e(TAG, "bp device state disconnected");
                        setDeviceConnectStatus(false); // 回置连接状态
                        if (!isInitiativeDisconnect && bleCenterManager != null) {
                            bleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                        mConnectedDevice = null;
                    }
                }

                @Override
                public void onDataComing(BleDevice bleDevice, BleDataType type, Object rawData) {
                    Log.e(TAG, "onDataComing " + type + "rawData: " + rawData);
                    // Only parsed BPRecordModel payloads go on to manageBPTestResult; any other
                    // data type is logged and dropped.
                    if (rawData != null && rawData instanceof BPRecordModel) {
                        BPRecordModel model = (BPRecordModel) rawData;
                        manageBPTestResult(model);
                    } else {
                        Log.e(TAG, "onDataComing data invalid!");
                    }
                }

                @Override
                public void onInteractComplete(BleDevice bleDevice, Object finalResult) {
                    Log.e(TAG, "onInteractComplete " + bleDevice.getDeviceName() + "state: " + finalResult);
                }

                @Override
                public void onInteractUpdate(BleDevice bleDevice, BleStep step) {
                    Log.e(TAG, "onInteractUpdate " + bleDevice.getDeviceName() + " step: " + step.action);
                }

                @Override
                public void onInteractError(BleDevice bleDevice, Throwable throwable, BleStep step) {
                    Log.e(TAG, "queue onInteractError " + bleDevice.getDeviceName() + " step: " + step + " throwable: " + throwable);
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
                public void onScanUpdate(BleScanResult scanResult) {
                    // Each scan result is checked against the stored device for a possible
                    // auto-connect.
                    processScanUpdate(scanResult);
                }

                @Override
                public void onScanError(Throwable throwable) {
                }
            };


            bleCenterManager.addBleDeviceListener(mBleDeviceListener);
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    private void processScanUpdate(BleScanResult scanResult) {
        // Results with no device or with an empty name are skipped, because matching is done by
        // advertised name.
        if (scanResult.getBleDevice() == null || scanResult.getBleDevice().getDeviceName() == null || scanResult.getBleDevice().getDeviceName().isEmpty())
            return;

        BleDevice bleDevice = scanResult.getBleDevice();

        if (checkIfNeedAutoConnect(bleDevice)) {
            ValredorLogUtils.e(TAG, bleDevice.getDeviceName() + "(" + bleDevice.getDeviceMacAddress() + ")bp device has connect before,will auto connected ");
            // For the isOmronDevice route the scan hit is wrapped as a DiscoverPeripheral and
            // handed to the base class's onConnect. Its progress then comes back through
            // onReceiveMessage instead of mBleDeviceListener.
            if (isOmronDevice()) {
                DiscoverPeripheral peripheral = new DiscoverPeripheral(bleDevice.getBluetoothDevice(), scanResult.getRssi(), scanResult.getScanRecord());
                BluetoothDevice resBondDevice = bleDevice.getBluetoothDevice();
                // No connect is started while pairing is in progress. The scan keeps running and a
                // later result tries again.
                if (resBondDevice.getBondState() != BluetoothDevice.BOND_BONDING) {
                    onConnect(peripheral);
                    stopLeDevice();
                }
            } else { // 满足自动连接条件，开始连接
                // Only one meter is kept: if the connected device already matches the stored name,
                // the new result is ignored.
                if (mConnectedDevice != null && checkIfNeedAutoConnect(mConnectedDevice)) { // 只连接一个 不需要再连接了
                    ValredorLogUtils.e(TAG, "already connected a device, so just return");
                } else if (!checkDeviceInConnectingOrConnected(bleDevice)) {
                    connectToDevice(bleDevice);
                    stopLeDevice();
                }
            }
        }
    }

    private boolean isOmronDevice() {
        // Reads the device code stored under STAFFBLEDEVICEINFO. With no stored code the empty
        // default never equals "1001", so the method returns false.
        return getActivity().getSharedPreferences("STAFFBLEDEVICEINFO", Context.MODE_PRIVATE).getString("STAFFBLEBPDEVICECODE", "").equals("1001");
    }

    private boolean checkDeviceInConnectingOrConnected(BleDevice bleDevice) { // 检查设备是否正在连接或已连接
        // Reads the state of the device object from the scan result, so a result for the device
        // currently being connected is not connected twice.
        return bleDevice.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING || bleDevice.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED;
    }

    /**
     * 再次打开应用或者重新开机 蓝牙在断开连接的情况下,自动进行连接
     *
     * @param bleDevice
     * @return
     */
    private boolean checkIfNeedAutoConnect(BleDevice bleDevice) {
        // Example: with a stored name "BP01" and a scanned name "bp01", the match ignores case. On
        // the isOmronDevice route the result is true even after a user disconnect. On the other
        // route it is false while isInitiativeDisconnect is set.
        String pressureDeviceName = getActivity().getSharedPreferences("STAFFBLEDEVICEINFO", Context.MODE_PRIVATE).getString(
                "STAFFBLEBPDEVICENAME", "");
        // The second alternative accepts a fixed model name when both the stored and the scanned
        // names equal it. The last alternative is the name check used outside the isOmronDevice
        // route.
        return (isOmronDevice() && (pressureDeviceName.equalsIgnoreCase(bleDevice.getDeviceName()) || (pressureDeviceName.equalsIgnoreCase("HEM-9200L") && bleDevice
                .getDeviceName()
                .equalsIgnoreCase(
                        "HEM-9200L"))))
                || (!isInitiativeDisconnect && pressureDeviceName.equalsIgnoreCase(bleDevice.getDeviceName()));
    }

    private void handleBleScanException(EasyBleScanException bleScanException) {
        // Shows a toast only while attached to an activity. Reasons 1 to 4 each pick their own
        // message, and any other reason shows the generic could-not-start-scan text.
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
                    break;
            }
        }
    }

    /**
     * 启动扫描前提需要打开蓝牙
     */
    public void scanLeDevice() {
        ValredorLogUtils.e(TAG, "start scan bp device");
        // 蓝牙已打开时才扫描
        if (bleCenterManager.isBluetoothOpen()) {
            bleCenterManager.startScan();
        }
    }

    private void openBluetooth() {
        // 打开 蓝牙
        // 判断是否要授权
        if (bleCenterManager.isSupportBLE()) {
            // From API 23 a BLE scan needs coarse location, so the permission is checked first and
            // Bluetooth is opened only once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkBleLoactionPermssion();
            } else {
                openBLE();
            }
        }
    }

    private void openBLE() {

        // After the user has refused once, the enable request is not shown again until a later
        // acceptance or initBLEData clears the flag.
        if (!isBLEReject) {
            try {
                ValredorLogUtils.e(TAG, "open bluetooth");
                // The user's answer comes back through onActivityResult with REQUEST_ENABLE_BT. If
                // the manager throws, the exception is printed and nothing else happens.
                bleCenterManager.openBluetooth(this, REQUEST_ENABLE_BT); // 请求打开 蓝牙

            } catch (EasyBleException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopLeDevice() {
        ValredorLogUtils.e(TAG, "stop scan bp device");
        // Stops the manager's scan; it throws if called after safeShutdownBluetooth has set
        // bleCenterManager to null.
        bleCenterManager.stopScan();
    }

    public void updateScanStatus(boolean isScaning) {
        updateScanUI(isScaning);
    }

    public void updateScanUI(boolean isScaning) {
    }

    /**
     * Marks the disconnect as user-initiated before requesting it. The disconnect callback then
     * does not issue a second disconnect, and checkIfNeedAutoConnect stops reconnecting outside
     * the isOmronDevice route.
     */
    public void disconnectToDevice() {
        if (mConnectedDevice != null) {
            ValredorLogUtils.e(TAG, "queue disconnet  device:" + mConnectedDevice.getDeviceName() + "(" + mConnectedDevice.getDeviceMacAddress() + ")");
            isInitiativeDisconnect = true;
            bleCenterManager.disconnectCurrentDeviceIfPossible();
        }
    }

    /**
     * connectThenStart connects and then starts the meter interaction; progress and data come back
     * through mBleDeviceListener. A failure to start is only logged.
     */
    public void connectToDevice(BleDevice device) {
        try {
            bleCenterManager.connectThenStart(device);
        } catch (EasyBleException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

//       由 1001 && resultCode == -1 两个条件确定是 用户打开蓝牙
        ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));

        // Cancel remembers the refusal. Acceptance clears it and starts scanning. Any other result
        // for REQUEST_ENABLE_BT is ignored.
        if (REQUEST_ENABLE_BT == requestCode && Activity.RESULT_CANCELED == resultCode) {
            ValredorLogUtils.e(TAG, "refuse open bluetooth");
            isBLEReject = true;
        } else if (REQUEST_ENABLE_BT == requestCode && Activity.RESULT_OK == resultCode) {
            ValredorLogUtils.e(TAG, "accept open bluetooth");
            isBLEReject = false;
            scanLeDevice();
        } else if (4101 == requestCode) {
            checkMeasureBle();
        }
    }

    /**
     * Writes a fixed command frame to the write characteristic of the connected device adapter;
     * with no adapter connected it does nothing. closeDevice, stopTest, closeDeviceBLE and
     * stopGetDeviceData follow the same pattern with their own frames.
     */
    private void startTest() {
        byte[] commandNotTrue = new byte[]{0x02, 0x40, (byte) 0xDD, 0x04, (byte) 0xFF, (byte) 0xFD, 0x02, 0x01, (byte)
                0x98};

        ValredorLogUtils.e(TAG, "write start mearsure data:", Utils.byte2HexStr(commandNotTrue));
        if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null)
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID, commandNotTrue);
    }

    private void closeDevice() {
        byte[] commandNotTrue = new byte[]{0x02, 0x40, (byte) 0xDD, 0x04, (byte) 0xFF, (byte) 0xFD, 0x02, 0x04, (byte)
                0x9D};

        ValredorLogUtils.e(TAG, "write close device data:", Utils.byte2HexStr(commandNotTrue));
        if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null)
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID, commandNotTrue);
    }

    private void stopTest() {
        byte[] commandNotTrue = new byte[]{0x02, 0x40, (byte) 0xDD, 0x04, (byte) 0xFF, (byte) 0xFD, 0x02, 0x02, (byte)
                0x9B};

        ValredorLogUtils.e(TAG, "write stop measure data:", Utils.byte2HexStr(commandNotTrue));
        if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null)
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID, commandNotTrue);
    }

    private void closeDeviceBLE() {
        byte[] commandNotTrue = new byte[]{0x02, 0x40, (byte) 0xDD, 0x04, (byte) 0xFF, (byte) 0xFD, 0x02, 0x03, (byte)
                0x9A};

        ValredorLogUtils.e(TAG, "write stop measure data:", Utils.byte2HexStr(commandNotTrue));
        if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null)
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID, commandNotTrue);

    }

    private void stopGetDeviceData() {
        byte[] commandNotTrue = new byte[]{0x02, 0x40, (byte) 0xDD, 0x04, (byte) 0xFF, (byte) 0xFD, 0x02, 0x05, (byte)
                0x9C};

        ValredorLogUtils.e(TAG, "write stop get deivce data data:", Utils.byte2HexStr(commandNotTrue));
        if (bleCenterManager != null && bleCenterManager.getConnectedDeviceAdapter() != null)
            bleCenterManager.getConnectedDeviceAdapter().writeCharacteristic(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID, commandNotTrue);
    }

    /**
     * Only starts a scan; no dialog is built here.
     */
    private void scanAndShowDeviceListDialog() {
        scanLeDevice();
    }

    private void processBPData(BPRecordModel bpRecordModel) {
        SCPressureModel scPressureModel = new SCPressureModel();
        // mScUserModel must be set before any reading arrives, because it is read before the
        // record is checked for null.
        scPressureModel.setUserId(mScUserModel.getUserId());
        if (bpRecordModel != null) {
            String sys = bpRecordModel.getSystolic();
            if (sys != null) {
                scPressureModel.setSystolic(sys);
            }
            String dia = bpRecordModel.getDiastolic();
            if (dia != null) {
                scPressureModel.setDiastolic(dia);
            }
            String hr = bpRecordModel.getPulseRate();
            if (hr != null) {
                scPressureModel.setPluse(hr);
            }
            // Saved as cached even when an upload follows at once; the row leaves the table only
            // on a successful upload.
            scPressureModel.setUploadStatus(UPLOAD_CACHE);
            // The device time is used when present, and a missing or empty time is replaced by the
            // current time. Either way the time status comes from the current clock.
            if (bpRecordModel.getTime() != null && !bpRecordModel.getTime().isEmpty()) {
                scPressureModel.setMeasureTime(bpRecordModel.getTime());
            } else {
                scPressureModel.setMeasureTime(Utils.getCurrentTime());
            }
            scPressureModel.setDatasource(dataSourceType);
            scPressureModel.setTimeStatus(String.valueOf(Utils.getCurrentPressureStatus()));
            // Stored before the upload is tried, so a reading outlives a failed or skipped upload
            // and is re-sent by processCachedPressure.
            savePressureModelToLocal(scPressureModel);
            ValredorLogUtils.e(TAG, "ready to upload bp data");
            // With no network the reading stays cached, and the next connectivity broadcast
            // schedules its upload.
            if (Utils.isNetWorkConnected(getActivity())) {
                ValredorLogUtils.e(TAG, "network connected,upload bp data");
                SCSDKOpenAPI.getInstance(getActivity()).addPressureData(scPressureModel, new CustomSCResultInterface(scPressureModel, UPLOAD_NO_CACHE), SCEnum.STYLE_GETDATA.SERVERONLY);
            } else {
                ValredorLogUtils.e(TAG, "network disconnected,stop upload bp data");
            }
        }
    }

    /**
     * save online pressure data to db
     * @param scPressureModel
     */
    private void savePressureModelToLocal(SCPressureModel scPressureModel) {
        // A failed insert is logged; the upload below is still attempted.
        if (scPressureModel != null) {
            try {
                SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCPressureModelDao();
                pressureModelDao.insert(scPressureModel);
            } catch (Exception e) {
                ValredorLogUtils.e(TAG, "save bp data to local failure");
                e.printStackTrace();
            }
            ValredorLogUtils.e(TAG, "save bp data to local success");
        }
    }

    /**
     * 网络重连上送血压缓存
     */
    private void processCachedPressure() {
        ValredorLogUtils.e(TAG, "upload cached bp data");
        // Does nothing while offline, and the next connected broadcast schedules another pass.
        if (Utils.isNetWorkConnected(getActivity())) {
            List<SCPressureModel> glucoseModels = getCachedPressure();
            // Each cached row is sent in its own request and is removed only when that request
            // succeeds, so failed rows remain for the next pass.
            for (SCPressureModel scPressureModel : glucoseModels) {
                scPressureModel.setDatasource(dataSourceType);
                ValredorLogUtils.e(TAG, "bp measuretime:" + scPressureModel.getMeasureTime() + "bp value:" + scPressureModel.getSystolic() + "/" + scPressureModel.getDiastolic());
                SCSDKOpenAPI.getInstance(getActivity()).addPressureData(scPressureModel, new CustomSCResultInterface(scPressureModel, UPLOAD_CACHE), SCEnum.STYLE_GETDATA.SERVERONLY);
            }
        }
    }

    /**
     * 获取缓存血压值
     * @return
     */
    private List<SCPressureModel> getCachedPressure() {
        SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(getActivity()).getmDaoSession().getSCPressureModelDao();
        // Selects every row still marked UPLOAD_CACHE, which is every stored reading not yet
        // deleted after a successful upload.
        List<SCPressureModel> list = pressureModelDao.queryBuilder().where(SCPressureModelDao.Properties.UploadStatus.eq(UPLOAD_CACHE)).list();
        return list;
    }

    /**
     * 删除已上送的缓存血压值
     * @param scPressureModel
     * @return
     */
    private boolean deleteCachedPressure(SCPressureModel scPressureModel) {
        // Uses the application instance instead of getActivity(), so deletion does not depend on
        // the fragment still being attached when the upload callback arrives.
        if (scPressureModel != null) {
            ValredorLogUtils.e(TAG, "delete cached pressure");
            SCPressureModelDao pressureModelDao = SCDBHelper.getmInstance(BanTingApplication.getInstance()).getmDaoSession().getSCPressureModelDao();
            pressureModelDao.delete(scPressureModel);
        }
        // Returns false on every path.
        return false;
    }

    private void manageBPTestResult(BPRecordModel bpRecordModel) {
        if (bpRecordModel != null) {
            boolean isTestint = bpRecordModel.isDynamicTesting();
            boolean isTestResult = bpRecordModel.isTestResult();
            boolean isError = bpRecordModel.isError();
            ValredorLogUtils.e(TAG, "isTestint:" + isTestint + "isTestResult：" + isTestResult + "isError：" + isError);
            //正在测量结果
            if (isTestint) {
                //两次测量间隔30S，认为是新的测量开始，重新显示测量结果动态展示
                int second = Calendar.getInstance().get(Calendar.SECOND);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Decides whether more than 30 seconds have passed since the last accepted result.
                // For example, start 10:15:20 and now 10:15:55 give 55-20=35 in the first branch,
                // and the count resets. Start 10:15:50 and now 10:16:10 give 60+10-50=20 in the
                // second branch, and the count is kept.
                if (hour == startHour && minute == startMinute && second - startSecond > 30) {
                    bpResultCount = 0;
                } else if (hour == startHour && minute > startMinute && ((minute - startMinute) * 60 + second - startSecond) > 30) {
                    bpResultCount = 0;
                } else if (hour > startHour && minute < startMinute && (((hour - startHour) * 60 + minute - startMinute) * 60 + second - startSecond) > 30) {
                    bpResultCount = 0;
                } else if (hour > startHour && minute > startMinute) {
                    bpResultCount = 0;
                } else if ((((hour - startHour + 24) % 24 * 60 + minute - startMinute) * 60 + second - startSecond) > 30) {
                    bpResultCount = 0;
                }
                ValredorLogUtils.e(TAG, "measuring...");
                // While measuring, the live cuff value is shown in the systolic field and the
                // other fields show placeholders.
                setBPTestTitle(getResources().getString(R.string.bp_testing), bpRecordModel);
            } else {
                //测量完成结果且不在测量
                if (isTestResult && bpResultCount == 0 && !isTestint) {
                    //存储上一次测量时间
                    startSecond = Calendar.getInstance().get(Calendar.SECOND);
                    // Records when this result was accepted; the next live-measuring packet
                    // compares its own time against it.
                    startMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    startHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // Marks this result as taken. Further finished packets are ignored until a
                    // disconnect or a long enough gap resets the count.
                    bpResultCount = 1;
                    setBPTestTitle(getResources().getString(R.string.bp_tested), bpRecordModel);
                    setBPTestValue(bpRecordModel);
                    ValredorLogUtils.e(TAG, "measure complete");
                    // Stores the result locally and, if online, uploads it.
                    processBPData(bpRecordModel);
                } else {
                    // A reported error clears the display; an ignored duplicate result changes
                    // nothing.
                    if (isError) {
                        ValredorLogUtils.e(TAG, "measure error");
                        resetBPValue();
                    }
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // mIsPrepared is true from onCreate on, so after the view exists this always returns
        // early.
        if (!mIsVisible || mIsPrepared) {
            return;
        }

    }

    @TargetApi(23)
    private void checkBleLoactionPermssion() {
        // 判断 是否有授权
        int hasCoarsePermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without coarse location the request is made and this call ends;
        // onRequestPermissionsResult opens Bluetooth if the user grants it.
        if (hasCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限，申请权限，提示用户授权
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        } else {
            // 已拥有权限
            openBLE();
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Check Permissions Granted or not
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意授权
                    openBLE();
                } else {// 拒绝授权
                    // Refusal only shows a toast. Bluetooth is not opened and no scan starts until
                    // checkMeasureBle runs again.
                    Toast.makeText(getActivity(), "请先到'系统权限管理'中设置'信任此应用'", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Registered in initBLE for adapter state changes only; unregistered in onDestroy.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                changeBleStatusIconAndText();
            }
        }
    };

    private void changeBleStatusIconAndText() {

        // Transitional adapter states are ignored; only fully on or fully off change the icons.
        if (bleCenterManager.isSupportBLE()) {
            switch (bleCenterManager.getBluetoothAdapterState()) {
                case BluetoothAdapter.STATE_ON:// 蓝牙已开启
                    setBleConnectStatus(true); // 平台蓝牙和 手机蓝牙 连接状态一致
                    ValredorLogUtils.e(TAG, "bluetooth state on");
                    scanLeDevice();
                    break;
                case BluetoothAdapter.STATE_OFF:// 蓝牙已关闭
                    // Turning the adapter off also marks the device disconnected, which updates
                    // its icon and broadcasts that no measurement is running.
                    setDeviceConnectStatus(false);
                    setBleConnectStatus(false);
                    updateScanStatus(false);
                    ValredorLogUtils.e(TAG, "bluetooth state off");
                    break;
                default:
                    break;
            }
        }
    }

    private void safeShutdownBluetooth() {
        // Stops the scan, disconnects, detaches the listener and closes the manager in that order,
        // then drops the reference so later code sees null.
        if (bleCenterManager != null && bleCenterManager.isSupportBLE()) {
            bleCenterManager.stopScan();
            bleCenterManager.disconnectCurrentDeviceIfPossible();
            bleCenterManager.removeBleDeviceListener(mBleDeviceListener);
            bleCenterManager.prepareClose();
            bleCenterManager = null;
        }
    }

    /*****************************
     * View 控制
     ***********************************/
    /*
    血压数值
     */
    public void setBPTestValue(BPRecordModel bpRecordModel) {
        // Each field is updated only when its value is present, so a missing value keeps whatever
        // text was shown before.
        if (bpRecordModel != null) {
            String sys = bpRecordModel.getSystolic();
            if (sys != null) {
                mSys.setText(sys);
            }
            String dia = bpRecordModel.getDiastolic();
            if (dia != null) {
                mDia.setText(dia);
            }
            String hr = bpRecordModel.getPulseRate();
            if (hr != null) {
                mHr.setText(hr);
            }
            // Refreshes the level bar using the classification from getBPLevel.
            mBpLevelView.refresh(getBPLevel(bpRecordModel));
        }
    }

    private int getBPLevel(BPRecordModel bpRecordModel) {
        int bpLevel = 0;
        // Returns 0 when either value is missing. Integer.valueOf throws NumberFormatException for
        // non-numeric text.
        if (bpRecordModel.getSystolic() != null && bpRecordModel.getDiastolic() != null) {
            int sys = Integer.valueOf(bpRecordModel.getSystolic());
            int dia = Integer.valueOf(bpRecordModel.getDiastolic());
            // Both values must be under a band's limits to fall into it. For example, 135/82
            // misses bands 1 and 2 and gives 3, and 118/95 gives 4, because the diastolic value
            // first fits below 100.
            if ((sys < 120) && (dia < 80)) {
                bpLevel = 1;
            } else if ((sys < 130) && (dia < 85)) {
                bpLevel = 2;
            } else if ((sys < 140) && (dia < 90)) {
                bpLevel = 3;
            } else if ((sys < 160) && (dia < 100)) {
                bpLevel = 4;
            } else if ((sys < 180) && (dia < 110)) {
                bpLevel = 5;
            } else {
                bpLevel = 6;
            }
        }
        return bpLevel;
    }

    /*
        设置测量数据的提示
         */
    public void setBPTestTitle(String title, BPRecordModel bpRecordModel) {
        // The title argument is not shown. Only the live value is written, and only when the
        // record carries one.
        String dynamicData = bpRecordModel.getDynamicData();
        if (dynamicData != null) {
            mSys.setText(dynamicData);
            mDia.setText(getResources().getString(R.string.bp_default_value));
            mHr.setText(getResources().getString(R.string.bp_default_value));
        }
    }

    /*
        血压界面置默认值
     */
    public void resetBPValue() {
        mSys.setText(getResources().getString(R.string.bp_default_value));
        mDia.setText(getResources().getString(R.string.bp_default_value));
        mHr.setText(getResources().getString(R.string.bp_default_value));
        mSysUnit.setText(getResources().getString(R.string.bp_sys_unit));
        mDiaUnit.setText(getResources().getString(R.string.bp_dia_unit));
        mHrUnit.setText(getResources().getString(R.string.bp_hr_unit));
        // Resets the level bar to level 1.
        mBpLevelView.refresh(1);
    }

    /*
    设备连接状态，更新图标并广播测量设备连接状态
     */
    public void setDeviceConnectStatus(boolean status) {
        // Besides the icon, the state is broadcast as BROADCAST_IS_MEASURING with
        // EXTRA_DEVICE_IS_MEASURING, but only while attached to an activity.
        mIsDeviceConnect = status;
        if (status) {
            mConnectStatus.setImageResource(R.drawable.intelligent_device_on);
        } else {
            mConnectStatus.setImageResource(R.drawable.intelligent_device_off);
        }
        if (getActivity() != null) {
            Intent intent = new Intent("BROADCAST_IS_MEASURING");
            intent.putExtra("EXTRA_DEVICE_IS_MEASURING", status);
            getActivity().sendBroadcast(intent);
        }
    }

    /*
    蓝牙开启状态
     */
    public void setBleConnectStatus(boolean status) {
        // Only updates the adapter icon and flag; device state is handled by
        // setDeviceConnectStatus.
        mIsBleConnect = status;
        if (status) {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_on);
        } else {
            mBleStatus.setImageResource(R.drawable.my_user_manager_bgble_bluetooth_off);
        }
    }

    /*
    /   检测是否配置ble设备
     */
    public void checkMeasureBle() {
        // With a bound device, Bluetooth is either opened through the permission flow or, if it is
        // already on, scanned at once. Without one, the bind prompt may be shown.
        if (Utils.isBindDevice(getActivity(), "1")) {
            if (!bleCenterManager.isBluetoothOpen()) {
                openBluetooth();
            } else {
                scanLeDevice();
            }
        } else {
            showUnbindDeviceDialog();
        }
    }

    private void showUnbindDeviceDialog() {
        // An application-wide flag limits the prompt to one appearance per process: it is cleared
        // right after showing, so later calls do nothing.
        if (BanTingApplication.getInstance().isShowUnBindPressure) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.skip_dialog_title);
            builder.setMessage(R.string.unbind_bp_device_tips);
            builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 4101 brings the user back to onActivityResult, which runs
                    // checkMeasureBle again.
                    startActivityForResult(new Intent(getActivity(), MyDeviceChangeActivity.class), 4101);
                }
            });
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            BanTingApplication.getInstance().isShowUnBindPressure = false;
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // msg.what is used as an ordinal of MessageType; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        MessageType type = MessageType.values()[msg.what];
        switch (type) {
            case GattConnectionStateChanged:
                StateInfo.GattConnectionState gattConnectionState = (StateInfo.GattConnectionState) msg.obj;

                if (gattConnectionState == StateInfo.GattConnectionState.Connected) {
                    // A new connection drops records buffered from an earlier session, clears the
                    // display and stops scanning.
                    if (mBpRecordModels.size() > 0) {
                        mBpRecordModels.clear();
                    }
                    isInitiativeDisconnect = false;
                    resetBPValue();
                    setDeviceConnectStatus(true);
                    stopLeDevice();
                } else if (gattConnectionState == StateInfo.GattConnectionState.Disconnected) {
                    // On disconnect the newest buffered record is shown, then every buffered
                    // record is stored and uploaded from newest to oldest. The buffer is cleared
                    // only on the next connect.
                    if (mBpRecordModels.size() > 0) {
                        BPRecordModel bpRecordModel = mBpRecordModels.get(mBpRecordModels.size() - 1);
                        setBPTestValue(bpRecordModel);
                        for (int i = mBpRecordModels.size(); i > 0; i--) {
                            processBPData(mBpRecordModels.get(i - 1));
                        }
                    }
                    bpResultCount = 0;
                    ValredorLogUtils.e(TAG, "bp device state disconnected");
                    setDeviceConnectStatus(false);
                    // Scanning resumes so the meter reconnects on its next advertisement.
                    scanLeDevice();
                }
                break;
            case DisconnectionCompleted:
                // A completed disconnection also restarts the scan.
                scanLeDevice();
                break;
            case BPMDataRcv:
                paraseData(msg);
                break;
            case BPFDataRcv:
                // The first two bytes are read as a little-endian 16-bit value and logged as four
                // hex digits; for example, bytes 0x03 0x00 log as 0003.
                byte bpfData[] = new byte[2];
                byte data[] = (byte[]) (byte[]) msg.obj;
                System.arraycopy(data, 0, bpfData, 0, 2);
                ByteBuffer bpfByteBuffer = ByteBuffer.wrap(bpfData);
                bpfByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                short bpfVal = (short) bpfByteBuffer.getShort();
                String bpfStr = String.format(Locale.US, "%1$04x", bpfVal);
                Log.e(TAG, "Blood Pressure Feature Data:" + bpfStr);
                break;
            default:
                break;
        }
    }

    private BPRecordModel paraseData(Message msg) {
        // Decodes a measurement packet. It starts with a flags byte, then three 16-bit
        // little-endian values (systolic, diastolic, mean arterial), then optional timestamp,
        // pulse and user id fields in that order, each present only when its flag bit is set.
        byte buf[] = new byte[2];
        BPRecordModel bpRecordModel = new BPRecordModel();
        int idx = 0;
        byte data[] = (byte[]) (byte[]) msg.obj;

        // Bits 0x01, 0x02, 0x04 and 0x08 of the first byte flag the unit, timestamp, pulse rate
        // and user id fields.
        byte flags = data[idx++];
        boolean kPa = false;
        if ((flags & 0x01) > 0) {
            kPa = true;
        }
        boolean timestampFlag = false;
        if ((flags & 0x02) > 0) {
            timestampFlag = true;
        }
        boolean pulseRateFlag = false;
        if ((flags & 0x04) > 0) {
            pulseRateFlag = true;
        }
        boolean userIdFlag = false;
        if ((flags & 0x08) > 0) {
            userIdFlag = true;
        }

        // The values are read as plain little-endian integers; for example, bytes 0x78 0x00 become
        // 120.
        System.arraycopy(data, idx, buf, 0, 2);
        idx += 2;
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        short systolicVal = (short) byteBuffer.getShort();

        System.arraycopy(data, idx, buf, 0, 2);
        idx += 2;
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        short diastolicVal = (short) byteBuffer.getShort();

        System.arraycopy(data, idx, buf, 0, 2);
        idx += 2;
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Mean arterial pressure is read only to move idx past it to the optional fields.
        short meanArterialVal = (short) byteBuffer.getShort();

        String timestampStr = "----";
        // The timestamp takes seven bytes: a 16-bit year, then one byte each for month, day, hour,
        // minute and second. For example, hour 9, minute 5 and second 7 become 09:05:07.
        if (timestampFlag) {
            System.arraycopy(data, idx, buf, 0, 2);
            idx += 2;
            byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int year = (int) byteBuffer.getShort();
            int month = data[idx++];
            int day = data[idx++];
            int hour = data[idx++];
            int min = data[idx++];
            int sec = data[idx++];
            String dateStr = String.format(Locale.US, "%1$04d-%2$02d-%3$02d", year, month, day);
            String timeStr = String.format(Locale.US, "%1$02d:%2$02d:%3$02d", hour, min, sec);
            timestampStr = dateStr + " " + timeStr;
        }

        String pulseRateStr = "----";
        short pulseRateVal = 0;
        // Without the pulse flag pulseRateVal stays 0, so the record stores "0" as its pulse rate.
        if (pulseRateFlag) {
            System.arraycopy(data, idx, buf, 0, 2);
            idx += 2;
            byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            pulseRateVal = (short) byteBuffer.getShort();
            pulseRateStr = Short.toString(pulseRateVal);
        }

        String userIdString = "----";
        // The user id is a single byte and is read only to advance past it; it is not stored in
        // the record.
        if (userIdFlag) {
            int userId = (int) data[idx++];
            userIdString = String.valueOf(userId);
        }

        bpRecordModel.setSystolic(String.valueOf(systolicVal));
        bpRecordModel.setDiastolic(String.valueOf(diastolicVal));
        bpRecordModel.setPulseRate(String.valueOf(pulseRateVal));
        bpRecordModel.setTime(timestampStr);

        // The record is buffered rather than processed here; the Disconnected branch of
        // onReceiveMessage stores and uploads the whole buffer.
        mBpRecordModels.add(bpRecordModel);
        return bpRecordModel;
    }

    /**
     * 网络情况变化监控
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        private final String TAG = NetworkChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the NetworkInfo carried in the broadcast extras only to log its state; the
            // decision uses Utils.isNetWorkConnected.
            NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
            NetworkInfo.State state = netInfo.getState();
            ValredorLogUtils.e(TAG, "network state change:" + state);
            if (Utils.isNetWorkConnected(context)) {
                ValredorLogUtils.e(TAG, "network connected");
                // Each connected broadcast restarts the five-second delay, so repeated changes in
                // a short time lead to a single upload pass once they stop.
                mHandler.removeMessages(MESSAGE_NETWORK_RESUME);
                Message message = Message.obtain();
                message.what = MESSAGE_NETWORK_RESUME;
                mHandler.sendMessageDelayed(message, 5000);
            } else {
                ValredorLogUtils.e(TAG, "network disconnected");
            }
        }
    }

    /**
     * 异步请求结果返回,添加血压数据上送结果
     */
    private class CustomSCResultInterface implements SCResultInterface {

        /**
         * The reading this request uploads; on success it is the row deleted from the local cache.
         */
        private SCPressureModel pressureModel;
        private int upLoadType;

        public CustomSCResultInterface(SCPressureModel pressureModel, int upload) {
            this.pressureModel = pressureModel;
            this.upLoadType = upload;
        }

        @Override
        public <T> void onSuccess(final T t, SCSuccess scInformation, final SCError scError) {
            // Only success code 3000 counts as uploaded; the local row is then deleted and a
            // refresh broadcast is sent for the chart.
            if (3000 == scInformation.getSuccessCode()) {
                ValredorLogUtils.e(TAG, "upload bp data success");
                deleteCachedPressure(pressureModel);
                final List<SCPressureModel> scPressureModels = (List<SCPressureModel>) t;
                // Assumes the result is a non-empty list of pressure records and keeps its first
                // element.
                mSCPressureModel = scPressureModels.get(0);
                //发送血压数据更新广播
                ValredorLogUtils.e(TAG, "send broadcast to refresh bp chart");
                Intent intent = new Intent("com.valredor.broadcast.updatebp");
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
            // Failures are only logged; the row stays cached for the next network-resume pass.
            ValredorLogUtils.e(TAG, "upload bp data failure,reason:" + scError.getStrErrorReason());
        }

        @Override
        public void onCancle(SCSuccess scInformation, SCError scError) {

        }
    }

}
