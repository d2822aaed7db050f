package com.valredor.yundihealth.blemanage;

import java.util.UUID;

/**
 * 蓝牙设备的服务和特征 UUID
 */
public class SCUUID {

	/** 贝泰（Belter）血压计：测量服务 */
	public static final UUID BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/** 贝泰血压计：测量值（通知） */
	public static final UUID BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** 贝泰血压计：命令（写） */
	public static final UUID BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

	/** Yolanda 体脂秤：服务 */
	public static final UUID BLE_VALREDOR_YOLANDA_WEIGHT_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	/** Yolanda 体脂秤：数据（通知） */
	public static final UUID BLE_VALREDOR_YOLANDA_WEIGHT_NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/** Yolanda 体脂秤：应答（写） */
	public static final UUID BLE_VALREDOR_YOLANDA_WEIGHT_WRITE1_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
}
