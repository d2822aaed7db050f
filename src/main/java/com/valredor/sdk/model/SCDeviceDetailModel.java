/*
 * Describes one supported measuring device model: its ids, model names, device name, type and
 * vendor, plus two binding help steps, each given as text with a picture. All eleven fields are
 * Strings exposed read-only, and this class has no setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 支持的测量设备型号及绑定引导
 */
public class SCDeviceDetailModel extends SCBaseModel {

    private String deviceModelId;
    private String deviceModel;
    private String deviceModelAlias;
    private String deviceModelCode;
    private String deviceName;
    private String deviceType;
    private String deviceVender;
    /**
     * Help steps come in text and picture pairs, helpStepOne with helpStepOnePic and helpStepTwo
     * with helpStepTwoPic; a third step would need new fields.
     */
    private String helpStepOne;
    private String helpStepOnePic;
    private String helpStepTwo;
    private String helpStepTwoPic;

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelAlias() {
        return deviceModelAlias;
    }

    public String getDeviceModelCode() {
        return deviceModelCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceVender() {
        return deviceVender;
    }

    public String getHelpStepOne() {
        return helpStepOne;
    }

    public String getHelpStepOnePic() {
        return helpStepOnePic;
    }

    public String getHelpStepTwo() {
        return helpStepTwo;
    }

    public String getHelpStepTwoPic() {
        return helpStepTwoPic;
    }
}
