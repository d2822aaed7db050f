/*
 * Factory for a glucose meter that passes the BleCenterManager and two fixed name strings to
 * DeviceNameFactory; create is the only public way in.
 */
package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;

/**
 * 微策血糖仪
 */
public class WeiCeBGFactory extends DeviceNameFactory {

    private WeiCeBGFactory(BleCenterManager bleCenterManager) {
        super(bleCenterManager, "WeiCe", "Sinocare");
    }

    public static WeiCeBGFactory create(BleCenterManager bleCenterManager) {
        return new WeiCeBGFactory(bleCenterManager);
    }
}
