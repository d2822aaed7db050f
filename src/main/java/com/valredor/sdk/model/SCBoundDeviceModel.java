/*
 * Bound device described by type, name, model code, scanned name and MAC. Only type and name can
 * be set; the other three are read-only. Unlike SCBindDeviceModel, it has a deviceModelCode and no
 * Long id.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 已绑定的测量设备
 */
public class SCBoundDeviceModel extends SCBaseModel {

    private String deviceType;
    private String deviceName;
    private String deviceModelCode;
    private String deviceScanedName;
    private String deviceMac;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModelCode() {
        return deviceModelCode;
    }

    public String getDeviceScanedName() {
        return deviceScanedName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
