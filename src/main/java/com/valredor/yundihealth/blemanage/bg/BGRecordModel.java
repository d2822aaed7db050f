/*
 * Serializable glucose reading with public fields for value, time and transfer flags, plus private
 * properties for a serial-port step code, an error code and a record count; one reading can also
 * hold further readings in list.
 */
package com.valredor.yundihealth.blemanage.bg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 血糖仪的一次读数：浓度、测量时间、是否历史记录；爱康血糖仪一次传来多条（list）；
 * 串口血糖仪带步骤码；i-SENS 血糖仪先报记录条数（isNumber）
 */
public class BGRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 血糖浓度 mmol/L */
	public float glucoseConcentration;
	/** 测量时间 yyyy-MM-dd HH:mm:ss */
	public String time;
	/** 是否设备里的历史记录 */
	public boolean isHistory;
	/** 是否爱康血糖仪（多条记录在 list 里） */
	public boolean isAiKang;
	/** 一次传输是否结束 */
	public boolean isComplete;
	/**
	 * Starts empty so callers can add without a null check; its entries are BGRecordModel
	 * instances themselves.
	 */
	public List<BGRecordModel> list = new ArrayList<BGRecordModel>();
	private boolean isSerialPort;
	private int stepCode;
	private int errorCode;
	/**
	 * When true, number holds a record count and this object is not a glucose reading.
	 */
	private boolean isNumber;
	private int number;
	private float value;

	public boolean isSerialPort() {
		return isSerialPort;
	}

	public void setSerialPort(boolean isSerialPort) {
		this.isSerialPort = isSerialPort;
	}

	public int getStepCode() {
		return stepCode;
	}

	public void setStepCode(int stepCode) {
		this.stepCode = stepCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean getIsNumber() {
		return isNumber;
	}

	public void setIsNumber(boolean isNumber) {
		this.isNumber = isNumber;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
