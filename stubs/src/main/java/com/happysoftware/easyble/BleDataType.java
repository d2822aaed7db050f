// Stand-in for the EasyBle library (com.happysoftware.easyble): the kind of data a device adapter reports.
package com.happysoftware.easyble;

public enum BleDataType {
    /** 设备断开（拼写沿用库里的 TPYE） */
    BLE_DATA_TPYE_DISCONNECT,
    /** 设备适配器解析出的一条测量记录 */
    BLE_DATA_TPYE_RECORD
}
