// Stand-in for the EasyBle library (com.happysoftware.easyble): a BLE device (name, MAC, connection state), from an RxAndroidBle device or a BluetoothDevice.
package com.happysoftware.easyble;

import android.bluetooth.BluetoothDevice;

import com.polidea.rxandroidble.RxBleDevice;

public class BleDevice {
    private final BluetoothDevice bluetoothDevice;
    private final String deviceName;
    private final String deviceMacAddress;
    private volatile BleDeviceState connectionState = BleDeviceState.BLE_DEVICE_STATE_DISCONNECTED;

    public BleDevice(RxBleDevice rxBleDevice) {
        this.bluetoothDevice = rxBleDevice.getBluetoothDevice();
        this.deviceName = rxBleDevice.getName();
        this.deviceMacAddress = rxBleDevice.getMacAddress();
    }

    public BleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        String name;
        try {
            name = bluetoothDevice.getName();
        } catch (SecurityException e) {
            name = null;
        }
        this.deviceName = name;
        this.deviceMacAddress = bluetoothDevice.getAddress();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public BleDeviceState getConnectionState() {
        return connectionState;
    }

    void setConnectionState(BleDeviceState state) {
        this.connectionState = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BleDevice)) {
            return false;
        }
        String other = ((BleDevice) o).deviceMacAddress;
        return deviceMacAddress == null ? other == null : deviceMacAddress.equals(other);
    }

    @Override
    public int hashCode() {
        return deviceMacAddress == null ? 0 : deviceMacAddress.hashCode();
    }

    @Override
    public String toString() {
        return deviceName + "(" + deviceMacAddress + ")";
    }
}
