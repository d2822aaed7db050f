// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): a scale found by a scan (name, MAC, model).
package com.kitnew.ble;

public class QNBleDevice {
    private final String deviceName;
    private final String mac;
    private final String model;

    public QNBleDevice(String deviceName, String mac, String model) {
        this.deviceName = deviceName;
        this.mac = mac;
        this.model = model;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }
}
