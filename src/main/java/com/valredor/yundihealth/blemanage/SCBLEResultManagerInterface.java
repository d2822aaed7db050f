/*
 * Contract for parsers that turn a characteristic's value into a glucose, blood-pressure or
 * body-weight record; the weight parser has an overload that also receives the BluetoothGatt the
 * value arrived on.
 */
package com.valredor.yundihealth.blemanage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.valredor.yundihealth.blemanage.bmi.BMIRecordModel;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;

/**
 * 蓝牙设备数据解析：把特征值解析成血糖、血压、体重记录
 */
public interface SCBLEResultManagerInterface {

	BGRecordModel bgResultManage(BluetoothGattCharacteristic characteristic);

	BPRecordModel bpResultManage(BluetoothGattCharacteristic characteristic);

	BMIRecordModel bmiResultManage(BluetoothGattCharacteristic characteristic);

	BMIRecordModel bmiResultManage(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
