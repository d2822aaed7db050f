/*
 * Decides whether two Bluetooth devices are the same one; the devices can be given as objects or
 * as name and address strings.
 */
package com.valredor.yundihealth.activity.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * 蓝牙设备比较
 */
public class BleUtil {

    /**
     * 名称与地址都相同（地址不区分大小写）即为同一设备
     */
    public static boolean isSameBleDevice(String name1, String address1, String name2, String address2) {
        if (TextUtils.isEmpty(address1) || TextUtils.isEmpty(address2)) {
            // An empty address never matches, even when both addresses are empty.
            return false;
        }
        // Names must match exactly, and two null names count as equal.
        return address1.equalsIgnoreCase(address2) && TextUtils.equals(name1, name2);
    }

    public static boolean isSameBleDevice(BluetoothDevice device1, BluetoothDevice device2) {
        if (device1 == null || device2 == null) {
            return false;
        }
        return isSameBleDevice(device1.getName(), device1.getAddress(), device2.getName(), device2.getAddress());
    }
}
