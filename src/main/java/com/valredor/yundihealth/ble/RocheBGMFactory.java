/*
 * Factory for a glucose meter that hands the BleCenterManager and two fixed name strings to
 * DeviceNameFactory; create is the only entry point.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 罗氏血糖仪
 */
public class RocheBGMFactory extends DeviceNameFactory {

    private RocheBGMFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "Accu-Chek", "meter+");
    }

    public static RocheBGMFactory create(BleCenterManager bleCenterManager) {
        return new RocheBGMFactory(bleCenterManager);
    }
}
