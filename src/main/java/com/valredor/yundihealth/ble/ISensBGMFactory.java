/*
 * Factory for a glucose meter that passes the shared BleCenterManager and two fixed device-name
 * strings to DeviceNameFactory; the private constructor makes create the only way to get one.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * i-SENS（CareSens）血糖仪
 */
public class ISensBGMFactory extends DeviceNameFactory {

    private ISensBGMFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "CareSens", "i-SENS");
    }

    public static ISensBGMFactory create(BleCenterManager bleCenterManager) {
        return new ISensBGMFactory(bleCenterManager);
    }
}
