/*
 * Holds a measurement device bound on this phone. It has a Long id and string fields for the user,
 * the device's id and name, type, model, aliases, vendor, serial number, MAC and scanned name. Two
 * constructors and a getter and setter for every field let callers build or copy a row in full.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 本机绑定的测量设备（本地保存，登录后补传服务器）
 * Entity mapped to table "SCBIND_DEVICE_MODEL".
 */
public class SCBindDeviceModel extends SCBaseModel {

    /**
     * Boxed so it can stay null; it is separate from the string deviceId.
     */
    private Long id;
    private String userId;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String deviceModel;
    private String deviceModelAlias;
    private String deviceAlias;
    /**
     * Spelled deviceVender; its getter and setter keep that spelling.
     */
    private String deviceVender;
    private String deviceSn;
    /**
     * Stored as a plain string with no format or case normalization, so comparisons must match how
     * it was saved.
     */
    private String deviceMac;
    /**
     * The name seen during scanning, kept separate from deviceName.
     */
    private String deviceScanedName;

    /**
     * Leaves every field null.
     */
    public SCBindDeviceModel() {
    }

    /**
     * Twelve arguments in field order, eleven of them Strings. The compiler cannot catch two
     * swapped strings, so check the order against the field list when adding or moving a field.
     */
    public SCBindDeviceModel(Long id, String userId, String deviceId, String deviceName,
            String deviceType, String deviceModel, String deviceModelAlias, String deviceAlias,
            String deviceVender, String deviceSn, String deviceMac, String deviceScanedName) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.deviceModelAlias = deviceModelAlias;
        this.deviceAlias = deviceAlias;
        this.deviceVender = deviceVender;
        this.deviceSn = deviceSn;
        this.deviceMac = deviceMac;
        this.deviceScanedName = deviceScanedName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModelAlias() {
        return deviceModelAlias;
    }

    public void setDeviceModelAlias(String deviceModelAlias) {
        this.deviceModelAlias = deviceModelAlias;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getDeviceVender() {
        return deviceVender;
    }

    public void setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceScanedName() {
        return deviceScanedName;
    }

    public void setDeviceScanedName(String deviceScanedName) {
        this.deviceScanedName = deviceScanedName;
    }

}
