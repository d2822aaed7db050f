/*
 * Factory for a glucose meter that hands the BleCenterManager and two fixed device-name strings to
 * DeviceNameFactory; the constructor is private, so callers must use create.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 云迪魔力血糖仪
 */
public class ValredorMagicGlucoseFactory extends DeviceNameFactory {

    private ValredorMagicGlucoseFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "Magic", "BGM-V");
    }

    public static ValredorMagicGlucoseFactory create(BleCenterManager bleCenterManager) {
        return new ValredorMagicGlucoseFactory(bleCenterManager);
    }
}
