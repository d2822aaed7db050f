// Stand-in for the EasyBle library (com.happysoftware.easyble): a factory that recognises one kind of device and makes its adapter (the app's ble.*Factory classes extend it).
package com.happysoftware.easyble;

public abstract class BleDeviceAdapterFactory {
    private final BleCenterManager mBleCenterManager;

    protected BleDeviceAdapterFactory(BleCenterManager bleCenterManager) {
        mBleCenterManager = bleCenterManager;
    }

    public BleCenterManager getBleCenterManager() {
        return mBleCenterManager;
    }

    /** 是否认得这个设备（通常按设备名） */
    public abstract boolean canCreateAdapter(BleDevice device);

    /** 为已连接的设备建出适配器 */
    public abstract BleDeviceAdapter createDeviceAdapter(BleDevice device);
}
