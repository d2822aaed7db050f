// Stand-in for the EasyBle library (com.happysoftware.easyble): BleCenterManager on the framework Bluetooth adapter; no radio traffic, so a scan finds only devices handed in through deliverScanResult (a test standing for the radio).
package com.happysoftware.easyble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.happysoftware.easyble.exception.EasyBleException;
import com.happysoftware.easyble.exception.EasyBleScanException;
import com.polidea.rxandroidble.RxBleClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙设备中心：登记设备工厂与监听，扫描、连接、断开，并把设备适配器的数据转给监听。
 * 回调都在调用线程上同步发出。
 */
public class BleCenterManager {
    private static final BleCenterManager INSTANCE = new BleCenterManager();

    private Context mContext;
    private BleConfig mConfig = new BleConfig.BleConfigBuilder().createBleConfig();
    private RxBleClient mRxBleClient;
    private final List<BleDeviceAdapterFactory> mFactories = new CopyOnWriteArrayList<BleDeviceAdapterFactory>();
    private final List<BleDeviceListener> mListeners = new CopyOnWriteArrayList<BleDeviceListener>();
    private volatile boolean mScanning;
    private volatile BleDeviceAdapter mConnectedAdapter;

    private BleCenterManager() {
    }

    public static BleCenterManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, BleConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (config != null) {
            mConfig = config;
        }
    }

    public RxBleClient getRxBleClient() {
        if (mRxBleClient == null) {
            mRxBleClient = RxBleClient.create(requireContext());
        }
        return mRxBleClient;
    }

    private Context requireContext() {
        if (mContext == null) {
            throw new EasyBleException("BleCenterManager is not initialised");
        }
        return mContext;
    }

    private BluetoothAdapter getAdapter() {
        if (mContext == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isSupportBLE() {
        return mContext != null && getAdapter() != null
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpen() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public int getBluetoothAdapterState() {
        BluetoothAdapter adapter = getAdapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    /** 请用户打开蓝牙（系统对话框） */
    public void openBluetooth(Activity activity, int requestCode) {
        if (getAdapter() == null) {
            throw new EasyBleException("bluetooth not available");
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    /** 在 Fragment 里请用户打开蓝牙，结果回到该 Fragment */
    public void openBluetooth(Fragment fragment, int requestCode) {
        if (getAdapter() == null) {
            throw new EasyBleException("bluetooth not available");
        }
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    @SuppressWarnings("deprecation")
    public void closeBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    /** 同一种工厂只登记一次 */
    public void addDeviceAdapterFactory(BleDeviceAdapterFactory factory) {
        if (factory == null) {
            return;
        }
        for (BleDeviceAdapterFactory f : mFactories) {
            if (f.getClass() == factory.getClass()) {
                return;
            }
        }
        mFactories.add(factory);
    }

    public void addBleDeviceListener(BleDeviceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeBleDeviceListener(BleDeviceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * EasyBle scans over the radio through RxAndroidBle. This stub only sets the flag and tells
     * listeners, and hits arrive only through deliverScanResult.
     */
    public void startScan() {
        if (getAdapter() == null) {
            dispatchScanError(new EasyBleScanException(EasyBleScanException.BLUETOOTH_NOT_AVAILABLE));
            return;
        }
        if (!isBluetoothOpen()) {
            dispatchScanError(new EasyBleScanException(EasyBleScanException.BLUETOOTH_DISABLED));
            return;
        }
        if (mScanning) {
            return;
        }
        mScanning = true;
        for (BleDeviceListener listener : mListeners) {
            listener.onScanStart();
        }
    }

    public void stopScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        for (BleDeviceListener listener : mListeners) {
            listener.onScanStop();
        }
    }

    /**
     * 扫描命中一个设备：没有射频，由测试（扮演空中的设备）交进来；只在扫描中才报告。
     */
    public void deliverScanResult(BleScanResult scanResult) {
        if (!mScanning || scanResult == null) {
            return;
        }
        for (BleDeviceListener listener : mListeners) {
            listener.onScanUpdate(scanResult);
        }
        BleDevice device = scanResult.getBleDevice();
        if (mConfig.isEnableAutoConnect() && mConnectedAdapter == null && device != null && findFactory(device) != null) {
            connectThenStart(device);
        }
    }

    private BleDeviceAdapterFactory findFactory(BleDevice device) {
        for (BleDeviceAdapterFactory factory : mFactories) {
            if (factory.canCreateAdapter(device)) {
                return factory;
            }
        }
        return null;
    }

    /** 连接设备并开始交互：找认得它的工厂建出适配器 */
    public void connectThenStart(BleDevice device) {
        if (device == null) {
            throw new EasyBleException("device is null");
        }
        BleDeviceAdapterFactory factory = findFactory(device);
        if (factory == null) {
            throw new EasyBleException("no adapter factory for device " + device);
        }
        if (mConnectedAdapter != null) {
            if (mConnectedAdapter.getDevice().equals(device)) {
                return;
            }
            disconnectCurrentDeviceIfPossible();
        }
        // In EasyBle, a connect waits for a GATT link over the radio. In this stub, CONNECTING and
        // CONNECTED are reported back to back in this call, so the adapter is already set before
        // connectThenStart returns.
        changeState(device, BleDeviceState.BLE_DEVICE_STATE_CONNECTING);
        BleDeviceAdapter adapter = factory.createDeviceAdapter(device);
        mConnectedAdapter = adapter;
        changeState(device, BleDeviceState.BLE_DEVICE_STATE_CONNECTED);
        if (mConfig.isStopScanAfterConnected()) {
            stopScan();
        }
        adapter.onStart();
    }

    public BleDeviceAdapter getConnectedDeviceAdapter() {
        return mConnectedAdapter;
    }

    public void disconnectCurrentDeviceIfPossible() {
        BleDeviceAdapter adapter = mConnectedAdapter;
        if (adapter != null) {
            disconnect(adapter, false);
        }
    }

    public void disconnectDevice(BleDevice device) {
        BleDeviceAdapter adapter = mConnectedAdapter;
        if (adapter != null && device != null && adapter.getDevice().equals(device)) {
            disconnect(adapter, false);
        }
    }

    /** 设备自行断开 */
    void deviceDisconnected(BleDeviceAdapter adapter) {
        if (adapter == mConnectedAdapter) {
            disconnect(adapter, true);
        }
    }

    private void disconnect(BleDeviceAdapter adapter, boolean byDevice) {
        mConnectedAdapter = null;
        BleDevice device = adapter.getDevice();
        changeState(device, BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED);
        if (byDevice) {
            dispatchDataComing(device, BleDataType.BLE_DATA_TPYE_DISCONNECT, BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED);
        }
        if (mConfig.isStartScanAfterDisconnected()) {
            startScan();
        }
    }

    /** 关闭前的收尾：停扫描、断开、清空工厂 */
    public void prepareClose() {
        stopScan();
        disconnectCurrentDeviceIfPossible();
        mFactories.clear();
    }

    private void changeState(BleDevice device, BleDeviceState state) {
        device.setConnectionState(state);
        for (BleDeviceListener listener : mListeners) {
            listener.onDeviceStateChange(device, state);
        }
    }

    private void dispatchScanError(Throwable throwable) {
        for (BleDeviceListener listener : mListeners) {
            listener.onScanError(throwable);
        }
    }

    void dispatchDataComing(BleDevice device, BleDataType type, Object data) {
        for (BleDeviceListener listener : mListeners) {
            listener.onDataComing(device, type, data);
        }
    }

    void dispatchInteractUpdate(BleDevice device, BleStep step) {
        for (BleDeviceListener listener : mListeners) {
            listener.onInteractUpdate(device, step);
        }
    }

    void dispatchInteractComplete(BleDevice device, Object finalResult) {
        for (BleDeviceListener listener : mListeners) {
            listener.onInteractComplete(device, finalResult);
        }
    }

    void dispatchInteractError(BleDevice device, Throwable throwable, BleStep step) {
        for (BleDeviceListener listener : mListeners) {
            listener.onInteractError(device, throwable, step);
        }
    }
}
