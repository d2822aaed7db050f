// Stand-in for the EasyBle library (com.happysoftware.easyble): one scan hit (device, RSSI, advertising record).
package com.happysoftware.easyble;

public class BleScanResult {
    private final BleDevice bleDevice;
    private final int rssi;
    private final byte[] scanRecord;

    public BleScanResult(BleDevice bleDevice, int rssi, byte[] scanRecord) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
