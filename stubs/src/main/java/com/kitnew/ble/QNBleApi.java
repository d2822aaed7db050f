// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): QNBleApi without radio; a scan finds only scales handed in through deliverScan, and weighings reach the app through the QNBleCallback as from a scale (a test standing for the scale).
package com.kitnew.ble;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体脂秤接口（本地替身）。状态码：0 成功，1 appId 无效（空）。
 */
public class QNBleApi {
    public static final int QN_SUCCESS = 0;
    public static final int QN_UNAVAILABLE_APP_ID = 1;

    private QNBleScanCallback mScanCallback;
    private final List<Connection> mConnections = new ArrayList<Connection>();

    private static class Connection {
        final QNBleDevice device;
        final QNBleCallback callback;

        Connection(QNBleDevice device, QNBleCallback callback) {
            this.device = device;
            this.callback = callback;
        }
    }

    QNBleApi() {
    }

    public void initSDK(String appId, boolean isRelease, QNResultCallback callback) {
        int code;
        if (appId == null || appId.length() == 0) {
            code = QN_UNAVAILABLE_APP_ID;
        } else {
            code = QN_SUCCESS;
        }
        if (callback != null) {
            callback.onCompete(code);
        }
    }

    public synchronized boolean isScanning() {
        return mScanCallback != null;
    }

    /** 开始扫描（deviceName、mac 为过滤条件，可为 null） */
    public synchronized void startLeScan(String deviceName, String mac, QNBleScanCallback callback) {
        // Only the callback is kept. deviceName and mac are ignored and no radio scan starts,
        // unlike the SDK, which filters its Bluetooth scan by them.
        mScanCallback = callback;
    }

    public void stopScan() {
        QNBleScanCallback callback;
        synchronized (this) {
            callback = mScanCallback;
            mScanCallback = null;
        }
        if (callback != null) {
            callback.onCompete(QN_SUCCESS);
        }
    }

    /** 扫描命中一台秤：没有射频，由测试（扮演秤）交进来；只在扫描中才报告 */
    public void deliverScan(QNBleDevice device) {
        QNBleScanCallback callback;
        synchronized (this) {
            callback = mScanCallback;
        }
        if (callback != null && device != null) {
            callback.onScan(device);
        }
    }

    public void connectDevice(QNBleDevice device, String userId, int height, int gender, Date birthday,
                              QNBleCallback callback) {
        Connection connection = new Connection(device, callback);
        synchronized (this) {
            mConnections.add(connection);
        }
        // Both events fire at once on the caller's thread with no link made, and userId, height,
        // gender and birthday are ignored. The SDK reports these events only after its Bluetooth
        // connection.
        callback.onConnectStart(device);
        callback.onConnected(device);
    }

    /** 秤称出一次稳定的体重（由测试交进来），经 QNBleCallback 交给 App */
    public void deliverData(QNBleDevice device, QNData data) {
        Connection connection = find(device);
        if (connection != null) {
            connection.callback.onReceivedData(device, data);
        }
    }

    public void disconnectAll() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<Connection>(mConnections);
            mConnections.clear();
        }
        for (Connection connection : all) {
            connection.callback.onDisconnected(connection.device);
        }
    }

    private synchronized Connection find(QNBleDevice device) {
        for (Connection connection : mConnections) {
            if (connection.device == device
                    || (device != null && connection.device.getMac() != null && connection.device.getMac().equals(device.getMac()))) {
                return connection;
            }
        }
        return null;
    }
}
