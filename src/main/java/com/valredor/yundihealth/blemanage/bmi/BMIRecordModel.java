/*
 * Serializable weight reading whose two string fields and two flags let a parser mark whether it
 * carries an in-progress weight or the final result.
 */
package com.valredor.yundihealth.blemanage.bmi;

import java.io.Serializable;

/**
 * 体脂秤的一次读数：测量中的动态体重或最终体重
 */
public class BMIRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Weights are strings, so unit and formatting are whatever the parser wrote.
	 */
	private String weight;
	private String weightDynamicData;
	private boolean isWeightDynamicTesting;
	private boolean isWeightTestResult;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeightDynamicData() {
		return weightDynamicData;
	}

	public void setWeightDynamicData(String weightDynamicData) {
		this.weightDynamicData = weightDynamicData;
	}

	public boolean isWeightDynamicTesting() {
		return isWeightDynamicTesting;
	}

	public void setWeightDynamicTesting(boolean isWeightDynamicTesting) {
		this.isWeightDynamicTesting = isWeightDynamicTesting;
	}

	public boolean isWeightTestResult() {
		return isWeightTestResult;
	}

	public void setWeightTestResult(boolean isWeightTestResult) {
		this.isWeightTestResult = isWeightTestResult;
	}
}
