// Stand-in for the EasyBle library (com.happysoftware.easyble): the connection state of a device.
package com.happysoftware.easyble;

public enum BleDeviceState {
    BLE_DEVICE_STATE_DISCONNECTED,
    BLE_DEVICE_STATE_CONNECTING,
    BLE_DEVICE_STATE_CONNECTED
}
