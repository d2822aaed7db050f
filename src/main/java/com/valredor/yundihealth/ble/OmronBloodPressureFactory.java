/*
 * Factory for a blood-pressure monitor that passes the BleCenterManager and two fixed device-name
 * strings to DeviceNameFactory; instances come only from create, since the constructor is private.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 欧姆龙血压计（需配对）
 */
public class OmronBloodPressureFactory extends DeviceNameFactory {

    private OmronBloodPressureFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "BLEsmart_", "Omron");
    }

    public static OmronBloodPressureFactory create(BleCenterManager bleCenterManager) {
        return new OmronBloodPressureFactory(bleCenterManager);
    }
}
