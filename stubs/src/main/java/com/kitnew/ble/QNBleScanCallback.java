// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): told each scale a scan finds.
package com.kitnew.ble;

public interface QNBleScanCallback extends QNResultCallback {
    void onScan(QNBleDevice device);
}
