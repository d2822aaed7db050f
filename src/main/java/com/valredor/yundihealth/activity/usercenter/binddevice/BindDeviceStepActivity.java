/*
 * Runs a paged flow that finds a health device over Bluetooth LE, connects to it and records the
 * binding. The selected SCDeviceDetailModel comes in through the intent, and its model code picks
 * the stack: "2001" uses QNBleApi with a plain BluetoothAdapter, and every other code uses
 * BleCenterManager. Selecting page 1 starts a scan. A scanned name that contains one of the
 * model's comma-separated aliases leads to a connection, which moves the pager to page 2 and
 * stores the device in a field. A later "BROADCAST_BIND_DEVICE_SUCCESS" broadcast reads that field
 * and either uploads the binding or saves it to the local database before finishing with
 * RESULT_OK.
 */
package com.valredor.yundihealth.activity.usercenter.binddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDataType;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceListener;
import com.happysoftware.easyble.BleDeviceState;
import com.happysoftware.easyble.BleScanResult;
import com.happysoftware.easyble.BleStep;
import com.happysoftware.easyble.exception.EasyBleException;
import com.kitnew.ble.QNApiManager;
import com.kitnew.ble.QNBleApi;
import com.kitnew.ble.QNBleCallback;
import com.kitnew.ble.QNBleDevice;
import com.kitnew.ble.QNBleScanCallback;
import com.kitnew.ble.QNData;
import com.kitnew.ble.QNUser;
import com.valredor.sdk.api2.ValredorAPIImpl;
import com.valredor.sdk.constants.SCError;
import com.valredor.sdk.constants.SCSuccess;
import com.valredor.sdk.db.SCDBHelper;
import com.valredor.sdk.model.SCBindDeviceModel;
import com.valredor.sdk.model.SCBindDeviceModelDao;
import com.valredor.sdk.model.SCDeviceDetailModel;
import com.valredor.sdk.model.SCStaffModel;
import com.valredor.sdk.openapi.SCEnum;
import com.valredor.sdk.openapi.SCResultInterface;
import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.adapter.BindDeviceStepPagerAdapter;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.activity.widget.NoScrollViewPager;
import com.valredor.yundihealth.ble.AiKangGlucoseFactory;
import com.valredor.yundihealth.ble.ISensBGMFactory;
import com.valredor.yundihealth.ble.OmronBloodPressureFactory;
import com.valredor.yundihealth.ble.RocheBGMFactory;
import com.valredor.yundihealth.ble.ValredorBloodPressureFactory;
import com.valredor.yundihealth.ble.ValredorMagicGlucoseFactory;
import com.valredor.yundihealth.ble.WeiCeBGFactory;
import com.valredor.yundihealth.blemanage.BondBleBaseActivity;

import java.util.Date;
import java.util.List;

import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.DiscoverPeripheral;
import jp.co.omron.healthcare.samplelibs.ble.blenativewrapper.StateInfo;

/**
 * 设备绑定
 */
public class BindDeviceStepActivity extends BondBleBaseActivity {

    private final static String TAG = BindDeviceStepActivity.class.getSimpleName();

    /**
     * Request code for the enable-Bluetooth prompt. It is used on both the manager path and the
     * plain-intent path, and onActivityResult matches it.
     */
    private final static int REQUEST_ENABLE_BT = 1001;
    /**
     * Request code for the coarse-location permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Only bleStatusChange changes this flag: it becomes true when the adapter turns on and false
     * when it turns off. While it is true, openBLE shows no enable prompt.
     */
    private boolean mIsBLEReject = false;
    /**
     * Set only when the base class reports ConnectionCompleted. Binding model "1001" is refused
     * until this is true.
     */
    private boolean mBonded = false;

    /**
     * Read from the intent extra in setContentView. Nearly every method reads its model code, and
     * both scan paths split its alias string, so the starting intent must carry
     * "EXTRA_SELECT_DEVICE".
     */
    private SCDeviceDetailModel mDeviceDetailModel;

    private NoScrollViewPager mViewPager;
    private BindDeviceStepPagerAdapter mBindDeviceStepPagerAdapter;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * The device handed to the base-class pairing path for model "1001". It becomes mConnectDevice
     * only after ConnectionCompleted arrives.
     */
    private BleDevice mBondDevice;
    /**
     * Holds the device whose name and MAC are bound when the bind broadcast arrives. On the
     * manager path it is set when a device connects, and on the "1001" pairing path when pairing
     * completes.
     */
    private BleDevice mConnectDevice;
    private BleCenterManager mBleCenterManager;
    private BleDeviceListener mBleDeviceListener;

    // 体脂秤
    private BluetoothManager mBluetoothManager;
    /**
     * Only the "2001" path assigns the QN fields. On every other path they stay null.
     */
    private QNBleApi mQNBleApi;
    private QNBleDevice mQNConnectDevice;
    private QNUser mQNUser;

    @Override
    protected void changeTitleText() {
        displayTitleLayout(1);
        mTopTitleTextView.setText(R.string.activity_bind_device_title);
    }

    @Override
    protected void setContentView() throws Exception {
        setContentView(R.layout.activity_bind_device_setp);

        // Every later branch dereferences this model, so the extra must hold an
        // SCDeviceDetailModel.
        mDeviceDetailModel = (SCDeviceDetailModel) getIntent().getSerializableExtra("EXTRA_SELECT_DEVICE");
        mViewPager = (NoScrollViewPager) findViewById(R.id.nsvp_activity_bind_device_step);
    }

    @Override
    protected void initWidget() {
        initViewPager();
        // Both receivers are unregistered in onDestroy. mBleStateChangeReceiver is registered
        // separately, by initBLE or initQNBLE.
        registerReceiver(mStartScanDeviceReceiver, new IntentFilter("BROADCAST_START_SCAN_DEVICE"));
        registerReceiver(mBindDeviceSuccessReceiver, new IntentFilter("BROADCAST_BIND_DEVICE_SUCCESS"));
    }

    @Override
    protected void startInvoke() {
        // Only one stack is initialized. As a result, mBleCenterManager and mBluetoothAdapter are
        // never both set by this method, and later code picks its branch by testing which one is
        // non-null or by testing the model code again.
        if (mDeviceDetailModel.getDeviceModelCode().equals("2001")) {
            mQNBleApi = QNApiManager.getApi(this);
            initQNBLE();

        } else {
            initBLE();
        }
    }

    private void initViewPager() {
        mBindDeviceStepPagerAdapter = new BindDeviceStepPagerAdapter(getSupportFragmentManager(), mDeviceDetailModel);
        mViewPager.setAdapter(mBindDeviceStepPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Only the move to page 1 does anything. It starts the right scan, or asks to enable
        // Bluetooth first.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                        // For "2001" the adapter comes from initQNBLE. For other codes, initBLE
                        // supplies the manager, which reports the Bluetooth state itself.
                        if (mDeviceDetailModel.getDeviceModelCode().equals("2001")) {
                            if (mBluetoothAdapter.isEnabled()) {
                                doQNStartScan();
                            } else {
                                openBluetooth();
                            }
                        } else {
                            if (!mBleCenterManager.isBluetoothOpen()) {
                                openBluetooth();
                            } else {
                                scanLeDevice();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The null check covers calls that arrive before setContentView has assigned the pager.
     */
    public void setPage(int page) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page);
        }
    }

    /**
     * start scan Bluetooth peripheral.<br>
     */
    public void scanLeDevice() {
        ValredorLogUtils.e(TAG, "start scan device");
        // Nothing happens without the manager (model "2001") or while Bluetooth is off. When the
        // adapter later turns on, bleStatusChange calls this again.
        if (mBleCenterManager != null) {
            if (mBleCenterManager.isBluetoothOpen()) {
                mBleCenterManager.startScan();
            }
        }
    }

    private void openBluetooth() {
        // Support is read from the manager when it exists. Otherwise it needs both the system BLE
        // feature and a non-null adapter. If support is missing, the user is not prompted.
        boolean isSupport = false;

        if (mBleCenterManager != null) {
            isSupport = mBleCenterManager.isSupportBLE();
        } else {
            isSupport = isSupportBLE() && mBluetoothAdapter != null;
        }

        if (isSupport) {
            // From API 23 on, BLE scanning needs location permission at runtime, so the enable
            // prompt waits for that permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 权限检查
                checkBleLoactionPermssion();
            } else
                openBLE();
        }
    }

    /**
     * init the BleCenterManager.<br>
     */
    private void initBLE() {
        mBleCenterManager = BleCenterManager.getInstance();
        // mIsBLEReject starts false and only changes after the state receiver registered below has
        // fired. So on the first call this condition holds whether or not BLE is supported.
        if (mBleCenterManager.isSupportBLE() || !mIsBLEReject) {
            // All seven factories are registered before the listener is attached and before any
            // scan starts.
            mBleCenterManager.addDeviceAdapterFactory(ValredorMagicGlucoseFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(AiKangGlucoseFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(ISensBGMFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(WeiCeBGFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(ValredorBloodPressureFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(OmronBloodPressureFactory.create(mBleCenterManager));
            mBleCenterManager.addDeviceAdapterFactory(RocheBGMFactory.create(mBleCenterManager));
            // The listener routes manager events. Connection state decides the page, scan
            // callbacks drive matching, and the remaining callbacks are logged or ignored.
            mBleDeviceListener = new BleDeviceListener() {

                @Override
                public void onDeviceStateChange(BleDevice bleDevice, BleDeviceState bleDeviceState) {
                    Log.e(TAG, "queue onDeviceStateChange " + bleDevice.getDeviceName() + "mac: " + bleDevice.getDeviceMacAddress() + " state: " + bleDeviceState.toString());

                    // A connect stores the device and shows page 2. For codes "0001" and "0003",
                    // and "1002" compared ignoring case, the link is dropped right away;
                    // mConnectDevice keeps the name and MAC for the later bind.
                    if (bleDeviceState == BleDeviceState.BLE_DEVICE_STATE_CONNECTED) {
                        mConnectDevice = bleDevice;
                        setPage(2);
                        if (mDeviceDetailModel.getDeviceModelCode().equals("0001") || mDeviceDetailModel.getDeviceModelCode().equals("0003") || mDeviceDetailModel.getDeviceModelCode().equalsIgnoreCase("1002")) {
                            mBleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                    } else if (bleDeviceState == BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED) {
                        // The manager may already be gone after onDestroy, which sets it to null.
                        if (mBleCenterManager != null) {
                            mBleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                    }
                }

                @Override
                public void onDataComing(BleDevice bleDevice, BleDataType bleDataType, Object o) {
                    // A disconnect data event gets the same treatment as a disconnected state.
                    if (bleDataType == BleDataType.BLE_DATA_TPYE_DISCONNECT) {
                        if (mBleCenterManager != null) {
                            mBleCenterManager.disconnectCurrentDeviceIfPossible();
                        }
                    }
                }

                @Override
                public void onInteractComplete(BleDevice bleDevice, Object o) {
                    Log.e(TAG, "onInteractComplete " + bleDevice.getDeviceName() + "state: " + o);
                }

                @Override
                public void onInteractUpdate(BleDevice bleDevice, BleStep bleStep) {
                    Log.e(TAG, "onInteractUpdate " + bleDevice.getDeviceName() + " step: " + bleStep.action);
                }

                @Override
                public void onInteractError(BleDevice bleDevice, Throwable throwable, BleStep bleStep) {
                    ValredorLogUtils.e(TAG, "queue onInteractError " + bleDevice.getDeviceName() + " step: " + bleStep + " throwable: " + throwable);
                }

                @Override
                public void onScanStart() {
                    // Scan start and stop go through updateScanStatus into the updateScanUI hook.
                    updateScanStatus(true);
                }

                @Override
                public void onScanStop() {
                    updateScanStatus(false);
                }

                @Override
                public void onScanUpdate(BleScanResult bleScanResult) {
                    // 扫描结果
                    processScanUpdate(bleScanResult);
                }

                @Override
                public void onScanError(Throwable throwable) {
                }
            };

            mBleCenterManager.addBleDeviceListener(mBleDeviceListener);
            registerReceiver(mBleStateChangeReceiver, makeGattUpdateIntentFilter());
        }
    }

    public void updateScanStatus(boolean isScaning) {
        updateScanUI(isScaning);
    }

    /**
     * Both stacks report scan state here. With an empty body, scan state changes nothing on
     * screen.
     */
    public void updateScanUI(boolean isScaning) {
    }

    /**
     * Results without a name are dropped. The alias string is split on commas, and a match only
     * needs the name to contain an alias: for example, alias "AB,CD" gives ["AB","CD"], so a
     * device named "XCD12" matches "CD". The loop has no break, so a name that contains two
     * aliases runs the branch twice.
     */
    private void processScanUpdate(BleScanResult bleScanResult) {
        if (bleScanResult.getBleDevice() != null && bleScanResult.getBleDevice().getDeviceName() != null && !bleScanResult.getBleDevice().getDeviceName().isEmpty()) {
            String[] deviceModels = mDeviceDetailModel.getDeviceModelAlias().split(",");

            BleDevice bleDevice = bleScanResult.getBleDevice();
            for (String deviceModel : deviceModels) {
                if (bleDevice.getDeviceName().contains(deviceModel)) {
                    ValredorLogUtils.e(TAG, bleDevice.getDeviceName() + "(" + bleDevice.getDeviceMacAddress() + ")find device ,and will connected ");
                    // Model "1001" goes through the base-class pairing path. The pager moves to
                    // page 2 first, then a DiscoverPeripheral is built from the device, the RSSI
                    // and the raw scan record.
                    if (mDeviceDetailModel.getDeviceModelCode().equals("1001")) {
                        setPage(2);
                        //支持绑定功能
                        DiscoverPeripheral discoverPeripheral = new DiscoverPeripheral(bleDevice.getBluetoothDevice(), bleScanResult.getRssi(), bleScanResult.getScanRecord());
                        // If a system bond is already in progress, repeated scan results return
                        // here instead of starting pairing again.
                        if (bleDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDING) {
                            return;
                        }
                        mBondDevice = bleDevice;
                        onConnect(discoverPeripheral);
                        stopLeDevice();
                    } else {
                        // Scan results keep arriving until stopLeDevice, so a device that is
                        // already connecting or connected is skipped to avoid a second connect.
                        if (bleDevice.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTING || bleDevice.getConnectionState() == BleDeviceState.BLE_DEVICE_STATE_CONNECTED)
                            return;
                        ValredorLogUtils.e(TAG, "自动连接设备");
                        connectToDevice(bleDevice);
                        stopLeDevice();
                    }
                }
            }
        }
    }

    public void connectToDevice(BleDevice device) {
        try {
            // A failed connect is only logged. The flow stays on the current page and nothing
            // retries.
            mBleCenterManager.connectThenStart(device);

        } catch (EasyBleException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /*
    * Pairing.<br>
    */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);

        // msg.what is used as an ordinal into the base class's MessageType, so the base class must
        // send ordinals in enum order.
        MessageType type = MessageType.values()[msg.what];
        switch (type) {
            case BondStateChanged:
                StateInfo.BondState obj = (StateInfo.BondState) msg.obj;
                break;
            case ConnectionCompleted:
                // Marks pairing as done and promotes the paired device, so the bind receiver can
                // read its name and MAC.
                mBonded = true;
                mConnectDevice = mBondDevice;

                break;
            default:
                break;
        }
    }

    /**
     * Handles "BROADCAST_START_SCAN_DEVICE". With Bluetooth on, it moves to page 1, and the page
     * listener starts the scan. With Bluetooth off, it asks to enable it instead.
     */
    private StartScanDeviceReceiver mStartScanDeviceReceiver = new StartScanDeviceReceiver();

    private class StartScanDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDeviceDetailModel.getDeviceModelCode().equals("2001")) {
                if (mBluetoothAdapter.isEnabled()) {
                    setPage(1);
                } else {
                    openBluetooth();
                }
            } else {
                if (!mBleCenterManager.isBluetoothOpen()) {
                    openBluetooth();
                } else {
                    setPage(1);
                }
            }
        }
    }

    /**
     * 检测蓝牙状态变化广播
     */
    private BroadcastReceiver mBleStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to adapter on/off changes. Both init paths register it, using the filter
            // built below.
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                bleStatusChange();
            }
        }
    };

    /**
     * The filter holds only ACTION_STATE_CHANGED, so this receiver sees nothing else.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * 蓝牙状态
     */
    private void bleStatusChange() {
        // Only the matching init assigns each stack's field, so after startInvoke just one of the
        // two blocks below acts for a given model.
        if (mBleCenterManager != null && mBleCenterManager.isSupportBLE()) {
            switch (mBleCenterManager.getBluetoothAdapterState()) {
                // Turning off clears mIsBLEReject so a later openBLE can prompt again. Turning on
                // sets it after starting the scan, which keeps openBLE from prompting while the
                // adapter is already on.
                case BluetoothAdapter.STATE_OFF:
                    mIsBLEReject = false;
                    ValredorLogUtils.e(TAG, "bluetooth state off");
                    break;
                case BluetoothAdapter.STATE_ON:
                    scanLeDevice();
                    mIsBLEReject = true;
                    ValredorLogUtils.e(TAG, "bluetooth state on");
                    break;
            }
        }

        if (mBluetoothAdapter != null) {
            switch (mBluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_OFF:
                    ValredorLogUtils.e(TAG, "bluetooth state off");
                    break;
                case BluetoothAdapter.STATE_ON:
                    // doQNStartScan returns early when there is no QN API or a scan is already
                    // running, so repeated on-events do not stack up scans.
                    doQNStartScan();
                    ValredorLogUtils.e(TAG, "bluetooth state on");
                    break;
            }
        }
    }

    /**
     * 判断安卓系统是否存在位置访问权限
     */
    private void checkBleLoactionPermssion() {
        // If permission is missing, the result comes back through onRequestPermissionsResult,
        // which then calls openBLE. If it is already granted, the prompt opens directly.
        int hasCorasePermission = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasCorasePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            openBLE();
        }
    }

    /**
     * 打开蓝牙
     */
    private void openBLE() {
        // With the manager, its own openBluetooth is used. Otherwise the standard
        // ACTION_REQUEST_ENABLE intent is sent. Both report to onActivityResult under
        // REQUEST_ENABLE_BT.
        if (!mIsBLEReject) {
            try {
                ValredorLogUtils.e(TAG, "open bluetooth");
                if (mBleCenterManager != null) {
                    mBleCenterManager.openBluetooth(this, REQUEST_ENABLE_BT);
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } catch (EasyBleException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop scan device.<br>
     */
    public void stopLeDevice() {
        // Stops only the manager's scan. The QN scan is stopped through mQNBleApi.stopScan where a
        // match or connection occurs.
        ValredorLogUtils.e(TAG, "stop scan bp device");
        if (mBleCenterManager != null) {
            mBleCenterManager.stopScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, as in an interrupted request, counts as denied and
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBLE();
                } else {
                    Toast.makeText(this, "请先到'系统权限管理'中设置'信任此应用'",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValredorLogUtils.e(TAG, "onActivityResult,resultCode:" + String.valueOf(resultCode) + "  requestCode:" + String.valueOf(requestCode));

        // A refusal is only logged. An accept moves to page 1 and scans. For model "2001",
        // scanLeDevice returns at once without the manager, so that scan comes from the page
        // listener or the state receiver.
        if (REQUEST_ENABLE_BT == requestCode && resultCode == RESULT_CANCELED) {
            ValredorLogUtils.e(TAG, "refuse open bluetooth");
        } else if (REQUEST_ENABLE_BT == requestCode && RESULT_OK == resultCode) {
            ValredorLogUtils.e(TAG, "accept open bluetooth");
            setPage(1);
            scanLeDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // Three receivers are unregistered here. mBleStateChangeReceiver is registered in initBLE,
        // inside its support check, or in initQNBLE.
        unregisterReceiver(mBleStateChangeReceiver);
        unregisterReceiver(mStartScanDeviceReceiver);
        unregisterReceiver(mBindDeviceSuccessReceiver);
        if (mBleCenterManager != null) {
            ValredorLogUtils.e(TAG, "mBleCenterManager,bind ondestory");
            // Teardown runs in this order: stop the scan, drop the link, detach the listener,
            // close, then null the field so late callbacks see no manager.
            if (mBleCenterManager.isSupportBLE()) {
                mBleCenterManager.stopScan();
                mBleCenterManager.disconnectCurrentDeviceIfPossible();
                mBleCenterManager.removeBleDeviceListener(mBleDeviceListener);
                mBleCenterManager.prepareClose();
                mBleCenterManager = null;
            }
        }

        // The QN scan stop and disconnect run only while the adapter is still enabled and the API
        // exists.
        if (mQNBleApi != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            ValredorLogUtils.e(TAG, "stop scan,disconnected all mDevicesList,close bluetooth");
            mQNBleApi.stopScan();
            mQNBleApi.disconnectAll();
            mQNBleApi = null;
        }

        ValredorLogUtils.e(TAG, "bind ondestory");
        super.onDestroy();
    }

    /**
     * 初始化体脂秤
     */
    private void initQNBLE() {
        // The adapter comes from the system BluetoothManager. mBleCenterManager stays null on this
        // path, so openBluetooth and openBLE fall back to the adapter and the plain intent.
        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        registerReceiver(mBleStateChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Both filter arguments are passed as null. Each callback result is matched against the
     * aliases in the same way as processScanUpdate, and a match connects and stops the QN scan.
     */
    private void doQNStartScan() {
        if (mQNBleApi == null) {
            return;
        }
        if (mQNBleApi.isScanning()) {
            ValredorLogUtils.e(TAG, "is scanning,do not repeat scan");
        } else {
            mQNBleApi.startLeScan(null, null, new QNBleScanCallback() {
                @Override
                public void onCompete(int i) {
                    // The scan-end callback marks scanning as stopped and logs the code it
                    // received.
                    updateScanStatus(false);
                    ValredorLogUtils.e(TAG, "scan over，errorcode:" + i);
                }

                @Override
                public void onScan(QNBleDevice device) {
                    //扫描结果
                    updateScanStatus(true);
                    // The null checks here guard only this log line.
                    if (device != null && device.getDeviceName() != null && device.getMac() != null && device.getModel() != null)
                        ValredorLogUtils.e(TAG, "scan bmi device:" + device.getDeviceName() + "(" + device.getMac() + ")" + device.getModel());

                    String[] deviceModels = mDeviceDetailModel.getDeviceModelAlias().split(",");

                    if (device.getDeviceName() != null) {
                        for (String deviceModel : deviceModels) {
                            if (device.getDeviceName().contains(deviceModel)) {
                                ValredorLogUtils.e(TAG, device.getDeviceName() + "(" + device.getMac() + ")find device ,and will connected ");
                                connectToDevice(device);
                                mQNBleApi.stopScan();
                            }
                        }
                    }

                }
            });
        }
    }

    public void connectToDevice(QNBleDevice device) {
        // A new QNUser is built on each attempt. The connection needs the BLE system feature, a
        // device and a user; otherwise it is only logged.
        mQNUser = buildUser();
        if (isSupportBLE() && device != null && mQNUser != null) {
            // The QN connection takes the user's id, height, gender and birthday from buildUser.
            mQNBleApi.connectDevice(device, mQNUser.getId(), mQNUser.getHeight(), mQNUser.getGender(), mQNUser.getBirthday(), new QNBleCallback() {
                @Override
                public void onConnectStart(QNBleDevice device) {
                    //连接开始
                    if (device != null && device.getDeviceName() != null && device.getMac() != null)
                        ValredorLogUtils.e(TAG, "starts to connect bmi device:" + device.getDeviceName() + "(" + device.getMac() + ")");
                }

                @Override
                public void onConnected(QNBleDevice device) {
                    //连接成功
                    if (device != null && device.getDeviceName() != null && device.getMac() != null)
                        ValredorLogUtils.e(TAG, device.getDeviceName() + device.getModel() + "(" + device.getMac() + ")bmi device state connected");

                    // Keeps the device for the bind broadcast, shows page 2, then stops the scan
                    // that found it.
                    mQNConnectDevice = device;
                    setPage(2);

                    if (mQNBleApi != null) {
                        ValredorLogUtils.e(TAG, "stop scan bmi device");
                        mQNBleApi.stopScan();
                    }
                }

                @Override
                public void onDisconnected(QNBleDevice device) {
                    //设备下线
                    ValredorLogUtils.e(TAG, "device has disconnected");
                    ValredorLogUtils.e(TAG, "start to rescan bmi device");
                    // Starts rescanning after a drop. doQNStartScan ignores the call if a scan is
                    // still running.
                    doQNStartScan();
                }

                @Override
                public void onReceivedData(QNBleDevice device, QNData data) {
                }

                @Override
                public void onReceivedStoreData(QNBleDevice device, List<QNData> datas) {

                }

                @Override
                public void onUnsteadyWeight(QNBleDevice device, float weight) {
                }

                @Override
                public void onCompete(int i) {
                    ValredorLogUtils.e(TAG, "bmi sdk compete code:" + i);

                    // Codes 5, 8, 1 and 7 get named log labels. Other codes only get the line
                    // above, and no code changes the UI.
                    switch (i) {
                        case 5:
                            ValredorLogUtils.e(TAG, "bmi sdk compete code:QN_BLE_ERROR");
                            break;
                        case 8:
                            ValredorLogUtils.e(TAG, "bmi sdk compete code:QN_BLE_LOW_SDK_VERSION");
                            break;
                        case 1:
                            ValredorLogUtils.e(TAG, "bmi sdk compete code:QN_UNAVAILABLE_APP_ID");
                            break;
                        case 7:
                            ValredorLogUtils.e(TAG, "bmi sdk compete code:QN_BLE_ERROR");
                            break;
                    }
                }
            });
        } else {
            ValredorLogUtils.e(TAG, "device or mQNUser is null,stop connect");
        }
    }

    /**
     * 创建用户，必须创建用户才可绑定设备
     */
    private QNUser buildUser() {
        // Each call returns the same values: height 170, gender 0, a birthday from
        // Utils.getBeforeDate(20) and an empty user id.
        int height = 170;
        int gender = 0; // 0表示男， 1表示女
        Date birthday = Utils.getBeforeDate(20); // 出生年月
        String userId = ""; // 用户id
        return new QNUser(userId, height, gender, birthday);
    }

    /**
     * 当前手机是否支持蓝牙功能
     */
    public boolean isSupportBLE() {
        // Reads the system feature flag for Bluetooth LE, so the answer does not depend on whether
        // the adapter is currently on.
        boolean isSupportBLE = false;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isSupportBLE = true;
        }

        return isSupportBLE;
    }

    // 绑定设备
    private void bondDevice(final SCDeviceDetailModel selectDeviceModel, String bleDeviceName, String bleDeviceMac) {
        // Nothing happens unless a staff record with a person ID exists and a model was given. The
        // bind record copies the model fields and the scanned name, but leaves its own MAC and SN
        // empty.
        SCStaffModel staffModel = Utils.getStaffInfo(BindDeviceStepActivity.this);
        if (staffModel != null && !Utils.isEmpty(staffModel.getPersonID())) {
            if (selectDeviceModel != null) {
                final SCBindDeviceModel bindDeviceModel = new SCBindDeviceModel();
                bindDeviceModel.setDeviceAlias(selectDeviceModel.getDeviceModelAlias());
                bindDeviceModel.setDeviceId(selectDeviceModel.getDeviceModelId());
                bindDeviceModel.setDeviceMac("");
                bindDeviceModel.setDeviceModel(selectDeviceModel.getDeviceModel());
                bindDeviceModel.setDeviceModelAlias(selectDeviceModel.getDeviceModelAlias());
                bindDeviceModel.setDeviceName(selectDeviceModel.getDeviceName());
                bindDeviceModel.setDeviceScanedName(bleDeviceName);
                bindDeviceModel.setDeviceSn("");
                bindDeviceModel.setDeviceType(selectDeviceModel.getDeviceType());
                bindDeviceModel.setDeviceVender(selectDeviceModel.getDeviceVender());
                bindDeviceModel.setUserId(staffModel.getPersonID());

                // The name and MAC are stored through Utils before the network check, so they are
                // kept whether the upload succeeds, fails or is skipped.
                Utils.saveBindDeviceInfoToShare(BindDeviceStepActivity.this, selectDeviceModel.getDeviceModelCode(), selectDeviceModel.getDeviceType(), bleDeviceName, bleDeviceMac);
                Utils.saveMacAdress(this, bleDeviceMac);

                // 判断网络是否连接
                if (Utils.isNetWorkConnected(BindDeviceStepActivity.this)) {
                    // The progress dialog stays up until boundDeviceSuccess or onFailure dismisses
                    // it.
                    showProgressDialog(getResources().getString(R.string.is_binding));
                    // 上传绑定信息
                    ValredorAPIImpl.getInstance(BindDeviceStepActivity.this).addBoundDeviceData(bindDeviceModel, new SCResultInterface() {

                        @Override
                        public <T> void onSuccess(T responseBody, SCSuccess scInformation, SCError scStatus) {
                            // For "0002" the finish is posted with a delay of 15 * 1000 = 15000
                            // ms, and the dialog stays up during that wait.
                            if (mDeviceDetailModel.getDeviceModelCode().equals("0002")) {
                                // 该型号等待15秒后再完成绑定
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        boundDeviceSuccess();
                                    }
                                }, 15 * 1000);

                            } else {
                                boundDeviceSuccess();
                            }
                        }

                        @Override
                        public void onFailure(SCSuccess scInformation, SCError scError, Throwable throwable) {
                            // On failure the activity stays open, so a later bind broadcast can
                            // try the upload again.
                            dismissProgressDialog();
                            toastPrintShort(BindDeviceStepActivity.this, getResources().getString(R.string.bind_failed));
                        }

                        @Override
                        public void onCancle(SCSuccess scInformation, SCError scError) {
                        }

                        @Override
                        public void onFinish(SCSuccess scInformation, SCError scError) {
                        }

                    }, SCEnum.STYLE_GETDATA.SERVERONLY);
                } else {
                    // 未连接网络
                    if (mDeviceDetailModel.getDeviceModelCode().equals("0002")) {
                        // 该型号等待15秒后再完成绑定
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boundDeviceSuccessNoNet(bindDeviceModel);
                            }
                        }, 15 * 1000);

                    } else {
                        boundDeviceSuccessNoNet(bindDeviceModel);
                    }
                }
            }
        }
    }

    /**
     * Used only after a server upload, so the progress dialog shown for it is dismissed first.
     */
    private void boundDeviceSuccess() {
        dismissProgressDialog();
        toastPrintShort(BindDeviceStepActivity.this, getResources().getString(R.string.bind_success));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The offline path shows no dialog. The record is written to the local database before the
     * activity finishes.
     */
    private void boundDeviceSuccessNoNet(SCBindDeviceModel bindDeviceModel) {
        toastPrintShort(BindDeviceStepActivity.this, getResources().getString(R.string.bind_success));

        // 保存到本地
        saveBindDeviceModelToLocal(bindDeviceModel);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * 保存到本地
     * @param bindDeviceModel
     */
    private void saveBindDeviceModelToLocal(SCBindDeviceModel bindDeviceModel) {
        if (bindDeviceModel != null) {
            // The DAO comes from the SCDBHelper instance's session, and the record is inserted as
            // it stands.
            SCBindDeviceModelDao bindDeviceModelDao = SCDBHelper.getmInstance(BindDeviceStepActivity.this).getmDaoSession().getSCBindDeviceModelDao();
            bindDeviceModelDao.insert(bindDeviceModel);
        }
    }

    private BindDeviceSuccessReceiver mBindDeviceSuccessReceiver = new BindDeviceSuccessReceiver();

    private class BindDeviceSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Model "2001" binds the QN device kept from onConnected. Model "1001" also needs
            // mBonded; without it a busy toast is shown. Other models need the connected device's
            // name and MAC, or a failure toast asks the user to go back.
            if (mDeviceDetailModel.getDeviceModelCode().equals("2001")) {
                bondDevice(mDeviceDetailModel, mQNConnectDevice.getDeviceName(), mQNConnectDevice.getMac());
            } else if (mDeviceDetailModel.getDeviceModelCode().equals("1001")) {
                if (mBonded) {
                    if (mConnectDevice != null && mConnectDevice.getDeviceName() != null) {
                        bondDevice(mDeviceDetailModel, mConnectDevice.getDeviceName(), mConnectDevice.getDeviceMacAddress());
                    }
                } else {
                    toastPrintShort(BindDeviceStepActivity.this, "设备绑定中");
                }
            } else {
                if (mConnectDevice != null && mConnectDevice.getDeviceName() != null && mConnectDevice.getDeviceMacAddress() != null) {
                    bondDevice(mDeviceDetailModel, mConnectDevice.getDeviceName(), mConnectDevice.getDeviceMacAddress());
                } else {
                    toastPrintShort(BindDeviceStepActivity.this, "设备绑定失败，请返回重试");
                }
            }
        }
    }
}
