package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 爱康血糖仪
 */
public class AiKangGlucoseFactory extends DeviceNameFactory {

    private AiKangGlucoseFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "AiKang", "AK-");
    }

    public static AiKangGlucoseFactory create(BleCenterManager bleCenterManager) {
        return new AiKangGlucoseFactory(bleCenterManager);
    }
}
