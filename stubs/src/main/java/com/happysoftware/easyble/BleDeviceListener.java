// Stand-in for the EasyBle library (com.happysoftware.easyble): what BleCenterManager reports (scan, connection state, data from a device).
package com.happysoftware.easyble;

public interface BleDeviceListener {
    void onDeviceStateChange(BleDevice device, BleDeviceState state);

    void onDataComing(BleDevice device, BleDataType type, Object data);

    void onInteractComplete(BleDevice device, Object finalResult);

    void onInteractUpdate(BleDevice device, BleStep step);

    void onInteractError(BleDevice device, Throwable throwable, BleStep step);

    void onScanStart();

    void onScanStop();

    void onScanUpdate(BleScanResult scanResult);

    void onScanError(Throwable throwable);
}
