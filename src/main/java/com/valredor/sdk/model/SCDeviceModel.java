/*
 * A device type with the list of models under it, plus the device bound for that type.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 支持的设备类型（含该类型下的型号）
 */
public class SCDeviceModel extends SCBaseModel {

    private String type;
    private List<SCDeviceDetailModel> deviceModelList;
    /**
     * This is the only field with a setter. It stays null until setBoundDeviceModel is called,
     * while type and deviceModelList have no setters.
     */
    private SCBoundDeviceModel boundDeviceModel;

    public String getType() {
        return type;
    }

    public List<SCDeviceDetailModel> getDeviceModelList() {
        return deviceModelList;
    }

    public void setBoundDeviceModel(SCBoundDeviceModel boundDeviceModel) {
        this.boundDeviceModel = boundDeviceModel;
    }

    public SCBoundDeviceModel getBoundDeviceModel() {
        return boundDeviceModel;
    }
}
