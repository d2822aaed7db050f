/*
 * Serializable envelope that BluetoothLeService puts in its data broadcast; it carries one parsed
 * BPRecordModel, which may be null.
 */
package com.valredor.yundihealth.blemanage;

import com.valredor.yundihealth.blemanage.bp.BPRecordModel;

import java.io.Serializable;

/**
 * 蓝牙服务广播出去的一次解析结果
 */
public class SCBLEModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private BPRecordModel bpRecordModel;

	public BPRecordModel getBpRecordModel() {
		return bpRecordModel;
	}

	public void setBpRecordModel(BPRecordModel bpRecordModel) {
		this.bpRecordModel = bpRecordModel;
	}
}
