/*
 * Factory for a blood-pressure monitor that passes the BleCenterManager and two fixed device-name
 * strings to DeviceNameFactory; new instances come only through the static create method.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 云迪血压计
 */
public class ValredorBloodPressureFactory extends DeviceNameFactory {

    private ValredorBloodPressureFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "BP-V", "Bioland-BPM");
    }

    public static ValredorBloodPressureFactory create(BleCenterManager bleCenterManager) {
        return new ValredorBloodPressureFactory(bleCenterManager);
    }
}
