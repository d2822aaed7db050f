package com.valredor.yundihealth.ble;

import com.happysoftware.easyble.BleCenterManager;
import com.happysoftware.easyble.BleDevice;
import com.happysoftware.easyble.BleDeviceAdapter;
import com.happysoftware.easyble.BleDeviceAdapterFactory;

import java.util.UUID;

/**
 * 按蓝牙广播名认设备的工厂：名字含其中一个型号名即认得
 */
abstract class DeviceNameFactory extends BleDeviceAdapterFactory {

    private final String[] mNames;

    DeviceNameFactory(BleCenterManager bleCenterManager, String... names) {
        super(bleCenterManager);
        mNames = names;
    }

    @Override
    public boolean canCreateAdapter(BleDevice device) {
        String name = device.getDeviceName();
        if (name == null) {
            return false;
        }
        for (String n : mNames) {
            if (name.contains(n)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BleDeviceAdapter createDeviceAdapter(BleDevice device) {
        return new BleDeviceAdapter(getBleCenterManager(), device) {
            @Override
            protected void onDataReceived(UUID uuid, byte[] value) {
                // 绑定只需连上；读数的解析在测量页
            }
        };
    }
}
